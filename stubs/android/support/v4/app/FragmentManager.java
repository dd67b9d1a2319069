// Stand-in for the Android support library's FragmentManager (android.support.v4.app): wraps the
// platform FragmentManager of the activity.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public android.app.FragmentManager getPlatformManager() {
        return manager;
    }

    /**
     * Returns the platform Fragment; the library returns its own Fragment type.
     */
    public android.app.Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
