package com.zennevel.telematics.heartbeat;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: heartbeats on start, connectivity, alarm and boot; each queued command acts and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @After
    public void forgetTheDevice() {
        DataAgent.deleteAllData();
    }

    private static void queue(String... types) {
        for (String type : types) {
            AppHost.backend().queueCommand(TelematicsCore.getSubscriptionId(), type);
        }
    }

    private static boolean acked(int count) {
        return AppHost.await(() -> AppHost.backend().acknowledgements().size() >= count);
    }

    @Test
    public void heartbeatsApplyAndAcknowledgeEachCommand() {
        AppHost.register("heartbeat@example.com");
        int before = AppHost.backend().acknowledgements().size();
        queue("suspend", "deactivate", "debug_on");
        AppHost.home(); // the heartbeat on start
        assertTrue(acked(before + 3));
        assertTrue(TelematicsCore.hasBeenSuspended());
        assertTrue(TelematicsCore.isDormantState());
        assertTrue(StaticConfig.getDebugMode());

        queue("unsuspend", "reactivate");
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(acked(before + 5));
        assertFalse(TelematicsCore.hasBeenSuspended());
        assertFalse(TelematicsCore.isDormantState());

        queue("debug_off", "config");
        assertTrue(AppHost.fireNextAlarm()); // the next heartbeat's alarm
        assertTrue(acked(before + 7));
        assertFalse(StaticConfig.getDebugMode());
        assertTrue(String.valueOf(AppHost.backend().acknowledgements().get(before + 6).get("path")).startsWith("/api/config/"));

        queue("terminate");
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(acked(before + 8));
        assertTrue(TelematicsCore.isClientUnauthorised());
        assertFalse(TelematicsCore.isAuthenticated());
    }
}
