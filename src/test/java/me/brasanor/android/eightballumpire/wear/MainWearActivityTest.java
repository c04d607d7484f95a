package me.brasanor.android.eightballumpire.wear;

import static me.brasanor.android.eightballumpire.TestSupport.receive;
import static me.brasanor.android.eightballumpire.TestSupport.tick;
import static me.brasanor.android.eightballumpire.TestSupport.timerLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainWearActivityTest {

    private MainWearActivity activity;
    private Looper timer;

    @Before
    public void setUp() throws Exception {
        // The timer thread is started in onCreate; the game starts once the layout is inflated.
        ActivityController<MainWearActivity> controller = Robolectric.buildActivity(MainWearActivity.class).create();
        activity = controller.get();
        timer = timerLooper(activity);
        // Attaching the window inflates the watch layout, which starts the game.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gameStartsOnInflationCountsDownAndResetsOnTap() {
        assertEquals("30", text(R.id.timer));
        // The game clock starts at 0:00.
        assertEquals("0:00", text(R.id.game_time));

        tick(timer, 21_000);
        // After 21 s, 9 are left: the timer is red and the game clock reads 0:21.
        assertEquals("9", text(R.id.timer));
        assertEquals("0:21", text(R.id.game_time));
        assertEquals(activity.getResources().getColor(R.color.accent_red),
                ((TextView) activity.findViewById(R.id.timer)).getCurrentTextColor());

        activity.findViewById(R.id.timer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", text(R.id.timer));
        // The tap gives a 150 ms buzz, as it does on the phone.
        assertArrayEquals(new long[] {0, 150},
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void remoteMessagesReachTheirHandlers() throws Exception {
        MainWearActivity$$Delivery<MainWearActivity> delivery = new MainWearActivity$$Delivery<>();
        tick(timer, 3_000);
        // Not in a time out: a time-in leaves the countdown as it is.
        receive(delivery, activity, "/time_in");
        tick(timer, 1_000);
        assertEquals("26", text(R.id.timer));

        receive(delivery, activity, "/time_out");
        // During the time out, 5 s pass with the timer still at 26. Once time is back in, one
        // second takes it to 25.
        tick(timer, 5_000);
        assertEquals("26", text(R.id.timer));
        receive(delivery, activity, "/time_in");
        tick(timer, 1_000);
        assertEquals("25", text(R.id.timer));

        receive(delivery, activity, "/reset");
        assertEquals("30", text(R.id.timer));

        assertFalse(activity.isFinishing());
        receive(delivery, activity, "/stop");
        // On the watch, "/stop" finishes the activity instead of only hiding the timer.
        assertTrue(activity.isFinishing());
    }
}
