/*
 * Runs the home screen: a sticky-header list of sentence categories with favorite counts, a
 * pull-to-refresh gesture that shows one random unstudied sentence, a favorites button and a
 * slide-in context menu. onCreate binds the views first, then sets up the toolbar, the list and
 * the menu, because each setup step uses views that bindViews found. Favorite counts flow from
 * recordStore through updateFavorCount into classifyCounts and itemCounts, and the CategoryAdapter
 * is then told to redraw them. A refresh passes the random sentence's sid to UsageTracker, which
 * calls back onRefreshComplete to stop the spinner and fade the sentence out.
 */
package sr.daiv.sls.ja.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import sr.daiv.sls.ja.CategoryIds;
import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.adapter.CategoryAdapter;
import sr.daiv.sls.ja.adapter.LanguageAdapter;
import sr.daiv.sls.ja.adapter.RefreshListener;
import sr.daiv.sls.ja.util.DateUtils;
import sr.daiv.sls.ja.util.DebugLog;
import sr.daiv.sls.ja.util.RateDialogHelper;
import sr.daiv.sls.ja.util.UsageTracker;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.views.PromotionDialog;

public class MainActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener,
        OnMenuItemClickListener,
        OnMenuItemLongClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        RefreshListener
{
    Toolbar toolbar;
    ShimmerTextView randText;
    PullToRefreshView pullToRefresh;
    StickyListHeadersListView stickyList;
    FloatingActionButton fab;
    TextView favorText;

    CategoryAdapter adapter;
    private ContextMenuDialogFragment menuDialog;
    private FragmentManager fragmentManager;
    /**
     * Sentence shown by the latest refresh; the tracking runnable reads it 500 ms after the
     * refresh, so a second refresh in that window changes which sid is tracked.
     */
    private SentenceRecord randomItem;
    private boolean alphaEnabled = true;
    /**
     * classifyCounts holds one favorite total per group, in the order of CategoryIds.GROUPS.
     * itemCounts holds one count per item, in flat order across all groups. The adapter is built
     * from these same arrays.
     */
    private int[] classifyCounts = new int[7];
    private int[] itemCounts = new int[CategoryIds.ITEMS.length];

    private void bindViews(){
        pullToRefresh   = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        stickyList      = (StickyListHeadersListView) findViewById(R.id.list);
        favorText       = (TextView) findViewById(R.id.favor_fab_text);
        randText        = (ShimmerTextView) findViewById(R.id.rand_shimmer_text);
        fab             = (FloatingActionButton) findViewById(R.id.main_fab);
    }

    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.to_star_layer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                RateDialogHelper.showRateDialog(MainActivity.this);
            }
        });
        toolbarTitle.setText("");
    }

    private void setupList(){
        // The adapter receives the same array objects that updateFavorCount writes into, and
        // updateCounts later passes them again.
        adapter = new CategoryAdapter(this, classifyCounts, itemCounts);
        stickyList.setAdapter(adapter);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // Add listview footer
        View footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
        // The footer takes the list position just after the last category, which is why
        // onItemClick treats positions at or past ITEMS.length as a scroll-to-top request.
        stickyList.addFooterView(footerView);

        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // A null result means every sentence has been studied, so the spinner is stopped
                // at once and no tracking starts.
                randomItem = recordStore.getRandomRecord();
                // null once every sentence is studied: there is nothing left to show.
                if (randomItem == null) {
                    pullToRefresh.setRefreshing(false);
                    showSnackbar(stickyList, "已全部学完");
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.randtext_top_center_in);
                randText.setVisibility(View.VISIBLE);
                refreshCounts();
                randText.startAnimation(animation);
                randText.setText(randomItem.getForeign() + "\n" + randomItem.getChinese());
                new Shimmer().start(randText);

                // The listener is set before track is called so that UsageTracker's completion
                // reaches this activity's onRefreshComplete, which stops the spinner and hides the
                // text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UsageTracker.getInstance(MainActivity.this).setListener(MainActivity.this);
                        UsageTracker.getInstance(MainActivity.this).track(randomItem.getSid());
                    }
                }, 500L);
            }
        });
    }
    // Dialog
    private void setupContextMenu(){
        // Kept so that onOptionsItemSelected can look the menu up by tag before showing it.
        fragmentManager = getSupportFragmentManager();

        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        // The order of buildMenuItems fixes the positions that onMenuItemClick switches on.
        menuParams.setMenuObjects(buildMenuItems());
        menuParams.setClosableOutside(true);
        menuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        menuDialog.setItemClickListener(this);
        menuDialog.setItemLongClickListener(this);
    }

    private void showPromotion(){
        PromotionDialog dialog = new PromotionDialog(this);
        dialog.setListener(promotionListener);
        dialog.show();
    }

    private void refreshCounts(){
        // Posting to a Handler on the current thread runs the count update after the current
        // callback returns, not inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateFavorCount();
                adapter.updateCounts(classifyCounts, itemCounts);
            }
        });
    }


    /**
     * Receives every favorite-count map that updateFavorCount fetches, appended in item order on
     * each call.
     */
    ArrayList<HashMap<Integer, Integer>> itemMaps = new ArrayList<>();

    /**
     * Parses CategoryIds.GROUP_JSON, in which each group number is a key for an array of sids. For
     * each sid it asks recordStore for a map and reads that sid's count. i advances per item
     * across all groups and j per group. Example: groups [3,5] and [8] with counts 2, 0 and 4 give
     * itemCounts {2,0,4} and classifyCounts {2,4}.
     */
    private void updateFavorCount(){
        try {
            JSONObject object = new JSONObject(CategoryIds.GROUP_JSON);
            int i = 0;
            int j = 0;

            for(int categoryNumber: CategoryIds.GROUPS){
                JSONArray array = object.getJSONArray(""+categoryNumber);
                int tempCount = 0;
                for(int k = 0; k < array.length(); k++){
                    int sid = array.getInt(k);
                    HashMap<Integer, Integer> map = recordStore.getFavoriteCounts(sid);
                    itemCounts[i] = map.get(sid);
                    tempCount += itemCounts[i];
                    itemMaps.add(map);
                    i++;
                }
                classifyCounts[j] = tempCount;
                j++;
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        int count = 0;
        for(int c: classifyCounts){
            count += c;
        }

        // The badge font shrinks as the digit count grows. For example, 57 favorites use size 25,
        // 999 use 20 and 1000 or more use 16. A total of zero hides the badge.
        if(count > 0) {
            if (count < 10) {
                favorText.setTextSize(30);
            } else if (count >= 10 && count < 100) {
                favorText.setTextSize(25);
            }  else if (count >= 100 && count < 1000) {
                favorText.setTextSize(20);
            } else {
                favorText.setTextSize(16);
            }
            favorText.setVisibility(View.VISIBLE);
            favorText.setText(""+count);
        }else {
            favorText.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 is an untitled close icon. Positions 1 to 5 carry the titled actions handled in
     * onMenuItemClick.
     */
    private List<MenuObject> buildMenuItems(){
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.mipmap.icn_close);
        close.setBgColor(getResources().getColor(R.color.colorPrimary));

        MenuObject practice = new MenuObject("错题");
        practice.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_menu_practice));
        practice.setBgColor(getResources().getColor(R.color.colorPrimary));

        MenuObject share = new MenuObject("分享");
        share.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_menu_share));
        share.setBgColor(getResources().getColor(R.color.colorPrimary));


        MenuObject search = new MenuObject("搜索");
        search.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_menu_search)));
        search.setBgColor(getResources().getColor(R.color.colorPrimary));

        MenuObject like = new MenuObject("评价");
        like.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_menu_market)));
        like.setBgColor(getResources().getColor(R.color.colorPrimary));

        MenuObject series = new MenuObject("系列");
        series.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_menu_apps)));
        series.setBgColor(getResources().getColor(R.color.colorPrimary));


        menuObjects.add(close);
        menuObjects.add(practice);
        menuObjects.add(share);
        menuObjects.add(search);
        menuObjects.add(like);
        menuObjects.add(series);
        return menuObjects;
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        Intent intent;

        // Position 0, the close item, has no case here, so selecting it only lets the menu close.
        switch (position) {
            case 1:
                // A fresh PracticeStore is created on each click, and the wrong-answer screen
                // opens only when that store holds records.
                practiceStore = new PracticeStore(this);
                if(practiceStore.isEmpty()){
                    showSnackbar(stickyList, "当前没有错题");
                }else{
                    startActivity(new Intent(this, PracticeWrongActivity.class));
                }
                break;
            case 2:
                // The shared text ends with a download link built from this app's package name and
                // includes the app name and version.
                String market_uri = "http://a.app.qq.com/o/simple.jsp?pkgname=" + DateUtils.getAppPackageName(this);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
                intent.putExtra(Intent.EXTRA_TEXT, "我正在使用Android《" + getString(R.string.app_name) + "》" + DateUtils.getVersionName(this) + ",简单实用,爱学习的你不要错过！\n" + market_uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser lets the user pick the app that receives the share.
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
                break;
            case 3:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case 4:
                intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's store page for rating. When no app handles market: URIs, the
                // catch opens the same page in a browser.
                intent.setData(Uri.parse("market://details?id=" + DateUtils.getAppPackageName(this)));
                // Without an app for market: URIs the same package opens as a web page.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + DateUtils.getAppPackageName(this))));
                }
                break;
            case 5:


                // Opens a language picker. The rows of LanguageAdapter must line up with
                // store_ids, because row n opens the package whose name ends in store_ids[n].
                DialogPlus.newDialog(this)
                        .setAdapter(new LanguageAdapter(this))
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                                String[] store_ids = new String[]
                                    { "en","fr","de","es","it","ja","ko" };

                                System.out.println("position:" + position);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=sr.daiv.sls." + store_ids[position]));
                                // Any exception from the market: intent falls back to the web
                                // store page for the same package.
                                try {
                                    startActivity(intent);
                                }catch (Exception e){
                                    Intent i = new Intent();
                                    i.setAction(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=sr.daiv.sls." + store_ids[position]));
                                    startActivity(i);
                                }

                            }
                        })
                        .setGravity(Gravity.TOP)
                        .setExpanded(false, 600)
                        .create()
                        .show();
        }
    }

    @Override
    public void onMenuClosed(int position) {

    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below ITEMS.length are categories. The detail screen receives the position and
        // the item's text without its first two characters, so an item text such as "xyName" sends
        // "Name".
        if (position >= CategoryIds.ITEMS.length) {
            stickyList.setSelection(0);
        } else {

                String classify = adapter.getItem(position).toString();
                startActivity(new Intent(MainActivity.this, DetailActivity.class)
                        .putExtra("classifyPostion", position)
                        .putExtra("classify", classify.substring(2, classify.length())));
                // The new screen slides in from the right while this one stays in place.
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

        }
    }



    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (alphaEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header as it is pushed off. For example, an offset of 20 on an 80-pixel
            // header gives an alpha of 1 - 0.25 = 0.75.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open context menu. Only when no menu is showing does it finish the
        // activity with a slide-out animation.
        if (menuDialog != null && menuDialog.isAdded()) {
            menuDialog.dismiss();
        } else {
            overridePendingTransition(0, R.anim.base_slide_right_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The record store is created only if none is set yet.
        if (recordStore == null) recordStore = new RecordStore(this);

        bindViews();
        setupToolbar();
        setupList();
        setupContextMenu();

        FloatingActionButton searchFab = (FloatingActionButton) findViewById(R.id.main_fab_search);
        // The search button in the layout is hidden, so search is reached through the context
        // menu.
        searchFab.setVisibility(View.GONE);

        // DateUtils.isBefore compares the current time with the given moment and chooses between
        // loading an interstitial ad and showing the promotion dialog.
        if(DateUtils.isBefore("2016-10-10 00:00:00")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            loadAd();
        }else{
            DebugLog.log("do not show ad,show promotion");
            showPromotion();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.context_menu:
                // Checking for the tag keeps a second tap from adding the menu fragment twice.
                if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG) == null) {
                    menuDialog.show(fragmentManager, ContextMenuDialogFragment.TAG);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Counts are recomputed on every resume, so favorites changed on other screens show up
        // when the user returns.
        refreshCounts();


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorites screen opens only when at least one favorite exists; otherwise a
                // snackbar is shown.
                if (recordStore.getFavorites().size() == 0) {
                    showSnackbar(v, "没有收藏");
                } else {
                    Intent intent = new Intent(MainActivity.this, CollectionActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The config must be passed to init before onStart and showRateDialogIfNeeded, which run
        // on every start of the activity.
        RateDialogHelper.Config config = new RateDialogHelper.Config(3, 10);
        config.setTitleId(R.string.app_name);
        config.setMessageId(R.string.rate_my_app_message);
        RateDialogHelper.init(config);
        RateDialogHelper.onStart(this);
        RateDialogHelper.showRateDialogIfNeeded(this);
    }

    /**
     * Passed to each PromotionDialog; it overrides no callbacks.
     */
    PromotionDialog.PromotionListener promotionListener = new PromotionDialog.PromotionListener(){
    };

    @Override
    public void onRefreshComplete(int code)
    {
        pullToRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.setRefreshing(false);
            }
        }, 1000L);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.randtext_disapper_center_alpha);
                randText.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        randText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        }, 2500L);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Resets the full opacity of a header that becomes sticky, undoing any fade left by
        // onStickyHeaderOffsetChanged.
        header.setAlpha(1);
    }
}
