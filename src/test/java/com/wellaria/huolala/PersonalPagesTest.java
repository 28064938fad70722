/*
 * Exercises the pages reached from the personal tab's menu. personalTab logs in through the
 * AppRunner rule, and open taps a menu row by its title and follows the activity it starts. Each
 * test then reads the page's views as flattened text and compares it with the figures the test
 * server holds for a verified driver (TEL) or an unverified one (UNVERIFIED). Helpers play the
 * system's part: pickPhoto answers the gallery intent with a real PNG from a temporary folder, and
 * statsPageAndShare with pageAnswers plays the stats WebView's page and its JavaScript bridge.
 * home is set by personalTab, and every opened page is followed from it.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.customview.SVProgressHUD;
import com.wellaria.huolala.customview.UpLoadPhotoView;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.PersonalMenuListItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages the personal tab opens, as a driver uses them against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {
    private static final String TEL = "13800000001";
    /**
     * This driver logs in with "pass888", and the ratings and person-info pages treat it as not
     * yet verified.
     */
    private static final String UNVERIFIED = "13800000002";
    @Rule
    public final AppRunner run = new AppRunner();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set on each personalTab call; open and the person-info tests follow newly started pages from
     * it.
     */
    private Activity home;

    /** Logs in, opens the personal tab and waits for its menu. */
    private ListView personalTab(String tel, String password) throws Exception {
        home = run.home(tel, password);
        return AppRunner.personalTab(home);
    }

    /** Taps the personal menu row with this title and opens the page it starts. */
    private Activity open(String tel, String password, String title) throws Exception {
        // Rows are matched by the titles of the adapter's PersonalMenuListItem objects, and the
        // first match wins. performItemClick needs a row view, so one is built through getView
        // with no recycled view.
        ListView menu = personalTab(tel, password);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((PersonalMenuListItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return run.follow(home);
            }
        }
        // A title with no row fails the test rather than returning null.
        throw new AssertionError("no menu row " + title);
    }

    private static String text(View root) {
        return AppRunner.texts(root);
    }

    /** Answers the photo picker the page opened last with an image file, as the gallery would. */
    private void pickPhoto(Activity page) throws Exception {
        // nanoTime keeps file names distinct when one test picks several photos, as the
        // person-info loop does four times; TemporaryFolder.newFile fails on a name that already
        // exists.
        File photo = tmp.newFile("photo" + System.nanoTime() + ".png");
        // A blank 64×48 RGB image is written, so the page receives a file it can decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Takes the page's most recent startActivityForResult, which must be a GET_CONTENT picker.
        // receiveResult then delivers RESULT_OK with the file's URI to that request.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void waitForHud(Activity page, String status) throws Exception {
        // The progress HUD draws its status as text inside the page's window, so the wait scans
        // the text of the whole decor view.
        AppRunner.waitFor(status, () -> text(page.getWindow().getDecorView()).contains(status));
    }

    /**
     * Depth-first collection, root first and then children in order, of every view of the given
     * type. Results go into the list passed in, which is also returned, so get(0) is the first
     * match in layout order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // For a view that is not a ViewGroup the guard fails at once, so leaves end the recursion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void fansAndBlacklistCountsInTabs() throws Exception {
        Activity page = open(TEL, "abc123", "我的粉丝");
        ViewPager pager = (ViewPager) page.findViewById(R.id.fans_viewpager);
        // Pager child 0 is the fans tab; its text gives this week's and the total fans counts for
        // TEL, then the page's code note.
        View fans = pager.getChildAt(0);
        assertEquals("本周新增\n2人\n粉丝总数\n12人\n" + page.getString(R.string.fans_page_code_content) + "\n", text(fans));
        // Tapping that indicator label must switch the pager to index 1, the blacklist tab.
        AppRunner.click(page.findViewById(R.id.fans_indicator), "拉黑记录");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(pager.getChildAt(1)).startsWith("本周拉黑你的客户\n0人\n拉黑你的客户\n1人\n"));
    }

    @Test
    public void ratingsOfAllAndOfTheLast40() throws Exception {
        Activity page = open(TEL, "abc123", "我的评价");
        View pager = page.findViewById(R.id.fans_viewpager);
        // The wait needs the hint page hidden and a dialog that has been shown and then closed,
        // which marks the ratings load as finished.
        AppRunner.waitFor("the ratings", () -> page.findViewById(R.id.hint_page).getVisibility() == View.GONE
                && AppRunner.latestDialog() != null && !AppRunner.latestDialog().isShowing());
        List<ListView> tabs = all(pager, ListView.class, new ArrayList<ListView>());
        // Each list has a summary header at index 0: 46 is 45 ratings plus the header, and 41 is
        // the last 40 plus the header, matching the indicator's 40-rating label.
        assertEquals(46, tabs.get(0).getAdapter().getCount());
        assertEquals(41, tabs.get(1).getAdapter().getCount());
        String allHeader = text(tabs.get(0).getAdapter().getView(0, null, tabs.get(0)));
        String lastHeader = text(tabs.get(1).getAdapter().getView(0, null, tabs.get(1)));
        // Summaries show an average and a count per star. Overall there are 28 five-star and 2
        // one-star ratings (average 4.3); the last 40 have no one-star rating (average 4.6).
        assertTrue(allHeader, allHeader.contains("4.3") && allHeader.contains("5星\n × 28") && allHeader.contains("1星\n × 2"));
        assertTrue(lastHeader, lastHeader.contains("4.6") && lastHeader.contains("1星\n × 0"));
        assertEquals("师傅很准时，搬运也很小心\n", text(tabs.get(0).getAdapter().getView(1, null, tabs.get(0))));
        assertTrue(text(page.findViewById(R.id.fans_indicator)).contains("最近40个评分"));
    }

    @Test
    public void unverifiedDriverSeesTheUnverifiedPageInsteadOfRatings() throws Exception {
        Activity page = open(UNVERIFIED, "pass888", "我的评价");
        TextView hint = all(page.findViewById(R.id.hint_page), TextView.class, new ArrayList<TextView>()).get(0);
        AppRunner.waitFor("the unverified page", () -> page.getString(R.string.general_unverified_identifier)
                .equals(hint.getText().toString()) && !AppRunner.latestDialog().isShowing());
        // The extra second checks that the unverified page stays up and is not replaced by a late
        // ratings load.
        AppRunner.idleFor(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_page).getVisibility());
        assertEquals(page.getString(R.string.general_unverified_identifier), hint.getText().toString());
    }

    /** Opens the stats page, lets it load as the WebView would, and taps share; returns the figures the page holds. */
    private String statsPageAndShare(Activity page, WebView web) throws Exception {
        // The WebView was given a stats URL carrying the session token. The test fetches that page
        // itself and extracts the JSON assigned to "var current", which is what the page would
        // hand back when asked.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiManager.getInstance().getHttpUrl() + "/static/stats.php?token="));
        Matcher current = Pattern.compile("var current = (\\{.*?\\});").matcher(AppRunner.fetch(url));
        assertTrue(current.find());
        // Calling onPageFinished by hand plays the load completing, which must close the loading
        // dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(AppRunner.latestDialog().isShowing());
        page.findViewById(R.id.header_right_btn).performClick();
        // Share does not build the text itself: it asks the page by loading a javascript: URL, and
        // the answer comes back through the bridge in pageAnswers.
        assertEquals("javascript:getCurrentJson()", shadowOf(web).getLastLoadedUrl());
        return current.group(1);
    }

    /** The page's getCurrentJson() answers through the interface, on the WebView's JavaBridge thread. */
    private static void pageAnswers(WebView web, String json) throws Exception {
        // The interface is looked up by its registered name, and setShareJson is called by
        // reflection because only an Object is returned.
        Object bridge = shadowOf(web).getJavascriptInterface("jsonInterface");
        Method setShareJson = bridge.getClass().getMethod("setShareJson", String.class);
        setShareJson.setAccessible(true);
        // The call runs on a separate thread that is joined before returning, as the WebView calls
        // its interfaces off the main thread.
        Thread javaBridge = new Thread(() -> {
            try {
                setShareJson.invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        javaBridge.start();
        javaBridge.join();
    }

    @Test
    public void statsPageAndSharingItsSummary() throws Exception {
        Activity page = open(TEL, "abc123", "我的统计");
        WebView web = (WebView) page.findViewById(R.id.stat_web_view);
        pageAnswers(web, statsPageAndShare(page, web));
        // After the bridge call, the app is expected to start a chooser whose wrapped intent
        // carries the share text.
        AppRunner.waitFor("the share sheet", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(page.getString(R.string.stat_share_content) + "http://"));
        // income=420 and orders=6 come from the page's current figures, while its showShare flag
        // must not show up in the shared text.
        assertTrue(shared, shared.contains("/static/stats_share.php?") && shared.contains("income=420") && shared.contains("orders=6"));
        assertFalse(shared.contains("showShare"));
        // The share button is enabled again after the round trip.
        assertTrue(page.findViewById(R.id.header_right_btn).isEnabled());
    }

    @Test
    public void leavingTheStatsPageBeforeTheShareLinkComesBack() throws Exception {
        Activity page = open(TEL, "abc123", "我的统计");
        WebView web = (WebView) page.findViewById(R.id.stat_web_view);
        pageAnswers(web, statsPageAndShare(page, web));
        // Idling lets the share request go out. The page is then destroyed before the reply, and
        // once the reply closes the dialog nothing may be started from it.
        AppRunner.idle();
        run.controller(page).pause().stop().destroy();
        AppRunner.waitFor("the share link", () -> !AppRunner.latestDialog().isShowing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void statsWithNothingToShareSayNoData() throws Exception {
        Activity page = open(UNVERIFIED, "pass888", "我的统计");
        WebView web = (WebView) page.findViewById(R.id.stat_web_view);
        String figures = statsPageAndShare(page, web);
        // The unverified driver's figures carry showShare false, so the app shows the no-data
        // dialog and starts no chooser.
        assertTrue(figures, figures.contains("\"showShare\":false"));
        pageAnswers(web, figures);
        AppRunner.waitFor("the no-data dialog", () -> AppRunner.latestDialog().isShowing()
                && text(AppRunner.latestDialog().getWindow().getDecorView()).contains(page.getString(R.string.stat_share_nodata)));
        assertTrue(page.findViewById(R.id.header_right_btn).isEnabled());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void driverChannelShowsTheCitysPage() throws Exception {
        Activity page = open(TEL, "abc123", "司机资讯");
        String url = shadowOf((WebView) page.findViewById(R.id.webViewNotice)).getLastLoadedUrl();
        // The notice WebView loads the driver-channel page with TEL's city id, 1001, as its query.
        assertEquals("http://appweb.dev.vanservice.example:11005/driver_channel/index.php?city_id=1001", url);
    }

    @Test
    public void carStickerPhotoIsUploadedAndSubmitted() throws Exception {
        Activity page = open(TEL, "abc123", "车贴认证");
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.car_sticker_ll);
        // The page adds one UpLoadPhotoView per sticker slot the server returns, three for TEL.
        AppRunner.waitFor("the sticker rows", () -> rows.getChildCount() == 3);
        UpLoadPhotoView left = (UpLoadPhotoView) rows.getChildAt(0);
        assertEquals("车身左侧车贴照片", left.getTextView().getText().toString());
        // The third slot already shows its photo frame, while the left slot's frame only appears
        // after its upload.
        assertEquals(View.VISIBLE, ((UpLoadPhotoView) rows.getChildAt(2)).getFramelayout().getVisibility());
        assertFalse(left.getFramelayout().getVisibility() == View.VISIBLE);

        // Tapping the slot opens a source dialog; choosing the gallery starts the picker that
        // pickPhoto answers.
        left.getUpLoadRelativeLayout().performClick();
        AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "从相册选择");
        pickPhoto(page);
        waitForHud(page, "恭喜，提交成功！");
        // Progress at 100 together with the success status means both the upload and the submit
        // finished.
        assertEquals(100, SVProgressHUD.getProgressBar(page).getProgress());
        assertEquals(View.VISIBLE, left.getFramelayout().getVisibility());

        // the page asks the server again, as on its next opening
        AppRunner.waitFor("the submitted photo", () -> {
            // A one-element array lets the callback store the reply, since locals captured by a
            // lambda must be effectively final.
            final JSONObject[] reply = {null};
            ApiManager.getInstance().vanSticker(json -> reply[0] = json);
            AppRunner.waitFor("vansticker", () -> reply[0] != null);
            return reply[0].getJSONObject("data").getJSONArray("imgs").getJSONObject(0).getString("myphoto")
                    .startsWith("http://upload.appweb.dev.vanservice.example:11005/sticker/");
        });
    }

    @Test
    public void personInfoUploadsMissingPhotosUntilEnoughAreThere() throws Exception {
        personalTab(UNVERIFIED, "pass888");
        TextView label = (TextView) home.findViewById(R.id.tv_person_info);
        // The "补充资料" label means photos are still missing; once enough are uploaded it turns into
        // "个人资料".
        AppRunner.waitFor("the upload count", () -> "补充资料".contentEquals(label.getText()));
        home.findViewById(R.id.ll_person).performClick();
        Activity page = run.follow(home);
        GridView grid = (GridView) page.findViewById(R.id.gv_photo);
        AppRunner.waitFor("the photo slots", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertTrue(text(page.getWindow().getDecorView()).contains("请上传以下资料"));

        // Slots in upload order: slot 0 twice, then slots 1 and 2. The label to tap is "更换照片" only
        // when the previous pass used the same slot. For example, n=1 repeats slot 0 and replaces,
        // while n=2 moves to slot 1 and uploads.
        int[] slots = {0, 0, 1, 2};
        for (int n = 0; n < slots.length; n++) {
            View slot = grid.getAdapter().getView(slots[n], null, grid);
            AppRunner.click(slot, n == 0 ? "上传照片" : slots[n] == slots[n - 1] ? "更换照片" : "上传照片");
            AppRunner.click(AppRunner.latestDialog().getWindow().getDecorView(), "从相册选择");
            pickPhoto(page);
            waitForHud(page, "恭喜，提交成功！");
            // Idling 1.5 s gives the tab label time to refresh after each submit.
            AppRunner.idleFor(1500);
            assertEquals(n < slots.length - 1 ? "补充资料" : "个人资料", label.getText().toString());
        }
        // Replacing slot 0 overwrote its photo instead of adding one, so four picks across three
        // slots leave three photos at the server.
        assertEquals(3, run.server.registration.photos(UNVERIFIED).size());
        assertTrue(text(grid.getAdapter().getView(0, null, grid)).contains("更换照片"));
    }

    @Test
    public void verifiedDriverSeesDetailsWithoutTheUploadNotice() throws Exception {
        personalTab(TEL, "abc123");
        home.findViewById(R.id.ll_person).performClick();
        Activity page = run.follow(home);
        String shown = text(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张师傅") && shown.contains("13800000001") && shown.contains("小面包车")
                && shown.contains("粤B12345") && shown.contains("深圳"));
        assertFalse(shown.contains("请上传以下资料"));
        // For a verified driver the photo grid is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.gv_photo).getVisibility());
    }
}
