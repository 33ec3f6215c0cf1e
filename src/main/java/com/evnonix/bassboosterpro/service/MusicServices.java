package com.evnonix.bassboosterpro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.activity.MainActivity;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;
import com.evnonix.bassboosterpro.globalclass.Equali;
import com.evnonix.bassboosterpro.globalclass.MusicFile;
import com.evnonix.bassboosterpro.helper.MusicFocusHelper;
import com.evnonix.bassboosterpro.helper.MusicFocusable;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Playback service holding one MediaPlayer in mp, reused from song to song, with the state held in
 * mState and mAudioFocus.
 */
public class MusicServices extends Service implements 
MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MusicFocusable{

	
	private final IBinder mBinder=new LocalBinder();
	private Bitmap img;
	
	
	ConstantValues constantValues;
	NotificationManager mNotificationManager;
	ArrayList albumart;
	
	public ArrayList getAlbumart() {
		return albumart;
	}


	LayoutInflater inflater;
	View view;
	
	

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	public class LocalBinder extends Binder {
		public MusicServices getService() {
			return MusicServices.this;

		}

		LocalBinder() {}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {

		// Returning false means onRebind is not called when a client binds again.
		return false;
	}
	
	public final String STOP_SERVICE = "com.evnonix.bassboosterpro.STOP_SERVICE";
	
	public enum State {
		Stopped, // media player is stopped and not prepared to play

		Preparing, // media player is preparing...

		Playing, // playback active (media player ready!). (but the media
		// player may actually be
		// paused in this state if we don't have audio focus. But we stay
		// in this state so that we
		// know we have to resume playback once we get focus back)

		Paused
		// playback paused (media player ready!)
	};

	public State mState = State.Stopped;

	boolean mStartPlayingAfterRetrieve = false;

	Uri mWhatToPlayAfterRetrieve = null;

	
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck :
		AudioFocus.NoFocusNoDuck;

		// start/restart/pause media player with new focus settings
		if (mp != null && mp.isPlaying())
			configAndStartMediaPlayer();
	}

	@Override
	public void onGainedAudioFocus() {
		mAudioFocus = AudioFocus.Focused;

		// restart media player with new focus settings
		if (mState == State.Playing)
			configAndStartMediaPlayer();		
	}

	public enum AudioFocus {
		NoFocusNoDuck, // we don't have audio focus, and can't duck
		NoFocusCanDuck, // we don't have focus, but can play at a low volume
		// ("ducking")
		Focused // we have full audio focus
	}
	
	/*************************** Audio Focus ************************/

	MusicFocusHelper musicFocusHelper = null;
	
	// Reason pause: To distinguish between manual pause and temporary
	// pause caused by loss of audio focus:
	
	public enum PauseReason {
		UserRequest, // paused by user request
		FocusLoss, // paused because of audio focus loss
	};
	
	
	PauseReason mPauseReason = PauseReason.UserRequest;
	
	AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	
	
	Notification mNotification = null;
	
	 
	
	/**
	 * Steals focus away from other audio programs, stops the background music player if it is
	 * playing, and starts the playback of the current song in full amplitude.
	 */
	public void processPlayNowRequest() {
		tryToGetAudioFocus();
		playNextSong();
	}
	
	// index of the current song in the song arrays
	public int i = 0;
	
	/**
	 * Toggles play and pause from the current state. A tap while Preparing resets the player to
	 * Stopped, since pause() is illegal before it is prepared; the next tap prepares the song again.
	 */
	public void processPlayPauseRequest(){
		switch(mState){
		case Stopped:
			customNotification(MusicFile.song_name);
			// simulate play function:
			tryToGetAudioFocus();
			playNextSong();
			break;
		case Preparing:
		case Playing:
			// Pause media player and cancel the 'foreground service' state.
			if (mState == State.Preparing) {
				mState = State.Stopped;
				mp.reset();
			} else {
				mState = State.Paused;
				mp.pause();
			}
			customNotification(MusicFile.song_name);
			// Passing false keeps the prepared MediaPlayer, so resuming from Paused does not
			// prepare the song again.
			relaxResources(false); // while paused, we always retain the
			// MediaPlayer
			giveUpAudioFocus();
			break;
		case Paused:
			// Tell media player to config audio focus and play song in full amplitude.
			tryToGetAudioFocus();
			// Playing is set before starting, so onGainedAudioFocus also resumes if focus is still
			// missing at this point.
			mState=State.Playing;
			customNotification(MusicFile.song_name);
			configAndStartMediaPlayer();
			break;
		}
	
	}
	
	/**
	 * Tries to get audio focus.
	 */
	void tryToGetAudioFocus() {
		// Asks only when focus is not already held. Without a helper (SDK below 8), onCreate has
		// already set Focused.
		if (mAudioFocus != AudioFocus.Focused && musicFocusHelper != null &&
		musicFocusHelper.requestFocus()){
			mAudioFocus = AudioFocus.Focused;		}
	}
	
	void configAndStartMediaPlayer() {
		// Pauses the player but leaves mState as it is, so playback resumes once focus comes back.
		if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
			// If we don't have audio focus and can't duck, we have to pause, even if mState
			// is State.Playing. But we stay in the Playing state so that we know we have to resume
			// playback once we get focus back.
			if (mp.isPlaying()){
				
				mp.pause();
			}
		}

		else {
			if (mAudioFocus == AudioFocus.NoFocusCanDuck)
				mp.setVolume(0.1f, 0.1f); // we'll be relatively quiet
			else
				mp.setVolume(1.0f,1.0f); // we can be loud

			if(!mp.isPlaying()){
				mp.start();
			}
		}
	}
	
	void giveUpAudioFocus() {
		// The state drops to NoFocusNoDuck only when the helper reports the focus was abandoned.
		if (mAudioFocus == AudioFocus.Focused && musicFocusHelper != null &&
				musicFocusHelper.abandonFocus()){
			mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}


	/**
	 * Called by the MediaPlayer framework when it is ready for playback.
	 */
	@Override
	public void onPrepared(MediaPlayer playerobj) {

		

		mState = State.Playing;
		customNotification(MusicFile.song_name);
		configAndStartMediaPlayer();

	}
	// This the main reusable routine for playing a song in mPlayer.
	void playNextSong() {

		// Resets state and the s counter before a new song is loaded.
		mState = State.Stopped;
		// release everything except the player
		relaxResources(false);
		s=0;

		// id_array is filled by LoadSongName in the background. It stays null until the first row
		// is read, and in that case only the toast is shown.
		if (id_array != null && id_array.length > 0) {
			createMediaPlayerIfNeeded();

			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				// check_status selects the cached file path. Otherwise the MediaStore URI for
				// MusicFile.id is used.
				if (constantValues.check_status) {

					mp.setDataSource(constantValues.cached_song.getAbsolutePath());
					
				}else{
					MusicFile newMusicFile = new MusicFile(MusicFile.id);
					mp.setDataSource(getApplicationContext(),newMusicFile.getUri());
				}

				// albumart is indexed with the same i as id_array. The loader stores "nocover"
				// where no art was found.
				String artcover = (String) albumart.get(i);


				 if (constantValues.check_status) {
					img = BitmapFactory.decodeResource(getResources(),R.mipmap.visualizer);	
					ConstantValues.imgAlbumArt = BitmapFactory.decodeResource(
							getResources(),R.mipmap.visualizer);
				} else if (artcover == null) {
					img = BitmapFactory.decodeResource(getResources(),R.mipmap.visualizer);
					ConstantValues.imgAlbumArt = BitmapFactory.decodeResource(
							getResources(),R.mipmap.visualizer);

				}else if(artcover.equals("nocover") || artcover.equals(" ")) {
					img = BitmapFactory.decodeResource(getResources(),
							R.mipmap.visualizer);
					ConstantValues.imgAlbumArt = BitmapFactory.decodeResource(
							getResources(),R.mipmap.visualizer);
				}
				else {
					File imgFile = new File(artcover);

					if (imgFile.exists()) {

						img = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());
						ConstantValues.imgAlbumArt = BitmapFactory.decodeFile(
								imgFile.getAbsolutePath());

					}else{
						img = BitmapFactory.decodeResource(getResources(),R.mipmap.visualizer);
						ConstantValues.imgAlbumArt = BitmapFactory.decodeResource(
								getResources(),R.mipmap.visualizer);
					}

				}

				// Preparing is set before prepareAsync. onPrepared later moves the state to
				// Playing.
				mState = State.Preparing;
				mp.prepareAsync();


				
				// An Equalizer on the player's audio session is built only if the player is
				// already playing. A getPower() of 0 enables it, and any other value disables it.
				if (mp != null) { // ASYNCHRONOUS
					if (mp.isPlaying()) {
						Equali.equalizer = new Equalizer(0, mp.getAudioSessionId());
						if (constantValues.getPower() == 0) {
							Equali.equalizer.setEnabled(true);
						} else {
							Equali.equalizer.setEnabled(false);
						}
					}
				}
			} catch (Exception ex) {

				// Any failure here, for example in setDataSource, only sets a fallback bitmap and
				// does not start playback.
				MusicFile.bmp = BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
			}
		} else
			Toast.makeText(getApplicationContext(),
					"There is no music in your device", Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Makes sure the media player exists and has been reset. This will create the media player
	 * if needed, or reset the existing media player if one already exists.
	 */
	void createMediaPlayerIfNeeded() {
		// The listeners and the partial wake lock are set once, on creation. Later calls only
		// reset, and the listeners are kept.
		if (mp == null) {
			mp = new MediaPlayer();

			// Make sure the media player will acquire a wake-lock while
			// playing. If we don't do
			// that, the CPU might go to sleep while the song is playing,
			// causing playback to stop.
			//
			// Remember that to use this, we have to declare the
			// android.permission.WAKE_LOCK
			// permission in AndroidManifest.xml.
			mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

			// we want the media player to notify us when it's ready preparing,
			// and when it's done playing:
			mp.setOnPreparedListener(this);
			mp.setOnCompletionListener(this);
			mp.setOnErrorListener(this);
		}
		else
			mp.reset();
	}

	/**
	 * Called when the media player is done playing a song. Picks the next song according to
	 * the shuffle and repeat settings and plays it.
	 */
	@Override
	public void onCompletion(MediaPlayer playerobj) {

		// Shuffle applies only while i is below the last index. At the last index, the choice
		// falls through to repeat or wrap. nextInt(length) yields 0..length-1, so with 5 songs any
		// index 0 to 4, including the current one, can be picked.
		if(constantValues.getShuffle()==1 && id_array.length-1>i){
			Random rand=new Random();
			i= rand.nextInt((id_array.length-1) + 1);
			MusicFile.id = id_array[i];
			MusicFile.song_name = songs_array[i];
			MusicFile.artist_name = artist_array[i];
		}else if(constantValues.getRepeat()==1){
			MusicFile.id = id_array[i];
			MusicFile.song_name = songs_array[i];
			MusicFile.artist_name = artist_array[i];
		}else if(id_array.length-1>i){
			++i;
			MusicFile.id = id_array[i];
			MusicFile.song_name = songs_array[i];
			MusicFile.artist_name = artist_array[i];
		}else{
			// After the last song, playback wraps back to index 0.
			i = 0;
			MusicFile.id = id_array[i];
			MusicFile.song_name = songs_array[i];
			MusicFile.artist_name = artist_array[i];
		}
		playNextSong();
	}
	

	@Override
	public void onCreate() {
		super.onCreate();

		constantValues = new ConstantValues();


		mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.fragment_virtualiser, null);
		
		
		 
		// Song arrays are loaded off the main thread. Until the loader is done, playback sees only
		// the rows read so far.
		new LoadSongName().execute();

		// Audio focus exists from SDK 8 on. Below that, focus is treated as always held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			musicFocusHelper = new MusicFocusHelper(getApplicationContext(), this);
		else
			mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have"
		

	}


	/**
	 * Position is in milliseconds. Nothing happens while no player exists.
	 */
	public void setPosition(int mSeekPositionMilliSeconds){
		
		if(mp!=null){
			mp.seekTo(mSeekPositionMilliSeconds);
		}
		
	}
	
		
	public int s=0;


	// called when we no longer need the foreground service state.
	void relaxResources(boolean releaseMediaPlayer) {
		// stop being a foreground service
		stopForeground(true);

		// stop and release the Media Player, if it's available
		if (releaseMediaPlayer && mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
	}

	public MediaPlayer mp=null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system recreate the service after it is killed. The intent is not
		// read here.
		return START_STICKY;
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Order: mark the state Stopped, release the player, then give up focus.
		mState = State.Stopped;
		relaxResources(true);
		giveUpAudioFocus();

	}
	
	public int getPosition(){
        if(mp==null){
            return 0;
        }else {
            return mp.getCurrentPosition();
        }
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is released completely. A song that was playing is started again with a fresh
		// player; one that failed to prepare is not, as it would only fail again.
		State failed = mState;
		mState = State.Stopped;
		relaxResources(true);
		giveUpAudioFocus();

		if (failed != State.Preparing) processPlayNowRequest();

		// Returning true keeps MediaPlayer from also calling onCompletion for this error.
		return true; // true indicates we handled the error
	}
	
	Long [] album_id_array ;
	public String [] songs_array,artist_array;
	public Long [] id_array;
	public ArrayList songIds;
	public Integer[] song_count;
	/**
	 * Reads audio from MediaStore sorted by title. Per song, the arrays share one index: id,
	 * title, artist, album id and position.
	 */
	public class LoadSongName extends AsyncTask {


		ArrayList songs;
		Cursor cursor;
		int count;
		ArrayList counts;
		ArrayList album_cover;

		ArrayList albumIds;
		ArrayList durationarr;
		ArrayList songartist;
		@Override
		protected Object doInBackground(Object[] params) {
			
			String selection = null;
			String[] selectionArgs = null;
			String[] projection = new String[] { MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ALBUM_ID };

			

			cursor = getApplicationContext().getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							projection, selection, selectionArgs,
							MediaStore.Audio.Media.TITLE + " ASC");
			if (cursor != null) {
				count = cursor.getCount();

			} else {
				count = 0;
			}
			albumart = new ArrayList();
			int position = 0;
			if (cursor != null && cursor.moveToFirst()) {
				int songColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artistColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int durationColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int albumIdColumn = cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

				do {
					String thisSong = cursor.getString(songColumn);
					songs.add(thisSong);
					Long thisId = cursor.getLong(idColumn);
					songIds.add(thisId);
					String thisArtist = cursor.getString(artistColumn);
					songartist.add(thisArtist);

					Long durationtime = cursor.getLong(durationColumn);
					durationarr.add(durationtime);

					Long thisAlbumId = cursor.getLong(albumIdColumn);
					albumIds.add(thisAlbumId);
					try {

						String[] projectionAlbum = {
								MediaStore.Audio.Albums._ID,
								MediaStore.Audio.Albums.ALBUM_ART };

						// Return only the specific record.

						String selectionAlbum = MediaStore.Audio.Albums._ID + "=" + thisAlbumId;

						Cursor cursorAlbum = getApplicationContext().getContentResolver().query(
								MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
								projectionAlbum, selectionAlbum, null, null);

						// A missing album row or a null ALBUM_ART adds "nocover", so albumart
						// keeps one entry for each song read here.
						if (cursorAlbum != null && cursorAlbum.moveToFirst()) {

							int albumArtIndex = cursorAlbum
									.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);

							String albumArt = cursorAlbum
									.getString(albumArtIndex);

							cursorAlbum.close();

							if (albumArt != null) {

								album_cover.add(albumArt);
								albumart.add(albumArt);
							} else {
								album_cover.add("nocover");
								albumart.add("nocover");
							}

						} else {
							if (cursorAlbum != null) cursorAlbum.close();
							album_cover.add("nocover");
							albumart.add("nocover");
						}

					}catch (Exception e){
						System.out.println("Exception : "+e.getMessage());
						albumart.add("nocover");
					}
					counts.add(position++);

					// The arrays are rebuilt after every row, so the service can already use a
					// partial list while loading goes on.
					songs_array=(String[])songs.toArray(new String[songs.size()]);
					artist_array=(String[])songartist.toArray(new String[songartist.size()]);
					album_id_array=(Long[])albumIds.toArray(new Long[albumIds.size()]);
					song_count=(Integer[])counts.toArray(new Integer[counts.size()]);
					// id_array goes last: readers take their index range from it.
					id_array=(Long[])songIds.toArray(new Long[songIds.size()]);

				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			
		}
		

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the lists exist before the first
			// row is added.
			super.onPreExecute();

			songs = new ArrayList();
			songIds = new ArrayList();
			albumIds = new ArrayList();
			durationarr = new ArrayList();
			songartist = new ArrayList();
			counts = new ArrayList();
			album_cover = new ArrayList();
		}

		LoadSongName() {}
		
	}
	
	/**
	 * Posts the ongoing notification with id 111. The cross button sends STOP_SERVICE with that
	 * same id so the receiver can cancel it.
	 */
	public void customNotification(String songTitle) {
		// Set the icon, scrolling text and timestamp

		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notification);

		Intent notificationIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP and SINGLE_TOP bring back an open MainActivity instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent();
        intent.setAction(STOP_SERVICE);
        intent.putExtra("notificationId", 111);
        // FLAG_CANCEL_CURRENT replaces the pending intent from the previous notification.
        PendingIntent stop = PendingIntent.getBroadcast(this, 0,  intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.mipmap.icon)
		.setTicker(getString(R.string.app_name))
		.setContentIntent(contentIntent)
		.setOngoing(true)
		.setContent(contentView);

		contentView.setImageViewBitmap(R.id.notif_albumArt, img);
		contentView.setImageViewResource(R.id.notif_cross, R.mipmap.ic_cross);

		contentView.setTextViewText(R.id.notif_AppName,getString(R.string.app_name));
		contentView.setTextViewText(R.id.notif_songName,songTitle);

		contentView.setOnClickPendingIntent(R.id.notif_cross, stop);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(111, builder.build());

	}
	
}
