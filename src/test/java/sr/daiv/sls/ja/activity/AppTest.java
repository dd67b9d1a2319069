/*
 * Base for activity tests run under Robolectric. Each test starts from reset static state. It then
 * either runs the whole first launch through launch or open, or starts a screen directly with
 * start. Input helpers build raw touch events and feed them to the window root, so the activity's
 * own touch handling decides what happens. View lookups walk the tree, and studied reads study
 * progress straight from the database through store.
 */
package sr.daiv.sls.ja.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.util.UsageTracker;

/**
 * Shared steps of the job tests: a fresh process state, the first launch through the splash, and
 * a user's taps and drags sent through the window.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences prefs;
    /**
     * Null until launch runs; open relies on that to launch only once per test.
     */
    protected RecordStore store;
    /** Drives the lifecycle of the screen that start() opened last. */
    protected ActivityController<?> controller;

    @Before
    public void freshProcess() throws Exception {
        // Static fields outlive one test. So the cached database is closed and cleared, the
        // tracker singleton is dropped and the ad state is zeroed. Without this, a test could see
        // an earlier test's connection or counts.
        Field database = RecordStore.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
        }
        database.set(null, null);
        Field tracker = UsageTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        AdState.adShowCount = 0;
        BaseAppCompatActivity.interstitialAd = null;
        app = RuntimeEnvironment.getApplication();
        // The tip flags that the tests read and preset are kept here.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Starts the launcher and waits until it hands on; returns the intent it started. */
    protected Intent launch() throws InterruptedException {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = null;
        // Up to 200 rounds of a 10 ms sleep and 100 ms of looper time; next stays null if the
        // splash never moves on.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Created after the splash has run; tests read favorites and study marks through it.
        store = new RecordStore(app);
        return next;
    }

    /** The first launch, then the given screen, with the first-run tips already seen. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        if (store == null) {
            launch();
        }
        // False marks the detail and quiz tips as already seen, so no overlay covers the screen
        // under test.
        prefs.edit().putBoolean("tip_detail", false).putBoolean("tip_test", false).apply();
        return start(type, intent);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible in one call.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        // Lets work posted during setup run before the caller inspects the screen.
        idle(100);
        return started.get();
    }

    protected Intent intent(Class<?> type) {
        return new Intent(app, type);
    }

    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger put on the centre of the view, moved by (dx, dy) in steps, and lifted. */
    protected static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The start point is the view's centre in window coordinates, which is what the root view
        // expects.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // All events share the down time. Ten moves of a tenth each go out 10 ms apart, so a dx of
        // 40 gives moves at 4, 8 and so on up to 40 pixels. The lift comes at 120 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    protected static void tap(View view) {
        // A drag of zero is a press and a lift at the same point.
        drag(view, 0, 0);
        // A list performs the click once the pressed state has shown.
        idle(300);
    }

    /** Swipes the row at this position left and taps item index of its menu. */
    protected static void menuTap(ListView list, int position, int index) {
        // getChildAt counts only the attached rows, so the adapter position is shifted by the
        // first visible one.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // Half the row's width to the left opens its swipe menu.
        drag(row, -row.getWidth() / 2f, 0);
        // Runs posted work so the opened menu is laid out; child 1 of the row holds the menu,
        // whose items are clicked directly.
        idle(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
        idle(0);
    }

    /** The first shown TextView under root whose text contains this text, or null. */
    protected static TextView find(View root, String text) {
        return first(root, TextView.class, view -> view.isShown() && view.getText().toString().contains(text));
    }

    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    protected static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, view -> true);
    }

    /** The first view under root, root included, of this type that passes the test, or null. */
    private static <T extends View> T first(View root, Class<T> type, Predicate<T> test) {
        // Pre-order, depth first: root is tested before its children, and the first match in child
        // order wins.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tip overlay shown over the activity, or null; a hidden one stays behind, gone. */
    protected static ShowcaseView tip(Activity activity) {
        // Only the content area is searched, and only shown overlays count.
        return first(activity.findViewById(android.R.id.content), ShowcaseView.class, View::isShown);
    }

    /** Taps the tip's button and lets it fade out. */
    protected static void hide(ShowcaseView tip) {
        // The first Button under the overlay is its dismiss button; the idle covers the fade.
        first(tip, Button.class).performClick();
        idle(1000);
    }

    /**
     * Returns hasornot for the row whose cid equals sid; with no such row the cursor is empty and
     * getString throws.
     */
    protected String studied(int sid) {
        android.database.Cursor c = store.getDatabase(app).rawQuery(
                "select hasornot from studyrecords where cid = ?", new String[]{"" + sid});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }
}
