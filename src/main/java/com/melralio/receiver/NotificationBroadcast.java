/*
 * Routes media-button key presses and the app's own custom broadcasts to the shared playback
 * controls. For hardware or headset keys, the key event is read from the intent extra and only its
 * press phase is acted on. Play and pause keys toggle according to the shared paused flag. The
 * custom play, pause, next and previous actions call the matching control directly. The delete
 * action stops the song service and relaunches the main activity.
 */
package com.melralio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.melralio.controls.Controls;
import com.melralio.mp3tubetomp4.MainActivity;
import com.melralio.service.SongService;
import com.melralio.util.PlayerConstants;

public class NotificationBroadcast  extends BroadcastReceiver{
	 
    @Override
    public void onReceive(Context context, Intent intent) {
 
         if(intent.getAction().equals("android.intent.action.MEDIA_BUTTON")){
 
            final KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Each button press arrives as separate down and up events, so acting only on the down
            // event keeps one press from firing a control twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;
 
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                	// Headset hook and play/pause share one toggle: if playback is not paused it
                	// pauses, otherwise it resumes.
                	if(!PlayerConstants.SONG_PAUSED)
                    	Controls.pauseControl(context);
                	else
                		Controls.playControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                	Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                	Controls.nextControl(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                	Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                	Controls.previousControl(context);
 
                    break;
            }
        }else
            if(intent.getAction().equals("com.melralio.mp3tomp4.play")){
            	Controls.playControl(context);
            }else if(intent.getAction().equals("com.melralio.mp3tomp4.pause")){
            	Controls.pauseControl(context);
            }else if(intent.getAction().equals("com.melralio.mp3tomp4.next")){
            	Controls.nextControl(context);
            }else if(intent.getAction().equals("com.melralio.mp3tomp4.delete")){
            	// Stop playback and bring the main screen back up
            	Intent serviceIntent=new Intent(context, SongService.class);
		    	context.stopService(serviceIntent);
		    	Intent h=new Intent(context,MainActivity.class);
		    	// A receiver's context is not an activity, so starting an activity from it
		    	// requires the new-task flag.
		    	h.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	context.startActivity(h);
            }else if(intent.getAction().equals("com.melralio.mp3tomp4.previous")){
            	Controls.previousControl(context);
            }
         
    }   
 
    /**
     * Returns the fully qualified class name of the receiver.
     */
    public String ComponentName() {
        return (this.getClass().getName());
    }
}
