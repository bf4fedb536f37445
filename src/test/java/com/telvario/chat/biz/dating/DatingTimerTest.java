package com.telvario.chat.biz.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 54: the dating countdown ticks once a second on the screen's thread, then finishes once. */
@RunWith(RobolectricTestRunner.class)
public class DatingTimerTest {

    @Test
    public void countsDownEachSecondAndFinishesOnceAtZero() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Long> remaining = new ArrayList<>();
        int[] finished = {0};
        DatingTimer.INSTANCE.startWithListener(3, screen, new DatingTimer.TickListener() {
            @Override
            public void onTick(Long total, Long elapsed, long left) {
                remaining.add(left);
            }

            @Override
            public void onFinished() {
                finished[0]++;
            }
        });
        for (int i = 0; i < 45 && finished[0] == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of(3L, 2L, 1L), remaining);
        assertEquals(1, finished[0]);
    }
}
