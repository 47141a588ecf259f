/*
 * Counts the receivers registered on the application, by action, to follow UpdateService's battery
 * receiver as screen broadcasts arrive and the service is destroyed. Each broadcast goes through
 * WidgetHost.deliver, so the service has reacted before the next count.
 */
package com.sonyericsson.statusswitch;

import static com.sonyericsson.statusswitch.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication.Wrapper;

/** UpdateService's battery receiver guard across screen changes and destroy. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Counts one for each registered receiver whose filter has the action. A receiver registered
     * twice counts as two.
     */
    private static int receivers(String action) {
        int n = 0;
        for (Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(action) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void batteryReceiverIsRegisteredOnceAcrossScreenChanges() {
        add();
        assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
        // A screen on while the receiver is already registered must not add a second one.
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        // A second screen off while the receiver is already gone must not fail.
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(0, receivers(Intent.ACTION_BATTERY_CHANGED));
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void destroyWithScreenOffUnregistersEverything() {
        add();
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        remove();
        assertNull(service);
        // Destroy must unregister the screen receiver as well. It must not fail on the battery
        // receiver that screen off already removed.
        assertEquals(0, receivers(Intent.ACTION_BATTERY_CHANGED) + receivers(Intent.ACTION_SCREEN_OFF));
    }
}
