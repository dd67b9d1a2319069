/*
 * Starts SplashActivity on a fresh install and on a later launch. The first test checks that the
 * database file is copied and prepared once and that MainActivity follows after one second; the
 * second checks that a stored database survives a relaunch.
 */
package sr.daiv.sls.ja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.db.RecordStore;

public class SplashActivityTest extends AppTest {

    @Test
    public void firstLaunchCopiesAndUpgradesTheDatabaseThenOpensMainAfterOneSecond() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Back is consumed while the splash shows.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The copy finishes off the main thread, so this polls up to 500 times at 10 ms, idling so
        // its result lands, until firstInSplash turns false.
        for (int i = 0; i < 500 && prefs.getBoolean("firstInSplash", true); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertFalse(prefs.getBoolean("firstInSplash", true));
        assertTrue(new File(AdState.databaseDir, AdState.databaseName).exists());
        // MainActivity starts at exactly 1000 ms: nothing at 999, then one more ms.
        idle(999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // difficult comes from the GBK length: up to 10 bytes 0, up to 20 bytes 1, more 2.
        RecordStore store = new RecordStore(app);
        assertEquals(0, store.getRecordById(1).getDifficulty());   // 你好。 6 bytes
        assertEquals(0, store.getRecordById(5).getDifficulty());   // 晚安。 6 bytes
        assertEquals(1, store.getRecordById(4).getDifficulty());   // 很高兴认识你。 14 bytes
        assertEquals(2, store.getRecordById(3).getDifficulty());   // 好久不见，你最近好吗？ 22 bytes
    }

    @Test
    public void laterLaunchKeepsTheStoredDatabase() throws Exception {
        launch();
        store.favorite(2);
        // Clears RecordStore's static database reference so the next launch must open the file
        // again. Sid 2 staying a favorite then shows the file was kept, not copied afresh.
        Field database = RecordStore.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);

        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(store.getRecordById(2).isFavorite());
    }
}
