package com.zennevel.mydriveapp.mydriveclasses;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.zennevel.mydriveapp.R;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Sets the locale of the context's resources to the app's language (string force_language),
     * so ids resolve to the app's texts. A null context is left alone.
     */
    public static void loadDefaultLanguage(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(context.getString(R.string.force_language)));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
