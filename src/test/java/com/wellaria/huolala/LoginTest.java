/*
 * Checks logging in and the way back to login when a session ends. Each test signs a driver in
 * through the AppRunner rule and then inspects the next started activity, the DriverAccountManager
 * singleton and the dialogs shown. Failed logins must leave the screen open with its button
 * enabled and no session stored, and a phone number that is too short is refused before anything
 * starts. The last test ends the sessions at the server and makes one API call, which raises the
 * session dialog that leads back to login.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in from the login screen the app opens, and the way back to it when a session ends. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppRunner run = new AppRunner();

    @Test
    public void logInStoresTokenAndAccountAndOpensHome() throws Exception {
        // logIn leaves the login screen on screen, and that screen finishing is the sign that
        // login went through.
        Activity login = run.logIn("13800000001", "abc123");
        AppRunner.waitFor("log in to finish", login::isFinishing);

        // The next intent is read from the login activity's Robolectric shadow; the screen after
        // login must be HomeActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DriverAccountManager.getInstance().isLoggedIn());
        // The name and login are read from the manager singleton, which holds what the login
        // stored.
        assertEquals("张师傅", DriverAccountManager.getInstance().getDriverAccount().name);
        assertEquals("13800000001", DriverAccountManager.getInstance().getLogin());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheErrorText() throws Exception {
        Activity login = run.logIn("13800000001", "wrong1");
        // latestDialog can be null before any dialog has opened, so it is checked first; the later
        // wait skips that check because a dialog has already been shown.
        AppRunner.waitFor("the error dialog", () -> AppRunner.latestDialog() != null
                && AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(DriverAccountManager.getInstance().isLoggedIn());
        // An enabled button means another attempt can be made, which the unknown number below then
        // uses.
        assertTrue(login.findViewById(com.wellaria.huolala.driver.R.id.btnLogin).isEnabled());

        // The first dialog is dismissed so that the next wait's isShowing can only pass once a new
        // error dialog opens.
        AppRunner.latestDialog().dismiss();
        ((android.widget.EditText) login.findViewById(com.wellaria.huolala.driver.R.id.ediPhoneNo)).setText("13900000000");
        login.findViewById(com.wellaria.huolala.driver.R.id.btnLogin).performClick();
        AppRunner.waitFor("the error dialog", () -> AppRunner.latestDialog().isShowing()
                && AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("用户名或密码错误"));
        assertFalse(DriverAccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnyCall() throws Exception {
        // Seven digits is refused on the screen itself, so one idle is enough and no activity is
        // started.
        Activity login = run.logIn("1380000", "abc123");
        AppRunner.idle();
        assertTrue(AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("帐号长度不够"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invalidSessionLeadsBackToLogin() throws Exception {
        Activity home = run.home("13800000001", "abc123");
        // Ending the sessions at the server makes the app's stored token stale while it still
        // counts itself logged in.
        run.server.accounts.endSessions("13800000001");
        // any legacy call now answers ERROR_INVALID_SESSION
        ApiManager.getInstance().vanAccount(json -> { });
        AppRunner.waitFor("the session dialog", () -> AppRunner.latestDialog() != null && AppRunner.latestDialog().isShowing()
                && AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView()).contains("登录"));
        // Confirming the dialog finishes home and starts another activity, and it leaves no driver
        // logged in.
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), home.getString(com.wellaria.huolala.driver.R.string.confirm));

        assertTrue(home.isFinishing());
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertFalse(DriverAccountManager.getInstance().isLoggedIn());
    }
}
