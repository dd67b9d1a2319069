// Stand-in for the tip overlay library's listener (com.a.a.a.g): told when an overlay hides and shows.
package com.a.a.a;

public interface g {
    // hiding
    void a(l showcaseView);

    // hidden (removed)
    void b(l showcaseView);

    // shown
    void c(l showcaseView);
}
