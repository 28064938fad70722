package com.wellaria.huolala;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the stand-in server, then the Application and the manifest's launcher activity under
 * Robolectric; answers the dev server picker, waits for the splash, prints the screen it reached and its
 * text, and writes target/launcher.png. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Rule
    public final AppRunner run = new AppRunner();

    @Test
    public void launch() throws Exception {
        Activity screen = run.finishSplash(run.launchPastServerPicker());
        View root = screen.getWindow().getDecorView();
        System.out.println("Reached " + screen.getClass().getName());
        System.out.print(AppRunner.texts(root).replaceAll("(?m)^", "  "));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
