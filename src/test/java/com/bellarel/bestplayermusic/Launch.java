package com.bellarel.bestplayermusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does: the audio files in ./music (or -Dmusic=DIR) are put in the emulated
 * Music folder, StartActivity is launched through MyApplication, the storage request is allowed and
 * the splash runs out. Prints the screen; with songs listed, taps the first as a user does, so the
 * player bar shows, and prints the screen again. Writes target/start.png of the last screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        File[] input = new File(System.getProperty("music", "music")).listFiles();
        Host.start(input == null ? new File[0] : input);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup().visible();
        StartActivity activity = controller.get();
        UserSteps.run(activity, 60);
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println(Host.screen(decor));
        RecyclerView songs = activity.findViewById(R.id.bestplayer_rv_songs);
        if (songs != null && songs.getChildCount() > 0) {
            songs.getChildAt(0).performClick();
            UserSteps.idle(10);
            System.out.println("after tapping the first song:\n" + Host.screen(decor));
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
