/*
 * Sends feedback from the toolbar menu and checks both the thank-you dialog and the e-mail the AWS
 * SDK delivered, read back through AppHost.ses(). A second test shows that an empty message is
 * refused and the dialog stays open.
 */
package com.zennevel.mydriveapp.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import com.zennevel.mydriveapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the toolbar menu goes out by e-mail through the AWS SDK to the SES stand-in. */
@RunWith(DeviceHttpClientRunner.class)
public class FeedbackTest {

    /**
     * Clicks the menu item and returns the root view of the newest dialog, which the tests treat
     * as the feedback editor.
     */
    static View openFeedback(Activity home) {
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void feedbackIsSentThroughSesAndThanked() throws InterruptedException {
        // Messages already held from earlier tests are counted first, so only the one sent here is
        // checked.
        int sent = AppHost.ses().messages().size();
        Activity home = AppHost.launchRegistered();
        View dialog = openFeedback(home);
        ((EditText) dialog.findViewById(R.id.dialog_editor)).setText("Great app");
        AppHost.find(dialog, "OK").performClick();
        // Waits in real time for up to 200 tries of 100 ms, about 20 s, calling AppHost.idle(0) on
        // each try until the thank-you text shows; the assertions that follow fail if it never
        // does.
        for (int i = 0; i < 200 && AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Thank you for your feedback.") == null; i++) {
            Thread.sleep(100);
            AppHost.idle(0);
        }
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertTrue(AppHost.textsUnder(thanks.getWindow().getDecorView()).contains("Thank you for your feedback."));

        List<Map<String, String>> messages = AppHost.ses().messages();
        assertEquals(sent + 1, messages.size());
        // The new message sits at index sent, the first past the earlier count; its keys are the
        // SES request parameter names.
        Map<String, String> mail = messages.get(sent);
        assertEquals("feedback@example.com", mail.get("Source"));
        assertEquals("support@example.com", mail.get("Destination.ToAddresses.member.1"));
        assertEquals("MyDrive feedback", mail.get("Message.Subject.Data"));
        assertTrue(mail.get("Message.Body.Text.Data").contains("MyDrive feedback:\nGreat app"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        Activity home = AppHost.launchRegistered();
        View dialog = openFeedback(home);
        // With the editor left empty, OK shows a toast and leaves the dialog showing instead of
        // sending.
        AppHost.find(dialog, "OK").performClick();
        assertEquals("Please write a message first.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
