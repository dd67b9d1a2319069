// Stand-in for the ShowcaseView library's listener (com.github.amlcurran.showcaseview): told when
// an overlay hides and shows.
package com.github.amlcurran.showcaseview;

public interface OnShowcaseEventListener {
    void onShowcaseViewHide(ShowcaseView showcaseView);

    // called once the overlay has been removed
    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);
}
