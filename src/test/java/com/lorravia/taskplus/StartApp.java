/*
 * Starts MainActivity as a device would and runs its queued main-thread work. It then prints the
 * toolbar title, each tab with the selected one marked, and the tutorial dialog's title and
 * message. Finally it draws the window and the dialog into bitmaps and saves them as PNG files.
 * NATIVE graphics mode makes Robolectric render with real drawing code, so View.draw paints actual
 * pixels into each bitmap.
 */
package com.lorravia.taskplus;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): launches MainActivity in
 * Robolectric as Android would, prints what the screen shows and writes pictures of the screen
 * and of the tutorial dialog to target/. A launcher, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything posted to the main looper, so the screen is settled before anything is
        // read from it.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("Tab: " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        System.out.println("Message: " + ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());

        writePicture(activity.getWindow().getDecorView(), "target/screen.png");
        writePicture(dialog.getWindow().getDecorView(), "target/dialog.png");
        System.out.println("Pictures: target/screen.png, target/dialog.png");
    }

    private static void writePicture(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size. Bitmap.createBitmap throws for a width or
        // height of zero, so the view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value 100 has no effect. The directory target/ must
        // exist, as it does in a Maven build, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
