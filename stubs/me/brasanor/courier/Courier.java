/*
 * Stand-in for the Courier phone-watch message library, which no registry serves: a small
 * working replacement written from the app's calls. The real play-services-wearable does the
 * messaging. Without a Play services app or a paired device (as under Robolectric) the client
 * never connects: messages then stay unsent and nothing is thrown.
 */
package me.brasanor.courier;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Courier {

    /**
     * How long a delivery waits for the wearable client to connect.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    /**
     * Implemented by the generated TARGET$$Delivery classes: registers the target's
     * {@link ReceiveMessages} methods with a client's message listener.
     */
    public interface DeliveryBoy<T> {
        void startReceiving(GoogleApiClient apiClient, T target);

        void stopReceiving(T target);
    }

    private static final Map<Object, DeliveryBoy<Object>> boys = new HashMap<>();
    private static final Map<Object, GoogleApiClient> clients = new HashMap<>();

    /**
     * Starts delivering the messages that the target's {@link ReceiveMessages} methods take.
     * The client holds the listener until it is connected.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void startReceiving(Context target) {
        DeliveryBoy<Object> boy;
        try {
            boy = (DeliveryBoy<Object>) Class.forName(target.getClass().getName() + "$$Delivery")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No delivery class for " + target.getClass(), e);
        }
        GoogleApiClient client = new GoogleApiClient.Builder(target).addApi(Wearable.API).build();
        client.connect();
        boy.startReceiving(client, target);
        boys.put(target, boy);
        clients.put(target, client);
    }

    public static synchronized void stopReceiving(Object target) {
        DeliveryBoy<Object> boy = boys.remove(target);
        if (boy != null) {
            boy.stopReceiving(target);
            clients.remove(target).disconnect();
        }
    }

    /**
     * Sends data to every connected node but this one, off the calling thread.
     */
    public static void deliverMessage(Context context, final String path, Object data) {
        final byte[] packed = Packager.pack(data);
        final GoogleApiClient client = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(Wearable.API).build();
        new Thread() {
            @Override
            public void run() {
                if (client.blockingConnect(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).isSuccess()) {
                    String self = Wearable.NodeApi.getLocalNode(client).await().getNode().getId();
                    for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
                        if (!node.getId().equals(self)) {
                            Wearable.MessageApi.sendMessage(client, node.getId(), path, packed).await();
                        }
                    }
                }
                client.disconnect();
            }
        }.start();
    }
}
