/*
 * Shows the bound service's playing audio as a waveform and lets the user seek, toggle shuffle and
 * repeat, and pick a song. A Handler tick starts in onResume, stops in onPause and runs every half
 * second. On each run it attaches a new Visualizer whenever the player's audio session changes,
 * copies duration and position into the position bar, and refreshes the host's player bar through
 * FragVirtuListener. It also swaps in a new song list adapter when the service's arrays change.
 * Each Visualizer capture goes to the nested WaveformView. Shuffle, repeat and the tapped song are
 * written straight into the shared static state of ConstantValues, MusicFile and the service.
 */
package com.evnonix.bassboosterpro.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.adapters.SongList;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.listeners.FragVirtuListener;
import com.evnonix.bassboosterpro.service.MusicServices;

/**
 * The HOME page: the playing audio's waveform, a position bar, the shuffle and repeat toggles and
 * the song list. While it is shown it keeps the host's player bar current.
 */
public class VirtualizerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, Visualizer.OnDataCaptureListener {

    /** A power of two inside the usual capture size range of 128 to 1024. */
    private static final int CAPTURE_SIZE = 256;
    /**
     * Period of mTick in milliseconds, so the position bar and player bar are refreshed twice a
     * second.
     */
    private static final int TICK_MS = 500;

    /**
     * The host activity, set in onAttach and cleared in onDetach; mTick calls it on every run in
     * which the service and its player exist.
     */
    private FragVirtuListener mCallback;
    private Visualizer mVisualizer;
    /**
     * The audio session the current Visualizer listens to; mTick compares it with the player's
     * session to know when to build a new Visualizer.
     */
    private int mSessionId;
    private WaveformView mWaveform;
    private SeekBar mPositionBar;
    private ListView mSongList;
    /**
     * The songs_array object the current adapter was built from, compared by reference so the
     * adapter is rebuilt only when the service replaces the array, not on every tick.
     */
    private String[] mShownSongs;
    /**
     * Bound to the thread that creates the fragment, normally the main thread, so mTick runs there
     * and may touch the views.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragVirtuListener, otherwise attaching fails at once.
        try {
            mCallback = (FragVirtuListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragVirtuListener");
        }
    }

    @Override
    public void onDetach() {
        mCallback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_virtualiser, container, false);
        mWaveform = new WaveformView(getActivity());
        ((FrameLayout) v.findViewById(R.id.waveform)).addView(mWaveform);
        mPositionBar = v.findViewById(R.id.position);
        mPositionBar.setOnSeekBarChangeListener(this);
        ToggleButton shuffle = v.findViewById(R.id.shuffle);
        shuffle.setChecked(ConstantValues.isShuffle);
        shuffle.setOnCheckedChangeListener(this);
        ToggleButton repeat = v.findViewById(R.id.repeat);
        repeat.setChecked(ConstantValues.isRepeat);
        repeat.setOnCheckedChangeListener(this);
        mSongList = v.findViewById(R.id.song_list);
        mSongList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the tick at once so the views are current as soon as the page shows; mTick then
        // reposts itself.
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        // Stops the self-reposting tick, which would otherwise keep polling the service and
        // calling the host while the page is off screen.
        mHandler.removeCallbacks(mTick);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The Visualizer holds a native audio effect, so it is released with the view and nulled
        // so that the next tick builds a new one.
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        // Nulled so that captures arriving after the view is gone are dropped by
        // onWaveFormDataCapture.
        mWaveform = null;
        super.onDestroyView();
    }

    /**
     * Attaches a Visualizer to the bound service's player session. It needs no view, so it also
     * works on an instance that is not attached.
     */
    public void init_visualizer() {
        // The old Visualizer's effect is released before a new one replaces it.
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        // Needs the bound service and its player to exist; mTick checks both before calling.
        mSessionId = ConstantValues.mService.mp.getAudioSessionId();
        mVisualizer = new Visualizer(mSessionId);
        // The capture size is set before setEnabled(true), as Visualizer only accepts a new size
        // while it is disabled.
        mVisualizer.setCaptureSize(CAPTURE_SIZE);
        // Half the maximum capture rate, which is given in millihertz, asking for waveform data
        // only and no FFT.
        mVisualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
        mVisualizer.setEnabled(true);
    }

    /** Follows the service: player bar, position bar, waveform source and song list. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            MusicServices service = ConstantValues.mService;
            if (service != null && service.mp != null) {
                // Builds the Visualizer on the first tick, and again whenever the player's session
                // id differs from the one captured in mSessionId.
                if (mVisualizer == null || mSessionId != service.mp.getAudioSessionId()) {
                    init_visualizer();
                }
                // Duration and position are read only in these two states; in any other state the
                // bar keeps its last values.
                if (service.mState == MusicServices.State.Playing || service.mState == MusicServices.State.Paused) {
                    // Max is set before progress because SeekBar clamps progress to the current
                    // max.
                    mPositionBar.setMax(service.mp.getDuration());
                    mPositionBar.setProgress(service.getPosition());
                }
                mCallback.update_player_data();
                // The play button shows pause while the player plays, and play otherwise.
                if (service.mp.isPlaying()) {
                    mCallback.update_pause_image();
                } else {
                    mCallback.update_play_image();
                }
            }
            // The loader rebuilds the arrays row by row; a list is shown once they agree in length.
            if (service != null && service.song_count != null && service.songs_array != mShownSongs
                    && service.song_count.length == service.songs_array.length) {
                mShownSongs = service.songs_array;
                // Setting an adapter resets the list, which is why the reference check above keeps
                // it from happening on every tick.
                mSongList.setAdapter(new SongList(getActivity(), R.layout.song_row, service.songs_array,
                        service.song_count, service.artist_array));
            }
            // Reposts itself in every case, even while no service is bound, so polling continues
            // until onPause removes it.
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player; the tick's own setProgress calls arrive with
        // fromUser false and must not seek again.
        if (fromUser) {
            ConstantValues.mService.setPosition(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Any button other than shuffle is taken as repeat, since only these two toggles register
        // this listener.
        if (button.getId() == R.id.shuffle) {
            ConstantValues.isShuffle = isChecked;
        } else {
            ConstantValues.isRepeat = isChecked;
        }
    }

    /** Plays the tapped song. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicServices service = ConstantValues.mService;
        // Sets the index and the shared MusicFile fields before processPlayNowRequest; the list
        // position indexes id_array, songs_array and artist_array alike.
        service.i = position;
        MusicFile.id = service.id_array[position];
        MusicFile.song_name = service.songs_array[position];
        MusicFile.artist_name = service.artist_array[position];
        service.processPlayNowRequest();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (mWaveform != null) {
            mWaveform.update(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }

    /** Draws the last captured waveform: unsigned 8-bit samples, 128 on the middle line. */
    static class WaveformView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The last capture, copied in update so that later captures cannot change it while it is
         * being drawn.
         */
        private byte[] bytes;
        /**
         * Reused between frames: four floats per segment, with one segment per pair of
         * neighbouring samples.
         */
        private float[] points;

        WaveformView(Context context) {
            super(context);
            // Two density-independent pixels, converted to pixels.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        void update(byte[] waveform) {
            bytes = waveform.clone();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // At least two samples are needed to make one segment.
            if (bytes == null || bytes.length < 2) {
                return;
            }
            // For 256 samples that is 255 segments and 1020 floats.
            if (points == null || points.length != (bytes.length - 1) * 4) {
                points = new float[(bytes.length - 1) * 4];
            }
            float mid = getHeight() / 2f;
            for (int k = 0; k < bytes.length - 1; k++) {
                // The x values span the full width: with 256 samples, sample k sits at
                // width*k/255, so the last sample lands on the right edge.
                points[k * 4] = getWidth() * k / (float) (bytes.length - 1);
                // Adding 128 and casting back to byte centres the sample: unsigned 128 becomes 0
                // and sits on mid, unsigned 255 becomes 127 and lies near the bottom, and unsigned
                // 0 becomes -128 and lies at the top.
                points[k * 4 + 1] = mid + ((byte) (bytes[k] + 128)) * mid / 128;
                points[k * 4 + 2] = getWidth() * (k + 1) / (float) (bytes.length - 1);
                points[k * 4 + 3] = mid + ((byte) (bytes[k + 1] + 128)) * mid / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
