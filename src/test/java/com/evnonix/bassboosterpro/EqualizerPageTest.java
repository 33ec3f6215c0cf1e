/*
 * Checks the equaliser page's ten bars, on/off switch and preset popup against the shared
 * Equali.equalizer, whose bands and presets come from DeviceEqualizer. bar finds a bar by name,
 * presets opens the popup and returns its list, and savePreset goes through the popup's save row
 * and name dialog. Tests combine them to move bars, apply and save presets, then compare band
 * levels with bar progress.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonix.bassboosterpro.fragments.EqualiserFragment;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EqualizerPageTest extends AppTestBase {

    /**
     * Bars are found by resource name, bar1 through bar10.
     */
    private SeekBar bar(int k) {
        return activity.findViewById(app.getResources().getIdentifier("bar" + k, "id", app.getPackageName()));
    }

    /**
     * The popup's list has Save Preset at row 0, then saved presets, then the device's ten
     * presets.
     */
    private ListView presets() {
        click(R.id.container_preset);
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
    }

    /**
     * Row 0 opens the name dialog; the name is typed, save is clicked, and the dialog is returned
     * so its showing state can be checked.
     */
    private Dialog savePreset(String name) {
        presets().performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.preset_name)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        return dialog;
    }

    @Test
    public void eachBarSetsTheLevelOfItsBand() {
        launch();
        EqualiserFragment page = (EqualiserFragment) activity.getSupportFragmentManager().getFragments().get(2);
        for (int k = 1; k <= 10; k++) {
            // Ten bars map onto five bands through Frequency and getBand, so each band is zeroed
            // right before its bar is touched.
            short band = Equali.equalizer.getBand(page.Frequency[k - 1]);
            Equali.equalizer.setBandLevel(band, (short) 0);
            // A touch a quarter down a bar gives 750 mB: the bar runs from 1500 at the top to
            // -1500 at the bottom, and -1500 + 0.75 × 3000 = 750.
            touch(bar(k), 1, bar(k).getHeight() / 4f);
            assertEquals("bar " + k, 750, Equali.equalizer.getBandLevel(band));
        }
    }

    @Test
    public void onOffTurnsTheEffectsAndTheBarsOffAndOn() {
        launch();
        click(R.id.on_off);
        assertFalse(Equali.equalizer.getEnabled());
        assertFalse(bar(1).isEnabled());
        // getPower reads 1 while the page is off and 0 while it is on.
        assertEquals(1, new ConstantValues().getPower());
        assertEquals(R.mipmap.off, image(R.id.on_off));
        click(R.id.container_preset);
        // While off, tapping the preset header opens no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());

        click(R.id.on_off);
        assertTrue(Equali.equalizer.getEnabled());
        assertTrue(bar(10).isEnabled());
        assertEquals(0, new ConstantValues().getPower());
    }

    @Test
    public void onOffStillTurnsThePageOffWhenTheDeviceHasNoEqualizer() {
        DeviceEqualizer.missing = true;
        launch();
        assertNull(Equali.equalizer);
        click(R.id.on_off);
        assertFalse(bar(1).isEnabled());
        assertEquals(1, new ConstantValues().getPower());
    }

    @Test
    public void aBuiltInPresetIsUsedAndMovesTheBars() {
        launch();
        ListView list = presets();
        // Eleven rows, the save row plus ten device presets, so row 10 is Rock, device preset 9.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Save Preset", list.getAdapter().getItem(0));
        assertEquals("Rock", list.getAdapter().getItem(10));

        list.performItemClick(null, 10, 0);
        assertEquals(9, Equali.equalizer.getCurrentPreset());
        assertEquals("Rock", ((TextView) activity.findViewById(R.id.presetname)).getText().toString());
        for (short band = 0; band < 5; band++) {
            assertEquals(DeviceEqualizer.LEVELS[9][band], Equali.equalizer.getBandLevel(band));
        }
        EqualiserFragment page = (EqualiserFragment) activity.getSupportFragmentManager().getFragments().get(2);
        for (int k = 1; k <= 10; k++) {
            short band = Equali.equalizer.getBand(page.Frequency[k - 1]);
            // A bar's progress is its band level plus 1500, so Rock's 500 on band 0 reads 2000.
            assertEquals("bar " + k, DeviceEqualizer.LEVELS[9][band] + 1500, bar(k).getProgress());
        }
    }

    @Test
    public void savingAPresetNeedsANewName() {
        launch();
        // An empty name leaves the dialog open.
        Dialog dialog = savePreset("");
        assertTrue(dialog.isShowing());
        // A name already in the list is refused with a toast, the dialog closes and no row is
        // added.
        dialog = savePreset("Rock");
        assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(11, presets().getAdapter().getCount());

        dialog = savePreset("Mine");
        assertFalse(dialog.isShowing());
        ListView list = presets();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Mine", list.getAdapter().getItem(1));
    }

    @Test
    public void aStoredPresetPutsItsBarsBackOnTapOrLongTap() {
        launch();
        touch(bar(2), 1, bar(2).getHeight() / 4f);
        savePreset("Mine");
        // With Mine at row 1 the device presets move down one, so row 11 is now Rock, whose level
        // for bar 2's band reads 300 + 1500.
        presets().performItemClick(null, 11, 0);
        assertEquals(300 + 1500, bar(2).getProgress());

        presets().performItemClick(null, 1, 0);
        assertEquals(2250, bar(2).getProgress());

        presets().performItemClick(null, 11, 0);
        ListView list = presets();
        // A long tap on Mine also applies it and puts its name in the header.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals(2250, bar(2).getProgress());
        assertEquals("Mine", ((TextView) activity.findViewById(R.id.presetname)).getText().toString());
    }
}
