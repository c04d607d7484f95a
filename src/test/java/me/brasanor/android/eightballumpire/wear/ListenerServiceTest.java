package me.brasanor.android.eightballumpire.wear;

import static me.brasanor.android.eightballumpire.TestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    @Test
    public void startMessageOpensTheWatchGameAndOthersAreIgnored() {
        ListenerService service = Robolectric.buildService(ListenerService.class).create().get();

        service.onMessageReceived(message("/reset"));
        // Messages other than "/start" open nothing.
        assertNull(shadowOf(service).getNextStartedActivity());

        service.onMessageReceived(message("/start"));
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(MainWearActivity.class.getName(), intent.getComponent().getClassName());
        // A service has no task of its own, so the activity it starts needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
