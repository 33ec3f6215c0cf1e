/*
 * Drives MusicServices through the activity's buttons, player callbacks, intents and broadcasts,
 * then reads the service's index, state and MediaPlayer, the shadow player's data source and
 * notification 111. Songs are compared by DataSource built from MusicFile ids. ShadowMediaPlayer
 * media info with a preparation delay holds a player in Preparing, and advancing the main looper
 * by the song length makes it finish. The static isShuffle and isRepeat flags are set between taps
 * to steer prev and next.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.receivers.ObservableObject;
import com.evnonix.bassboosterpro.service.MusicServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

public class PlaybackTest extends AppTestBase {

    private DataSource playing() {
        return shadowOf(service.mp).getDataSource();
    }

    /**
     * Builds the data source a song id resolves to, for comparison with the player's.
     */
    private DataSource song(long id) {
        return DataSource.toDataSource(app, new MusicFile(id).getUri());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Inflates the RemoteViews of notification 111 into a throwaway FrameLayout to read the song
     * name it shows.
     */
    private String notifiedSong() {
        TextView name = shadowOf(notifications()).getNotification(111).contentView
                .apply(app, new FrameLayout(app)).findViewById(R.id.notif_songName);
        return name.getText().toString();
    }

    @Test
    public void firstTapPlaysTheFirstSongAndTheNextPauses() {
        launch();
        click(R.id.play);
        // The first tap plays song id 1, Alpha, and names it in the notification; a second tap
        // pauses and leaves the service Paused.
        assertEquals(song(1), playing());
        assertTrue(service.mp.isPlaying());
        assertEquals("Alpha", notifiedSong());

        click(R.id.play);
        assertFalse(service.mp.isPlaying());
        assertEquals(MusicServices.State.Paused, service.mState);
    }

    @Test
    public void prevAndNextWrapRepeatKeepsAndShuffleStopsAtTheLastSong() {
        launch();
        // Prev from the first song wraps to index 2, song 3, Charlie.
        click(R.id.prev);
        assertEquals(2, service.i);
        assertEquals(song(3), playing());
        assertEquals("Charlie", notifiedSong());

        ConstantValues.isShuffle = true; // at the last song shuffle gives way to the wrap
        click(R.id.next);
        assertEquals(0, service.i);
        assertEquals(song(1), playing());

        // Under shuffle the index is unpredictable, so only the agreement between id_array, TITLES
        // and MusicFile at that index is checked.
        click(R.id.next);
        assertEquals(MusicFile.id, (long) service.id_array[service.i]);
        assertEquals(TITLES[service.i], MusicFile.song_name);

        ConstantValues.isShuffle = false;
        ConstantValues.isRepeat = true;
        int before = service.i;
        // With repeat on, prev keeps the current index.
        click(R.id.prev);
        assertEquals(before, service.i);
    }

    @Test
    public void anEmptyStoreSaysSoAndAnUnreadableOneLeavesNoSongs() {
        // With no rows, the next tap can only toast that no music exists.
        MediaStoreProvider.songs.clear();
        launch();
        click(R.id.next);
        assertEquals("There is no music in your device", ShadowToast.getTextOfLatestToast());

        ShadowContentResolver.reset(); // no media store at all: the query answers null
        // A service created without a provider leaves id_array null.
        assertNull(Robolectric.buildService(MusicServices.class).create().get().id_array);
    }

    @Test
    public void aTapWhileTheSongPreparesStopsItAndTheNextPlaysIt() {
        // A 1000 ms preparation delay keeps the player in Preparing long enough to tap again.
        ShadowMediaPlayer.addMediaInfo(song(1), new ShadowMediaPlayer.MediaInfo(DURATION, 1000));
        launch();
        click(R.id.play);
        assertEquals(MusicServices.State.Preparing, service.mState);
        // As on a device, pause() before the player is prepared throws.
        shadowOf(service.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // A tap during preparation stops the player instead of pausing it, and nothing plays once
        // the delay has passed; a later tap prepares again and plays.
        click(R.id.play);
        assertEquals(MusicServices.State.Stopped, service.mState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(service.mp.isPlaying());

        click(R.id.play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(service.mp.isPlaying());
    }

    @Test
    public void aRecreatedActivityLeavesNoObserverConnectionOrEqualizerBehind() {
        launch();
        ServiceConnection first = ConstantValues.mConnection;
        Equalizer firstEqualizer = Equali.equalizer;
        controller.recreate();
        idle();
        // Recreation leaves exactly one observer, unbinds the first connection, and releases the
        // first equalizer, whose getEnabled then throws IllegalStateException.
        assertEquals(1, ObservableObject.getInstance().countObservers());
        assertNotSame(first, ConstantValues.mConnection);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(first));
        assertNotSame(firstEqualizer, Equali.equalizer);
        assertThrows(IllegalStateException.class, firstEqualizer::getEnabled);
    }

    @Test
    public void aFinishedSongMovesOnAndAnErrorRestartsItUnlessItFailedToPrepare() {
        launch();
        click(R.id.prev);
        // Prev starts index 2; after one song length it finishes and play moves on to index 0,
        // song 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertEquals(0, service.i);
        assertEquals(song(1), playing());
        assertTrue(service.mp.isPlaying());

        ConstantValues.isRepeat = true;
        // With repeat on, finishing keeps index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertEquals(0, service.i);

        MediaPlayer failed = service.mp;
        // An error on a playing player replaces the MediaPlayer and starts the same song again.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertNotSame(failed, service.mp);
        assertEquals(song(1), playing());
        assertTrue(service.mp.isPlaying());

        // Song 2 gets a preparation delay so the error below arrives before it is prepared; then
        // the service stops and drops its player.
        ShadowMediaPlayer.addMediaInfo(song(2), new ShadowMediaPlayer.MediaInfo(DURATION, 1000));
        ConstantValues.isRepeat = false;
        click(R.id.next);
        shadowOf(service.mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals(MusicServices.State.Stopped, service.mState);
        assertNull(service.mp);
    }

    @Test
    public void aViewIntentPlaysThatFileUnderItsName() throws Exception {
        File file = new File(app.getFilesDir(), "Live take.mp3");
        assertTrue(file.createNewFile());
        // The file's path is registered with zero preparation delay so it plays within the 500 ms
        // tick.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), playing());
        assertTrue(service.mp.isPlaying());
        // The song name comes from the file name, both in MusicFile and in the notification.
        assertEquals("Live take.mp3", MusicFile.song_name);
        assertEquals("Live take.mp3", notifiedSong());
    }

    @Test
    public void theNotificationsCrossStopsTheServiceAndTheApp() {
        launch();
        click(R.id.play);
        SecurityManager system = System.getSecurityManager();
        // The SecurityManager turns System.exit into a SecurityException carrying the status and
        // lets every other permission check pass; finally puts the previous one back whatever
        // happens.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            app.sendBroadcast(new Intent("com.evnonix.bassboosterpro.STOP_SERVICE").putExtra("notificationId", 111));
            idle();
            // Reaching fail means the broadcast did not exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // Besides exiting, the cross removes notification 111, stops MusicServices and unbinds the
        // connection.
        assertNull(shadowOf(notifications()).getNotification(111));
        assertEquals(MusicServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ConstantValues.mConnection));
    }

    @Test
    public void losingFocusPausesDuckingPlaysOnAndRegainingResumes() {
        launch();
        click(R.id.play);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        // A duckable transient loss keeps playing; a full loss pauses, and regaining focus
        // resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.mp.isPlaying());
    }
}
