/*
 * Checks that heartbeats deliver the commands queued on AppHost's backend, that each command takes
 * effect on TelematicsCore or StaticConfig, and that each is acknowledged. After registering, the
 * test triggers a heartbeat four ways in turn: opening Home, a connectivity broadcast, the next
 * alarm and a boot broadcast. Acknowledgements build up across rounds, so each wait gives the
 * running total rather than the round's own count.
 */
package com.zennevel.telematics.heartbeat;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.StaticConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Heartbeats on start, connectivity, alarm and boot; each queued command acts and is acknowledged. */
@RunWith(DeviceHttpClientRunner.class)
public class HeartbeatTest {

    @After
    public void forgetTheDevice() {
        // Runs after the test so the device registered here does not carry into other tests.
        AppHost.forget();
    }

    /**
     * Subscription id of the registered device; queue and acked both rely on it being set first.
     */
    private String device;

    private void queue(String... types) {
        for (String type : types) {
            AppHost.backend().queueCommand(device, type);
        }
    }

    /** This device's acknowledgements, once there are as many as given. */
    private List<Map<String, Object>> acked(int count) {
        // The backend keeps acknowledgements from every device, so only those carrying this
        // subscription id are counted.
        Supplier<List<Map<String, Object>>> acks = () -> AppHost.backend().acknowledgements().stream()
                .filter(ack -> device.equals(ack.get("subscription_id"))).collect(Collectors.toList());
        // Fails if the wait gives up; the list is read again afterwards because it may have grown
        // meanwhile.
        assertTrue(AppHost.await(() -> acks.get().size() >= count));
        return acks.get();
    }

    @Test
    public void heartbeatsApplyAndAcknowledgeEachCommand() {
        AppHost.register("heartbeat@example.com");
        device = TelematicsCore.getSubscriptionId();
        // All three are queued before the first heartbeat, so that single heartbeat must carry and
        // acknowledge every one.
        queue("suspend", "deactivate", "debug_on");
        AppHost.home(); // the heartbeat on start
        acked(3);
        assertTrue(TelematicsCore.hasBeenSuspended());
        assertTrue(TelematicsCore.isDormantState());
        assertTrue(StaticConfig.getDebugMode());

        queue("unsuspend", "reactivate");
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Five in total: the three earlier ones plus unsuspend and reactivate.
        acked(5);
        assertFalse(TelematicsCore.hasBeenSuspended());
        assertFalse(TelematicsCore.isDormantState());

        queue("debug_off", "config");
        assertTrue(AppHost.fireNextAlarm()); // the next heartbeat's alarm
        // Index 6 is the seventh, last recorded acknowledgement; every callback URL the backend
        // hands out lies under /api/commands/.
        assertTrue(String.valueOf(acked(7).get(6).get("path")).startsWith("/api/commands/"));
        assertFalse(StaticConfig.getDebugMode());

        queue("terminate");
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        acked(8);
        // After terminate the client is unauthorised and no longer authenticated.
        assertTrue(TelematicsCore.isClientUnauthorised());
        assertFalse(TelematicsCore.isAuthenticated());
    }
}
