/*
 * Connects Wearable messages to a MainWearActivity target by keeping one message listener per
 * target, registered on the client passed to startReceiving. Each message on "/reset",
 * "/time_out", "/time_in" or "/stop" has an int token unpacked from its payload and is handed to
 * the matching target method on the main thread, while other paths are dropped. startReceiving has
 * to run before stopReceiving, because stopReceiving does nothing while no client has been stored.
 */
package me.brasanor.android.eightballumpire.wear;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.LinkedHashMap;
import java.util.Map;

import me.brasanor.courier.Courier;
import me.brasanor.courier.Packager;

public class MainWearActivity$$Delivery<T extends MainWearActivity> implements Courier.DeliveryBoy<T>{

	/**
	 * Set by each startReceiving call, and later used by stopReceiving to unregister listeners.
	 */
	private GoogleApiClient apiClient = null;
	/**
	 * Bound to the main looper, so every target method runs on the UI thread no matter which
	 * thread calls the listener.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Maps each target to its own listener so that stopReceiving can unregister exactly that one.
	 */
	private Map<T, MessageApi.MessageListener> messageListeners = new LinkedHashMap<T, MessageApi.MessageListener>();

	@Override
	public void startReceiving(GoogleApiClient apiClient, T target) {
		this.apiClient = apiClient;
		initMessageListener(target);
	}

	@Override
	public void stopReceiving(T target) {
		if(apiClient != null){
			final MessageApi.MessageListener listener = messageListeners.remove(target);
			if(listener != null){
				Wearable.MessageApi.removeListener(apiClient, listener);
			}
		}
	}

	private void initMessageListener(final T target) {

		final MessageApi.MessageListener listener = new MessageApi.MessageListener(){

			@Override
			public void onMessageReceived(MessageEvent messageEvent) {
				deliverMessage(target, messageEvent);
			}

		};

		messageListeners.put(target, listener);
		Wearable.MessageApi.addListener(apiClient, listener);

	}

	private void deliverMessage(final T target, MessageEvent message) {
		final String path = message.getPath();
		final byte[] data = message.getData();

		if(path.equals("/reset")){
			// The token is unpacked before posting, so the runnable captures only the int and not
			// the raw bytes.
			final int token = Packager.unpack(data, int.class);
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.initiateResetTimer(token);
				}
			});
		} else if(path.equals("/time_out")){
			final int token = Packager.unpack(data, int.class);
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.timeOut(token);
				}
			});
		} else if(path.equals("/time_in")){
			final int token = Packager.unpack(data, int.class);
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.timeIn(token);
				}
			});
		} else if(path.equals("/stop")){
			final int token = Packager.unpack(data, int.class);
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onStopGame(token);
				}
			});
		}
	}

}
