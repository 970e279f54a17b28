/*
 * Chooses an icon and a click action for a social media link by checking whether the URL contains
 * "facebook", then "twitter", and otherwise using a default. setView applies both to a view. load
 * opens the link with a view intent, and when the Facebook app is installed it uses that app's own
 * URI schemes.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.zennevel.mydriveapp.R;

public class MediaIconHelper {
    private static final String FACEBOOK = "facebook";
    private static final String TWITTER = "twitter";

    public static void load(Context context, String url) {
        // The Facebook check runs first, so a URL that contains both words is treated as Facebook.
        // The matching is case-sensitive.
        if (url.contains(FACEBOOK)) openFacebookPage(context, url);
        else if (url.contains(TWITTER)) openTwitterPage(context, url);
        else openDefaultPage(context, url);
    }

    public static int getDrawable(String url) {
        return url.contains(FACEBOOK) ?
                R.drawable.ico_media_facebook :
                    url.contains(TWITTER) ?
                            R.drawable.ico_media_twitter :
                            R.drawable.ico_media_mydrive;
    }

    public static void setView(Context context, String url, View view) {
        // An empty URL leaves the view's background, click listener and visibility as they were.
        if (!url.isEmpty()) {
            view.setBackgroundResource(getDrawable(url));
            view.setOnClickListener(v -> {
                load(context, url);
            });
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void openFacebookPage(Context context, String facebookUrl) {
        // The page id is the text after the last slash, so a URL ending in "/pages/12345" gives
        // "12345", and a URL ending in a slash gives an empty id.
        String facebookID = facebookUrl.substring(facebookUrl.lastIndexOf("/") + 1);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // App builds at or above this versionCode get the facewebmodal form with the full URL,
            // and older builds get the page form with the extracted id. If the package is not
            // installed, the lookup throws and the plain URL opens instead.
            if (info.versionCode >= 3002850) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://facewebmodal/f?href=" + facebookUrl)));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + facebookID)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(facebookUrl)));
        }
    }

    private static void openTwitterPage(Context context, String twitterUrl) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl)));
    }

    private static void openDefaultPage(Context context, String defaultUrl) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl)));
    }
}
