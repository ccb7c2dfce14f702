/*
 * Shows the activity_about layout, paints the status bar in the colorPrimary resource color, and
 * offers a click handler that opens MainActivity.
 */
package com.lorravia.taskplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityAbout extends AppCompatActivity {

    Integer colorFragmentDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Window window = ActivityAbout.this.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or the status bar
        // color set below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        colorFragmentDay = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        window.setStatusBarColor(colorFragmentDay);
    }

    /**
     * Starts MainActivity on top of this activity without finishing it, so Back returns here.
     */
    public void openMainActivity(View view) {
        Intent mainActivityIntent = new Intent(ActivityAbout.this, MainActivity.class);
        ActivityAbout.this.startActivity(mainActivityIntent);
    }
}
