/*
 * Prepares a Robolectric device for each app test. setUpDevice clears the app's static state,
 * registers three songs in a fake media store and with the shadow media player, installs the media
 * store provider and grants MainActivity's permissions. launch builds MusicServices, registers its
 * binder for bindService, sets up MainActivity and then drains the main looper. The helper methods
 * read an ImageView's drawable resource, click a view or send a tap. Each helper that acts on a
 * view idles the looper afterwards, so that posted work has run before the test checks anything.
 */
package com.evnonix.bassboosterpro;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evnonix.bassboosterpro.activity.MainActivity;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.receivers.ObservableObject;
import com.evnonix.bassboosterpro.service.MusicServices;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * The device around the app: three songs in the media store, their media known to the player,
 * MainActivity's permissions granted, and the system's part of binding MusicServices.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Parallel arrays: the song with id k+1 has TITLES[k] and ARTISTS[k].
     */
    protected static final String[] TITLES = {"Alpha", "Bravo", "Charlie"};
    protected static final String[] ARTISTS = {"Ann", "Bob", "Cid"};
    /**
     * Every song's length in milliseconds, used both in its media store row and in the player's
     * media info.
     */
    protected static final int DURATION = 60000;

    protected Application app;
    protected MusicServices service;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The app's static state outlives a test in Robolectric's sandbox: start each one afresh.
        ObservableObject.getInstance().deleteObservers();
        ConstantValues.mService = null;
        ConstantValues.mConnection = null;
        ConstantValues.listApps = null;
        ConstantValues.server_app1 = ConstantValues.server_app2 = null;
        ConstantValues.privacyLinkURL = null;
        ConstantValues.imgAlbumArt = null;
        ConstantValues.cached_song = null;
        ConstantValues.check_status = ConstantValues.isShuffle = ConstantValues.isRepeat = false;
        MusicFile.id = 0;
        MusicFile.song_name = MusicFile.artist_name = null;
        Equali.equalizer = null;
        DeviceEqualizer.missing = false;
        // Runs every AsyncTask on the calling thread, so its work completes before the call that
        // started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The provider's lists are static, so they are emptied before the three songs are added
        // again.
        MediaStoreProvider.songs.clear();
        MediaStoreProvider.albumArt.clear();
        for (int k = 0; k < TITLES.length; k++) {
            // Ids start at 1; for example, Bravo has id 2.
            addSong(k + 1, TITLES[k], ARTISTS[k]);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_PHONE_STATE);
    }

    protected void addSong(long id, String title, String artist) {
        // The id appears twice in the row, in its second and fifth places.
        MediaStoreProvider.songs.add(new Object[]{title, id, artist, (long) DURATION, id});
        // Registers the song's media store URI with the shadow player, so the player can load that
        // source with DURATION.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, new MusicFile(id).getUri()),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    protected MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    /** Starts the service as the system would for bindService, then MainActivity. */
    protected MainActivity launch(Intent intent) {
        // The service is built before the activity so its binder is ready when the activity binds
        // during setup.
        service = Robolectric.buildService(MusicServices.class).create().get();
        // Every bindService for this component receives this same binder, as the system would
        // provide it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicServices.class),
                service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Runs whatever setup posted to the main looper, such as the service connection callbacks.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resource the ImageView's drawable was made from. */
    protected int image(int id) {
        // Throws when the view is not an ImageView or has no drawable.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger put down at (x, y) of the view, moved nowhere, and lifted. */
    protected static void touch(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down time, event time and meta state are all 0, and the tap does not move between
            // down and up.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
