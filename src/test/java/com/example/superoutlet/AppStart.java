package com.example.superoutlet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.superoutlet.Activity.ActWelcome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part of launching the app. The Application from the manifest,
 * then the launcher activity; the welcome's 3 seconds pass; the texts of the screen that shows are
 * printed and a picture of it is written to target/start.png. Run with -Dtest=AppStart.
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(ActWelcome.class, launch).setup().get();
        AppRun.settle();
        AppRun.pass(Duration.ofSeconds(3));
        Activity shown = AppRun.next(welcome);
        AppRun.settle();
        View root = shown.getWindow().getDecorView().getRootView();
        System.out.println("== " + shown.getClass().getSimpleName() + " shows:\n" + AppRun.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("== picture: " + out.getAbsolutePath());
    }
}
