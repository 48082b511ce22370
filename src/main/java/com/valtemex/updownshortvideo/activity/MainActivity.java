/*
 * Hosts the video feed: on creation it puts a new VideoFragment into the activity's content view,
 * replacing any fragment already there.
 */
package com.valtemex.updownshortvideo.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valtemex.updownshortvideo.activity.fragment.VideoFragment;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new VideoFragment()).commit();
    }
}
