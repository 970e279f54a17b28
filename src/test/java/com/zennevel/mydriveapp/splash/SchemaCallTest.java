package com.zennevel.mydriveapp.splash;

import android.content.Intent;
import android.net.Uri;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.sdk.TelematicsCore;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A schema call while registered and suspended starts a trip and opens Home. */
@RunWith(DeviceHttpClientRunner.class)
public class SchemaCallTest {

    @After
    public void forgetTheDevice() {
        AppHost.forget();
        // Puts Joda-Time back on the system clock.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void schemaCallWhileSuspendedStartsATripAndOpensHome() {
        AppHost.register("schema@example.com");
        AppHost.backend().queueCommand(TelematicsCore.getSubscriptionId(), "suspend");
        AppHost.home();
        assertTrue(AppHost.await(TelematicsCore::hasBeenSuspended));

        Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("mydrive://record")).setPackage(AppHost.app().getPackageName());
        // The component comes from resolveActivity, so the intent targets the activity that
        // handles the mydrive scheme.
        call.setComponent(call.resolveActivity(AppHost.app().getPackageManager()));
        assertEquals(HomeActivity.class, AppHost.follow(AppHost.start(call), 2000).getClass());
        assertEquals(TelematicsCore.STATE_AWAITING_GPS, TelematicsCore.getCurrentState());
        // Services are run before the fixes are fed in.
        AppHost.runServices();
        AppHost.gps(5);
        assertEquals(TelematicsCore.STATE_AWAITING_MIN_SPEED, TelematicsCore.getCurrentState());
    }
}
