/*
 * Callback after a data change; UsageTracker passes code 0 once a sentence is marked.
 */
package sr.daiv.sls.ja.adapter;

public interface RefreshListener {
    void onRefreshComplete(int code);
}
