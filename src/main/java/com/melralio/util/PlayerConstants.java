package com.melralio.util;

public class PlayerConstants {
	/**
	 * True while no song plays, so the first play/pause press plays.
	 */
	public static boolean SONG_PAUSED = true;
}
