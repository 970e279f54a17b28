package com.zennevel.mydriveapp.mydriveclasses;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that need nothing from the app's shared activity (splash, dialogs).
 */
public class SimpleMyDriveActivity extends AppCompatActivity {
}
