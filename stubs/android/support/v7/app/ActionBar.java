// Stand-in for the Android support library's ActionBar (android.support.v7.app): each call sets
// the platform action bar's own option.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    /**
     * The library's ActionBar is abstract; here one concrete class forwards to the platform bar.
     */
    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }
}
