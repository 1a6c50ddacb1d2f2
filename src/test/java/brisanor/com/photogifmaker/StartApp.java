package brisanor.com.photogifmaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: the host's part of starting the app on the photo named by -Dphoto. It
 * starts the launcher, answers its pick with that photo, starts the editor, lets it lay out and draw, and
 * writes the screen to target/screen.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The -Dphoto property is required: without it getProperty gives null, and new File(null)
        // throws.
        View screen = PhotoGifMakerTest.openEditor(new File(System.getProperty("photo"))).getWindow().getDecorView();
        // openEditor has already laid out the decor view, so it has the screen's size.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screen.png");
        try (FileOutputStream png = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The absolute path is printed for the start command to pick up.
        System.out.println(out.getAbsolutePath());
    }
}
