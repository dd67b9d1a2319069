/*
 * Shows one category's sentence records in a swipe-menu list. Swiping a row reveals a favorite or
 * unfavorite button, tapping a row opens TestActivity for its sid, and swiping the layout finishes
 * the screen. onCreate maps the "classifyPostion" extra through CategoryIds.ids to a category id,
 * loads its records from RecordStore and wires the adapter, menu creator and listeners; onResume
 * reloads them so changes made elsewhere show up. Two one-time tutorial overlays are chained
 * through preference flags, and interstitial ads are considered only after the first tip has been
 * seen.
 */
package sr.daiv.sls.ja.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.CategoryIds;
import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.adapter.ItemAdapter;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.util.DateUtils;
import sr.daiv.sls.ja.util.DebugLog;
import sr.daiv.sls.ja.views.SildingFinishLayout;

public class DetailActivity extends BaseAppCompatActivity implements OnShowcaseEventListener {

    protected SwipeMenuListView listView;
    protected ArrayList<SentenceRecord> items;
    protected ItemAdapter adapter;
    /**
     * Category id from CategoryIds.ids, not the list position; every reload passes it to
     * getRecordsByCid.
     */
    int classifyIndex;
    /**
     * Holds whichever tip was built last; the delayed runnables read it when they run.
     */
    ShowcaseView tipShowcase;

    protected List<String> titles = new ArrayList<>();

    private int dpToPx(int dp) {
        // E.g. 100 dp at display density 2.0 gives 200 px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }

    // Shows the interstitial only while it has been shown at most twice, with a random chance after the first time
    private void maybeShowAd() {
        // The == 0 test short-circuits, so nextInt never gets a bound of 0, which would throw.
        // Count 1 draws from 0..9 and shows on 0..4 (50%); count 2 draws from 0..19 (5 of 20,
        // 25%); count 3 or more never shows.
        if (AdState.adShowCount == 0 || (AdState.adShowCount <= 2 && new Random().nextInt(AdState.adShowCount * 10) <= 4)) {
            // If the ad is not loaded yet nothing is shown and the count stays unchanged, because
            // it only rises when an ad is closed.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                DebugLog.log("-------------- show ad , ad  loaded-------" + AdState.adShowCount);
            } else {
                DebugLog.log("--------------not show ad , ad not loaded-------" + AdState.adShowCount);
            }
        } else {
            DebugLog.log("--------------not show ad , condition not right-------" + AdState.adShowCount);
        }
    }

    private void showFirstTip() {
        ViewTarget target = new ViewTarget(listView);
        // Registering this activity as the listener is what lets hiding this tip open row 0's menu
        // and chain into the back tip.
        tipShowcase = new ShowcaseView.Builder(this)
                .withMaterialShowcase().hideOnTouchOutside()
                .setTarget(target)
                .setContentTitle(R.string.showcase_detail_title_0)
                .setContentText(R.string.showcase_detail_message_0)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(this)
                .replaceEndButton(R.layout.view_custom_button)
                .build();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the hand image if the user dismissed the tip during the 500 ms
                // delay.
                if (tipShowcase.isShown()) {
                    ImageView gif = new ImageView(DetailActivity.this);
                    gif.setImageResource(R.mipmap.ic_gesture_hand);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    gif.setLayoutParams(lp);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    tipShowcase.addView(gif, lp);
                    // The hand starts one showcase-width to the right and slides back to its
                    // place; repeatCount 3 means it plays four times, 2.5 s each.
                    TranslateAnimation animation = new TranslateAnimation(tipShowcase.getWidth(), 0, 0, 0);
                    animation.setDuration(2500);
                    animation.setRepeatCount(3);
                    gif.startAnimation(animation);
                }
            }
        }, 500);
    }

    /**
     * Second tip, aimed at the toolbar; with no listener registered, hiding it ends the tip chain.
     */
    private void showBackTip() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        ViewTarget target = new ViewTarget(toolbar);
        // Unlike showFirstTip, this builder is given no event listener.
        tipShowcase = new ShowcaseView.Builder(this)
                .withMaterialShowcase().hideOnTouchOutside()
                .setTarget(target)
                .setContentTitle(R.string.showcase_detail_title_1)
                .setContentText(R.string.showcase_detail_message_1)
                .setStyle(R.style.CustomShowcaseTheme2)
                .replaceEndButton(R.layout.view_custom_button)
                .build();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipShowcase.isShown()) {
                    ImageView gif = new ImageView(DetailActivity.this);
                    gif.setImageResource(R.mipmap.ic_gesture_hand);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Margins are raw pixels, not dp, so the hand's position varies with screen
                    // density.
                    lp.setMargins(50, 300, 0, 0);
                    tipShowcase.addView(gif, lp);

                    // It moves from its place rightward across the showcase width, the opposite
                    // direction to the first tip's hand.
                    TranslateAnimation animation = new TranslateAnimation(0, tipShowcase.getWidth(), 0, 0);
                    animation.setDuration(2500);
                    animation.setRepeatCount(3);
                    gif.startAnimation(animation);
                }
            }
        }, 500);
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        // Opens the swipe menu of the first row as the list tip closes, showing the favorite
        // button it explains.
        listView.smoothOpenMenu(0);
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        // Only the list tip reaches here. The flag defaults to true, and it is written false
        // before the back tip is shown, so that tip appears at most once.
        if (prefs.getBoolean("tip_detail_back", true)) {
            prefsEditor.putBoolean("tip_detail_back", false);
            prefsEditor.apply();
            showBackTip();
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    /**
     * Must run after setContentView, since it looks up detail_toolbar; both the toolbar arrow and
     * finish() close the screen.
     */
    protected void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_ab_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(title);
    }

    /**
     * Needs items and adapter to be set first. The menu view type of the swiped row decides
     * whether its button favorites (0) or unfavorites (1).
     */
    protected void setupList() {
        listView.setAdapter(adapter);
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        int state = menu.getViewType();
                        SentenceRecord record = items.get(position);
                        switch (state) {
                            case 0:
                                recordStore.favorite(record.getSid());
                                break;
                            case 1:
                                recordStore.unfavorite(record.getSid());
                                break;
                        }
                        // Reloading the category from the store updates each row's favorite state,
                        // and with it the menu icon built by menuCreator.
                        items = recordStore.getRecordsByCid(classifyIndex);
                        adapter.setItems(items);
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DetailActivity.this, TestActivity.class);
                intent.putExtra("sid", items.get(position).getSid());
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

    }

    /**
     * No ad on the first visit, while "tip_detail" is still true. After that, ads run only while
     * DateUtils.isBefore accepts its cutoff. Each closed ad triggers loading the next one and
     * raises AdState.adShowCount. The show attempt is posted with a 100 ms delay.
     */
    protected void setupAds() {
        if (prefs.getBoolean("tip_detail", true)) {
            DebugLog.log("do not ad");
        } else {
            if (DateUtils.isBefore("2016-10-10 00:00:00")) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAd();
                        // The count therefore counts closed ads; both loadAd's limit and
                        // maybeShowAd's odds depend on it.
                        AdState.adShowCount++;
                        DebugLog.log("--------------adShowTime-------" + AdState.adShowCount);
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        maybeShowAd();
                    }
                }, 100);

            }
        }
    }

    protected void setupSwipeFinish() {
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.detail_sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // listView is passed as the touch view, so it must be found before this is called.
        mSildingFinishLayout.setTouchView(listView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only an exit animation is set (slide right out); the screen below gets none.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // This runs before onResume clears "tip_detail", so the very first visit never shows an
        // ad.
        setupAds();
        listView = (SwipeMenuListView) findViewById(R.id.detail_listView);
        String title = getIntent().getStringExtra("classify");
        setupToolbar(title);
        // A missing extra means position 0, i.e. CategoryIds.ids[0]; a position outside the array
        // throws ArrayIndexOutOfBoundsException.
        classifyIndex = CategoryIds.ids[getIntent().getIntExtra("classifyPostion", 0)];
        if (recordStore == null) recordStore = new RecordStore(this);
        items = recordStore.getRecordsByCid(classifyIndex);
        adapter = new ItemAdapter(this, items);
        setupList();
        setupSwipeFinish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only on the first resume ever; it is cleared before the tip is shown, so the tip
        // never repeats.
        if (prefs.getBoolean("tip_detail", true)) {
            prefsEditor.putBoolean("tip_detail", false);
            prefsEditor.apply();
            showFirstTip();
        }
        items = recordStore.getRecordsByCid(classifyIndex);
        adapter.setItems(items);
    }


    /**
     * Builds one 100 dp wide button in the primary color for each row. The row's view type picks
     * the "off" icon (0) or the "on" icon (1); any other type gets an empty menu.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        private void buildUncollectedItem(SwipeMenu menu) {
            SwipeMenuItem uncollectedItem = new SwipeMenuItem(
                    getApplicationContext());
            uncollectedItem.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            uncollectedItem.setWidth(dpToPx(100));
            uncollectedItem.setIcon(R.drawable.ic_collection_off_selector);
            menu.addMenuItem(uncollectedItem);
        }

        private void buildCollectedItem(SwipeMenu menu) {
            SwipeMenuItem collectedItem = new SwipeMenuItem(
                    getApplicationContext());
            collectedItem.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            collectedItem.setWidth(dpToPx(100));
            collectedItem.setIcon(R.drawable.ic_collection_on_selector);
            menu.addMenuItem(collectedItem);
        }

        @Override
        public void create(SwipeMenu menu) {

            // The icon matches the action in setupList: type 0 shows the off icon and favorites on
            // tap, type 1 shows the on icon and unfavorites.
            switch (menu.getViewType()) {
                case 0:
                    buildUncollectedItem(menu);
                    break;
                case 1:
                    buildCollectedItem(menu);
                    break;
            }


        }
    };
}
