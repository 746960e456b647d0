package com.melralio.controls;

import android.content.Context;
import android.content.Intent;

import com.melralio.service.SongService;

/**
 * Hands each player command to SongService, starting it with the command as the intent's action.
 */
public class Controls {

	public static void playControl(Context context) {
		send(context, SongService.ACTION_PLAY);
	}

	public static void pauseControl(Context context) {
		send(context, SongService.ACTION_PAUSE);
	}

	public static void nextControl(Context context) {
		send(context, SongService.ACTION_NEXT);
	}

	public static void previousControl(Context context) {
		send(context, SongService.ACTION_PREVIOUS);
	}

	private static void send(Context context, String action) {
		context.startService(new Intent(context, SongService.class).setAction(action));
	}
}
