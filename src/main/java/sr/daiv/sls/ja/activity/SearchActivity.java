/*
 * Lets the user search phrases and sentences by a Chinese keyword and act on the matches. onCreate
 * wires the input's Done action to searchAndHideKeyboard, which runs searchWord. A non-empty
 * result list is stored in results and handed to showResults, which binds an ItemAdapter and
 * installs the swipe-menu and row-click listeners. Those listeners share the results field: the
 * favorite toggle replaces it with a fresh query, and a row click reads a sid from it to open
 * TestActivity. The content of each row's swipe menu comes from menuCreator, keyed on that row's
 * view type.
 */
package sr.daiv.sls.ja.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.adapter.ItemAdapter;
import sr.daiv.sls.ja.util.DebugLog;
import sr.daiv.sls.ja.util.UsageTracker;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.views.SildingFinishLayout;

public class SearchActivity extends BaseAppCompatActivity {

    private EditText searchInput;
    private SwipeMenuListView resultList;
    /**
     * Created in onCreate and used by every search and favorite change on this screen.
     */
    RecordStore wordDao;
    /**
     * Holds the latest search results and stays null until the first non-blank query. It is
     * replaced on each search, even when the match list is empty, and again after each favorite
     * toggle, so the listeners always index into the current list.
     */
    private ArrayList<SentenceRecord> results;

    // 转换dp到px
    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the display density and drops the fractional part in the int cast. For
        // example, 100 dp at density 2.0 gives 200 px, and 5 dp at density 1.5 gives 7.5, which is
        // truncated to 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }

    /**
     * Whether the window has no soft input mode set
     */
    private boolean isSoftInputUnset() {
        Window window = getWindow();
        // softInputMode packs the state bits and the adjust bits into one int, and
        // STATE_UNSPECIFIED is 0. Any adjust flag alone therefore also makes this method return
        // false.
        int mode = window.getAttributes().softInputMode;
        return (mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }


    /**
     * Returns true when nothing is shown, after a blank query or no match, and false when results
     * are displayed. searchAndHideKeyboard uses this to decide whether to hide the keyboard.
     */
    private boolean searchWord() {
        boolean resultIsEmpty = true;
        // The input is trimmed first, so a query of only spaces counts as empty and hides the
        // list.
        String query = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(query)) {
            showToast("请输入查询关键词(中文)");
            resultList.setVisibility(View.GONE);
        } else {
            // If the query throws, getDatabase is called with this activity and the query is
            // retried once. An exception from the retry is not caught here.
            try {
                results = wordDao.searchByChinese(query);

            }catch (Exception e){
                wordDao.getDatabase(SearchActivity.this);
                results = wordDao.searchByChinese(query);
            }

            // An empty match list hides the list view, so rows from an earlier search do not stay
            // visible.
            if (!results.isEmpty()) {
                showResults(query);
                resultIsEmpty = false;
            }else{
                showToast("未查询到相关短语或句子");
                resultList.setVisibility(View.GONE);
            }
        }
        return resultIsEmpty;
    }

    /**
     * The navigation icon and back() both close the activity. The title is whatever the caller
     * passes, which is an empty string from onCreate.
     */
    protected void setupToolbar(String title){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitle(title);

    }

    /**
     * Takes a View parameter, which is the signature an XML onClick handler needs.
     */
    public void back(View view){
        finish();
    }

    /**
     * A new adapter is built for every search, and the query text goes with it. The menu listener
     * keeps queryText so that it can re-run the same search later.
     */
    protected void showResults(final String queryText) {
        final ItemAdapter adapter = new ItemAdapter(this, results, true, queryText);
        resultList.setVisibility(View.VISIBLE);
        resultList.setAdapter(adapter);

        resultList.setMenuCreator(menuCreator);

        // step 2. listener item click event
        resultList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Each swipe menu holds a single item, so index 0 is the only index handled.
                switch (index) {
                    case 0:
                        // favorite/unfavorite
                        int favorited = menu.getViewType();
                        SentenceRecord result = results.get(position);
                        switch (favorited) {
                            case 0:
                                wordDao.favorite(result.getSid());
                                break;
                            case 1:
                                wordDao.unfavorite(result.getSid());
                                break;
                            default:
                                break;
                        }
                        // The same query is re-run so the adapter's rows are rebuilt from the
                        // store's new state. Replacing results as well means a later row click
                        // indexes the refreshed list.
                        results = wordDao.searchByChinese(queryText);
                        adapter.setItems(results);
                        break;
                }
                return false;
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //Resume it in a new activity
                Intent intent = new Intent(SearchActivity.this, TestActivity.class);
                // Only the sid is passed. TestActivity loads the record itself from the "sid"
                // extra.
                intent.putExtra("sid", results.get(i).getSid());
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });
    }

    /**
     * The keyboard is hidden only after a search that shows results. After a blank or unmatched
     * query it stays open for another try.
     */
    public void searchAndHideKeyboard() {
        boolean noResult = searchWord();
        if (!noResult) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // step 1. create a MenuCreator
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        private void addCollectedItem(SwipeMenu menu) {
            SwipeMenuItem collectedItem =
                    new SwipeMenuItem(
                            getApplicationContext());
            collectedItem.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            collectedItem.setWidth(dpToPx(100));
            collectedItem.setIcon(R.drawable.ic_collection_on_selector);
            menu.addMenuItem(collectedItem);
        }

        private void addUncollectedItem(SwipeMenu menu) {
            // create uncollected item
            SwipeMenuItem uncollectedItem =
                    new SwipeMenuItem(
                            getApplicationContext());
            ColorDrawable mainColor = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
            uncollectedItem.setBackground(mainColor);
            uncollectedItem.setWidth(dpToPx(100));
            uncollectedItem.setIcon(R.drawable.ic_collection_off_selector);
            menu.addMenuItem(uncollectedItem);
        }


        @Override
        public void create(SwipeMenu menu) {
            // Type 0 gets the off-state icon and type 1 the on-state icon, while any other type
            // gets an empty menu. Both menu items use the primary color and a 100 dp width.
            int type = menu.getViewType();

            switch (type) {
                case 0:
                    addUncollectedItem(menu);
                    break;
                case 1:
                    addCollectedItem(menu);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Must run after resultList has been looked up in onCreate, because the list is handed to the
     * layout as its touch view. The layout's slide-finish callback closes the activity.
     */
    protected void setupSwipeLayout() {
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.search_sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        mSildingFinishLayout.setTouchView(resultList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        wordDao = new RecordStore(this);

        searchInput = (EditText) findViewById(R.id.edittext);
        resultList = (SwipeMenuListView) findViewById(R.id.detail_listView);

        setupToolbar("");
        setupSwipeLayout();

        searchInput.requestFocus();
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action starts a search. Other actions return false and are left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchAndHideKeyboard();
                    DebugLog.log("-------------------\t\tsearch it\t\t --------------");
                    handled = true;
                }
                return handled;
            }
        });

        // After 500 ms a Timer thread toggles the soft keyboard with SHOW_FORCED, which opens it
        // if it is hidden, and then ends. This runs only when the window declares some soft input
        // mode.
        if (!isSoftInputUnset()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(
                            0,
                            InputMethodManager.SHOW_FORCED);
                    timer.cancel();
                }
            }, 500);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Every key, Back included, returns false, and no key is
        // passed to the superclass.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
       // Releases the shared UsageTracker whenever this screen pauses, which includes a row click
       // opening TestActivity.
       UsageTracker.getInstance(this).release();
    }
}
