/*
 * Runs the main player screen: a drawer, a three-page swipe pager of effect fragments, playback
 * buttons and ad slots. onCreate builds the views and puts a directly created MusicServices into
 * ConstantValues.mService. Once storage, audio and phone-state permissions hold,
 * init_serviceWidgets binds the service, and its binder replaces that static reference. The play,
 * next and previous buttons pick a track index on the service's arrays, copy its id, title and
 * artist into the static MusicFile fields and ask the service to play. The listener overrides
 * update_player_data, update_play_image and update_pause_image refresh the title, artist, cover
 * art and play icon, and a notification from ObservableObject stops the service and ends the
 * process.
 */
package com.evnonix.bassboosterpro.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.fragments.BassFragment;
import com.evnonix.bassboosterpro.fragments.EqualiserFragment;
import com.evnonix.bassboosterpro.fragments.VirtualizerFragment;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.listeners.FragVirtuListener;
import com.evnonix.bassboosterpro.listeners.PagerSwipeListener;
import com.evnonix.bassboosterpro.presenter.MainPresenter;
import com.evnonix.bassboosterpro.receivers.ObservableObject;
import com.evnonix.bassboosterpro.service.MusicServices;
import com.evnonix.bassboosterpro.widget.CustomTypefaceSpan;
import com.evnonix.bassboosterpro.widget.CustomViewPager;
import com.evnonix.bassboosterpro.widget.ZoomOutPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Implements the drawer, click, pager-swipe and player-listener callbacks itself, and is an
 * Observer so the shared ObservableObject can shut playback down through update().
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, PagerSwipeListener, FragVirtuListener, Observer {

    /**
     * Becomes true as soon as a bind is requested, not when the connection arrives; stopService
     * checks it so that it unbinds only after a bind was asked for and not yet undone.
     */
    public Boolean bind_service = false;
    public CustomViewPager mViewPager;
    public ImageView image_playSong;
    public TextView artist;
    public ImageView albumart;
    public TextView textViewLyrics;
    /**
     * A fresh instance is made in each onCreate and is read here for cached_song, check_status,
     * isShuffle and isRepeat.
     */
    ConstantValues constantValues;
    /**
     * Created directly with new rather than obtained from a bind; it fills ConstantValues.mService
     * until onServiceConnected replaces it.
     */
    MusicServices mMusicService;
    ImageView image_forwardSong, image_previousSong;
    TextView toolbartext;
    private Context mContext;
    private MainPresenter mMainPresenter;
    private ImageView small_coverArt;
    private NavigationView mNavigationView;
    private Menu nav_dynamicMenu;
    private String app_Name, appLink;
    private AdView mAdView_facebook;

    /**
     * Together with FLAG_FIRST_RUN_FB this spaces out the Facebook interstitial on the EQUALIZER
     * page: the first visit only clears the first-run flag, and later visits alternate between
     * arming this flag and showing the ad, so it appears on the 3rd, 5th, 7th visit and so on.
     */
    private boolean FLAG_SHOW_FB = false;
    private boolean FLAG_FIRST_RUN_FB = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        constantValues = new ConstantValues();
        mMusicService = new MusicServices();
        mMainPresenter = new MainPresenter(MainActivity.this);
        // ConstantValues.mService must be non-null before any button press, because playSong and
        // the next/previous branches read its fields directly; this assignment covers the time
        // before the bind completes.
        ConstantValues.mService = mMusicService;
        // Registering here means any later notification from ObservableObject reaches update(),
        // which stops the service and exits. Only the newest activity stays registered, so a
        // recreated one does not leave its predecessors behind.
        ObservableObject.getInstance().deleteObservers();
        ObservableObject.getInstance().addObserver(this);


        // Ads are set up only with a network; without one the banner field stays null, which the
        // null checks in onDestroy allow for.
        if (ConstantValues.isNetworkConnected(getApplicationContext())) {
            mMainPresenter.mAdMobInterstitial = new InterstitialAd(MainActivity.this);
            mMainPresenter.mAdMobInterstitial.setAdUnitId(getResources().getString(R.string.admobInterstitial));

            showFbBanner();

            mMainPresenter.loadFBInterstitial();
            mMainPresenter.loadAdMobInterstitial();
        }


        // The application context is used for bindService and unbindService, so the binding is not
        // tied to this activity's own context. It must be set before init_serviceWidgets runs
        // further down.
        mContext = getApplicationContext();
        image_playSong = findViewById(R.id.play);
        image_forwardSong = findViewById(R.id.next);
        image_previousSong = findViewById(R.id.prev);
        textViewLyrics = findViewById(R.id.lyrics);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbartext = findViewById(R.id.toolbar_title);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        mNavigationView.setItemIconTintList(null);
        View headerLayout = mNavigationView.inflateHeaderView(R.layout.nav_header_main);
        albumart = headerLayout.findViewById(R.id.imageView);


        small_coverArt = findViewById(R.id.small_imageArt);
        mViewPager = findViewById(R.id.viewpager);
        artist = findViewById(R.id.artist);
        setupViewPager(mViewPager);

        // On Android 6.0 and later, the runtime permissions in PERMISSIONS_ALL must be granted
        // before the service is bound. If any is missing, the presenter asks for them and binding
        // waits for onRequestPermissionsResult. Older versions grant them at install, so binding
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mMainPresenter.hasPermissions(PERMISSIONS_ALL)) {
                ConstantValues.CHECK_PERMISSION = true;
                init_serviceWidgets();
            } else {
                ConstantValues.CHECK_PERMISSION = false;
                mMainPresenter.checkAndRequestPermissions();
            }
        } else {
            ConstantValues.CHECK_PERMISSION = true;
            init_serviceWidgets();
        }


        // Only onPageSelected does anything here; it drives the ad schedule in
        // viewPagerPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // The true argument makes the pager draw pages from last to first while the zoom-out
        // transform is applied.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels come from ViewPagerAdapter.getPageTitle, so the tabs read HOME, BASS BOOST
        // and EQUALIZER.
        tabLayout.setupWithViewPager(mViewPager);

        applyFontsToViews();


        //************************************             Navigation view            *******************************

        if (ConstantValues.listApps != null && ConstantValues.listApps.size() > 0) {
            // The first entry of ConstantValues.listApps becomes one extra drawer item in group3
            // with item id 0 and order 3, and any unmatched id in onNavigationItemSelected opens
            // appLink. String.valueOf turns a missing map key into the text "null" rather than a
            // null reference. appLink is set even when no icon bitmap exists and the item is not
            // added.
            nav_dynamicMenu = mNavigationView.getMenu();

            app_Name = String.valueOf(ConstantValues.listApps.get(0).get("appName"));
            appLink = String.valueOf(ConstantValues.listApps.get(0).get("appStoreLink"));

            if (ConstantValues.server_app1 != null) {
                Drawable bit = new BitmapDrawable(getResources(), ConstantValues.server_app1);
                nav_dynamicMenu.add(R.id.group3, 0, 3, app_Name).setIcon(bit);
            }
        }
    }

    /*** View pager selected ****/
    public void viewPagerPageSelected(int position) {

        // Page 0 (HOME) shows the AdMob interstitial every time it is selected; page 2 (EQUALIZER)
        // goes through the two flags.
        if (position == 0) {
            mMainPresenter.showAdMobInterstitial();
        }

        // Trace for page 2: visit 1 clears FLAG_FIRST_RUN_FB, visit 2 sets FLAG_SHOW_FB, visit 3
        // shows the ad and clears it, visit 4 sets it again, and visit 5 shows the ad.
        if (position == 2) {
            if (!FLAG_FIRST_RUN_FB) {
                if (FLAG_SHOW_FB) {
                    mMainPresenter.showFBInterstitial();
                    FLAG_SHOW_FB = false;
                } else {
                    FLAG_SHOW_FB = true;
                }
            } else {
                FLAG_FIRST_RUN_FB = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only request code 1 is handled; any other code does nothing.
        switch (requestCode) {
            case 1: {
                // All three permissions must come back granted before the service is bound and
                // CHECK_PERMISSION is set; otherwise the presenter shows its popup and nothing is
                // bound.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    init_serviceWidgets();
                    ConstantValues.CHECK_PERMISSION = true;
                } else {
                    mMainPresenter.initiatePopupWindow();
                }
                return;
            }
        }
    }

    /***
     * @init_serviceWidgets : intitate service on widgets view.
     **/
    public void init_serviceWidgets() {
        // The connection is kept in ConstantValues so stopService can unbind it later. One left
        // by an earlier instance of this activity is unbound once the new bind is asked for.
        ServiceConnection previous = ConstantValues.mConnection;
        // Each call makes a new connection object. Its callbacks swap ConstantValues.mService for
        // the bound instance and clear it again on disconnect.
        ConstantValues.mConnection = new ServiceConnection() {
            // Set only when the service's mp is already non-null at connect time; it is a new
            // instance, not one of the pager's fragments.
            VirtualizerFragment fragment = null;

            public void onServiceConnected(ComponentName className, IBinder binder) {
                MusicServices.LocalBinder localBinder = (MusicServices.LocalBinder) binder;
                ConstantValues.mService = localBinder.getService();
                bind_service = true;

                // init_visualizer is called on this new fragment directly, without the fragment
                // being attached to any view.
                if (ConstantValues.mService.mp != null) {
                    fragment = new VirtualizerFragment();
                    fragment.init_visualizer();
                }
            }

            public void onServiceDisconnected(ComponentName arg0) {
                // After a disconnect, ConstantValues.mService is null and the play button shows a
                // toast instead of playing.
                ConstantValues.mService = null;
                bind_service = false;
            }
        };

        // BIND_AUTO_CREATE creates the service if needed. bindService returns before
        // onServiceConnected runs, so mService stays the directly created object until the
        // callback arrives.
        mContext.bindService(new Intent(mContext, MusicServices.class), ConstantValues.mConnection,
                Context.BIND_AUTO_CREATE);
        if (previous != null) {
            mContext.unbindService(previous);
        }
        // Set here rather than in the callback, so stopService can unbind even if the connection
        // never arrived.
        bind_service = true;

        // For a VIEW intent, the path of the intent's data URI is cached as a File, and
        // check_status marks it for playback only if that file exists.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            constantValues.cached_song = new File(getIntent().getData().getPath());
            Log.e(MainActivity.class.getSimpleName(), constantValues.cached_song.toString());
            if (constantValues.cached_song.exists()) {
                constantValues.check_status = true;
            }
        }

        image_playSong.setOnClickListener(this);
        image_forwardSong.setOnClickListener(this);
        image_previousSong.setOnClickListener(this);

        /* offline song play*/
        if (constantValues.check_status) {
            // The half-second delay gives the bind time to deliver the real service before
            // playSong reads ConstantValues.mService; nothing waits for onServiceConnected itself.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSong();
                }
            }, 500);
        }
    }

    /***** Setting fonts views *******/
    public void applyFontsToViews() {
        // Runs before onCreate adds the extra app item, so that item keeps the default font; every
        // item present now gets Roboto through applyFontToMenuItem.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        textViewLyrics.setTypeface(typeface);

        toolbartext.setTypeface(typeface);

        Menu m = mNavigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
    }

    /***** Navigation drawer menu *****/
    private void applyFontToMenuItem(MenuItem mi) {
        // One span covers the whole title, from 0 to its length. INCLUSIVE_INCLUSIVE also extends
        // it to text later inserted at either end. The typeface is loaded again for each item.
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the page positions: 0 HOME, 1 BASS BOOST, 2
        // EQUALIZER. viewPagerPageSelected depends on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VirtualizerFragment(), "HOME");
        adapter.addFragment(new BassFragment(), "BASS BOOST");
        adapter.addFragment(new EqualiserFragment(), "EQUALIZER");
        viewPager.setAdapter(adapter);

        // A limit of 2 keeps both other pages alive from any position, so none of the three
        // fragments is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void swipe_off(View v) {
        // Only disables swiping; nothing in this class turns it back on.
        mViewPager.setSwipeable(false);
    }

    @Override
    public void update_player_data() {
        // Reads the static MusicFile fields set by onClick and playSong. Both images get the same
        // bitmap, falling back to the bundled visualizer image when ConstantValues.imgAlbumArt is
        // null, so the drawer header and the small cover always match.
        textViewLyrics.setText(MusicFile.song_name);
        artist.setText(MusicFile.artist_name);

        if (ConstantValues.imgAlbumArt == null) {
            albumart.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.visualizer));
            small_coverArt.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.visualizer));
        } else {
            albumart.setImageBitmap(ConstantValues.imgAlbumArt);
            small_coverArt.setImageBitmap(ConstantValues.imgAlbumArt);
        }
        small_coverArt.invalidate();
        albumart.invalidate();
    }

    @Override
    public void update_play_image() {
        image_playSong.setImageResource(R.drawable.play_selector);
    }

    @Override
    public void update_pause_image() {
        image_playSong.setImageResource(R.drawable.pause_selector);

    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification, whatever its argument, goes to stopService, which ends the process
        // only if a bind is recorded.
        stopService();
    }

    @Override
    public void onClick(View v) {
        // The id, songs and artist arrays are always read at the same index i, so they must be
        // parallel and at least as long as id_array.
        switch (v.getId()) {
            case R.id.prev:
                if (ConstantValues.mService.id_array != null && ConstantValues.mService.id_array.length != 0) {
                    // Shuffle picks a random index only while i is not the last one; at the last
                    // index it falls through to repeat or normal stepping. Repeat keeps i
                    // unchanged. Otherwise i steps back and wraps from 0 to the last song: with 5
                    // songs and i = 0, previous goes to 4.
                    if ((constantValues.isShuffle) && (ConstantValues.mService.i < (ConstantValues.mService.id_array.length - 1))) {
                        int min = 0;
                        int max = ConstantValues.mService.id_array.length - 1;

                        Random rand = new Random();

                        // nextInt(max - min + 1) returns 0 to max, so with 5 songs it is
                        // nextInt(5) and gives 0 to 4, which may be the current index.
                        ConstantValues.mService.i = rand.nextInt((max - min) + 1);
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else if (constantValues.isRepeat) {
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else if (ConstantValues.mService.i > 0) {
                        ConstantValues.mService.i -= 1;
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else {
                        ConstantValues.mService.i = ConstantValues.mService.songs_array.length - 1;
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    }

                    // Called only after i and MusicFile hold the new selection.
                    if (ConstantValues.mService != null) {
                        ConstantValues.mService.processPlayNowRequest();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "There is no music in your device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.play:
                if (ConstantValues.mService != null) {
                    playSong();
                } else {
                    Toast.makeText(MainActivity.this, "There is no music in your device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.next:
                if (ConstantValues.mService.id_array != null && ConstantValues.mService.id_array.length != 0) {
                    // The same choice as the previous button, except that it steps forward and
                    // wraps from the last index to 0: with 5 songs, i = 4 and neither mode on,
                    // next goes to 0.
                    if ((constantValues.isShuffle) && (ConstantValues.mService.i < (ConstantValues.mService.id_array.length - 1))) {
                        int min = 0;
                        int max = ConstantValues.mService.id_array.length - 1;

                        Random rand = new Random();

                        ConstantValues.mService.i = rand.nextInt((max - min) + 1);
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else if (constantValues.isRepeat) {
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else if (ConstantValues.mService.i < (ConstantValues.mService.id_array.length - 1)) {
                        ConstantValues.mService.i += 1;
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    } else {
                        ConstantValues.mService.i = 0;
                        MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                        MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                        MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                    }

                    if (ConstantValues.mService != null) {
                        ConstantValues.mService.processPlayNowRequest();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "There is no music in your device", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /****
     * @playSong: play song and pause.
     ***/
    public void playSong() {
        // A non-null mp toggles between play and pause; otherwise a track is started. A cached
        // file from a VIEW intent comes first, and its title is the last path segment, so
        // "/music/a.mp3" gives "a.mp3". Without one, the service's arrays at the current index i
        // are used.
        if (ConstantValues.mService.mp != null) {
            ConstantValues.mService.processPlayPauseRequest();
        } else {
            if (constantValues.check_status) {
                String[] parts = constantValues.cached_song.toString().split("/");
                String lastWord = parts[parts.length - 1];
                if (lastWord != null) {
                    MusicFile.song_name = lastWord;
                } else {
                    MusicFile.song_name = constantValues.cached_song.toString();
                }
            } else {
                if (ConstantValues.mService.id_array != null) {
                    MusicFile.id = ConstantValues.mService.id_array[ConstantValues.mService.i];
                    MusicFile.song_name = ConstantValues.mService.songs_array[ConstantValues.mService.i];
                    MusicFile.artist_name = ConstantValues.mService.artist_array[ConstantValues.mService.i];
                } else {
                    Toast.makeText(MainActivity.this, "There is no music in your device", Toast.LENGTH_SHORT).show();
                }
            }
            ConstantValues.mService.processPlayNowRequest();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when the drawer is closed does it reach the
        // default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The fixed items go to presenter actions or to SettingPage. Any other id, including the
        // dynamic app item, opens appLink if onCreate set it. The drawer closes in every case, and
        // returning true marks the item as handled.
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            mMainPresenter.share_Content();
        } else if (id == R.id.nav_about) {
            mMainPresenter.dialog_about();
        } else if (id == R.id.nav_mail) {
            mMainPresenter.gmailshare();
        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(MainActivity.this, SettingPage.class);
            startActivity(intent);
        } else if (appLink != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void stopService() {
        // Needs both a recorded bind and a stored connection; without them it does nothing and the
        // process stays alive. Otherwise it stops and unbinds the service, and System.exit(0) ends
        // the whole process, so nothing after this call runs.
        if (bind_service && ConstantValues.mConnection != null) {
            mContext.stopService(new Intent(mContext, MusicServices.class));
            mContext.unbindService(ConstantValues.mConnection);
            bind_service = false;
            System.exit(0);
        }
    }

    public void showFbBanner() {
        // The 320x50 banner is added only above API 15 (ICE_CREAM_SANDWICH_MR1); on older versions
        // mAdView_facebook stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            mAdView_facebook = new AdView(getApplicationContext(), getResources().getString(R.string.facebook_banner), AdSize.BANNER_320_50);
            adViewContainer.addView(mAdView_facebook);
            mAdView_facebook.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases only the ad objects this activity made; the service binding is left alone, and
        // only stopService undoes it.
        if (mAdView_facebook != null) {
            mAdView_facebook.destroy();
        }
        if (mMainPresenter.mFacebookInterstitial != null) {
            mMainPresenter.mFacebookInterstitial.destroy();
        }
        if (mMainPresenter.mAdMobInterstitial != null) {
            mMainPresenter.mAdMobInterstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checked in onCreate on Android 6.0 and later; onRequestPermissionsResult reads one grant
     * result for each of these three entries.
     */
    public String[] PERMISSIONS_ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /*********************************** Handling view pager with adapter *****************************/

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists grow together in addFragment, so position n gives the fragment and the
         * title added nth. getItem returns the same stored instances each time.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
