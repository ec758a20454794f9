/*
 * Shows the ringtone_home layout and wires its makeringtone button to start
 * RingdroidSelectActivity. Nothing is passed along, and this screen stays below it on the back
 * stack.
 */
package com.evnelia.mynameringtonemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyrovia.videoconverter.videoeditor.R;

/**
 * Audio home: its button opens the song list of the ringtone cutter.
 */
public class HomeScreenAudio extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_home);

        findViewById(R.id.makeringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside the anonymous listener plain this would be the listener, so the activity
                // is named explicitly.
                startActivity(new Intent(HomeScreenAudio.this, RingdroidSelectActivity.class));
            }
        });
    }
}
