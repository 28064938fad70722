/*
 * Sends feedback from the settings page and checks both the page's own validation and what the
 * server stores for the driver. feedbackPage reaches the page through SettingsTest.settings, and
 * send fills all four fields, submits and idles. One test expects a trimmed comment in the
 * server's record and an empty field afterwards. The other expects nothing sent while the input is
 * refused.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.wellaria.huolala.driver.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the settings page, checked as the page checks it and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String TEL = "13800000001";
    @Rule
    public final AppRunner run = new AppRunner();

    /** Opens the feedback page from the settings of the personal tab. */
    private Activity feedbackPage() throws Exception {
        // SettingsTest.settings gets a one-slot array as its last argument, which is not read
        // afterwards here.
        Activity settings = SettingsTest.settings(run, TEL, "abc123", new Activity[1]);
        ((android.view.View) AppRunner.find(settings.getWindow().getDecorView(), "意见反馈").getParent()).performClick();
        AppRunner.idle();
        return run.follow(settings);
    }

    private static void send(Activity page, String comment, String orderId, String email, String tel) {
        ((EditText) page.findViewById(R.id.ediComment)).setText(comment);
        ((EditText) page.findViewById(R.id.ediOrderId)).setText(orderId);
        ((EditText) page.findViewById(R.id.ediEmail)).setText(email);
        ((EditText) page.findViewById(R.id.ediPhoneNo)).setText(tel);
        page.findViewById(R.id.btnSubmit).performClick();
        // Idling lets the validation dialog or the request started by the submit run before the
        // caller checks.
        AppRunner.idle();
    }

    @Test
    public void feedbackIsSentAndKeptForTheDriver() throws Exception {
        Activity page = feedbackPage();
        send(page, "  夜间订单太少，希望增加夜间单  ", "SZ20001", "driver@mail.example", "13800000001");
        AppRunner.waitFor("the thanks", () -> AppRunner.latestDialog() != null && AppRunner.dialogText().contains(page.getString(R.string.general_alert_sent_comment)));
        JSONObject sent = run.server.settingsCalls.feedback(TEL).getJSONObject(0);
        // The stored JSON has the comment without its leading and trailing spaces, and its key
        // order comes from what the page sent.
        assertEquals("{\"comment\":\"夜间订单太少，希望增加夜间单\",\"email\":\"driver@mail.example\",\"tel\":\"13800000001\",\"orderid\":\"SZ20001\"}", sent.toString());
        // The comment field is cleared after a successful send.
        assertEquals("", ((EditText) page.findViewById(R.id.ediComment)).getText().toString());
    }

    private static boolean refusedShown(Activity page) {
        // Refusal is recognised by the empty-email-or-comment message in the latest dialog, the
        // same message for both kinds of bad input.
        return AppRunner.latestDialog().isShowing() && AppRunner.dialogText().contains(page.getString(R.string.general_alert_empty_email_comment_content));
    }

    @Test
    public void aShortCommentOrABadEmailIsNotSent() throws Exception {
        Activity page = feedbackPage();
        // A nine-character comment with a valid address is refused as too short.
        send(page, "希望多增加夜间订单", "", "driver@mail.example", "13800000001");
        assertTrue(refusedShown(page));
        AppRunner.latestDialog().dismiss();
        // This comment is one character longer, and the address "driver@mail" has no dot after the
        // @, so the refusal here comes from the email.
        send(page, "希望平台增加夜间订单", "", "driver@mail", "13800000001");
        assertTrue(refusedShown(page));
        // The wait gives any request time to reach the server, so the zero count below shows
        // nothing was sent.
        AppRunner.idleFor(1000);
        assertEquals(0, run.server.settingsCalls.feedback(TEL).length());
        // the text stays for another try
        assertEquals("希望平台增加夜间订单", ((EditText) page.findViewById(R.id.ediComment)).getText().toString());
    }
}
