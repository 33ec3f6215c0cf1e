/*
 * Checks the bass page's arc controls by touching them and reading back their effects: the volume
 * arc on the music stream, the treble and bass arcs on the equaliser band levels, the balance arc
 * on the playing MediaPlayer's channels, and each arc's knob angle. touchArc touches one fixed
 * point of an arc's view and rotation reads a knob's angle, so each test launches, touches, then
 * asserts. Other tests cover drag feedback and the promoted-app panel filled from ConstantValues.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class BassPageTest extends AppTestBase {

    /** Touches an arc at its top (half way), its right end (4/5) or its left end (1/5). */
    private View touchArc(int id, String where) {
        View arc = activity.findViewById(id);
        float w = arc.getWidth(), h = arc.getHeight();
        switch (where) {
            case "top": touch(arc, w / 2, 1); break;
            case "right": touch(arc, w - 1, h / 2); break;
            // Any other value of where, "left" included, touches one pixel in from the left edge
            // at half height.
            default: touch(arc, 1, h / 2);
        }
        return arc;
    }

    private float rotation(int id) {
        return activity.findViewById(id).getRotation();
    }

    @Test
    public void theVolumeArcSetsTheMusicVolumeAndTurnsItsKnob() {
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The right end gives volume 12 with the knob at 240 degrees and the top gives 8 at 160
        // degrees, so each volume step turns the knob 20 degrees.
        touchArc(R.id.volume_bar, "right");
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(240f, rotation(R.id.volknob), 0);
        // Only the button for the direction of the last change shows its pressed image: raising to
        // 12 lights plus, lowering to 8 lights minus.
        assertEquals(R.mipmap.btn_plus_click, image(R.id.btn_plus));
        assertEquals(R.mipmap.btn_minus, image(R.id.btn_minus));

        touchArc(R.id.volume_bar, "top");
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(160f, rotation(R.id.volknob), 0);
        assertEquals(R.mipmap.btn_plus, image(R.id.btn_plus));
        assertEquals(R.mipmap.btn_minus_click, image(R.id.btn_minus));
    }

    @Test
    public void draggingAnArcLightsItVibratesAndHoldsThePagerUntilTheNextTouch() {
        launch();
        View arc = activity.findViewById(R.id.volume_bar);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        arc.dispatchTouchEvent(down);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volimg).getVisibility());
        assertEquals(4, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(activity.mViewPager.onTouchEvent(down));

        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.volimg).getVisibility());
        // Passing a fresh down through the pager's intercept step models the next touch; only
        // after it does the pager consume the down again.
        activity.mViewPager.onInterceptTouchEvent(down);
        assertTrue(activity.mViewPager.onTouchEvent(down));
    }

    @Test
    public void trebleSetsTheTopBandsAndFlattensTheRestAndBassSetsTheBandOf8kHz() {
        launch();
        Equali.equalizer.setBandLevel((short) 0, (short) 300);
        touchArc(R.id.treble, "top");
        // The top of the treble arc puts band 4 at the range maximum of 1500, band 3 at -375 and
        // the knob at 150 degrees, and band 0, raised to 300 above, goes back to 0.
        assertEquals(1500, Equali.equalizer.getBandLevel((short) 4));
        assertEquals(-375, Equali.equalizer.getBandLevel((short) 3));
        assertEquals(0, Equali.equalizer.getBandLevel((short) 0));
        assertEquals(150f, rotation(R.id.trebleknob), 0);

        touchArc(R.id.virtu_bar, "left");
        // 8000000 mHz is 8 kHz, which DeviceEqualizer places in band 4 since it is at least
        // 7000000, so the bass arc's 300 replaces the 1500 the treble arc left there.
        assertEquals(300, Equali.equalizer.getBandLevel(Equali.equalizer.getBand(8000000)));
        assertEquals(60f, rotation(R.id.virtuknob), 0);
    }

    @Test
    public void theBalanceArcSetsThePlayingSongsLeftAndRightVolume() {
        launch();
        click(R.id.play);
        touchArc(R.id.volcntrl, "right");
        // Toward the right end the left channel drops to 0.4 while the right stays at 1; the left
        // end mirrors this.
        assertEquals(0.4f, shadowOf(service.mp).getLeftVolume(), 0.001);
        assertEquals(1f, shadowOf(service.mp).getRightVolume(), 0);
        assertEquals(240f, rotation(R.id.vcntrl_knob), 0);

        touchArc(R.id.volcntrl, "left");
        assertEquals(1f, shadowOf(service.mp).getLeftVolume(), 0);
        assertEquals(0.4f, shadowOf(service.mp).getRightVolume(), 0.001);
    }

    @Test
    public void theSecondPromotedAppShowsAndOpensItsLink() {
        // Two apps are listed and only the second app's image is set; the panel is expected to
        // show and open the second entry.
        ConstantValues.listApps = Arrays.asList(Map.of("appName", "First", "appStoreLink", "https://example.org/1"),
                Map.of("appName", "Second", "appStoreLink", "https://example.org/2"));
        ConstantValues.server_app2 = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        launch();
        View ad = activity.findViewById(R.id.lay_server_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Second", ((TextView) activity.findViewById(R.id.ad_text)).getText().toString());

        ad.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/2", opened.getDataString());
    }
}
