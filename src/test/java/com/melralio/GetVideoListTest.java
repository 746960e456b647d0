/*
 * Each test runs a loopback HttpServer that answers every path with the text in reply and records
 * the request URI in asked. youtube.search.url is pointed at that server before each test, so
 * GetVideoList's requests land there. Each test sets reply before calling showVideo.
 */
package com.melralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melralio.mp3converting.GetVideoList;
import com.melralio.util.ServerGet;
import com.melralio.vo.VideoVO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request that GetVideoList and ServerGet build, and how GetVideoList reads odd replies. */
@RunWith(RobolectricTestRunner.class)
public class GetVideoListTest {
    private HttpServer server;
    private String reply;
    private String asked;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the latest request is kept, so a check of asked covers a single call.
            asked = exchange.getRequestURI().toString();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("youtube.search.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/search?");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String item(String id, String snippet) {
        // A null snippet leaves the snippet object out entirely, modelling an item with no title
        // or thumbnail.
        return "{\"id\":{\"videoId\":\"" + id + "\"}" + (snippet == null ? "" : ",\"snippet\":" + snippet) + "}";
    }

    @Test
    public void asksForTenSnippetsOfTheEncodedWords() throws Exception {
        reply = "{\"items\":[]}";
        new GetVideoList("piano+jazz", null).showVideo();
        // The words pass through as given, already joined with +, after the fixed part and
        // maxResults values and before the key.
        assertEquals("/search?part=snippet&maxResults=10&q=piano+jazz&key=YOUR_API_KEY", asked);

        ServerGet get = new ServerGet("h?");
        get.setParamaters(Arrays.asList("a", "b"), Arrays.asList("1", "x y "));
        // The value is trimmed, so "x y " loses its trailing space, and its inner space becomes
        // %20.
        assertEquals("h?a=1&b=x%20y", get.getURL());
    }

    @Test
    public void anItemLackingAFieldKeepsTheValuesBeforeIt() throws Exception {
        reply = "{\"items\":[" + item("one", "{\"title\":\"First\",\"thumbnails\":{\"high\":{\"url\":\"u1\"}}}")
                + "," + item("two", null) + "]}";
        List<VideoVO> videos = new GetVideoList("q", null).showVideo();
        assertEquals(2, videos.size());
        // The second item has no snippet yet carries the first item's title and image, so values
        // carry over from one item to the next.
        assertEquals("two", videos.get(1).getId());
        assertEquals("First", videos.get(1).getTitle());
        assertEquals("u1", videos.get(1).getImage());
    }

    @Test
    public void aReplyThatIsNotJsonOrNoReplyListsNothing() throws Exception {
        reply = "<html>quota exceeded</html>";
        assertTrue(new GetVideoList("q", null).showVideo().isEmpty());

        int closed;
        // Binding and then closing a socket leaves a loopback port that is almost surely unused,
        // so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        ServerGet get = new ServerGet("http://127.0.0.1:" + closed + "/?");
        get.initialDefaultParamaters();
        // A failed connection yields an empty string, not an exception.
        assertEquals("", get.execute());
    }
}
