/*
 * Types queries into SearchActivity's edit box and submits them with IME_ACTION_DONE, checking the
 * toast, the result list, and each row's favorite and open actions.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sr.daiv.sls.ja.R;

public class SearchActivityTest extends AppTest {

    @Test
    public void doneSearchesTheChineseTextAndTheResultsCanBeFavoritedAndQuizzed() throws Exception {
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class));
        EditText input = search.findViewById(R.id.edittext);
        ListView results = search.findViewById(R.id.detail_listView);
        // Robolectric reports a window's focus only when told.
        shadowOf(search).setCurrentFocus(input);
        // A query of only spaces counts as empty and gives the prompt toast.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入查询关键词(中文)", ShadowToast.getTextOfLatestToast());
        input.setText("火星");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("未查询到相关短语或句子", ShadowToast.getTextOfLatestToast());
        // A query with no match keeps the result list hidden.
        assertEquals(View.GONE, results.getVisibility());

        input.setText("谢谢");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        Spanned first = (Spanned) find(results, "谢谢。").getText();
        ForegroundColorSpan highlight = first.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        // The match is colored over characters 0 to 2, the 谢谢 in 谢谢。.
        assertEquals(0, first.getSpanStart(highlight));
        assertEquals(2, first.getSpanEnd(highlight));

        // Menu item 0 on row 0, sid 6, favorites it, and the row switches to view type 1.
        menuTap(results, 0, 0);
        assertTrue(store.getRecordById(6).isFavorite());
        assertEquals(1, results.getAdapter().getItemViewType(0));
        tap(results.getChildAt(1));
        // Row 1 is sid 9; tapping it starts a screen with that sid.
        assertEquals(9, shadowOf(search).getNextStartedActivity().getIntExtra("sid", 0));

        // Back finishes the search screen.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
    }
}
