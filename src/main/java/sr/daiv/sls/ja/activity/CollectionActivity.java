/*
 * Lists the sentences the user has favorited, reusing DetailActivity's layout, toolbar,
 * swipe-to-finish and swipe menu, but taking its rows from recordStore.getFavorites() instead of a
 * category. Because onCreate and onResume first call DetailActivity's versions, the category setup
 * runs before this class replaces the list contents with favorites. After each favorite toggle the
 * list is reloaded, so an unfavorited row drops out and a hint appears once none are left.
 */
package sr.daiv.sls.ja.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.adapter.ItemAdapter;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;

public class CollectionActivity extends DetailActivity {
    /**
     * Only fires for an empty list and anchors the snackbar on listView, so listView must already
     * be found.
     */
    private void showEmptyHint(){
        if(items.size() == 0){
            final Snackbar snackbar = Snackbar.make(listView, "没有收藏", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
            snackbar.setAction("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
        }
    }
    @Override
    protected void setupList() {
        listView.setAdapter(adapter);
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row's menu view type picks the action: 0 favorites the sentence, 1
                        // unfavorites it; other types change nothing but still trigger the reload
                        // below.
                        int state = menu.getViewType();
                        SentenceRecord record = items.get(position);
                        switch (state) {
                            case 0:
                                recordStore.favorite(record.getSid());
                                break;
                            case 1:
                                recordStore.unfavorite(record.getSid());
                                break;
                        }
                        // Reloading favorites rather than editing the list is what makes an
                        // unfavorited row disappear, e.g. unfavoriting the only row leaves zero
                        // items and shows the hint.
                        items = recordStore.getFavorites();
                        showEmptyHint();
                        adapter.setItems(items);
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionActivity.this, TestActivity.class);
                // The row's sid is the only extra TestActivity receives.
                intent.putExtra("sid", items.get(position).getSid());
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DetailActivity.onCreate runs first: it checks ads, reads the category extras (position
        // defaults to 0) and builds a category list, and everything below then replaces it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        listView = (SwipeMenuListView) findViewById(R.id.detail_listView);
        setupToolbar("收藏");
        setupSwipeFinish();
        // The super call has already created the store, so this check keeps that instance.
        if (recordStore == null) recordStore = new RecordStore(this);
        items = recordStore.getFavorites();
        adapter = new ItemAdapter(this, items);
        setupList();
    }

    @Override
    protected void onResume() {
        // DetailActivity.onResume may show the first tutorial tip and loads category records; the
        // favorites loaded here overwrite those rows.
        super.onResume();
        items = recordStore.getFavorites();
        adapter.setItems(items);
        showEmptyHint();
    }
}
