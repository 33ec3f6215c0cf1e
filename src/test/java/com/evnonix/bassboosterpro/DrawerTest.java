/*
 * Checks the main activity's drawer items, its runtime permission flow and its ads. Drawer items
 * are fired through the NavigationView menu and their results read as started intents from the
 * shadow activity. Permission results are fed straight into onRequestPermissionsResult. The ad
 * tests page the ViewPager and count the dialogs shown so far after idle() runs queued work.
 * ConstantValues fields set before launch supply the promoted app.
 */
package com.evnonix.bassboosterpro;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.bassboosterpro.activity.SettingPage;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawerTest extends AppTestBase {

    /**
     * Share and mail go through a chooser, so the intent of interest is the EXTRA_INTENT of the
     * next started activity; each call takes that activity off the shadow's queue.
     */
    private Intent chosen() {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachDrawerItemStartsWhatItNamesAndThePromotedAppOpensItsLink() {
        ConstantValues.listApps = List.of(Map.of("appName", "First", "appStoreLink", "https://example.org/1"));
        ConstantValues.server_app1 = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.evnonix.bassboosterpro"));

        menu.performIdentifierAction(R.id.nav_mail, 0);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        menu.performIdentifierAction(R.id.nav_about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        menu.performIdentifierAction(R.id.nav_policy, 0);
        assertEquals(SettingPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The single listApps entry becomes a drawer item with id 0 in group3, titled by its
        // appName, and selecting it opens its appStoreLink.
        assertEquals("First", menu.findItem(0).getTitle().toString());
        assertEquals(R.id.group3, menu.findItem(0).getGroupId());
        menu.performIdentifierAction(0, 0);
        assertEquals("https://example.org/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDenialShowsThePopupThatAsksAgainAndAGrantBindsTheService() {
        String[] all = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).denyPermissions(all);
        launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Launch asks for all three permissions in one request with request code 1.
        assertEquals(1, asked.requestCode);
        assertEquals(List.of(all), List.of(asked.requestedPermissions));

        // A single denial among the three results is enough to bring up the popup.
        activity.onRequestPermissionsResult(1, all, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button asks again, so a new request replaces the first, and the service
        // stays unbound because not every permission was granted.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertNotSame(service, ConstantValues.mService);

        activity.onRequestPermissionsResult(1, all, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        // idle() lets queued main-looper work run before mService and CHECK_PERMISSION are
        // checked.
        idle();
        assertSame(service, ConstantValues.mService);
        assertTrue(ConstantValues.CHECK_PERMISSION);
    }

    @Test
    public void withANetworkHomeShowsAdMobAndEveryOtherEqualizerVisitFromTheThirdShowsFacebook() {
        launch();
        // With a network the banner container's first child is a com.facebook.ads AdView.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
        activity.mViewPager.setCurrentItem(1);
        activity.mViewPager.setCurrentItem(0);
        idle();
        // Going to page 1 and back to home shows one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        List<Integer> shown = new ArrayList<>();
        // getShownDialogs keeps every dialog shown in the test, the home one included, so the
        // expected 1, 1, 2, 2, 3 means visits 3 and 5 each add a dialog and visits 1, 2 and 4 add
        // none.
        for (int visit = 1; visit <= 5; visit++) {
            activity.mViewPager.setCurrentItem(1);
            activity.mViewPager.setCurrentItem(2);
            idle();
            shown.add(ShadowDialog.getShownDialogs().size());
        }
        assertEquals(List.of(1, 1, 2, 2, 3), shown);
    }

    @Test
    public void withoutANetworkThereAreNoAds() {
        // A null active network makes isNetworkConnected false, so neither the banner nor any
        // page-change dialog appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
        activity.mViewPager.setCurrentItem(1);
        activity.mViewPager.setCurrentItem(0);
        activity.mViewPager.setCurrentItem(2);
        idle();
        assertFalse(ConstantValues.isNetworkConnected(app));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
