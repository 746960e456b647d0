/*
 * No service runs on its own here. send broadcasts an intent and idles the main looper so that the
 * manifest's receiver handles it. It then takes the service start that the receiver requested and
 * drives SongService through a ServiceController, which is built on first use and reused after
 * that. songs creates empty files in the music folder and registers them with ShadowMediaPlayer.
 * The foreground notification's title shows which song is playing.
 */
package com.melralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.melralio.mp3tubetomp4.MainActivity;
import com.melralio.service.SongService;
import com.melralio.util.PlayerConstants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Media buttons and notification actions, broadcast to the manifest's receiver, drive SongService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a command reaches the service, which keyUpChangesNothing relies on.
     */
    private ServiceController<SongService> service;

    @Before
    public void nothingPlays() {
        // SONG_PAUSED is static and outlives each test, so it is reset to the state before any
        // song plays.
        PlayerConstants.SONG_PAUSED = true;
    }

    private void songs(String... names) throws Exception {
        for (String name : names) {
            File song = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), name);
            // Files must exist before the first command, because SongService lists the folder only
            // in onCreate.
            song.createNewFile();
            // Gives ShadowMediaPlayer info for this path, with a duration of 60000 ms, so that
            // setDataSource and prepare accept it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Broadcasts as Android does, then runs the service command that the receiver started. */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast delivery is posted to the main looper, so idling the looper is what runs the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        if (command != null) {
            // The service is created once, so its folder listing comes from the first command;
            // later commands go to the same instance.
            service = service == null ? Robolectric.buildService(SongService.class, command).create() : service.withIntent(command);
            // Passes flags 0 and startId 1 to onStartCommand.
            service.startCommand(0, 1);
        }
    }

    private void key(int action, int code) {
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
    }

    private String playing() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The service uses the song's file name as the content title.
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void playPauseKeyPlaysThenPauses() throws Exception {
        // Listed out of order to check the sort: a.mp3 plays first.
        songs("b.mp3", "a.mp3");
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals("a.mp3", playing());
        // HEADSETHOOK acts as play/pause, pausing the song; the middle action then reads Play.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals("Play", shadowOf(service.get()).getLastForegroundNotification().actions[1].title);
    }

    @Test
    public void nextAndPreviousWrapRound() throws Exception {
        songs("a.mp3", "b.mp3", "c.mp3");
        // Next from the start state plays index 0.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("a.mp3", playing());
        // Previous from the first song wraps to the last, c.mp3.
        send(new Intent("com.melralio.mp3tomp4.previous"));
        assertEquals("c.mp3", playing());
        send(new Intent("com.melralio.mp3tomp4.next"));
        assertEquals("a.mp3", playing());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("c.mp3", playing());
        assertFalse(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void keyUpChangesNothing() throws Exception {
        songs("a.mp3");
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // A key release starts no service, so no controller is ever built.
        assertNull(service);
        assertTrue(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void deleteStopsThePlayerAndBringsUpMainActivity() throws Exception {
        songs("a.mp3");
        send(new Intent("com.melralio.mp3tomp4.play"));
        send(new Intent("com.melralio.mp3tomp4.delete"));
        // DELETE is handled in the receiver: it stops the service and opens MainActivity with
        // NEW_TASK, which Android requires when starting an activity from outside an activity.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Destroy is driven by hand; only then does onDestroy release the player and drop the
        // notification.
        service.destroy();
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void anEmptyFolderPlaysNothing() {
        // The music folder has no files, so the service stops itself and never goes into the
        // foreground.
        send(new Intent("com.melralio.mp3tomp4.play"));
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
