/*
 * Launches the home screen, waits for the banners, then forces a measure and layout at the
 * window's size and draws the decor view into an ARGB bitmap. The picture and the joined view
 * texts are written out, and the texts are printed to standard output as well.
 */
package com.pelritec.simuladoenem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * The README's start command: opens the launcher activity against the stand-in backend and writes
 * the home screen to target/start/home.png and its texts to target/start/home.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity main = (MainActivity) launch(MainActivity.class, launcher);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Real time, not looper time, passes here so work started outside the main looper can
        // finish before settle and the drawing.
        Thread.sleep(1500);
        settle();

        View screen = main.getWindow().getDecorView();
        // The measure and layout are forced at the current window size so the whole decor view is
        // drawn; the NATIVE graphics mode makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the folder already exists, and that result is not checked; the
        // path is relative to the working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String texts = texts(screen);
        try (FileWriter out = new FileWriter(new File(dir, "home.txt"))) {
            out.write(texts);
        }
        System.out.println("Home screen written to " + new File(dir, "home.png").getAbsolutePath() + "\n" + texts);
    }
}
