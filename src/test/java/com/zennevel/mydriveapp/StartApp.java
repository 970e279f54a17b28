package com.zennevel.mydriveapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zennevel.mydriveapp.register.RequestGPSPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): launches the app from its launcher
 * activity in its host, with the backend stand-in running on this machine, and prints each screen
 * it reaches. The location permission is allowed
 * when the app asks for it, as a user would.
 */
@RunWith(DeviceHttpClientRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.backend();
        AppHost.battery(80); // the sticky battery broadcast a device keeps
        Activity last = AppHost.follow(AppHost.launch(), 2000);
        if (last instanceof RequestGPSPermissionActivity) {
            System.out.println("[user] allows the location permission");
            shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            last.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            AppHost.follow(AppHost.next(), 2000);
        }
    }
}
