/*
 * Declares an empty Activity subclass that keeps all of Activity's behavior unchanged.
 */
package com.melralio.mp3converting;

import android.app.Activity;

public class GetYoutubeSearch extends Activity {
}
