/*
 * For each of the two clock views, adding it to a shown layout must leave a live mThread. Removing
 * it must end that thread within five seconds, and adding it again must leave a live thread.
 */
package com.pelvavo.daka;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavo.daka.widget.UpdateTimeTextView;
import com.pelvavo.daka.widget.UpdateTimeTextView1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class UpdateTimeTextViewTest extends AppTestSupport {

    @Test
    public void theClockThreadStopsWhenTheViewIsDetachedAndStartsAgainWhenAttached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        for (TextView clock : new TextView[]{new UpdateTimeTextView(activity, null), new UpdateTimeTextView1(activity, null)}) {
            root.addView(clock);
            // Read after addView, so this is the thread the attach started.
            Thread thread = ReflectionHelpers.getField(clock, "mThread");
            root.removeView(clock);
            // join returns after at most 5000 ms whether or not the thread ended; the assert then
            // fails if it still runs.
            thread.join(5000);
            assertFalse(thread.isAlive());
            root.addView(clock);
            // The field is read again: the old thread has ended and cannot run again, so a live
            // thread here is one started by the new attach.
            assertTrue(((Thread) ReflectionHelpers.getField(clock, "mThread")).isAlive());
            // Removing the view again lets its thread stop before the next view or the next test.
            root.removeView(clock);
        }
    }
}
