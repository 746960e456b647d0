/*
 * Lists YouTube search results for the text passed in the url_play extra and opens a tapped result
 * as a YouTube watch page. onCreate sets up the action bar, the row click handler and the ads,
 * then starts initDataSearch if a network is up. The background step of initDataSearch fills
 * listvideo through GetVideoList. When it finishes, a VideoAdapter is built over that list and the
 * spinner made by runShowDialog is dismissed. The ShowAd1 preference, set true by the splash
 * screen, decides whether leaving this screen shows the interstitial, and showing the ad clears
 * the flag.
 */
package com.melralio.mp3tubetomp4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melralio.adapter.VideoAdapter;
import com.melralio.mp3converting.GetVideoList;
import com.melralio.util.SharedPreferenceSave;
import com.melralio.vo.VideoVO;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ResultMp4Songs extends AppCompatActivity {

    /**
     * Holds the URL-encoded search text and is set in the background step of initDataSearch.
     */
    String sUrl = null;
    private InterstitialAd interstitial;
    private ListView listshow;
    private ProgressBar progress;
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    /**
     * Selectors for runShowDialog: 0 shows the loading spinner and 999 shows an alert with
     * progress_message.
     */
    public final int PROGRESS_DIALOG = 0;
    public final int PROGRESS_MESSAGE = 999;
    public String progress_message = "";
    Intent intent = null;
    private TextView customTitle;
    private VideoAdapter videoAdapter;
    private String playurl;
    /**
     * Starts empty and is replaced by the search result before the adapter is built on completion.
     */
    private ArrayList<VideoVO> listvideo = new ArrayList<VideoVO>();
    private SharedPreferences prefs;
    /**
     * Read once in onCreate, so later changes to the preference do not alter it for this instance.
     */
    private boolean booleanshowAd;
    private SharedPreferenceSave sharedPreferenceSave;
    private GetVideoList getVideoList;

    @Override
    protected void onDestroy() {
        // A search still running would dismiss the spinner after its window has gone.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void runShowDialog(final Context context, final int progress_bar_type) {
        switch (progress_bar_type) {
            case PROGRESS_DIALOG:
                // Stored in the field that onPostExecute and onDestroy dismiss.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.loading));
                // Taps outside the spinner do not close it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                break;

            case PROGRESS_MESSAGE:
                alertDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("test")
                        .setMessage(progress_message).show();
                break;
            // Any other selector shows nothing.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Action bar setup comes before setContentView, and the custom title view takes the place
        // of the hidden default title.
        BitmapDrawable bg = (BitmapDrawable) this.getResources().getDrawable(R.drawable.action_bar_pink);
        getSupportActionBar().setBackgroundDrawable(bg);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        customTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.actionbar_layout_text, null);
        customTitle.setText(getString(R.string.result_mp3mp4));
        getSupportActionBar().setCustomView(customTitle);
        // The content view must be set before the list and ad views are looked up below.
        setContentView(R.layout.activity_result);
        listshow = (ListView) findViewById(R.id.list_show);
        playurl = getIntent().getStringExtra("url_play");
        // Needs listshow, so it must follow the findViewById above.
        openVideoOnRowClick();
        sharedPreferenceSave = new SharedPreferenceSave();
        prefs = getSharedPreferences(SharedPreferenceSave.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag has not been stored yet.
        booleanshowAd = prefs.getBoolean("ShowAd1", true);
        showInstitialAd();
        // Without a network the list stays empty and no spinner is shown.
        if (isOnline()) {
            initDataSearch();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Access!", Toast.LENGTH_SHORT).show();
        }
    }

    private void showInstitialAd() {
        // The interstitial is only requested here; displayInterstitial shows it later if it has
        // loaded by then.
        interstitial = new InterstitialAd(ResultMp4Songs.this);
        interstitial.setAdUnitId(getString(R.string.interid));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
        });

        // The banner ad view comes from the activity layout, so this must run after
        // setContentView.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
    }

    public void displayInterstitial() {
        // If the ad has not loaded yet, nothing is shown and ShowAd1 stays true, so a later visit
        // may try again.
        if (interstitial.isLoaded()) {
            interstitial.show();
            SharedPreferences.Editor editor = getSharedPreferences(SharedPreferenceSave.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            // Clearing the flag limits the interstitial to once until the splash screen sets it
            // again; commit writes it before returning.
            editor.putBoolean("ShowAd1", false);
            editor.commit();
        }
    }

    private void openVideoOnRowClick() {
        listshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The id is read back from the row's video_id view, which VideoAdapter fills,
                // rather than from listvideo; trim drops surrounding whitespace.
                TextView video = (TextView) view.findViewById(R.id.video_id);
                String videoId = video.getText().toString().trim();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                intent.putExtra("force_fullscreen", true);
                startActivity(intent);

            }
        });
    }

    public void initDataSearch() {
        // The background step encodes the search text and fetches the results through showVideo;
        // onPostExecute lists them. It runs on the pool, as showVideo's own task would otherwise
        // queue behind it on the serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                runShowDialog(ResultMp4Songs.this, PROGRESS_DIALOG);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the search returns, so the adapter and the list
                // can be touched here.
                videoAdapter = new VideoAdapter(listvideo, ResultMp4Songs.this);
                listshow.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
                // Dismisses the spinner opened in onPreExecute.
                progressDialog.dismiss();
            }

            @Override
            protected Void doInBackground(Void... params) {

                String keyword = null;
                String keypair = playurl;

                // keyword is null at this point, so the ternary takes the playurl branch and
                // keyword becomes the extra's text unchanged.
                keyword = keyword == null ? keypair : keyword + "\n" + keypair;

                try {
                    // For example, the text mp3 song encodes to mp3+song; on failure the exception
                    // is logged and sUrl keeps its old value.
                    sUrl = URLEncoder.encode(keyword, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getVideoList = new GetVideoList(sUrl, progress);
                try {

                    // showVideo waits on this background thread for its own task to finish, so the
                    // spinner stays up until the results arrive.
                    listvideo = getVideoList.showVideo();
                } catch (InterruptedException e) {
                    // On failure listvideo keeps its earlier list, so completion shows that list,
                    // which may be empty.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same path as back, so the ad check applies to it too.
                onBackPressed();
                action = true;
                break;
            default:
                action = super.onOptionsItemSelected(item);
                break;
        }
        return action;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is tried only when ShowAd1 was true when the activity was created.
        if (booleanshowAd) {
            displayInterstitial();
        }
        finish();
    }
}
