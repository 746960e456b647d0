/*
 * Shows the splash layout and, after 1500 ms on the Timer's background thread, stores ShowAd1 as
 * true so the results screen may show one interstitial in this launch. It then starts MainActivity
 * with a resultnumber of 0 and closes itself.
 */
package com.melralio.mp3tubetomp4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.melralio.util.SharedPreferenceSave;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AppCompatActivity {

    private static final String LOG_TAG = "InterstitialSample";
    /**
     * Holds a reference to this activity; it is not used further in the code shown.
     */
    private Context context = this;
    ProgressBar progressBar2;
    private SharedPreferences prefs;
    private SharedPreferenceSave sharedPreferenceSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        progressBar2 = (ProgressBar) findViewById(R.id.progres_splashscreen);
        sharedPreferenceSave = new SharedPreferenceSave();
        prefs = getSharedPreferences(SharedPreferenceSave.MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Scheduled to run once, and the timer is cancelled in the finally block after the task
        // has run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                // Any exception in these steps is swallowed by the empty catch, and the finally
                // block still runs.
                try {

                    SharedPreferences.Editor editor = SplashScreenActivity.this.getSharedPreferences(SharedPreferenceSave.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("ShowAd1", true);
                    // commit writes the flag synchronously, so it is stored before the next screen
                    // starts.
                    editor.commit();
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    intent.putExtra("resultnumber", 0);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                } finally {
                    // In finally, so the splash closes even if starting MainActivity throws, and
                    // the timer's thread ends with this, its only task.
                    finish();
                    timer.cancel();
                }
            }
        }, 1500);
    }

}
