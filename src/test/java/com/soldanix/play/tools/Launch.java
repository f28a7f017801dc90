package com.soldanix.play.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import catalog.CatalogServer;

/**
 * Starts the app (README: mvn test -Dtest=Launch): the catalog stand-in with the sample catalog,
 * the app pointed at it, the manifest's launcher activity, and what its screen shows saved to
 * target/screen.png. Its name keeps it out of a plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        CatalogServer server = new CatalogServer(PlayToolsTest.CATALOG).pointAppHere();
        Activity main = PlayToolsTest.launch();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Three rows, as in the sample catalog, means the load has finished.
        PlayToolsTest.waitFor(() -> list.getChildCount() == 3);
        ImageView image = list.getChildAt(0).findViewById(R.id.main_image);
        ImageView second = list.getChildAt(1).findViewById(R.id.main_image);
        ImageView icon = list.getChildAt(2).findViewById(R.id.image_icon);
        // Images arrive after the rows do; drawing earlier would save empty image slots.
        PlayToolsTest.waitFor(() -> image.getDrawable() != null && second.getDrawable() != null
                && icon.getDrawable() != null);
        View screen = main.getWindow().getDecorView();
        // Sized to the decor view as laid out; NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
