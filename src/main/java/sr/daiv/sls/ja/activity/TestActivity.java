/*
 * Shows one sentence record, chosen by the "sid" intent extra, as a quiz screen. The hosted
 * TestActivityFragment reads the word field to build the question and the choices. One floating
 * button toggles the record's favorite state in RecordStore. The other calls UsageTracker.track
 * for the same sid, which also runs once 500 ms after creation. On first use a showcase points at
 * the extra button. When that showcase is hidden, onShowcaseViewDidHide shows a second one over
 * the quiz area, and each showcase is guarded by its own preference.
 */
package sr.daiv.sls.ja.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.util.UsageTracker;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;
import sr.daiv.sls.ja.views.SildingFinishLayout;

public class TestActivity extends BaseAppCompatActivity implements OnShowcaseEventListener {
    ShowcaseView showcase;

    RecordStore dao;
    /**
     * Mirrors the stored favorite state. It is set from the record in onCreate and flipped by
     * toggleCollection.
     */
    boolean collected;
    SentenceRecord word;

    /**
     * The sid from the intent, or 0 when the extra is missing.
     */
    int wordId;


    /**
     * Reads the current state from the store rather than from the collected field, then writes the
     * opposite. A favorited record shows the off selector and an unfavorited one shows the on
     * selector, matching setupFabs. For example, tapping on an unfavorited record calls
     * favorite(sid), sets the off icon and shows "收藏成功".
     */
    private void toggleCollection(final FloatingActionButton fab) {
        final boolean currentlyCollected = dao.isFavorite(word);
        if (!currentlyCollected) {
            fab.setImageResource(R.drawable.ic_collection_off_selector);
            dao.favorite(word.getSid());
        } else {
            fab.setImageResource(R.drawable.ic_collection_on_selector);
            dao.unfavorite(word.getSid());
        }
        collected = !currentlyCollected;

        final Snackbar snackbar = Snackbar.make(fab, collected ? "收藏成功" : "取消收藏", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        // The action only dismisses the bar. It does not undo the change.
        snackbar.setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
    }

    private void showTutorial(){
        // Shown at most once per install, guarded by the "tip_test_wrong" preference in
        // onShowcaseViewDidHide.
        ViewTarget target = new ViewTarget(R.id.test_fragment_layout, this);

        showcase = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .hideOnTouchOutside()
                .setTarget(target)
                .setContentTitle(R.string.showcase_test_title_1)
                .setContentText(R.string.showcase_test_message_1)
                .setStyle(R.style.CustomShowcaseTheme2)
                .replaceEndButton(R.layout.view_custom_button)
                .build();
    }

    private void setupFabs(){
        FloatingActionButton extraFab = (FloatingActionButton) findViewById(R.id.test_fab_extra);
        extraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageTracker.getInstance(TestActivity.this).track(wordId);
            }
        });

        final FloatingActionButton fab =
                (FloatingActionButton) findViewById(R.id.test_fab);

        // The starting icon uses the same mapping as toggleCollection, so the first tap switches
        // to the other icon.
        if (collected) {
            fab.setImageResource(R.drawable.ic_collection_off_selector);
        } else {
            fab.setImageResource(R.drawable.ic_collection_on_selector);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollection(fab);
            }
        });

    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.test_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_ab_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitle("测试");
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        // The second showcase from showTutorial is built without a listener, so hiding it does not
        // come back here.
        if (prefs.getBoolean("tip_test_wrong", true)) {
            prefsEditor.putBoolean("tip_test_wrong", false);
            prefsEditor.apply();
            showTutorial();
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays an exit slide for this screen and no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setupToolbar();

        if (dao == null) {
            dao = new RecordStore(this);
        }

        // The record for this sid must exist, because word is dereferenced on the next line.
        wordId = getIntent().getIntExtra("sid", 0);
        word = dao.getRecordById(wordId);
        collected = word.isFavorite();

        // setupFabs reads collected, so it runs only after the record has been loaded.
        setupFabs();

        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.test_sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // The layout is passed as its own touch view. SearchActivity passes its list instead.
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);

        // The preference is cleared before the showcase is built, so this first-run showcase
        // appears once per install. Only this builder gets the activity as its listener.
        if (prefs.getBoolean("tip_test", true)) {
            // remember that user has seen the example
            prefsEditor.putBoolean("tip_test", false);
            prefsEditor.apply();

            ViewTarget target =
                    new ViewTarget(R.id.test_fab_extra, this);

            showcase = new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .hideOnTouchOutside()
                    .setTarget(target)
                    .setContentTitle(R.string.showcase_test_title)
                    .setContentText(R.string.showcase_test_message)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setShowcaseEventListener(this)
                    .replaceEndButton(R.layout.view_custom_button)
                    .build();
        }


        // Tracks the sid once, half a second after creation, through a Handler created on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UsageTracker.getInstance(TestActivity.this).track(wordId);
            }
        }, 500);
    }

}
