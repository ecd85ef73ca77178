/*
 * Starts the rides server first, so requests from the launched screen have something to reach. It
 * then resolves the launcher activity from the package manager and drives it through its lifecycle
 * with setup. After the main looper runs its queued work, it draws the window's decor view into a
 * bitmap, saves that bitmap, and walks the view tree.
 */
package com.jalnoria.eber;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import example.rides.RidesServer;

/**
 * The README's start: the rides server stand-in, then the manifest's launcher activity under
 * Robolectric; writes target/start.png and prints the texts on the screen. Surefire's default
 * patterns leave it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RidesServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity must extend BaseAppCompatActivity; otherwise asSubclass throws
        // ClassCastException.
        BaseAppCompatActivity activity = (BaseAppCompatActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName())
                        .asSubclass(BaseAppCompatActivity.class), launch)
                .setup().get();
        // Runs posted work such as layout first, so the decor view has its final size. A width or
        // height of 0 would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launch.getComponent().getShortClassName() + " -> " + file.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden texts are skipped.
        // Subclasses of TextView such as buttons print too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
