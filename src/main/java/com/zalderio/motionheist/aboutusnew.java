/*
 * Shows a static about screen; the activity only inflates its layout and keeps no state or
 * handlers.
 */
package com.zalderio.motionheist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen: shows the app's about text.
 */
public class aboutusnew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutusnew);
    }
}
