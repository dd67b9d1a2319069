/*
 * Job tests of the category detail screen. They cover toggling a favorite through a row's swipe
 * menu, opening the quiz for a tapped row, the first-run tips, and leaving the screen by a
 * rightward drag. Results are checked through the database and the adapter.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;

import sr.daiv.sls.ja.R;

public class DetailActivityTest extends AppTest {

    /**
     * Category position 0 with its label; the tests rely on rows 1 and 2 holding sids 2 and 3.
     */
    private Intent category(int position) {
        return intent(DetailActivity.class).putExtra("classifyPostion", position).putExtra("classify", "问候");
    }

    @Test
    public void swipeMenuTogglesTheFavoriteAndATapOpensTheQuiz() throws Exception {
        DetailActivity detail = open(DetailActivity.class, category(0));
        // View type 0 means not a favorite; after the menu tap the adapter must report 1 without
        // the screen being reopened.
        assertEquals(0, detail.adapter.getItemViewType(1));
        menuTap(detail.listView, 1, 0);
        assertTrue(store.getRecordById(2).isFavorite());
        assertEquals(1, detail.adapter.getItemViewType(1));
        menuTap(detail.listView, 1, 0);
        assertFalse(store.getRecordById(2).isFavorite());
        assertEquals(0, detail.adapter.getItemViewType(1));

        // Row 2 carries sid 3, which the quiz intent must pass on.
        tap(detail.listView.getChildAt(2));
        Intent quiz = shadowOf(detail).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(3, quiz.getIntExtra("sid", 0));
    }

    @Test
    public void firstVisitShowsTheSwipeTipThenTheBackTipOnce() throws Exception {
        // Calling launch without open leaves the tip flags unset, so the first-visit tips appear.
        launch();
        DetailActivity detail = start(DetailActivity.class, category(0));
        ShowcaseView swipeTip = tip(detail);
        assertNotNull(swipeTip);
        // The flag is cleared as soon as the tip appears, not when it is dismissed.
        assertFalse(prefs.getBoolean("tip_detail", true));

        hide(swipeTip);
        // Hiding the swipe tip leaves the first row's menu open, which shows as child 1 being
        // visible.
        View rowMenu = ((ViewGroup) detail.listView.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, rowMenu.getVisibility());
        ShowcaseView backTip = tip(detail);
        assertNotSame(swipeTip, backTip);
        assertFalse(prefs.getBoolean("tip_detail_back", true));
        hide(backTip);
        assertNull(tip(detail));

        // With both flags cleared, another category opens with no tip.
        assertNull(tip(start(DetailActivity.class, category(1))));
    }

    @Test
    public void rightDragPastAThirdFinishesAndAShortOneSpringsBack() throws Exception {
        DetailActivity detail = open(DetailActivity.class, category(0));
        View layout = detail.findViewById(R.id.detail_sildingFinishLayout);
        // 40 pixels stays short of a third of the width, so the content springs back to scroll 0.
        drag(detail.listView, 40, 0);
        idle(1000);
        assertEquals(0, layout.getScrollX());
        assertFalse(detail.isFinishing());
        // Just under half the width passes the one-third mark, so the screen slides out and
        // finishes.
        drag(detail.listView, layout.getWidth() / 2f - 1, 0);
        idle(1000);
        assertTrue(detail.isFinishing());

        // The quiz screen also finishes on this drag, measured with the detail layout's width.
        TestActivity quiz = start(TestActivity.class, intent(TestActivity.class).putExtra("sid", 1));
        drag(quiz.findViewById(R.id.questText), layout.getWidth() / 2f - 1, 0);
        idle(1000);
        assertTrue(quiz.isFinishing());
    }
}
