/*
 * Shows a waiting layout and asks for fine location as soon as it is created; only a grant moves
 * on to the splash screen.
 */
package com.zennevel.mydriveapp.register;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;

/**
 * Asks for fine location, which recording needs, and goes on with the launch flow once granted.
 */
public class RequestGPSPermissionActivity extends MyDriveActivity {

    /**
     * Request code passed back to onRequestPermissionsResult, which does not check it.
     */
    private static final int PERMISSIONS_REQUEST_FINE_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_gps_permission);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSIONS_REQUEST_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted. Both that and a denial leave
        // this screen open with nothing further done.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getApp().getUIFactory().goTo(this, getApp().getUIFactory().getSplashClass());
        }
    }
}
