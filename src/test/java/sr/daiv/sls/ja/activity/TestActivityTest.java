/*
 * Opens TestActivity for one sentence id through quiz(). The tests check the four answer cards,
 * grading against the practice store of wrong answers, the favorite fab, the study record, and the
 * first-run tips tracked in prefs.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.util.UsageTracker;

public class TestActivityTest extends AppTest {

    private TestActivity quiz(int sid) throws Exception {
        return open(TestActivity.class, intent(TestActivity.class).putExtra("sid", sid));
    }

    @Test
    public void fourChoicesOfTheCategoryHoldTheAnswerAndATapIsGraded() throws Exception {
        TestActivity quiz = quiz(7);
        assertEquals("非常感谢你的帮助。", ((TextView) quiz.findViewById(R.id.questText)).getText().toString());
        RecyclerView cards = quiz.findViewById(R.id.cardList);
        assertEquals(4, cards.getChildCount());
        Set<Integer> sids = new HashSet<>();
        int right = -1;
        for (int i = 0; i < 4; i++) {
            String chinese = ((TextView) cards.getChildAt(i).findViewById(R.id.vCn)).getText().toString();
            // Maps each card back to its sentence by its Chinese text, taking the first search
            // hit.
            SentenceRecord choice = store.searchByChinese(chinese).get(0);
            // All choices come from the answer's category, which is 2 for sid 7.
            assertEquals(2, choice.getCategory());
            sids.add(choice.getSid());
            // right ends as the index of the card that holds sid 7.
            right = choice.getSid() == 7 ? i : right;
        }
        assertEquals(4, sids.size());

        PracticeStore wrong = new PracticeStore(app);
        // Taps a card that is not the answer: index 1 when the answer is at 0, else 0.
        tap(cards.getChildAt(right == 0 ? 1 : 0));
        assertTrue(shows(quiz, "答题错误"));
        // A second wrong tap on the same question still leaves one practice entry, for sid 7.
        tap(cards.getChildAt(right == 0 ? 2 : 0));
        assertEquals(1, wrong.getAllPractice().size());
        assertEquals(7, wrong.getAllPractice().get(0).getSid());
        // The right answer removes sid 7 from the wrong answers.
        tap(cards.getChildAt(right));
        assertTrue(shows(quiz, "答题正确"));
        assertTrue(wrong.isEmpty());
    }

    @Test
    public void collectFabTogglesTheStoredFavorite() throws Exception {
        TestActivity quiz = quiz(12);
        // Each tap flips the stored favorite and shows a matching message.
        quiz.findViewById(R.id.test_fab).performClick();
        assertTrue(store.getRecordById(12).isFavorite());
        assertTrue(shows(quiz, "收藏成功"));
        quiz.findViewById(R.id.test_fab).performClick();
        assertFalse(store.getRecordById(12).isFavorite());
        assertTrue(shows(quiz, "取消收藏"));
    }

    @Test
    public void studyIsRecordedAfterHalfASecondAndByTheExtraFab() throws Exception {
        TestActivity quiz = quiz(20);
        assertEquals("0", studied(20));
        // The study flag is set by a delayed step, not at open.
        idle(400);
        assertEquals("1", studied(20));

        // Resets the flag so that only the extra fab can set it again.
        store.getDatabase(app).execSQL("update studyrecords set hasornot = '0' where cid = ?", new Object[]{20});
        List<Integer> completed = new ArrayList<>();
        // completed collects each value the tracker reports; the fab should report exactly one, 0.
        UsageTracker.getInstance(quiz).setListener(completed::add);
        quiz.findViewById(R.id.test_fab_extra).performClick();
        assertEquals("1", studied(20));
        assertEquals(List.of(0), completed);
    }

    @Test
    public void firstQuizShowsItsTipOnceThenTheAnswerTip() throws Exception {
        launch();
        TestActivity quiz = start(TestActivity.class, intent(TestActivity.class).putExtra("sid", 1));
        ShowcaseView fabTip = tip(quiz);
        assertNotNull(fabTip);
        // tip_test turns false as soon as the fab tip shows, before it is hidden.
        assertFalse(prefs.getBoolean("tip_test", true));
        hide(fabTip);
        // Hiding the first tip brings up the answer tip, tracked by tip_test_wrong.
        ShowcaseView answerTip = tip(quiz);
        assertNotNull(answerTip);
        assertFalse(prefs.getBoolean("tip_test_wrong", true));
        hide(answerTip);
        assertNull(tip(quiz));

        // With both flags stored, a second quiz shows no tip.
        assertNull(tip(start(TestActivity.class, intent(TestActivity.class).putExtra("sid", 2))));
    }
}
