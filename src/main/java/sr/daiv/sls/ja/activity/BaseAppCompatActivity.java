/*
 * Base activity for the app's screens. It supplies snackbar and toast helpers, and opens the
 * default shared preferences and one shared editor in onCreate. The interstitial ad and its
 * request are static, so all activities share them. loadAd builds the request once and loads only
 * while AdState.adShowCount is at most two. This class never assigns interstitialAd, so it must be
 * set before loadAd runs.
 */
package sr.daiv.sls.ja.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.db.RecordStore;

public class BaseAppCompatActivity extends AppCompatActivity {
    protected static InterstitialAd interstitialAd;
    protected static AdRequest adRequest;

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;

    protected RecordStore recordStore;

    protected PracticeStore practiceStore;

    protected void showSnackbar(View view, String info) {
        final Snackbar snackbar = Snackbar.make(view, info, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        // The action is attached after show(); tapping it only dismisses this snackbar.
        snackbar.setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void loadAd(){
        if (adRequest == null) {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        // Counts 0, 1 and 2 still load an ad; from 3 on, nothing is requested.
        if(AdState.adShowCount <= 2)
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
    }
}
