/*
 * Walks the Information screen and its sub-screens, checking each title, the URL loaded into the
 * web view, and the intents that the e-mail and call rows start. Started activities are taken one
 * at a time from the shadow application's queue, so each started() call consumes an intent and the
 * order of taps matters. Calls need the call permission: the first test grants it through the
 * permission callback, and the second grants it before launch.
 */
package com.zennevel.mydriveapp.information;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The information rows, Contact us, Emergency contacts, Accident checklist, About and FAQ. */
@RunWith(DeviceHttpClientRunner.class)
@Config(qualifiers = "h2400dp")
public class InformationTest {

    /**
     * Root view of the window, which AppHost.tap searches for a row's text.
     */
    static View screen(Activity home) {
        return home.getWindow().getDecorView();
    }

    static String title(Activity home) {
        return String.valueOf(((HomeActivity) home).getSupportActionBar().getTitle());
    }

    /**
     * The last URL Robolectric recorded as loaded into that web view, not what was rendered.
     */
    static String page(Activity home, int webView) {
        return shadowOf((WebView) home.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Removes and returns the next queued started-activity intent, or null when none is left.
     */
    static Intent started() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void informationRowsOpenTheirPagesAndContactUsCallsAndWrites() {
        Activity home = AppHost.launchRegistered();
        AppHost.drawer(home, "Information");
        assertTrue(AppHost.texts(home).contains("2.0"));
        String[][] pages = {{"Terms and conditions", "http://127.0.0.1:18080/terms"},
                {"FAQ", "http://127.0.0.1:18080/faq"}, {"Customer portal", "http://127.0.0.1:18080/portal"},
                {"Data protection terms", "http://127.0.0.1:18080/data-terms"}};
        // Each row opens a page titled with the row's label; back must return to Information
        // before the next row is tapped.
        for (String[] row : pages) {
            AppHost.tap(screen(home), row[0]);
            assertEquals(row[0], title(home));
            assertEquals(row[1], page(home, R.id.webView));
            AppHost.back(home);
            assertEquals("Information", title(home));
        }

        AppHost.tap(screen(home), "Contact us");
        assertEquals("Contact us", title(home));
        // The e-mail row starts a send-to intent at once, with no permission involved.
        AppHost.tap(screen(home), "E-mail us");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        // the first call asks for the permission; once granted, a tap calls
        AppHost.tap(screen(home), "Call us");
        // The first tap only requests the permission, and Robolectric also records that request as
        // a started activity; started() removes it, so the later call intent comes next.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The callback is invoked by hand with a granted result, because Robolectric does not
        // answer the request.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.tap(screen(home), "Call us");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+441234567890", call.getDataString());
        AppHost.tap(screen(home), "Support website");
        assertEquals("Support website", title(home));
        assertEquals("http://127.0.0.1:18080/support", page(home, R.id.webView));
        AppHost.back(home);
        assertEquals("Information", title(home));
    }

    @Test
    public void emergencyContactsChecklistAboutAndFaqWork() {
        // Granted before launch, so the call rows start a call on the first tap without a prompt.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity home = AppHost.launchRegistered();
        AppHost.drawer(home, "Information");
        AppHost.tap(screen(home), "Emergency contacts");
        assertEquals("Emergency contacts", title(home));
        AppHost.tap(screen(home), "Roadside assistance");
        assertEquals("tel:+441234567892", started().getDataString());
        AppHost.back(home);
        assertEquals("Information", title(home));

        AppHost.tap(screen(home), "Accident checklist");
        assertEquals("Accident checklist", title(home));
        AppHost.tap(screen(home), "Report the accident");
        AppHost.tap(screen(home), "Call the claims line: +441234567891");
        assertEquals("tel:+441234567891", started().getDataString());
        // Unlike the Information rows, the online claim page keeps the checklist title and loads
        // into the same web view id.
        AppHost.tap(screen(home), "Report the claim online");
        assertEquals("Accident checklist", title(home));
        assertEquals("http://127.0.0.1:18080/claims", page(home, R.id.webView));
        // The first back leaves the page but stays on the checklist; a second back returns to
        // Information.
        AppHost.back(home);
        assertEquals("Accident checklist", title(home));
        assertTrue(AppHost.texts(home).contains("Report the accident"));
        AppHost.back(home);
        assertEquals("Information", title(home));
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Help and services"));

        AppHost.drawer(home, "About");
        assertTrue(AppHost.texts(home).contains("Version 2.0"));
        AppHost.drawer(home, "FAQ");
        assertEquals("FAQ", title(home));
        // The FAQ screen uses its own web view id, not the one the Information pages use.
        assertEquals("http://127.0.0.1:18080/faq", page(home, R.id.faq_web_view));
    }
}

