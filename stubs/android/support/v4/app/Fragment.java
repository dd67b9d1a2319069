// Stand-in for the Android support library's Fragment (android.support.v4.app): the platform
// Fragment, so that a <fragment> tag in a layout creates it.
package android.support.v4.app;

/**
 * The library's Fragment does not extend the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
