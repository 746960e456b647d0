/*
 * A single-screen entry point. The layout must be set before the field and button are looked up.
 * The click listener reads the field only when pressed, so the text typed after onCreate is what
 * gets sent.
 */
package com.melralio.mp3tubetomp4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Takes the search words; the search button opens ResultMp4Songs with them in "url_play".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final EditText searchWords = (EditText) findViewById(R.id.search_words);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ResultMp4Songs.class);
                // The text goes as typed, unencoded and possibly empty; SearchTest checks that it
                // arrives unchanged under this key.
                intent.putExtra("url_play", searchWords.getText().toString());
                startActivity(intent);
            }
        });
    }
}
