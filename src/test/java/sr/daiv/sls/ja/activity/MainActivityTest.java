/*
 * Drives MainActivity under Robolectric through the AppTest helpers: openMain opens the screen and
 * keeps its list, rows() reads that list as text, and menu(position) opens the toolbar's context
 * menu and taps one item. Tests change data through store or PracticeStore, then pause and resume
 * or stop and start the controller so the activity reads the data again. After each tap or
 * lifecycle step, idle runs the main looper. That way posted work such as dialogs, menus and
 * scrolling is done before the asserts read started intents, dialogs or the favorite badge.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.WrapperView;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.util.DateUtils;

public class MainActivityTest extends AppTest {
    MainActivity main;
    ListView list;

    /**
     * Every test starts here: main is the activity under test, and list is the first ListView
     * inside its sticky list, which rows(), find and the scroll asserts read.
     */
    private void openMain() throws Exception {
        main = open(MainActivity.class, intent(MainActivity.class));
        list = first(main.stickyList, ListView.class);
    }

    /** Every row of the list as "text count", each header before its first row, then the footer. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so no
            // recycled view carries stale text into the result.
            View row = list.getAdapter().getView(i, null, list);
            // Section rows come wrapped, and only the first row of each group has a header, so the
            // header text goes just before that row, e.g. "日常用语 0" then "01问候 0".
            if (row instanceof WrapperView) {
                if (((WrapperView) row).hasHeader()) {
                    rows.add(text(((WrapperView) row).getHeader()));
                }
                row = ((WrapperView) row).getItem();
            }
            // A bare TextView is the footer and is read as it is; every other row is a two-line
            // item joined by text().
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row));
        }
        return rows;
    }

    /**
     * Joins text1 and text2 with one space, so category "01问候" with count 0 reads "01问候 0"; the
     * row must hold both ids.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    private ViewGroup menuRows() {
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) main.getFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        // Null while the menu is closed, which the back-press test relies on; otherwise the item
        // rows are the first child of the dialog's content frame.
        return menu == null ? null
                : (ViewGroup) ((ViewGroup) menu.getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens the toolbar's context menu and taps its item at this position. */
    private Intent menu(int position) {
        // Positions used by the tests: 1 wrong answers, 2 share, 4 rate, 5 the language series.
        shadowOf(main).clickMenuItem(R.id.context_menu);
        // Lets the fragment show before its rows are read.
        idle(0);
        menuRows().getChildAt(position).performClick();
        idle(0);
        // Null when the item started nothing, e.g. wrong answers with an empty practice store.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void categoriesShowUnderGroupHeadersWithFavoriteCountsRecountedOnResume() throws Exception {
        openMain();
        List<String> rows = rows();
        // 12 categories, 4 group headers and the footer.
        assertEquals(12 + 4 + 1, rows.size());
        assertEquals(List.of("日常用语 0", "01问候 0", "02感谢 0", "03道歉 0", "出行住宿 0", "04问路 0"),
                rows.subList(0, 6));
        assertEquals("回到顶部", rows.get(rows.size() - 1));
        assertEquals(View.GONE, main.favorText.getVisibility());

        // Sids 1 and 2 raise 01问候 to 2, sid 6 raises 02感谢 to 1 and sid 16 raises 04问路 to 1. The
        // header 日常用语 sums its categories, 2 + 1 + 0 = 3, and the badge shows the total of 4.
        for (int sid : new int[]{1, 2, 6, 16}) {
            store.favorite(sid);
        }
        // The store changed behind the activity, so a pause and resume is what makes it count
        // again.
        controller.pause().resume();
        idle(0);
        assertEquals(List.of("日常用语 3", "01问候 2", "02感谢 1", "03道歉 0", "出行住宿 1", "04问路 1"),
                rows().subList(0, 6));
        assertEquals("4", main.favorText.getText().toString());
        // A one-digit total is drawn at size 30.
        assertEquals(30f, main.favorText.getTextSize(), 0.01f);

        // The badge's font shrinks as the total gains a digit.
        for (int sid = 30; sid < 38; sid++) {
            store.favorite(sid);
        }
        controller.pause().resume();
        idle(0);
        // The 4 earlier favorites plus sids 30 to 37 give 12, two digits, drawn at 25.
        assertEquals("12", main.favorText.getText().toString());
        assertEquals(25f, main.favorText.getTextSize(), 0.01f);
    }

    @Test
    public void tappingACategoryOpensItsSentencesAndTheFooterScrollsBack() throws Exception {
        openMain();
        tap(find(list, "02感谢"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The position extra is zero-based: 02感谢 is the second category, so 1, and the classify
        // extra drops the number prefix.
        assertEquals(1, opened.getIntExtra("classifyPostion", -1));
        assertEquals("感谢", opened.getStringExtra("classify"));

        DetailActivity detail = start(DetailActivity.class, opened);
        assertEquals("感谢", detail.getTitle().toString());
        // The 感谢 category holds 5 sentences; each row has Chinese in text1 and Japanese in text2.
        assertEquals(5, detail.listView.getAdapter().getCount());
        TextView first = find(detail.listView, "非常感谢你的帮助。");
        assertNotNull(first);
        assertEquals("手伝ってくれて本当にありがとうございます。", ((TextView) ((View) first.getParent()).findViewById(android.R.id.text2)).getText().toString());

        // Scrolls to the last position so the footer is laid out and can be found and tapped.
        list.setSelection(list.getCount() - 1);
        idle(100);
        tap(find(list, "回到顶部"));
        idle(0);
        // The footer starts nothing; it only scrolls the list back to position 0.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void favoritesFabSaysWhenThereAreNoneElseOpensTheCollection() throws Exception {
        openMain();
        // With no favorites the fab only shows a message.
        main.fab.performClick();
        assertTrue(shows(main, "没有收藏"));
        assertNull(shadowOf(main).getNextStartedActivity());

        store.favorite(7);
        store.favorite(8);
        main.fab.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), opened.getComponent().getClassName());

        CollectionActivity collection = start(CollectionActivity.class, opened);
        assertEquals(2, collection.listView.getAdapter().getCount());
        // Menu item 0 of row 0 removes that favorite. Row 0 is sid 7, and the empty message
        // appears only once the last row is gone.
        menuTap(collection.listView, 0, 0);
        assertEquals(1, collection.listView.getAdapter().getCount());
        assertFalse(store.getRecordById(7).isFavorite());
        assertFalse(shows(collection, "没有收藏"));
        menuTap(collection.listView, 0, 0);
        assertEquals(0, collection.listView.getAdapter().getCount());
        assertTrue(shows(collection, "没有收藏"));
    }

    @Test
    public void pullingShowsTheUnstudiedSentenceTracksItAndThenHidesIt() throws Exception {
        openMain();
        // Marks every sentence but cid 9 as studied, so the pull has only sid 9 to show.
        store.getDatabase(app).execSQL("update studyrecords set hasornot = '1' where cid <> ?", new Object[]{9});
        drag(main.stickyList, 0, 300);
        assertEquals(View.VISIBLE, main.randText.getVisibility());
        SentenceRecord record = store.getRecordById(9);
        assertEquals(record.getForeign() + "\n" + record.getChinese(), main.randText.getText().toString());
        assertTrue(main.stickyList.getTranslationY() > 0);
        // Right after the drag the sentence is shown but not yet marked studied.
        assertEquals("0", studied(9));

        // The endless shimmer keeps the clock running while the looper idles.
        idle(0);
        // Idling marks it studied and slides the list back to translation 0; the text hides 1000
        // ms later.
        assertEquals("1", studied(9));
        assertEquals(0f, main.stickyList.getTranslationY(), 0f);
        idle(1000);
        assertEquals(View.GONE, main.randText.getVisibility());

        // Every sentence is studied now.
        drag(main.stickyList, 0, 300);
        idle(0);
        // With nothing left unstudied, the pull shows a message instead of a sentence.
        assertTrue(shows(main, "已全部学完"));
        assertEquals(View.GONE, main.randText.getVisibility());
    }

    @Test
    public void contextMenuOpensOnceAndBackClosesItFirst() throws Exception {
        openMain();
        shadowOf(main).clickMenuItem(R.id.context_menu);
        idle(0);
        // Six items, one of them 搜索.
        assertEquals(6, menuRows().getChildCount());
        assertNotNull(find(menuRows(), "搜索"));
        // A second tap while the menu is open adds no second fragment.
        shadowOf(main).clickMenuItem(R.id.context_menu);
        idle(0);
        assertEquals(1, main.getFragmentManager().getFragments().size());

        // The first back press closes the menu and keeps the activity; only the second finishes
        // it.
        main.onBackPressed();
        idle(0);
        assertNull(menuRows());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void wrongAnswersItemSaysWhenThereAreNoneElseOpensThem() throws Exception {
        openMain();
        assertNull(menu(1));
        assertTrue(shows(main, "当前没有错题"));

        // One wrong answer is enough for item 1 to open PracticeWrongActivity.
        new PracticeStore(app).insertPractice(store.getRecordById(3));
        assertEquals(PracticeWrongActivity.class.getName(), menu(1).getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppNameVersionAndLink() throws Exception {
        openMain();
        // Share goes through a chooser that wraps an ACTION_SEND.
        Intent chooser = menu(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("《日语常用句》1.0"));
        assertTrue(text, text.endsWith("pkgname=sr.daiv.sls.ja"));
    }

    /** No app handles market: URIs from now on, and a browser opens this package's web page. */
    private Uri onlyABrowser(String packageName) {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only this package's https details page resolves, to a fake browser activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Robolectric now refuses intents that no registered activity resolves. The market: URI
        // therefore fails, and the activity must fall back to the web URI.
        shadowOf(app).checkActivities(true);
        return web;
    }

    @Test
    public void rateOpensTheMarketAndTheStarAsksNow() throws Exception {
        openMain();
        Intent market = menu(4);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=sr.daiv.sls.ja", market.getDataString());

        // The toolbar's first ImageButton is the star, which asks for a rating at once.
        first(main.toolbar, ImageButton.class).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.rate_my_app_message), shadowOf(dialog).getMessage().toString());

        Uri web = onlyABrowser("sr.daiv.sls.ja");
        // Both the menu item and the dialog's positive button fall back to the web page.
        assertEquals(web, menu(4).getData());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void startAsksForARatingOnceThreeDaysAndTenLaunchesAreReached() throws Exception {
        // One day in milliseconds, 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        app.getSharedPreferences("rate_dialog", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 2 * day).putInt("launch_times", 20).apply();
        openMain();
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.promotion_message), shadowOf(promotion).getMessage().toString());

        app.getSharedPreferences("rate_dialog", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 3 * day).putInt("launch_times", 8).apply();
        // From 8 stored launches, the first restart shows no new dialog and the second shows the
        // rating dialog, as the count climbs to 10.
        controller.stop().start();
        assertSame(promotion, ShadowAlertDialog.getLatestAlertDialog());
        controller.stop().start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_my_app_message), shadowOf(rate).getMessage().toString());

        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=sr.daiv.sls.ja", shadowOf(main).getNextStartedActivity().getDataString());
        // Once the rating is accepted, later starts ask no more.
        controller.stop().start();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void seriesListsSevenLanguagesAndFallsBackToTheWebPage() throws Exception {
        openMain();
        menu(5);
        // Item 5 shows a DialogPlus list of seven sibling apps.
        ListView rows = main.getWindow().getDecorView().findViewById(
                com.orhanobut.dialogplus.R.id.dialogplus_list);
        assertEquals(7, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 2);
        // Position 2 opens the market page of sr.daiv.sls.de.
        assertEquals("market://details?id=sr.daiv.sls.de", shadowOf(main).getNextStartedActivity().getDataString());

        // Without a market app the same package opens as a web page.
        Uri web = onlyABrowser("sr.daiv.sls.ko");
        rows.performItemClick(null, 6, 6);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void afterTheAdPeriodThePromotionShowsInsteadOfAds() throws Exception {
        // isBefore is false for a past date and true for a far-future one. After the ad period,
        // openMain shows the promotion and creates no interstitial.
        assertFalse(DateUtils.isBefore("2016-10-10 00:00:00"));
        assertTrue(DateUtils.isBefore("2999-01-01 00:00:00"));
        openMain();
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promotion.isShowing());
        assertEquals(main.getString(R.string.promotion_message), shadowOf(promotion).getMessage().toString());
        assertNull(BaseAppCompatActivity.interstitialAd);

        // An ad loads only while it has been shown at most twice.
        BaseAppCompatActivity.interstitialAd = new InterstitialAd(main);
        AdState.adShowCount = 2;
        main.loadAd();
        assertTrue(BaseAppCompatActivity.interstitialAd.isLoaded());
        // A fresh InterstitialAd, so isLoaded reflects only the second loadAd call; at count 3
        // nothing loads.
        BaseAppCompatActivity.interstitialAd = new InterstitialAd(main);
        AdState.adShowCount = 3;
        main.loadAd();
        assertFalse(BaseAppCompatActivity.interstitialAd.isLoaded());
    }
}
