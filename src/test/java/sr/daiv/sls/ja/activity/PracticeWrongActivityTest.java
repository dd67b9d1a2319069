/*
 * Fills the practice store with wrong answers for sids 3, 4 and 5, opens PracticeWrongActivity,
 * and checks the order of its wrongItems, read as sids by sids(), after each swipe-menu action.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.model.PracticeRecord;

public class PracticeWrongActivityTest extends AppTest {

    private static List<Integer> sids(PracticeWrongActivity screen) {
        List<Integer> sids = new ArrayList<>();
        for (PracticeRecord record : screen.wrongItems) {
            sids.add(record.getSid());
        }
        return sids;
    }

    @Test
    public void pinnedComeFirstNewestFirstAndSwipesDeletePinAndUnpin() throws Exception {
        launch();
        PracticeStore wrong = new PracticeStore(app);
        for (int sid : new int[]{3, 4, 5}) {
            wrong.insertPractice(store.getRecordById(sid));
        }
        PracticeWrongActivity screen = open(PracticeWrongActivity.class, intent(PracticeWrongActivity.class));
        assertEquals(List.of(3, 4, 5), sids(screen));
        // Menu item 1 pins a row, and pinned rows come first, so pinning sid 5 gives 5, 3, 4.
        menuTap(screen.listView, 2, 1);
        assertEquals(List.of(5, 3, 4), sids(screen));
        // The pause gives the next pin a later time, so the newly pinned sid 4 goes before 5.
        Thread.sleep(5);
        menuTap(screen.listView, 2, 1);
        assertEquals(List.of(4, 5, 3), sids(screen));
        // Item 1 on a pinned row unpins it, and 4 returns behind the unpinned 3.
        menuTap(screen.listView, 0, 1);
        assertEquals(List.of(5, 3, 4), sids(screen));

        tap(screen.listView.getChildAt(1));
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("sid", 0));

        // Item 0 deletes: sid 5 goes, then 3 and 4, and the empty store hides the list and shows a
        // message.
        menuTap(screen.listView, 0, 0);
        assertEquals(List.of(3, 4), sids(screen));
        menuTap(screen.listView, 0, 0);
        menuTap(screen.listView, 0, 0);
        assertTrue(wrong.isEmpty());
        assertEquals(View.GONE, screen.listView.getVisibility());
        assertTrue(shows(screen, "当前没有错题"));
    }
}
