/*
 * Drives four audio controls from circular arcs: music volume through AudioManager, treble and
 * bass through the shared Equali.equalizer, and left/right balance through the player held by
 * ConstantValues.mService. The host must implement PagerSwipeListener, because onAttach casts it
 * and touching any of the four main arcs calls it to stop page swiping. onCreateView binds the
 * views, registers the fragment on every arc, seeds the volume arc from the current stream volume
 * and centres balance. Each progress event then updates the sound, turns the matching knob and
 * lights the plus or minus button by direction, while tracking callbacks show or hide a per-arc
 * image.
 */
package com.evnonix.bassboosterpro.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;
import com.evnonix.bassboosterpro.helper.DBAdapter;
import com.evnonix.bassboosterpro.listeners.PagerSwipeListener;
import com.evnonix.bassboosterpro.service.MusicServices;
import com.evnonix.bassboosterpro.widget.SeekArc;

/**
 * Shows the volume, treble, bass and left/right balance arcs. It is the listener for every SeekArc
 * and tells them apart by view id.
 */
public class BassFragment extends Fragment implements SeekArc.OnSeekArcChangeListener {
    SeekArc vol_knob, balance_knob, bass_knob;
    SeekArc vol_bar, balance_bar, bass_bar;
    SeekArc treble;
    SeekArc treble_knob;
    /**
     * Last progress seen per arc, compared on the next event to choose which plus or minus image
     * looks pressed; each starts at 0, so the first move above 0 counts as up and an unchanged
     * value counts as down.
     */
    int prevProgress_vol, prevProg_treble, prevProg_bass, prevProg_lr;
    ImageView volimg, trebleimg, btnVolPlus, btnVolMinus, btnTrebPlus, btnTrebMinus, btnBassMinus, btnBassPlus, btnLRPlus, btnLRMinus, bassimg, balanceimg;
    TextView vol, tre, bass, LR, volume, head;
    /**
     * Added to progress before a treble or bass band level is set; nothing here assigns it, so its
     * default 0 applies and progress passes through as the level.
     */
    short minEQLevel;
    /**
     * Centre frequencies in milliHertz, the unit Equalizer.getBand expects; only index 8, that is
     * 8 kHz, is looked up, in the bass case.
     */
    int Frequency[] = {125000, 125000, 125000, 250000, 500000, 1000000, 2000000, 4000000, 8000000, 16000000};
    int[] bandValue;
    AudioManager audioManager;
    /**
     * Set from the host in onAttach and cleared in onDetach; the arc touch listeners call it.
     */
    private PagerSwipeListener mCallback;
    DBAdapter db;
    /**
     * Starts as a new MusicServices but is replaced by ConstantValues.mService whenever the
     * balance arc moves, so it is the shared instance's player that gets adjusted.
     */
    MusicServices mService;
    private RelativeLayout serverLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PagerSwipeListener fails here with a ClassCastException
        // naming that context, rather than later on the first touch.
        try {
            mCallback = (PagerSwipeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PagerSwipeListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropped so the fragment keeps no reference to the host once detached.
        mCallback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bass_fragment, container, false);

        volimg = v.findViewById(R.id.volimg);
        trebleimg = v.findViewById(R.id.trebleimg);
        vol_knob = v.findViewById(R.id.volknob);
        vol_bar = v.findViewById(R.id.volume_bar);
        treble_knob = v.findViewById(R.id.trebleknob);
        treble = v.findViewById(R.id.treble);
        bassimg = v.findViewById(R.id.virtualimg);
        balanceimg = v.findViewById(R.id.volcntrl_img);
        bass_knob = v.findViewById(R.id.virtuknob);
        balance_knob = v.findViewById(R.id.vcntrl_knob);
        balance_bar = v.findViewById(R.id.volcntrl);
        vol = v.findViewById(R.id.vol);
        tre = v.findViewById(R.id.tre);
        bass_bar = v.findViewById(R.id.virtu_bar);
        bass = v.findViewById(R.id.bass);
        LR = v.findViewById(R.id.LR);
        volume = v.findViewById(R.id.volumetext);
        head = v.findViewById(R.id.headtext);
        btnVolMinus = v.findViewById(R.id.btn_minus);
        btnVolPlus = v.findViewById(R.id.btn_plus);
        btnTrebMinus = v.findViewById(R.id.btn_trebleminus);
        btnTrebPlus = v.findViewById(R.id.btn_trebleplus);
        btnBassMinus = v.findViewById(R.id.btn_virtueminus);
        btnBassPlus = v.findViewById(R.id.btn_virtueplus);
        btnLRMinus = v.findViewById(R.id.btn_lrminus);
        btnLRPlus = v.findViewById(R.id.btn_lrplus);
        // Loads the Roboto font from the app assets and applies it to the six labels.
        Typeface f = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        vol.setTypeface(f);
        tre.setTypeface(f);
        bass.setTypeface(f);
        LR.setTypeface(f);
        volume.setTypeface(f);
        head.setTypeface(f);
        bandValue = new int[5];
        mService = new MusicServices();
        db = new DBAdapter(getActivity());
        // All eight arcs share this fragment as listener, and the switches below tell them apart
        // by view id; ids missing from a switch, such as the knobs, are ignored there.
        vol_knob.setOnSeekArcChangeListener(this);
        vol_bar.setOnSeekArcChangeListener(this);
        treble_knob.setOnSeekArcChangeListener(this);
        treble.setOnSeekArcChangeListener(this);
        db = new DBAdapter(getActivity());

        audioManager = (AudioManager)getActivity(). getSystemService(Context.AUDIO_SERVICE);
        // The volume arc starts at the current music stream volume so the dial matches the device.
        vol_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        balance_knob.setOnSeekArcChangeListener(this);
        balance_bar.setOnSeekArcChangeListener(this);

        bass_bar.setOnSeekArcChangeListener(this);
        bass_knob.setOnSeekArcChangeListener(this);
        // 150 is the balanced midpoint used in the balance case below. The knob rotates one
        // degree per progress step.
        balance_knob.setRotation(150);
        balance_bar.setProgress(150);
        balance_knob.invalidate();
        // Each of the four touch listeners calls swipe_off with its arc so the pager does not
        // swipe, and vibrates for 4 ms; returning false leaves the touch for the arc itself to
        // handle.
        bass_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mCallback.swipe_off(view);
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(4);

                return false;
            }
        });
        balance_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                    mCallback.swipe_off(view);
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(4);
                return false;
            }
        });
        vol_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mCallback.swipe_off(view);
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(4);

                return false;
            }
        });
        treble.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mCallback.swipe_off(view);
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(4);

                return false;
            }
        });

        // server ads

        serverLayout = v.findViewById(R.id.lay_server_ad);
        TextView ad_txt = v.findViewById(R.id.ad_text);
        ImageView ad_img = v.findViewById(R.id.ad_image);

        // The ad is shown only when listApps has a non-null second entry and the server_app2
        // bitmap is loaded. It then takes its text from that entry's appName and, on click, opens
        // its appStoreLink with ACTION_VIEW.
        if (ConstantValues.listApps != null) {
            if (ConstantValues.listApps.size() > 1) {
                if (ConstantValues.listApps.get(1) != null) {
                    final String app_Name = String.valueOf(ConstantValues.listApps.get(1).get("appName"));
                    final String appLink = String.valueOf(ConstantValues.listApps.get(1).get("appStoreLink"));
                    if (null != ConstantValues.server_app2) {
                        ad_txt.setText(app_Name);
                        ad_img.setImageBitmap(ConstantValues.server_app2);
                        serverLayout.setVisibility(View.VISIBLE);
                        serverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (appLink != null) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
                                }
                            }
                        });
                    }
                }
            }
        }
        return v;
    }
    /**
     * Shows the image tied to the arc being dragged; the knob arcs have no case and do nothing.
     */
    public void onStartTrackingTouch(SeekArc seekArc) {
        switch (seekArc.getId()) {
            case R.id.volume_bar:
                volimg.setVisibility(View.VISIBLE);
                break;
            case R.id.treble:
                trebleimg.setVisibility(View.VISIBLE);
                break;
            case R.id.virtu_bar:
                bassimg.setVisibility(View.VISIBLE);
                break;
            case R.id.volcntrl:
                balanceimg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Volume and treble images become INVISIBLE and keep their layout space, while bass and
     * balance images become GONE and leave the layout.
     */
    public void onStopTrackingTouch(SeekArc seekArc) {
        switch (seekArc.getId()) {
            case R.id.volume_bar:
                volimg.setVisibility(View.INVISIBLE);
                break;
            case R.id.treble:
                trebleimg.setVisibility(View.INVISIBLE);
                break;
            case R.id.virtu_bar:
                bassimg.setVisibility(View.GONE);
                break;
            case R.id.volcntrl:
                balanceimg.setVisibility(View.GONE);
                break;
        }
    }

    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        switch (seekArc.getId()) {
            case R.id.volume_bar:
                // Progress is used directly as the stream volume index; flag 0 asks for no system
                // volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                // The knob turns 20 degrees per volume step, so progress 5 rotates it to 100
                // degrees.
                vol_knob.setRotation(progress * 20);
                if (progress > prevProgress_vol) {
                    // Up
                    btnVolPlus.setImageResource(R.mipmap.btn_plus_click);
                    btnVolMinus.setImageResource(R.mipmap.btn_minus);
                } else {
                    // Down
                    btnVolMinus.setImageResource(R.mipmap.btn_minus_click);
                    btnVolPlus.setImageResource(R.mipmap.btn_plus);
                }
                prevProgress_vol = progress;
                vol_knob.invalidate();

                break;
            case R.id.treble:
                try {
                    // Band 4 follows minEQLevel plus progress, band 3 follows 0.75 of progress
                    // minus 1500, and bands 0 to 2 are reset to 0 on every move; for progress
                    // 1000, band 3 gets 750 - 1500 = -750.
                    Equali.equalizer.setBandLevel((short) 4, (short) (minEQLevel + progress));
                    float f = (float) ((progress * 0.75) - 1500);
                    Equali.equalizer.setBandLevel((short) 3, (short) ((int) f));
                    Equali.equalizer.setBandLevel((short) 2, (short) 0);
                    Equali.equalizer.setBandLevel((short) 1, (short) 0);
                    Equali.equalizer.setBandLevel((short) 0, (short) 0);

                    // Integer division gives one degree per ten steps, so progress 1005 rotates
                    // the knob 100 degrees.
                    treble_knob.setRotation(progress / 10);
                    if (progress > prevProg_treble) {
                        // Up
                        btnTrebPlus.setImageResource(R.mipmap.btn_plus_click);
                        btnTrebMinus.setImageResource(R.mipmap.btn_minus);
                    } else {
                        // Down
                        btnTrebMinus.setImageResource(R.mipmap.btn_minus_click);
                        btnTrebPlus.setImageResource(R.mipmap.btn_plus);
                    }
                    prevProg_treble = progress;
                    treble_knob.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.virtu_bar:
                try {
                    // getBand picks the band whose range holds 8 kHz, and that band is set to
                    // minEQLevel plus progress.
                    Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[8]), (short) (minEQLevel + progress));
                    // Two degrees per ten steps: progress 500 rotates the bass knob 100 degrees.
                    bass_knob.setRotation(2 * progress / 10);

                    if (progress > prevProg_bass) {
                        // Up
                        btnBassPlus.setImageResource(R.mipmap.btn_plus_click);
                        btnBassMinus.setImageResource(R.mipmap.btn_minus);
                    } else {
                        // Down
                        btnBassMinus.setImageResource(R.mipmap.btn_minus_click);
                        btnBassPlus.setImageResource(R.mipmap.btn_plus);
                    }
                    prevProg_bass = progress;
                    bass_knob.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.volcntrl:
                // Reads the shared service on each event; when its player mp is null the volumes
                // stay unchanged, but the knob and buttons still update.
                mService = ConstantValues.mService;
                // 150 is the centre. Below it the right channel scales as progress/150 with left
                // at full; above it the left scales as 1 - (progress-150)/150 with right at full.
                // Progress 75 gives left 1.0 and right 0.5, 225 gives left 0.5 and right 1.0, and
                // 150 gives both 1.0.
                if (progress <= 150) {
                    if (mService.mp != null) {
                        mService.mp.setVolume(1.0f, (float) (((float) progress) / 150.0));
                    }
                } else {
                    if (mService.mp != null) {
                        mService.mp.setVolume((float) (1.0 - ((float) (progress - 150)) / 150.0), 1.0f);
                    }
                }
                balance_knob.setRotation(progress);
                balance_knob.invalidate();

                if (progress > prevProg_lr) {
                    // Up
                    btnLRPlus.setImageResource(R.mipmap.btn_plus_click);
                    btnLRMinus.setImageResource(R.mipmap.btn_minus);
                } else {
                    // Down
                    btnLRMinus.setImageResource(R.mipmap.btn_minus_click);
                    btnLRPlus.setImageResource(R.mipmap.btn_plus);
                }
                prevProg_lr = progress;
                break;
        }
    }
}
