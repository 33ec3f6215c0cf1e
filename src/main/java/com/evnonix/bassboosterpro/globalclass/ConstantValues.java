package com.evnonix.bassboosterpro.globalclass;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnonix.bassboosterpro.service.MusicServices;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * State shared by the activity, the fragments and the service. Every field is static, so each
 * separate new ConstantValues() reads and writes the same one state.
 */
public class ConstantValues {

    public static MusicServices mService;
    public static ServiceConnection mConnection;
    public static boolean CHECK_PERMISSION;

    /**
     * The promoted apps, each read with "appName" and "appStoreLink", and their icons. They come
     * from the maker's promotion server, which nothing here fetches.
     */
    public static List<Map<String, String>> listApps;
    public static Bitmap server_app1, server_app2;
    public static String privacyLinkURL;

    /** Cover art of the song being played. */
    public static Bitmap imgAlbumArt;

    /** The file a VIEW intent asked to play, and whether it exists. */
    public static File cached_song;
    public static boolean check_status;

    /** The one shuffle and one repeat setting, set on the HOME page. */
    public static boolean isShuffle, isRepeat;

    private static int power;

    /** 0 while the equalizer's effects are on, 1 while they are off. */
    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        ConstantValues.power = power;
    }

    public int getShuffle() {
        return isShuffle ? 1 : 0;
    }

    public int getRepeat() {
        return isRepeat ? 1 : 0;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String versionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
