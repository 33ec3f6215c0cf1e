/*
 * Checks the home page: its waveform fed by the page's Visualizer, the player bar's song, artist,
 * art and play icon, the position bar, the shuffle and repeat toggles and the song list. Taps go
 * through the activity, then tick advances the main looper so delayed updates land before the
 * page's views, the service's index and position, and ConstantValues are read.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonix.bassboosterpro.fragments.VirtualizerFragment;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.service.MusicServices;

import org.junit.Test;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class HomePageTest extends AppTestBase {

    private VirtualizerFragment home() {
        return (VirtualizerFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Advances the main looper by ms of simulated time, running whatever delayed work falls due.
     */
    private static void tick(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theWaveformFollowsThePlayersSession() {
        launch();
        click(R.id.play);
        tick(500);
        // The page's visualizer is private, so it is read by reflection in order to feed it a
        // waveform.
        Visualizer visualizer = ReflectionHelpers.getField(home(), "mVisualizer");
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Only byte 1 is marked, enough to show the captured array reached the waveform
                // view's bytes field.
                waveform[1] = 42;
                return Visualizer.SUCCESS;
            }
        });
        shadowOf(visualizer).triggerDataCapture();
        idle();
        View waveform = ((ViewGroup) home().getView().findViewById(R.id.waveform)).getChildAt(0);
        byte[] shown = ReflectionHelpers.getField(waveform, "bytes");
        assertEquals(42, shown[1]);

        // A new connection to a service that already plays starts a visualizer of its own.
        ConstantValues.mConnection.onServiceConnected(new ComponentName(app, MusicServices.class), service.onBind(null));
    }

    @Test
    public void thePlayerBarShowsTheSongAndWhetherItPlays() throws Exception {
        File art = new File(app.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Album 2 maps to the art file, so the media store answers a query for that album with
        // this path.
        MediaStoreProvider.albumArt.put(2L, art.getAbsolutePath());
        launch();
        // Next from the start moves to the second song by title, Bravo by Bob.
        click(R.id.next);
        tick(500);
        assertEquals("Bravo", activity.textViewLyrics.getText().toString());
        assertEquals("Bob", activity.artist.getText().toString());
        // The small art image must be the very bitmap held in ConstantValues.imgAlbumArt.
        assertSame(ConstantValues.imgAlbumArt,
                ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.small_imageArt)).getDrawable()).getBitmap());
        assertEquals(R.drawable.pause_selector, image(R.id.play));

        click(R.id.play);
        tick(500);
        assertEquals(R.drawable.play_selector, image(R.id.play));
    }

    @Test
    public void thePositionBarFollowsTheSongAndSeeksIt() {
        launch();
        click(R.id.play);
        tick(10000);
        SeekBar bar = home().getView().findViewById(R.id.position);
        assertEquals(DURATION, bar.getMax());
        assertEquals(service.getPosition(), bar.getProgress());
        // Ten seconds of play must show at least 9500 ms, leaving half a second for the bar to
        // catch up.
        assertTrue(bar.getProgress() >= 9500);

        // x sits three quarters of the way along the track between its paddings; the seek must
        // land at 45000 within 100 ms.
        touch(bar, bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
        assertEquals(45000, service.getPosition(), 100);
    }

    @Test
    public void theTogglesSetShuffleAndRepeatForPrevAndNext() {
        launch();
        View shuffle = home().getView().findViewById(R.id.shuffle);
        shuffle.performClick();
        assertTrue(ConstantValues.isShuffle);
        shuffle.performClick();
        home().getView().findViewById(R.id.repeat).performClick();
        assertFalse(ConstantValues.isShuffle);
        assertTrue(ConstantValues.isRepeat);
        click(R.id.next);
        // With shuffle off and repeat on, next keeps the first song, index 0.
        assertEquals(0, service.i);
    }

    @Test
    public void theSongListPlaysTheTappedSong() {
        launch();
        ListView list = home().getView().findViewById(R.id.song_list);
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is numbered "1." and shows Bravo by Bob.
        assertEquals("1.", ((TextView) row.findViewById(R.id.counter)).getText().toString());
        assertEquals("Bravo", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.artist)).getText().toString());

        list.performItemClick(row, 1, 1);
        idle();
        assertEquals(1, service.i);
        assertTrue(service.mp.isPlaying());
        assertEquals("Bravo", MusicFile.song_name);
    }
}
