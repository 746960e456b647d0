/*
 * Keeps at most one MediaPlayer over a sorted snapshot of the music folder, taken once in
 * onCreate. onStartCommand turns each action into a start, resume, pause or step, then stops the
 * service when no player is held, or else refreshes the foreground notification.
 * PlayerConstants.SONG_PAUSED is static state shared with other classes; every start, pause and
 * release rewrites it, and the notification reads it to choose its middle button.
 */
package com.melralio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melralio.mp3tomp4.R;
import com.melralio.receiver.NotificationBroadcast;
import com.melralio.util.PlayerConstants;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Plays the files in the app's music folder in name order, as Controls commands it. While it holds
 * a song it runs in the foreground with a notification whose actions reach NotificationBroadcast.
 */
public class SongService extends Service {
	public static final String ACTION_PLAY = "com.melralio.mp3tomp4.play";
	public static final String ACTION_PAUSE = "com.melralio.mp3tomp4.pause";
	public static final String ACTION_NEXT = "com.melralio.mp3tomp4.next";
	public static final String ACTION_PREVIOUS = "com.melralio.mp3tomp4.previous";
	public static final String ACTION_DELETE = "com.melralio.mp3tomp4.delete";
	private static final String CHANNEL = "player";

	private File[] songs;
	/**
	 * Index into songs of the song last asked for, and -1 before any; it is kept even when that
	 * file failed to open.
	 */
	private int current = -1;
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		songs = getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
		// Files sort by path, so play order is name order within the folder: b.mp3 and a.mp3 play
		// as a.mp3, then b.mp3.
		Arrays.sort(songs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent matches no action, so only the foreground check below runs.
		String action = intent == null ? null : intent.getAction();
		if (songs.length > 0) {
			// Play with no player starts from the first song; with a player it resumes the current
			// one.
			if (ACTION_PLAY.equals(action) && player == null) {
				play(0);
			} else if (ACTION_PLAY.equals(action)) {
				player.start();
				PlayerConstants.SONG_PAUSED = false;
			} else if (ACTION_PAUSE.equals(action) && player != null) {
				player.pause();
				PlayerConstants.SONG_PAUSED = true;
			} else if (ACTION_NEXT.equals(action)) {
				// Wraps past the end: with 3 songs and current 2, (2+1)%3 gives 0; from the start
				// state, current -1 gives 0.
				play((current + 1) % songs.length);
			} else if (ACTION_PREVIOUS.equals(action)) {
				// Steps back with wrap-around: current 0 or -1 uses songs.length, so 3 songs give
				// index 2; otherwise it gives current-1.
				play((current <= 0 ? songs.length : current) - 1);
			}
		}
		// Runs after every command, including unknown ones such as DELETE, which leave the player
		// as it is. With no player (an empty folder or an unreadable file), the service stops
		// rather than build a notification that reads songs[current].
		if (player == null) {
			stopSelf();
		} else {
			startForeground(1, notification());
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private void play(int index) {
		// Releasing first keeps at most one MediaPlayer alive and leaves SONG_PAUSED true until
		// start succeeds.
		release();
		current = index;
		player = new MediaPlayer();
		try {
			player.setDataSource(songs[index].getPath());
			player.prepare();
			player.start();
			PlayerConstants.SONG_PAUSED = false;
		} catch (IOException e) {
			e.printStackTrace();
			// After a read failure no player is held, so onStartCommand then stops the service.
			release();
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		PlayerConstants.SONG_PAUSED = true;
	}

	private Notification notification() {
		// Read once so the middle button's icon, label and action agree: paused shows Play and
		// sends ACTION_PLAY, playing shows Pause and sends ACTION_PAUSE.
		boolean paused = PlayerConstants.SONG_PAUSED;
		return new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(android.R.drawable.ic_media_play)
				.setContentTitle(songs[current].getName())
				.addAction(android.R.drawable.ic_media_previous, "Previous", action(ACTION_PREVIOUS))
				.addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
						paused ? "Play" : "Pause", action(paused ? ACTION_PLAY : ACTION_PAUSE))
				.addAction(android.R.drawable.ic_media_next, "Next", action(ACTION_NEXT))
				.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", action(ACTION_DELETE))
				.build();
	}

	private PendingIntent action(String action) {
		Intent intent = new Intent(action).setClass(this, NotificationBroadcast.class);
		// Each PendingIntent carries its own action string, so all four stay distinct even though
		// they share request code 0.
		return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onDestroy() {
		// Release resets SONG_PAUSED to true, which PlayerTest checks after destroy;
		// stopForeground(true) removes the notification.
		release();
		stopForeground(true);
		super.onDestroy();
	}
}
