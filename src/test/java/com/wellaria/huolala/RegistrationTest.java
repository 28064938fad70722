/*
 * Robolectric tests of the three-step driver registration started from the login screen. The
 * helpers build on one another. codeSent opens the registration screen, checks the terms page,
 * types the phone number and waits for the SMS code. baseInfo enters that code and fills in city,
 * vehicle, plate and licence. photoScreen submits that step and waits for the photo rows. choose
 * feeds one picture into a row through either the camera or the album result. The tests then
 * compare what the server stored for the number with the account manager's login state.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellaria.huolala.customview.UpLoadPhotoView;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.RegFinishActivity;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.PhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Register as a new driver from the login screen: phone and SMS code, base info, certificate photos. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The fresh number the registration tests sign up; the refusal test uses 13800000001 instead,
     * which the server already holds with password abc123 and name 张师傅.
     */
    private static final String TEL = "13900000009";
    @Rule
    public final AppRunner run = new AppRunner();

    @Test
    public void registerWithAllPhotosOpensHome() throws Exception {
        // as on API 29+, the IMEI is refused to the app
        shadowOf(run.app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity finish = photoScreen(TEL);
        LinearLayout rows = finish.findViewById(R.id.reg_finish_ll);
        // The lookup yields four photo rows, which is why the first test needs four uploads.
        assertEquals(4, rows.getChildCount());
        File photo = photoFile();
        // Row 0 goes through the camera and rows 1 to 3 through the album, so both branches of
        // choose run. Each upload is awaited before the next one starts, so the count of shown
        // photos climbs 1, 2, 3, 4.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A final copy of i is needed because the lambda below cannot capture the changing
            // loop variable.
            final int shown = i + 1;
            choose(finish, i, i == 0 ? "拍照" : "从相册选择", photo);
            AppRunner.waitFor("upload " + shown, () -> shownPhotos(rows) == shown);
        }
        assertEquals(4, run.server.registration.photos(TEL).size());
        // The server's vehicle_license photo must match, byte for byte, the file the app keeps at
        // PhotoUtils.path.
        assertArrayEquals(Files.readAllBytes(new File(PhotoUtils.path).toPath()),
                run.server.registration.photos(TEL).get("vehicle_license"));

        // With all four photos present, finishing goes straight to HomeActivity with no dialog.
        finish.findViewById(R.id.btn_reg_finish).performClick();
        assertTrue(finish.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        JSONObject account = run.server.driver(TEL).getJSONObject("account");
        // These values come from the helpers. 王师傅 is typed in codeSent; 1001 and 南山区 come from the
        // first city row and the second area row; MIDDLEVAN comes from tapping 中面包车.
        assertEquals("王师傅", account.getString("name"));
        assertEquals(1001, account.getInt("idvanLocality"));
        assertEquals("南山区", account.getString("district"));
        assertEquals("MIDDLEVAN", account.getString("vehicletype"));
        assertEquals("粤B88888", account.getString("vehiclenum"));
        assertEquals("440301199001011234", account.getString("licensenum"));
        assertEquals("reg123", run.server.driver(TEL).getString("password"));
        // The new driver ends up logged in under the registered number without passing the login
        // screen.
        assertEquals(TEL, DriverAccountManager.getInstance().getLogin());
        assertTrue(DriverAccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void photosStillMissingLetTheDriverFinishLater() throws Exception {
        // Only one of the four rows gets a photo here, so the dialog counts 4 − 1 = 3 still
        // missing.
        Activity finish = photoScreen(TEL);
        choose(finish, 0, "从相册选择", photoFile());
        AppRunner.waitFor("the upload", () -> shownPhotos(finish.findViewById(R.id.reg_finish_ll)) == 1);

        finish.findViewById(R.id.btn_reg_finish).performClick();
        View dialog = AppRunner.latestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.texts(dialog).contains("亲，你还差3张照片，才能通过认证"));
        // 稍后补充 still finishes registration, opens home and sets FIRST_AND_NO_VERFIT in the default
        // preferences; the server keeps the one photo.
        AppRunner.click(dialog, "稍后补充");
        assertTrue(finish.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(finish).getBoolean("FIRST_AND_NO_VERFIT", false));
        assertEquals(1, run.server.registration.photos(TEL).size());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Activity regist = codeSent(TEL);
        // Picks a code that cannot match the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        AppRunner.set(regist, R.id.reg_verift_number, "000000".equals(run.server.accounts.smsCode(TEL)) ? "111111" : "000000");
        regist.findViewById(R.id.understand_and_agree).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.dialogText().contains("验证码错误"));
        // No activity started means step 2 never opened.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void phoneAlreadyRegisteredIsRefused() throws Exception {
        // An already registered number still passes the SMS step; the refusal only comes when
        // data_next sends the base info.
        Activity base = baseInfo("13800000001");
        base.findViewById(R.id.data_next).performClick();
        AppRunner.waitFor("the refusal", () -> AppRunner.dialogText().contains("该手机号码已注册"));
        assertFalse(base.isFinishing());
        // The existing record keeps its password and name, so the refused attempt overwrote
        // nothing.
        assertEquals("abc123", run.server.driver("13800000001").getString("password"));
        assertEquals("张师傅", run.server.driver("13800000001").getJSONObject("account").getString("name"));
    }

    /** The registration screen opened from the login screen, its terms read, the phone typed and its SMS code sent. */
    private Activity codeSent(String tel) throws Exception {
        Activity login = run.finishSplash(run.launchPastServerPicker());
        login.findViewById(R.id.btnRegister).performClick();
        Activity regist = run.follow(login);
        regist.findViewById(R.id.clause).performClick();
        Activity terms = run.follow(regist);
        String page = shadowOf((WebView) terms.findViewById(R.id.wv_clause)).getLastLoadedUrl();
        // The terms URL is fetched for real, and the \A delimiter makes Scanner return the whole
        // page as one token.
        try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("司机服务条款"));
        }
        // The back arrow must close the terms page and leave the registration screen underneath.
        terms.findViewById(R.id.img_back).performClick();
        assertTrue(terms.isFinishing());
        AppRunner.set(regist, R.id.reg_phone_number, tel);
        regist.findViewById(R.id.reg_get_verift_number).performClick();
        // Both conditions must hold: the server has issued a code for this number, and the app has
        // shown its 30-second notice, which is then dismissed.
        AppRunner.waitFor("the SMS code", () -> run.server.accounts.smsCode(tel) != null && AppRunner.dialogText().contains("验证码将于30秒内送达"));
        AppRunner.latestDialog().dismiss();
        // The password reg123 typed here is what the first test later finds stored at the server.
        AppRunner.set(regist, R.id.reg_user_name, "王师傅");
        AppRunner.set(regist, R.id.reg_password, "reg123");
        return regist;
    }

    /** The base info screen after step 1, with 深圳 南山区, the second vehicle, plate and licence number entered. */
    private Activity baseInfo(String tel) throws Exception {
        Activity regist = codeSent(tel);
        AppRunner.set(regist, R.id.reg_verift_number, run.server.accounts.smsCode(tel));
        regist.findViewById(R.id.understand_and_agree).performClick();
        // peekNextStartedActivity waits without taking the intent, leaving it for run.follow.
        AppRunner.waitFor("step 2", () -> shadowOf(regist).peekNextStartedActivity() != null);
        Activity base = run.follow(regist);

        base.findViewById(R.id.rl_select_city).performClick();
        // The for-result request is kept before following, because Robolectric does not route the
        // city screen's result back by itself; receiveResult below delivers it by hand.
        ShadowActivity.IntentForResult forCity = shadowOf(base).peekNextStartedActivityForResult();
        Activity city = run.follow(base);
        // The first city and its second area give the 1001 and 南山区 that the first test expects.
        tapRow(city.findViewById(R.id.lv_city), 0);
        tapRow(city.findViewById(R.id.lv_area), 1);
        assertTrue(city.isFinishing());
        shadowOf(base).receiveResult(forCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // Lets the base info screen process the delivered city before the vehicle is chosen.
        AppRunner.idle();

        AppRunner.click(base.getWindow().getDecorView(), "中面包车");
        AppRunner.set(base, R.id.data_car_number, "粤B88888");
        AppRunner.set(base, R.id.data_driver_number, "440301199001011234");
        return base;
    }

    /** The photo screen of a driver just registered, once its rows from the lookup are built. */
    private Activity photoScreen(String tel) throws Exception {
        Activity base = baseInfo(tel);
        base.findViewById(R.id.data_next).performClick();
        // The base info screen finishes once the server accepts step 2, which starts the photo
        // screen.
        AppRunner.waitFor("step 3", base::isFinishing);
        Activity finish = run.follow(base);
        assertTrue(finish instanceof RegFinishActivity);
        // The rows are built only after a lookup completes, so the helper waits for at least one
        // child.
        AppRunner.waitFor("the photo rows", () -> ((LinearLayout) finish.findViewById(R.id.reg_finish_ll)).getChildCount() > 0);
        return finish;
    }

    /** Taps the row's upload area and the camera or album button; that app returns the given picture. */
    private static void choose(Activity finish, int row, String button, File photo) throws Exception {
        UpLoadPhotoView rowView = (UpLoadPhotoView) ((LinearLayout) finish.findViewById(R.id.reg_finish_ll)).getChildAt(row);
        rowView.getUpLoadRelativeLayout().performClick();
        // The chooser dialog offers 拍照 and 从相册选择, and the caller names which one to click.
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), button);
        Intent asked = shadowOf(finish).getNextStartedActivityForResult().intent;
        // Camera branch: the picture is written into the EXTRA_OUTPUT file the app asked for, and
        // a null result intent is returned. Album branch: the file's URI is handed back as the
        // result's data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(finish).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            shadowOf(finish).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
    }

    private static void tapRow(ListView list, int position) {
        // Idling first lets the list lay out its children, so getChildAt has a view to click;
        // idling afterwards runs the click's effects.
        AppRunner.idle();
        list.performItemClick(list.getChildAt(position), position, position);
        AppRunner.idle();
    }

    /**
     * Counts the rows whose frame layout is visible, which the tests treat as rows holding an
     * uploaded photo.
     */
    private static int shownPhotos(LinearLayout rows) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += ((UpLoadPhotoView) rows.getChildAt(i)).getFramelayout().getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** A photo as the album would hand it over: a PNG file. */
    private File photoFile() throws Exception {
        // The picture is written to licence.png in the app's files directory, replaced on each
        // call, as a 64 by 48 bitmap of a single colour. PNG is lossless, so the quality value of
        // 100 does not change the output.
        File file = new File(run.app().getFilesDir(), "licence.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
