/*
 * Drives the forgot-password flow end to end on Robolectric against the test server held by the
 * AppRunner rule. Each test starts at the login screen. verifyScreenWithCode fills in the phone
 * number, gets an SMS code issued and enters an ID-card tail, leaving only the captcha for the
 * caller to fill. One test passes the check, sets a new password on the reset screen and logs in
 * with it. The other checks that a wrong code and then a wrong ID-card tail are each refused with
 * their own message, and that the stored password stays unchanged.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.ResetPswActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password from the login screen, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * The phone number whose account the test server holds; the server's SMS code lookup and its
     * driver record are both keyed by it.
     */
    private static final String TEL = "13800000001";
    @Rule
    public final AppRunner run = new AppRunner();
    private Activity login;

    @Before
    public void setUp() throws Exception {
        // The server picker and splash are passed through first, so login is the login activity
        // that the reset flow later returns to and that is checked afterwards.
        login = run.finishSplash(run.launchPastServerPicker());
    }

    /**
     * Opens the verification screen from login's forgot-password link and returns it with phone
     * and ID-card tail filled in, leaving the captcha to the caller.
     */
    private Activity verifyScreenWithCode(String idcardTail) throws Exception {
        login.findViewById(R.id.tvForgotPwd).performClick();
        Activity verify = run.follow(login);
        AppRunner.set(verify, R.id.phone_number, TEL);
        verify.findViewById(R.id.get_captcha).performClick();
        // Waits until the server has issued a code for TEL and the app's dialog is up, so the
        // dismiss below acts on a dialog that is showing.
        AppRunner.waitFor("the SMS code", () -> run.server.accounts.smsCode(TEL) != null && AppRunner.latestDialog().isShowing());
        AppRunner.latestDialog().dismiss();
        AppRunner.set(verify, R.id.id_code, idcardTail);
        return verify;
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        // "01123X" is a tail the server accepts for TEL, since this test gets through to the reset
        // screen with it.
        Activity verify = verifyScreenWithCode("01123X");
        AppRunner.set(verify, R.id.captcha, run.server.accounts.smsCode(TEL));
        verify.findViewById(R.id.btnNext).performClick();
        // The next step runs asynchronously, so the test waits until an activity start has been
        // recorded before following it.
        AppRunner.waitFor("the reset screen", () -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity reset = run.follow(verify);
        assertTrue(reset instanceof ResetPswActivity);

        AppRunner.set(reset, R.id.password, "newpw9");
        AppRunner.set(reset, R.id.re_password, "newpw9");
        reset.findViewById(R.id.btnComplete).performClick();
        // Completing the reset finishes the reset screen; the start it records on the way out is
        // inspected next.
        AppRunner.waitFor("the reset to finish", reset::isFinishing);

        // the login screen below is brought back, not a second one, and shows the phone with no password
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(TEL, ((TextView) login.findViewById(R.id.ediPhoneNo)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.ediPwd)).getText().toString());

        // This login only succeeds if the server stored the new password; success finishes login
        // and starts HomeActivity.
        AppRunner.set(login, R.id.ediPwd, "newpw9");
        login.findViewById(R.id.btnLogin).performClick();
        AppRunner.waitFor("log in", login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeOrIdCardIsRefused() throws Exception {
        Activity verify = verifyScreenWithCode("01123X");
        // Chooses a code that cannot match: "000000", or "111111" when the issued code happens to
        // be "000000".
        AppRunner.set(verify, R.id.captcha, "000000".equals(run.server.accounts.smsCode(TEL)) ? "111111" : "000000");
        verify.findViewById(R.id.btnNext).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.latestDialog().isShowing()
                && AppRunner.dialogText().contains(verify.getString(R.string.captcha_verify_failed)));

        AppRunner.latestDialog().dismiss();
        // The correct code is put back, so the next refusal can only come from the ID-card tail
        // "999999".
        AppRunner.set(verify, R.id.captcha, run.server.accounts.smsCode(TEL));
        AppRunner.set(verify, R.id.id_code, "999999");
        verify.findViewById(R.id.btnNext).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.latestDialog().isShowing()
                && AppRunner.dialogText().contains(verify.getString(R.string.id_verify_failed)));
        // Neither refusal started a screen, and the server's driver record did not take the new
        // password.
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
        assertFalse(run.server.driver(TEL).getString("password").equals("newpw9"));
    }
}
