// Stand-in for the list dialog library's item listener (com.c.a.m): told of a row tap in an `a`.
package com.c.a;

import android.view.View;

public interface m {
    void a(a dialog, Object item, View view, int position);
}
