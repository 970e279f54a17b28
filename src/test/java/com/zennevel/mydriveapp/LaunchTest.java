/*
 * Checks the launch flow up to the terms screen, once with the location permission granted on
 * request and once with it granted before launch. Screens are read as AppHost reaches them, and
 * the first test answers the permission request by hand.
 */
package com.zennevel.mydriveapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zennevel.mydriveapp.register.RequestGPSPermissionActivity;
import com.zennevel.mydriveapp.register.TermsAcceptActivity;
import com.zennevel.mydriveapp.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(DeviceHttpClientRunner.class)
public class LaunchTest {

    @Test
    public void launchWithoutLocationPermissionAsksForIt() {
        // The launched activity finishes at once, and the splash screen is the next activity it
        // started.
        assertTrue(AppHost.launch().isFinishing());
        Activity splash = AppHost.next();
        assertEquals(SplashActivity.class, splash.getClass());

        Activity permission = AppHost.follow(splash, 2000);
        assertEquals(RequestGPSPermissionActivity.class, permission.getClass());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // granted: the launch flow goes on to the terms
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request, so the test grants the permission and then
        // calls the callback itself with a granted result.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(TermsAcceptActivity.class, AppHost.follow(AppHost.next(), 2000).getClass());
    }

    @Test
    public void launchWithPermissionUnregisteredOpensTerms() {
        // Granting before launch lets the flow go to the terms without stopping at the permission
        // screen.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity last = AppHost.follow(AppHost.launch(), 2000);
        assertEquals(TermsAcceptActivity.class, last.getClass());
    }
}
