/*
 * Routes Wearable messages to a MainActivity. startReceiving stores the GoogleApiClient and
 * registers one MessageApi listener per target. Each incoming message is matched by its path, its
 * payload is unpacked as an int, and the matching target method is posted to the main thread.
 * stopReceiving takes that target's listener out of the map and unregisters it. The client from
 * the latest startReceiving call is shared by every target, and it is used both to add listeners
 * and to remove them. A message with any other path is ignored.
 */
package me.brasanor.android.eightballumpire;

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

public class MainActivity$$Delivery<T extends MainActivity> implements Courier.DeliveryBoy<T> {

     private GoogleApiClient apiClient = null;
     /**
      * Bound to the main looper, so the target's methods run on the main thread whatever thread
      * delivers the message.
      */
     private Handler handler = new Handler(Looper.getMainLooper());
     /**
      * Keeps the exact listener instance for each target, because removeListener needs the same
      * object that addListener was given.
      */
     private Map<T, MessageApi.MessageListener> messageListeners 
            = new LinkedHashMap<>();

    @Override
    public void startReceiving(GoogleApiClient apiClient, T target) {
        // Overwrites any earlier client, so later add and remove calls for every target use this
        // one.
        this.apiClient = apiClient;

        initMessageListener(target);
    }

    public void stopReceiving(final T target) {
        // If startReceiving never ran there is nothing registered, and this call does nothing.
        if(apiClient!=null) {
            final MessageApi.MessageListener ml = messageListeners.remove(target);
            // The result is null when the target was never registered or was already stopped.
            if(ml!=null) {
                Wearable.MessageApi.removeListener(apiClient, ml);
            }
        }
    }

    private void initMessageListener(final T target){
        final MessageApi.MessageListener ml = new MessageApi.MessageListener() {
            public void onMessageReceived(MessageEvent messageEvent) {
                deliverMessage(target, messageEvent);
            }
        };

        messageListeners.put(target, ml);
        Wearable.MessageApi.addListener(apiClient, ml);
    }

    private void deliverMessage(final T target, MessageEvent message){
        final String path = message.getPath();
        final byte[] data = message.getData();

        // The payload is unpacked here, before posting, so each Runnable keeps only the int. For
        // example, "/reset" with a packed 0 runs initiateResetTimer(0) on the main thread.
        if(path.equals("/start")) {
            final int as_int = Packager.unpack(data, int.class);
            handler.post(new Runnable() {
                public void run() {
                    target.onRemoteStart(as_int);
                };
            });
        } else if(path.equals("/stop")) {
            final int as_int = Packager.unpack(data, int.class);
            handler.post(new Runnable() {
                public void run() {
                    target.onRemoteStop(as_int);
                };
            });
        } else if(path.equals("/reset")) {
            final int as_int = Packager.unpack(data, int.class);
            handler.post(new Runnable() {
                public void run() {
                    target.initiateResetTimer(as_int);
                };
            });
        } else if(path.equals("/time_out")) {
            final int as_int = Packager.unpack(data, int.class);
            handler.post(new Runnable() {
                public void run() {
                    target.timeOut(as_int);
                };
            });
        } else if(path.equals("/time_in")) {
            final int as_int = Packager.unpack(data, int.class);
            handler.post(new Runnable() {
                public void run() {
                    target.timeIn(as_int);
                };
            });
        }
    }
}
