/*
 * After launch, checks that the tab strip holds three titled pages and that the shared
 * ConstantValues.mService is the bound service. It then saves the drawn screen. Native graphics
 * mode and the fixed qualifiers give a real drawing of a known size.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.evnonix.bassboosterpro.globalclass.ConstantValues;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches MainActivity on the test device and draws its screen into
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void startsWithThreePagesAndTheBoundService() throws Exception {
        launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // String.valueOf turns each tab's text into a plain string, even when it is null.
        String[] titles = new String[tabs.getTabCount()];
        for (int k = 0; k < titles.length; k++) {
            titles[k] = String.valueOf(tabs.getTabAt(k).getText());
        }
        assertEquals("HOME, BASS BOOST, EQUALIZER", String.join(", ", titles));
        assertEquals(service, ConstantValues.mService);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size; at xhdpi's density of 2, a 360dp width
        // gives 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
