/*
 * Shows the splash screen, prepares the record database on first launch, and then opens
 * MainActivity. The "firstInSplash" preference, read as true when missing, picks the path. On
 * first launch, DatabaseInitTask builds a RecordStore and upgrades its schema off the main thread,
 * and its completion clears the flag. On later launches a RecordStore is created directly. Both
 * paths end in scheduleMainStart, which opens MainActivity one second later.
 */
package sr.daiv.sls.ja.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.db.RecordStore;

public class SplashActivity extends BaseAppCompatActivity {

    TextView tipView;
    boolean firstLaunch;

    class DatabaseInitTask extends AsyncTask<String, Integer, String> {
        RecordStore dao;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return initDatabase(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onInitFinished(result);
        }

        /**
         * params are ignored and null is always returned. The store built with the extra true
         * argument is kept in dao.
         */
        protected String initDatabase(String... params) {
            dao = new RecordStore(SplashActivity.this, true);
            dao.upgradeSchema();
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. Because of this, the Handler made in
         * scheduleMainStart is tied to the main looper, as it also is on the non-first-launch path
         * from onCreate.
         */
        protected void onInitFinished(String result) {
            super.onPostExecute(result);
            prefsEditor.putBoolean("firstInSplash", false);
            prefsEditor.commit();
            scheduleMainStart();
        }
    }

    private void scheduleMainStart() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                gotoMain();
            }
        }, 1000);
    }

    private void gotoMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
        // Finishing here removes the splash from the back stack, so Back from MainActivity does
        // not return to it.
        SplashActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        tipView = (TextView) findViewById(R.id.tip);
        firstLaunch = prefs.getBoolean("firstInSplash", true);
        if (firstLaunch) {
            //do init
            new DatabaseInitTask().execute();
        } else {
            recordStore = new RecordStore(this);
            scheduleMainStart();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the splash shows, so the user cannot leave during initialization.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
