/*
 * Shows a ten-bar graphic equalizer that drives the shared Equalizer kept in Equali.equalizer,
 * which is built on audio session 0 and so acts on the global output mix. onCreateView finds the
 * views, attaches the bar listeners, builds the equalizer and reads its level range, sizes the
 * bars, then applies built-in preset 3 and copies its band levels onto the bars. Moving a bar
 * calls onProgressChanged, which writes minEQLevel plus the progress to the band that bar's
 * Frequency entry selects. Tapping the preset row rebuilds presets_name and id from the fixed
 * names and the database rows and shows a popup list; a pick applies a built-in preset, opens the
 * save dialog, or restores saved bar positions. The power button flips effectsOff and enables or
 * greys out the bars and the preset row together.
 */
package com.evnonix.bassboosterpro.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.adapters.PresetList;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;
import com.evnonix.bassboosterpro.helper.DBAdapter;
import com.evnonix.bassboosterpro.listeners.PagerSwipeListener;
import com.evnonix.bassboosterpro.service.MusicServices;
import com.evnonix.bassboosterpro.widget.VerticalSeekBar;

import java.util.ArrayList;

public class EqualiserFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set to 1 after a built-in preset or "Save Preset" is picked and to 0 otherwise; the list
	 * handlers restore a saved preset from the database only while this is not 1.
	 */
	int Flag_Dynamic_Set=0;
	/**
	 * Set by the long-click handler: 1 when the picked entry is one of the eleven fixed names, 0
	 * for any other entry.
	 */
	int Flag_Dynamic_Set1=0;
	MusicServices mService;
	TextView choosepreset;
	TextView equalizereffect;
	/**
	 * Opened and closed around each use: in onClick, in the save dialog and in the two list
	 * handlers.
	 */
	DBAdapter db;	
	LinearLayout equil;
	public  TextView showpreset;	
	public Button save_preset,cancel_preset;
	private EditText et;
	/**
	 * Holds the levels of bands 0 to 4 read right after usePreset; setBand indexes it by the band
	 * number that getBand returns for each bar's frequency.
	 */
	int bandValue[];
	/**
	 * Entries shown in the preset popup: index 0 is "Save Preset", then the ten built-ins in
	 * preset-number order, from Normal as 0 to Rock as 9. onClick inserts saved names at index 1.
	 */
	public ArrayList presets_name;
	public ListView presetlist;	
	/**
	 * Built only on the first call to presetlistdialog, while it is still null, and reused after
	 * that.
	 */
	public PopupWindow presetPopupWindow;
	Dialog dial;
	public Animation slidedown,slideup;	
	public VerticalSeekBar bar1,bar2,bar3,bar4,bar5,bar6,bar7,bar8,bar9,bar10;
	public TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;	
	ImageView on_off,preset_arrow;
	ConstantValues constantValues;
	/**
	 * 0 while effects are on and 1 while off; as an int field it starts at 0, the on state.
	 */
	int effectsOff;		
	/**
	 * Saved row ids. onClick inserts each saved row at index 1 of both this list and presets_name
	 * together, so a saved preset's position in the popup also indexes its row id here. Fixed
	 * entries hold null.
	 */
	public ArrayList id;
	RelativeLayout presetAllContainer;	
	private PagerSwipeListener mCallback;
	/**
	 * Frequencies in milliHertz for Equalizer.getBand, which returns the band whose range contains
	 * the value. Bar n reads and writes the band chosen by entry n-1, so bars given the same
	 * frequency share one band.
	 */
	public  int[] Frequency= {125000,125000,125000,250000,500000,1000000,2000000,4000000,8000000,16000000};
	/**
	 * Band count and level range in millibels, read in setupEqualizerUi. Each bar spans maxEQLevel
	 * - minEQLevel; with no equalizer the range falls back to 0..1.
	 */
	public short band,maxEQLevel,minEQLevel;
	// Container Activity must implement this interface
    
	@Override
    public void onAttach(Context context) {
        super.onAttach(context); 
        // Every bar touch calls swipe_off on this listener, so a host that does not implement
        // PagerSwipeListener fails here, when the fragment attaches, and not on the first touch.
        try {
            mCallback = (PagerSwipeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PagerSwipeListener");
        }
    }
	
	@Override
	public void onDetach() {
		// Cleared so the fragment keeps no reference to an activity it has left.
		mCallback = null;
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_equaliser, container, false);
		constantValues= new ConstantValues();		
		// Power 0 matches the initial on state, where effectsOff is 0.
		constantValues.setPower(0);	
		
		//Initliazing TextViews
		showpreset = v.findViewById(R.id.presetname);
		
		// The preset row opens the popup through onClick; toggleEffects removes this listener
		// while effects are off and puts it back when they turn on.
		presetAllContainer=v.findViewById(R.id.container_preset);
		presetAllContainer.setOnClickListener(this);
		
		bar1=v.findViewById(R.id.bar1);
		bar2=v.findViewById(R.id.bar2);
		bar3=v.findViewById(R.id.bar3);
		bar4=v.findViewById(R.id.bar4);
		bar5=v.findViewById(R.id.bar5);
		bar6=v.findViewById(R.id.bar6);
		bar7=v.findViewById(R.id.bar7);
		bar8=v.findViewById(R.id.bar8);
		bar9=v.findViewById(R.id.bar9);
		bar10=v.findViewById(R.id.bar10);
		
		on_off=v.findViewById(R.id.on_off);		
		
		on_off.setOnClickListener(this);
		
		choosepreset=v.findViewById(R.id.prenametext);
		
		preset_arrow=v.findViewById(R.id.preset_arrow);
    	
		equalizereffect=v.findViewById(R.id.equalizertext);
		
		 // The font is loaded from the app's assets each time the view is created and applied to
		 // the two heading labels.
		 Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
	                 "Roboto-Regular.ttf");
		
		 choosepreset.setTypeface(face);
		 equalizereffect.setTypeface(face);
		
		equil=v.findViewById(R.id.lay_visualizer);
		
		// Both slide animations report to this fragment, whose animation callbacks do nothing.
		slidedown= AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.list_anim);
		slideup= AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.slideup);
		slideup.setAnimationListener(this);
		slidedown.setAnimationListener(this);
		//service class objects
		mService=new MusicServices();
		
		//DBAdapter class object
		db=new DBAdapter(getActivity());
		
		// The starting label is "Flat", and the list handlers also map "Flat" to preset 3, the
		// preset applied below.
		showpreset.setText(getResources().getString(R.string.preset_flat));
		
		//Array List for collecting Id's
		id=new ArrayList();
		// Five slots, filled from bands 0 to 4 after each built-in preset is applied.
		bandValue=new int[5];
		
		//Creating and initlizing the ArrayList 
		presets_name = new ArrayList();
		// The order sets the popup order: the action entry first, then the ten built-ins matching
		// preset numbers 0 to 9 in the list handlers.
		presets_name.add("Save Preset");
		presets_name.add("Normal");
		presets_name.add("Classical");
		presets_name.add("Dance");
		presets_name.add("Flat");
		presets_name.add("Folk");
		presets_name.add("Heavy Metal");
		presets_name.add("Hip Hop");
		presets_name.add("Jazz");
		presets_name.add("Pop");
		presets_name.add("Rock");
		// Ten placeholders; the restore path reads id only at the positions of saved presets.
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		
		//Creating the equalizer and attaching the seek bar listeners
		setupEqualizerUi();
	
		//Setting Equalizer
		setupEqualizerFxAndUI(v);
		// All ten bars share one touch listener, which notifies the host and vibrates briefly. It
		// returns false, so the bar still handles the drag.
		bar1.setOnTouchListener(vibrateOnTouch_low);
		bar2.setOnTouchListener(vibrateOnTouch_low);
		bar3.setOnTouchListener(vibrateOnTouch_low);
		bar4.setOnTouchListener(vibrateOnTouch_low);
		bar5.setOnTouchListener(vibrateOnTouch_low);
		bar6.setOnTouchListener(vibrateOnTouch_low);
		bar7.setOnTouchListener(vibrateOnTouch_low);
		bar8.setOnTouchListener(vibrateOnTouch_low);
		bar9.setOnTouchListener(vibrateOnTouch_low);
		bar10.setOnTouchListener(vibrateOnTouch_low);
		// Runs after setupEqualizerUi has built the equalizer and read its range. Applies preset
		// 3, reads bands 0 to 4 into bandValue and moves the bars to match. If the equalizer is
		// null or a call fails, the exception is caught and the flag is not set.
		try {
			Equali.equalizer.usePreset((short)3);
			for(int i=0;i<5;i++){
				bandValue[i] = Equali.equalizer.getBandLevel((short) i);
			}
			setBand(bandValue);
			Flag_Dynamic_Set=1;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return v;
	}
	
	/**
	 * Sets each bar's range to maxEQLevel - minEQLevel, so it must run after setupEqualizerUi has
	 * read the range. Each bar starts at the level of the band its Frequency entry selects. It
	 * also looks up the ten labels. All steps share one try block, so an exception part way
	 * through, for example from a null equalizer, leaves the later bars and labels unset.
	 */
	public void setupEqualizerFxAndUI(View v) {
try {
			tv1=v.findViewById(R.id.tv1);
			bar1.setMax(maxEQLevel-minEQLevel);
			bar1.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[0]))+3000);
			
			tv2=v.findViewById(R.id.tv2);
			bar2.setMax(maxEQLevel-minEQLevel);
			bar2.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[1]))+3000);
			
			tv3=v.findViewById(R.id.tv3);
			bar3.setMax(maxEQLevel-minEQLevel);
			bar3.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[2]))+3000);
			
			tv4=v.findViewById(R.id.tv4);
			bar4.setMax(maxEQLevel-minEQLevel);
			bar4.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[3]))+3000);
			
			tv5=v.findViewById(R.id.tv5);
			bar5.setMax(maxEQLevel-minEQLevel);
			bar5.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[4]))+3000);
			
			bar6.setMax(maxEQLevel-minEQLevel);
			bar6.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[5]))+3000);
			
			tv6=v.findViewById(R.id.tv6);
			bar7.setMax(maxEQLevel-minEQLevel);
			bar7.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[6]))+3000);
			
			tv7=v.findViewById(R.id.tv7);
			bar8.setMax(maxEQLevel-minEQLevel);
			bar8.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[7]))+3000);
			
			tv8=v.findViewById(R.id.tv8);
			bar9.setMax(maxEQLevel-minEQLevel);
			bar9.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[8]))+3000);
			
			tv9=v.findViewById(R.id.tv9);
			bar10.setMax(maxEQLevel-minEQLevel);
			bar10.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer.getBand(Frequency[9]))+3000);
			
			tv10=v.findViewById(R.id.tv10);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * effectsOff 0 means effects are on. Each call flips between on and off and keeps the equalizer,
	 * the bars, the preset picker and the power flag in step.
	 */
	public void toggleEffects() {
		// The off branch. It disables the equalizer only when one exists and is running, then
		// locks the bars and the preset row so nothing can change levels while off.
		if(effectsOff==0){
			on_off.setImageResource(R.mipmap.off);
			if(Equali.equalizer != null && Equali.equalizer.getEnabled()){
				Equali.equalizer.setEnabled(false);
				
			}
			bar1.setEnabled(false);
			bar2.setEnabled(false);
			bar3.setEnabled(false);
			bar4.setEnabled(false);
			bar5.setEnabled(false);
			bar6.setEnabled(false);
			bar7.setEnabled(false);
			bar8.setEnabled(false);
			bar9.setEnabled(false);
			bar10.setEnabled(false);
			// An alpha of 100 out of 255 dims each bar's track to show it is inactive.
			bar1.getProgressDrawable().setAlpha(100);
			bar2.getProgressDrawable().setAlpha(100);
			bar3.getProgressDrawable().setAlpha(100);
			bar4.getProgressDrawable().setAlpha(100);
			bar5.getProgressDrawable().setAlpha(100);
			
			bar6.getProgressDrawable().setAlpha(100);
			bar7.getProgressDrawable().setAlpha(100);
			bar8.getProgressDrawable().setAlpha(100);
			bar9.getProgressDrawable().setAlpha(100);
			bar10.getProgressDrawable().setAlpha(100);	
			
			
			// SeekBar.getThumb exists from Jelly Bean (API 16) on, so older devices dim only the
			// tracks and keep full-opacity thumbs.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			bar1.getThumb().setAlpha(100);
			bar2.getThumb().setAlpha(100);
			bar3.getThumb().setAlpha(100);
			bar4.getThumb().setAlpha(100);
			bar5.getThumb().setAlpha(100);
			
			
			bar6.getThumb().setAlpha(100);
			bar7.getThumb().setAlpha(100);
			bar8.getThumb().setAlpha(100);
			bar9.getThumb().setAlpha(100);
			bar10.getThumb().setAlpha(100);	
			
			}
			preset_arrow.getDrawable().setAlpha(100);
			// With no listener, taps on the preset row do nothing until the on branch attaches it
			// again.
			presetAllContainer.setOnClickListener(null);
			preset_arrow.getDrawable().setAlpha(100);
			showpreset.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
			// The power flag and effectsOff are kept equal: 1 while off, 0 while on.
			constantValues.setPower(1);
			effectsOff=1;
			
		}else if(effectsOff==1){
			on_off.setImageResource(R.mipmap.on);
			effectsOff=0;
			constantValues.setPower(0);
			if(Equali.equalizer != null && !Equali.equalizer.getEnabled()){
				Equali.equalizer.setEnabled(true);
			}
			
			bar1.setEnabled(true);
			bar2.setEnabled(true);
			bar3.setEnabled(true);
			bar4.setEnabled(true);
			bar5.setEnabled(true);
			
			bar6.setEnabled(true);
			bar7.setEnabled(true);
			bar8.setEnabled(true);
			bar9.setEnabled(true);
			bar10.setEnabled(true);
			
			
			// 255 restores full opacity on the tracks.
			bar1.getProgressDrawable().setAlpha(255);
			bar2.getProgressDrawable().setAlpha(255);
			bar3.getProgressDrawable().setAlpha(255);
			bar4.getProgressDrawable().setAlpha(255);
			bar5.getProgressDrawable().setAlpha(255);
			bar6.getProgressDrawable().setAlpha(255);
			bar7.getProgressDrawable().setAlpha(255);
			bar8.getProgressDrawable().setAlpha(255);
			bar9.getProgressDrawable().setAlpha(255);
			bar10.getProgressDrawable().setAlpha(255);
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			bar1.getThumb().setAlpha(255);
			bar2.getThumb().setAlpha(255);
			bar3.getThumb().setAlpha(255);
			bar4.getThumb().setAlpha(255);
			bar5.getThumb().setAlpha(255);
			bar6.getThumb().setAlpha(255);
			bar7.getThumb().setAlpha(255);
			bar8.getThumb().setAlpha(255);
			bar9.getThumb().setAlpha(255);
			bar10.getThumb().setAlpha(255);
			}
			
			preset_arrow.getDrawable().setAlpha(255);
			presetAllContainer.setOnClickListener(this);
			
			showpreset.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
			
			
}
	}
	
	/**
	 * Builds a new save dialog on every call; the caller shows it. The dialog is not cancelable,
	 * so the back key and outside touches do not close it, and it closes only through Save or
	 * Cancel.
	 */
	public void makedialog(){
		dial = new Dialog(getActivity());   
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own background shows.
		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.setContentView(R.layout.preset_save);
		dial.setCancelable(false);
		et=dial.findViewById(R.id.preset_name);
		save_preset=dial.findViewById(R.id.save);
		cancel_preset=dial.findViewById(R.id.cancel);
		dial.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dial.dismiss();				
			}
		});
		save_preset.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// An empty name is ignored and the dialog stays open.
				if(et.getText().toString().length()>0){
					db.open();			
					boolean exists=false;			
					// The name is checked with equals against every entry of presets_name, which
					// holds the fixed names and the saved names loaded at the last onClick. A
					// match shows a toast and closes the dialog without saving.
					for (int k=0;k<presets_name.size();k++){
						if(presets_name.get(k).equals(et.getText().toString()))
						{
							Toast.makeText(getActivity().getApplicationContext(), "Already Exist",Toast.LENGTH_SHORT).show();
						exists=true;
						
						dial.dismiss();
						}
					}
					if(exists==false){
						// Stores the ten raw bar progress values in bar order, not millibels. The
						// new name appears in the popup only after the next onClick rebuilds the
						// lists from the database.
						db.insertPreset(et.getText().toString(), bar1.getProgress(), bar2.getProgress(), bar3.getProgress(), bar4.getProgress(), bar5.getProgress(), bar6.getProgress(),bar7.getProgress(),bar8.getProgress(),bar9.getProgress(), bar10.getProgress());
						dial.dismiss();
						}
					db.close();
				}
			}
		});
		cancel_preset.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				dial.dismiss();
			}
		});
	}
	
	/**
	 * Handles the power button and the preset row; other clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		
			case R.id.on_off:
			toggleEffects();
			
			break;
			
			
			// Both lists are rebuilt from scratch on every open, so presets saved since the last
			// open appear and no entry is added twice.
			case R.id.container_preset:
				db.open();					
				Cursor cu=db.getAllPresets();
				if ((id.size())>0){
					
					id.clear();
					}
				presets_name.clear();
				presets_name.add("Save Preset");
				presets_name.add("Normal");
				presets_name.add("Classical");
				presets_name.add("Dance");
				presets_name.add("Flat");
				presets_name.add("Folk");
				presets_name.add("Heavy Metal");
				presets_name.add("Hip Hop");
				presets_name.add("Jazz");
				presets_name.add("Pop");
				presets_name.add("Rock");
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				id.add(null);
				// Name comes from column 11 and row id from column 0. Each row goes in at index 1
				// of both lists, so rows appear in reverse cursor order just under "Save Preset".
				// Example: cursor rows A then B give names [Save Preset, B, A, Normal, …] and ids
				// [null, B's id, A's id, null, …], so position 1 maps to B in both lists.
				if(cu.moveToFirst()){
					do{						
						String name=cu.getString(11);
						Long rowId=cu.getLong(0);
						presets_name.add(1, name);
						id.add(1, rowId);
					}while(cu.moveToNext());
				}			
				db.close();
				cu.close();							
					
					// Builds a fresh list view over the rebuilt names; the popup itself is created
					// only on the first call. A second tap on the row closes an open popup, and
					// otherwise the popup opens below the row.
					presetlistdialog();
				if(presetPopupWindow.isShowing()){
					
					presetPopupWindow.dismiss();
				}else{
					
					presetPopupWindow.showAsDropDown(v);
				}
			break;
		}
		
	}
	
	
	/**
	 * The slide animations report here, but none of the three callbacks acts on them.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	/**
	 * Writes minEQLevel + progress millibels to the band the bar's Frequency entry selects.
	 * Example: with minEQLevel -1500, progress 2000 gives 500. fromUser is not checked, so
	 * progress set from code, as in setBand and setNewBandValue, reaches the equalizer the same
	 * way. A failing or null equalizer throws, and the exception is caught, so the bar moves but
	 * the sound stays unchanged.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		try {
			switch (seekBar.getId()){
			case R.id.bar1:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[0]), (short) (minEQLevel+progress));
				break;
				
			case R.id.bar2:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[1]), (short) (minEQLevel+progress));
				break;
				
			case R.id.bar3:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[2]), (short) (minEQLevel+progress));
				break;
				
			case R.id.bar4:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[3]), (short) (minEQLevel+progress));
				break;
				
			case R.id.bar5:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[4]), (short) (minEQLevel+progress));
				break;
				
				case R.id.bar6:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[5]), (short) (minEQLevel+progress));
				break;
				
				case R.id.bar7:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[6]), (short) (minEQLevel+progress));
				break;
				
				case R.id.bar8:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[7]), (short) (minEQLevel+progress));
				break;
				
				case R.id.bar9:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[8]), (short) (minEQLevel+progress));
				break;
				
				case R.id.bar10:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[9]), (short) (minEQLevel+progress));
				break;
				
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Nothing happens when a drag starts or stops; each level is applied as the progress changes.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	/**
	 * Inflates a list bound to presets_name and wires a long-click and a click handler that apply
	 * the picked entry in the same way. The popup is built only while presetPopupWindow is null,
	 * with the width showpreset has at that moment.
	 */
	public void presetlistdialog(){	
		
    	 LayoutInflater inflater = getActivity().getLayoutInflater();
	        View layout = inflater.inflate(R.layout.presetlist,null);
	       presetlist = layout.findViewById(R.id.listView1);
	       presetlist.setAdapter(new PresetList(getActivity(),R.layout.item_spinner,
	        presets_name));
	       		        
	       // A long press sets the label, closes the popup, records Flag_Dynamic_Set1, then
	       // applies the entry exactly as a tap does.
	       presetlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
					try {
						if(position==0){
							
							showpreset.setText(presets_name.get(position).toString());					
						}else{
							
							showpreset.setText(presets_name.get(position).toString());					
						}
						if (presetPopupWindow.isShowing()) {
				    		
				    			presetPopupWindow.dismiss();
				    			
				    	}
						
						// Compares with == against the same fixed literals that were added to
						// presets_name.
						if (presets_name.get(position)=="Save Preset"){
							
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Normal"){
							
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Classical"){
							
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Dance"){
							
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Flat"){
													
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Folk"){
													
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Heavy Metal"){
							
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Hip Hop"){
													
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Jazz"){
													
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Pop"){
													
							Flag_Dynamic_Set1=1;
						}
						else if(presets_name.get(position)=="Rock"){
													
							Flag_Dynamic_Set1=1;
						}
						else
						{
							Flag_Dynamic_Set1=0;
						}
						
						
						if (presetPopupWindow.isShowing()) {
				    		
				    			presetPopupWindow.dismiss();
				    			
				    		}				
						
						// "Save Preset" opens the save dialog and sets the flag to 1, so the
						// restore step below is skipped.
						if (presets_name.get(position)=="Save Preset"){
							makedialog();
							dial.show();
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Normal"){
							// Example: "Normal" applies preset 0, copies bands 0 to 4 into
							// bandValue and moves the bars to match through setBand.
							Equali.equalizer.usePreset((short)0);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Classical"){
								Equali.equalizer.usePreset((short)1);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Dance"){
								Equali.equalizer.usePreset((short)2);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Flat"){
								Equali.equalizer.usePreset((short)3);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Folk"){
							Equali.equalizer.usePreset((short)4);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Heavy Metal"){
							Equali.equalizer.usePreset((short)5);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Hip Hop"){
							Equali.equalizer.usePreset((short)6);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Jazz"){
							Equali.equalizer.usePreset((short)7);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Pop"){
							Equali.equalizer.usePreset((short)8);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else if(presets_name.get(position)=="Rock"){
							Equali.equalizer.usePreset((short)9);
							for(int i=0;i<5;i++){
							bandValue[i] = Equali.equalizer.getBandLevel((short) i);
							}
							setBand(bandValue);
							Flag_Dynamic_Set=1;
							}
							else
							{
							
							Flag_Dynamic_Set=0;
							}
							// Runs only when saved presets exist, meaning more than the eleven
							// fixed entries, and the pick was not fixed. The row id at the same
							// position selects the saved row. Example: with one saved preset at
							// position 1, id.get(1) is its row id.
							if((presets_name.size()>11)&& Flag_Dynamic_Set!=1){
							db.open();
							Cursor c=db.getPreset((Long)id.get(position));
							// Columns 1 to 10 hold raw bar progress values in the order
							// insertPreset wrote them, so they are restored as progress, not as
							// millibels.
							setNewBandValue(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6),c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10));
							// Cleared so the next pick starts from 0.
							Flag_Dynamic_Set=0;
							c.close();
							db.close();
							}
										
					
					
					} catch (Exception e1) {
				
						e1.printStackTrace();
					}
				// Returning false leaves the long press unconsumed.
				return false;
			}
    		
		});
	       
	       
	       
	     //set on item click listener on list view item
	       
	       presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A tap runs the same steps as the long press, without setting Flag_Dynamic_Set1: set
			// the label, close the popup, then apply a built-in preset, open the save dialog, or
			// restore a saved row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long rowId) {
				try{
				
				
				if(position==0){
					
					showpreset.setText(presets_name.get(position).toString());
				
				}else{
					
					showpreset.setText(presets_name.get(position).toString());
				
				}
				
				if (presetPopupWindow.isShowing()) {
		    		
		    			presetPopupWindow.dismiss();
		    			
		    	}
				
				
				
				if (presets_name.get(position)=="Save Preset"){
					makedialog();
					dial.show();
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Normal"){
					Equali.equalizer.usePreset((short)0);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Classical"){
						Equali.equalizer.usePreset((short)1);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Dance"){
						Equali.equalizer.usePreset((short)2);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Flat"){
						Equali.equalizer.usePreset((short)3);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Folk"){
					Equali.equalizer.usePreset((short)4);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Heavy Metal"){
					Equali.equalizer.usePreset((short)5);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Hip Hop"){
					Equali.equalizer.usePreset((short)6);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Jazz"){
					Equali.equalizer.usePreset((short)7);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Pop"){
					Equali.equalizer.usePreset((short)8);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else if(presets_name.get(position)=="Rock"){
					Equali.equalizer.usePreset((short)9);
					for(int i=0;i<5;i++){
					bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set=1;
					}
					else
					{
					
					Flag_Dynamic_Set=0;
					}
					// Same restore rule as in the long-press handler: only saved entries, found by
					// matching the popup position into id.
					if((presets_name.size()>11)&& Flag_Dynamic_Set!=1){
					db.open();
					Cursor c=db.getPreset((Long)id.get(position));
					setNewBandValue(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6),c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10));
					Flag_Dynamic_Set=0;
					c.close();
					db.close();
					}
			}catch (Exception e1) {
			
				e1.printStackTrace();
			}
				
			}
    		
		});
	      
	       // Outside touches close the popup, and the empty bitmap gives it the background that
	       // outside-touch dismissal relies on. Being focusable lets it take key input while
	       // shown.
	       if(presetPopupWindow == null ){
				
				presetPopupWindow = new PopupWindow(layout, showpreset.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				presetPopupWindow.setOutsideTouchable(true);
		    	BitmapDrawable bmp = new BitmapDrawable();		    	
		    	presetPopupWindow.setBackgroundDrawable(bmp);
		    	presetPopupWindow.setFocusable(true);		    	
		    		
			}
	}
	
	/**
	 * Each bar is given the level of the band that its frequency picks, the one onProgressChanged
	 * writes it to. With a range of -1500..1500, a level of -300 gives progress 1200, and
	 * onProgressChanged turns that back into -1500 + 1200 = -300.
	 */
	public void setBand(int[] bandValue){
		// Skips the update when no view has been created yet.
		if(bar1!=null){			
			bar1.setProgress(bandValue[Equali.equalizer.getBand(Frequency[0])] + 1500);
			bar2.setProgress(bandValue[Equali.equalizer.getBand(Frequency[1])] + 1500);
			bar3.setProgress(bandValue[Equali.equalizer.getBand(Frequency[2])] + 1500);
			bar4.setProgress(bandValue[Equali.equalizer.getBand(Frequency[3])] + 1500);
			bar5.setProgress(bandValue[Equali.equalizer.getBand(Frequency[4])] + 1500);
			bar6.setProgress(bandValue[Equali.equalizer.getBand(Frequency[5])] + 1500);
			bar7.setProgress(bandValue[Equali.equalizer.getBand(Frequency[6])] + 1500);
			bar8.setProgress(bandValue[Equali.equalizer.getBand(Frequency[7])] + 1500);
			bar9.setProgress(bandValue[Equali.equalizer.getBand(Frequency[8])] + 1500);
			bar10.setProgress(bandValue[Equali.equalizer.getBand(Frequency[9])] + 1500);
			bar1.updateThumb();
			bar2.updateThumb();
			bar3.updateThumb();
			bar4.updateThumb();
			bar5.updateThumb();
			bar6.updateThumb();
			bar7.updateThumb();
			bar8.updateThumb();
			bar9.updateThumb();
			bar10.updateThumb();	
			
		}
		
	}
	/**
	 * Puts stored progress values straight onto bars 1 to 10 with no offset, the reverse of how
	 * the save dialog stored them. Only the bars are set here; the equalizer follows through
	 * onProgressChanged.
	 */
	public void setNewBandValue(int progress1,int progress2,int progress3,int progress4,int progress5,int progress6,int progress7,int progress8,int progress9,int progress10){
		bar1.setProgress(progress1);
		bar2.setProgress(progress2);
		bar3.setProgress(progress3);
		bar4.setProgress(progress4);
		bar5.setProgress(progress5);
		bar6.setProgress(progress6);
		bar7.setProgress(progress7);
		bar8.setProgress(progress8);
		bar9.setProgress(progress9);
		bar10.setProgress(progress10);
		bar1.updateThumb();
		bar2.updateThumb();
		bar3.updateThumb();
		bar4.updateThumb();
		bar5.updateThumb();
		bar6.updateThumb();
		bar7.updateThumb();
		bar8.updateThumb();
		bar9.updateThumb();
		bar10.updateThumb();	
		
	}
	/**
	 * Shared by all ten bars and called for every touch event, including each move. It passes the
	 * touched bar to the host's swipe_off and vibrates for 4 ms, and returns false so the bar
	 * still receives the event.
	 */
	public View.OnTouchListener vibrateOnTouch_low = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			//On touch off effect
			mCallback.swipe_off(v);
			//vibrate the mobile phone
	        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE); 
	        vibrator.vibrate(4L);  
			return false;
		}
	};
	
	/**
	 * Listeners are attached before the equalizer exists, and onProgressChanged catches the
	 * resulting exceptions. Priority 0 on audio session 0 attaches the equalizer to the global
	 * output mix. A new equalizer replaces and releases the one an earlier view made. If
	 * construction throws, Equali.equalizer keeps whatever value it held before.
	 */
	public void setupEqualizerUi() {
		bar1.setOnSeekBarChangeListener(this);
		bar2.setOnSeekBarChangeListener(this);
		bar3.setOnSeekBarChangeListener(this);
		bar4.setOnSeekBarChangeListener(this);
		bar5.setOnSeekBarChangeListener(this);
		 bar6.setOnSeekBarChangeListener(this);
		 bar7.setOnSeekBarChangeListener(this);
		 bar8.setOnSeekBarChangeListener(this);
		 bar9.setOnSeekBarChangeListener(this);
		 bar10.setOnSeekBarChangeListener(this);
		 try {
			Equalizer previous = Equali.equalizer;
			Equali.equalizer = new Equalizer(0, 0);
			 if (previous != null) previous.release();
			 Equali.equalizer.setEnabled(true);
			 
		 }catch (Exception e1) {
			
			e1.printStackTrace();
		}
		 // getBandLevelRange returns the minimum and maximum level in millibels. If the equalizer
		 // could not be made, the 0..1 fallback keeps each bar's range at 1 and not 0.
		 if (Equali.equalizer != null) {
			 	try {
					band = Equali.equalizer.getNumberOfBands();
					minEQLevel = Equali.equalizer.getBandLevelRange()[0];
					maxEQLevel = Equali.equalizer.getBandLevelRange()[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

		} else {
			minEQLevel = 0;
			maxEQLevel = 1;
		}
	}
	
}
