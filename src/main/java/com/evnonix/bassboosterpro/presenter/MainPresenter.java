/*
 * Holds MainActivity's helpers for interstitial ads, runtime permissions, sharing, the about
 * dialog and feedback mail. The Facebook and AdMob interstitials follow the same cycle. A show
 * call does nothing unless an ad is loaded, and after showing it loads the next ad so one is ready
 * for the following call. The permission methods ask for the activity's PERMISSIONS_ALL with
 * request code 1. initiatePopupWindow asks again after telling the user why the permissions are
 * needed.
 */
package com.evnonix.bassboosterpro.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.activity.MainActivity;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.google.android.gms.ads.InterstitialAd;

/**
 * MainActivity's ads, permission requests and drawer actions.
 */
public class MainPresenter {

    /**
     * Created and set up by the activity; here it is only loaded and shown, and the calls do
     * nothing while it is null.
     */
    public InterstitialAd mAdMobInterstitial;
    public com.facebook.ads.InterstitialAd mFacebookInterstitial;
    private final MainActivity mActivity;

    public MainPresenter(MainActivity activity) {
        mActivity = activity;
    }

    public void loadFBInterstitial() {
        // Created on the first load and reused for every later load.
        if (mFacebookInterstitial == null) {
            mFacebookInterstitial = new com.facebook.ads.InterstitialAd(mActivity, mActivity.getString(R.string.facebook_interstitial));
        }
        mFacebookInterstitial.loadAd();
    }

    /** Shows the ad only when one is loaded, then loads the next. */
    public void showFBInterstitial() {
        if (mFacebookInterstitial != null && mFacebookInterstitial.isAdLoaded()) {
            mFacebookInterstitial.show();
            loadFBInterstitial();
        }
    }

    public void loadAdMobInterstitial() {
        if (mAdMobInterstitial != null) {
            mAdMobInterstitial.loadAd();
        }
    }

    /** Shows the ad only when one is loaded, then loads the next. */
    public void showAdMobInterstitial() {
        if (mAdMobInterstitial != null && mAdMobInterstitial.isLoaded()) {
            mAdMobInterstitial.show();
            loadAdMobInterstitial();
        }
    }

    public boolean hasPermissions(String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void checkAndRequestPermissions() {
        // Request code 1 is what the activity's onRequestPermissionsResult receives for this
        // request.
        ActivityCompat.requestPermissions(mActivity, mActivity.PERMISSIONS_ALL, 1);
    }

    /** After a denial: says why the app needs the permissions and asks for them again. */
    public void initiatePopupWindow() {
        // The dialog cannot be cancelled, so the user leaves it only through the button, which
        // asks for the permissions again.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.permission_needed)
                .setCancelable(false)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkAndRequestPermissions();
                    }
                })
                .show();
    }

    public void share_Content() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
        // Points to the app's store page by its own package name, so the link follows the
        // installed package.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
        mActivity.startActivity(Intent.createChooser(share, mActivity.getString(R.string.share_with)));
    }

    public void dialog_about() {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(mActivity.getString(R.string.version_no) + ConstantValues.versionNumber(mActivity))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A feedback mail; the user fills in the address. */
    public void gmailshare() {
        // The bare mailto: scheme limits the chooser to mail apps and leaves the address empty.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.feedback_subject));
        mActivity.startActivity(Intent.createChooser(mail, mActivity.getString(R.string.send_feedback)));
    }
}
