/*
 * Robolectric tests of the driver rating the client of completed order 30002. Both tests reach the
 * order's detail screen through OrderWorkTest helpers on the shared AppRunner rule. The rate
 * helper then opens the rating dialog from the footer and fills in the stars and comment. After
 * pressing 确定, the tests check the detail screen's own star bar, the history tab, and the rating
 * the server now holds, which rating() reads back on each call.
 */
package com.wellaria.huolala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ListView;

import com.wellaria.huolala.driver.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After completion the driver rates the client; the history tab follows. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * Supplies the app and the server that rating() reads through OrderWorkTest.atServer.
     */
    @Rule
    public final AppRunner run = new AppRunner();

    /** Opens the rating dialog from the completed order's footer and gives it these stars and comment. */
    private static View rate(Activity detail, float stars, String comment) {
        // A completed order's footer offers 评价客户, as the first test asserts, and tapping it shows
        // the dialog that latestDialog picks up next.
        OrderWorkTest.footerTap(detail, null);
        // The decor view is returned so callers can both reach its fields and click its buttons by
        // text; the second test uses it to raise the stars to 2 on the same dialog.
        View dialog = AppRunner.latestDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.rating_comment)).setText(comment);
        return dialog;
    }

    /**
     * Reads order 30002's rating_comment object from the server anew on each call, so waitFor can
     * poll it until the rating lands.
     */
    private JSONObject rating() throws Exception {
        return OrderWorkTest.atServer(run, "30002").getJSONObject("rating_comment");
    }

    @Test
    public void theDriverRatesTheClientOfACompletedOrder() throws Exception {
        Activity home = OrderWorkTest.historyTab(run);
        Activity detail = OrderWorkTest.openRow(run, home, R.id.btn_sort_completed, "30002");
        assertTrue(OrderWorkTest.footer(detail).contains("评价客户"));
        // The comment has a space at each end; the server must get it trimmed to 装货很顺利 (checked
        // below).
        View dialog = rate(detail, 4, " 装货很顺利 ");
        AppRunner.click(dialog, "确定");
        // The rating is sent asynchronously, so the test polls until the detail's own star bar
        // rbStar shows 4.
        AppRunner.waitFor("the stars", () -> ((RatingBar) detail.findViewById(R.id.rbStar)).getRating() == 4f);
        assertTrue(detail.findViewById(R.id.rlstart).isShown());
        assertFalse(detail.findViewById(R.id.llFooter).isShown());
        assertEquals(4, rating().getDouble("rating"), 0);
        assertEquals("装货很顺利", rating().getString("comment"));
        // the history tab reloads the completed orders
        assertTrue(((RadioButton) home.findViewById(R.id.btn_sort_completed)).isChecked());
        AppRunner.waitFor("the completed rows again", () -> OrderWorkTest.row((ListView) home.findViewById(R.id.listViewHistory), "30002") > 0);
    }

    @Test
    public void aRatingNeedsAStarAndALowOneWarnsThatTheClientsOrdersStop() throws Exception {
        Activity detail = OrderWorkTest.openRow(run, OrderWorkTest.historyTab(run), R.id.btn_sort_completed, "30002");
        // Zero stars and an empty comment: the confirm is refused with a toast, the dialog stays
        // open and the server's rating remains 0.
        View dialog = rate(detail, 0, "");
        AppRunner.click(dialog, "确定");
        assertEquals("请您先评分", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
        assertEquals(0, rating().getDouble("rating"), 0);

        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(2);
        AppRunner.click(dialog, "确定");
        AppRunner.waitFor("the rating at the server", () -> rating().getDouble("rating") == 2);
        // Gives the app 1.5 s of idle time after the 2-star rating is stored, so the newest dialog
        // read next is the low-rating notice rather than the rating dialog.
        AppRunner.idleFor(1500);
        String notice = AppRunner.texts(AppRunner.latestDialog().getWindow().getDecorView());
        assertTrue(notice, notice.contains(detail.getString(R.string.driver_rating_user_with_low_rating)));
    }
}
