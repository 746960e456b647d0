package com.melralio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melralio.mp3tomp4.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import youtube.SearchServer;

/**
 * The app's start, in Robolectric, its host here: starts the stubs/ search server and points the
 * app at it, launches the manifest's launcher activity, types the command line's words into
 * MainActivity's search field, presses Search and prints the rows that ResultMp4Songs lists. It
 * does the host's and the user's part only, and is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) throws Exception {
        HttpServer server = SearchServer.start(Paths.get("stubs/search"));
        System.setProperty("youtube.search.url", SearchServer.searchUrl(server));
        System.setProperty("words", String.join(" ", args));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.search_words)).setText(System.getProperty("words"));
        main.findViewById(R.id.search_button).performClick();
        ListView list = start(shadowOf(main).getNextStartedActivity()).findViewById(R.id.list_show);
        Wait.until(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.video_id)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.video_title)).getText());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
