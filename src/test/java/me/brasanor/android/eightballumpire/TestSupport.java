package me.brasanor.android.eightballumpire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import me.brasanor.courier.Courier;
import me.brasanor.courier.Packager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives the activities' timer threads and message listeners from the tests.
 */
public final class TestSupport {

    /**
     * The looper of the timer thread that the activity has now, with what is due on it run.
     */
    public static Looper timerLooper(Object activity) throws Exception {
        // getDeclaredField looks only at the activity's own class, so the field must be declared
        // there under exactly this name.
        Field field = activity.getClass().getDeclaredField("mHandlerLooper");
        field.setAccessible(true);
        Looper looper = (Looper) field.get(activity);
        // Runs the thread's start-up work so the first tick begins from a settled state.
        shadowOf(looper).idle();
        return looper;
    }

    /**
     * Moves the clock on, then runs what is due on the timer thread and the main thread.
     */
    public static void tick(Looper timer, long millis) {
        // The clock moves first so delayed messages are due. The timer thread runs before the main
        // thread so that UI updates it posts are shown in the same tick.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(timer).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers target with its checked-in $$Delivery, as Courier does, and hands a message
     * with the path and a packed 0 to the listener that it registered.
     */
    @SuppressWarnings("unchecked")
    public static <T> void receive(Courier.DeliveryBoy<T> delivery, T target, String path) throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
        delivery.startReceiving(client, target);
        // Private map from target to its listener; renaming it breaks every receive call.
        Field field = delivery.getClass().getDeclaredField("messageListeners");
        field.setAccessible(true);
        MessageApi.MessageListener listener = ((Map<T, MessageApi.MessageListener>) field.get(delivery)).get(target);
        listener.onMessageReceived(message(path));
        // Unregistering lets the next receive register the target again from scratch.
        delivery.stopReceiving(target);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MessageEvent message(final String path) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            // Every message carries a packed 0 as its payload.
            public byte[] getData() { return Packager.pack(0); }
            public String getSourceNodeId() { return "other"; }
        };
    }
}
