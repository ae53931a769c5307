/*
 * One test method drives Host to render three screens and saves each through write. The battery
 * level is sent first, so every screen after it finds a sticky level.
 */
package com.cytatra.martin.chinesewatchface;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, not part of the test run: opens the phone's and the watch's settings screens and the
 * watch face as the devices would, and writes each as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screens {
    @Test
    public void start() throws IOException {
        Host.sendBattery(80);
        write(Host.screen(Robolectric.setupActivity(WatchFaceSettingsActivity.class)), "phone-settings");
        write(Host.screen(Robolectric.setupActivity(WatchFaceWearableSettingsActivity.class)), "watch-settings");
        write(Host.frame(Host.startFace()), "watch-face");
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        File directory = new File("target/screens");
        // The result of mkdirs is ignored: an existing directory is fine, and the path is relative
        // to the working directory.
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(directory, name + ".png"));
    }
}
