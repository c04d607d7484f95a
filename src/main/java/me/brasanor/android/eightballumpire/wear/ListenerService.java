/*
 * Starts MainWearActivity in a new task whenever a Wearable message arrives on the "/start" path,
 * and ignores messages on every other path.
 */
package me.brasanor.android.eightballumpire.wear;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ListenerService extends WearableListenerService {

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		if(messageEvent.getPath().equals("/start")){
			Intent intent = new Intent(this, MainWearActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

}
