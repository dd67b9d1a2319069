/*
 * Lists the practice sentences answered wrongly, taken from PracticeStore, with swipe menus to
 * delete, pin or unpin each one. On each resume and after each menu action, sortWrongItems reads
 * the store again and puts pinned records first, newest first, followed by the rest in store
 * order. A record counts as pinned when its update time is not blank. WrongAdapter and the menu
 * creator use that same blank-or-not test, so view type 0 means unpinned and type 1 means pinned.
 * The class reuses DetailActivity's list view, toolbar and swipe-to-finish setup.
 */
package sr.daiv.sls.ja.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.model.PracticeRecord;

public class PracticeWrongActivity extends DetailActivity
{
    PracticeStore wrongStore;
    ArrayList<PracticeRecord> wrongItems;
    WrongAdapter wrongAdapter;

    /**
     * getUpDatetime must not return null, because trim is called on it. Non-blank values must be
     * numeric strings, because the comparator parses them as long.
     */
    private void sortWrongItems()
    {
        this.wrongItems = this.wrongStore.getAllPractice();

        ArrayList<PracticeRecord> noDateTimeItems = new ArrayList<>();
        ArrayList<PracticeRecord> hasDateTimeItems = new ArrayList<>();

        for (PracticeRecord item : wrongItems)
        {
            if (TextUtils.isEmpty(item.getUpDatetime().trim()))
            {
                noDateTimeItems.add(item);
            } else
            {
                hasDateTimeItems.add(item);
            }
        }

        // For example, update times "100", "300" and a blank one end up in the order 300, 100,
        // blank.
        Collections.sort(hasDateTimeItems, new DescendingTimeComparator());
        wrongItems.clear();
        wrongItems.addAll(hasDateTimeItems);
        wrongItems.addAll(noDateTimeItems);
    }

    private int dpToPx(int dp)
    {
        Resources r = getResources();
        // Converts density-independent units to pixels and truncates the result, so 100 dp at a
        // density of 2.0 gives 200 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * step 1. create a MenuCreator
     */
    SwipeMenuCreator wrongMenuCreator = new SwipeMenuCreator()
    {

        private void addPinAction(SwipeMenu menu, boolean unpinned)
        {

            // pin item
            SwipeMenuItem pinItem = new SwipeMenuItem(getApplicationContext());
            pinItem.setBackground(new ColorDrawable(Color.rgb(0xc9, 0xc9, 0xce)));
            // This width is in raw pixels, while the delete item's width goes through dpToPx.
            pinItem.setWidth(155);
            if(unpinned) {
                pinItem.setTitle("置顶");
            }else {
                pinItem.setTitle("取消置顶");
            }
            pinItem.setTitleSize(16);
            pinItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(pinItem);
        }

        private void addDeleteAction(SwipeMenu menu)
        {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dpToPx(100));
            // set a icon
            deleteItem.setIcon(R.mipmap.ic_action_discard);
            // add to menu
            menu.addMenuItem(deleteItem);
        }

        @Override
        public void create(SwipeMenu menu)
        {
            // The delete item is added first so that it gets menu index 0 and pin or unpin gets
            // index 1, which is what the click listener in onResume expects.
            addDeleteAction(menu);
            switch (menu.getViewType())
            {
                case 0://upDataTime is empty
                    addPinAction(menu, true);
                    break;
                case 1://upDataTime has value
                    addPinAction(menu, false);
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The layout's detail_listView must be a SwipeMenuListView for this cast and for the swipe
        // menus to work.
        listView = (SwipeMenuListView) findViewById(R.id.detail_listView);
        setupToolbar("错题集");
        setupSwipeFinish();
        wrongStore = new PracticeStore(this);
        setupList();

    }

    private void showEmptyState()
    {
        listView.setVisibility(View.GONE);
        showSnackbar(listView, "当前没有错题");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The store is read again on every resume so that changes made on other screens appear.
        sortWrongItems();

        if (wrongItems.size() == 0)
        {
            showEmptyState();
        } else
        {
            listView.setVisibility(View.VISIBLE);
            wrongAdapter = new WrongAdapter();
            listView.setAdapter(wrongAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                    // Opens the test screen for the tapped record's sid. Positions match
                    // wrongItems because the adapter reads from that list.
                    startActivity(new Intent(PracticeWrongActivity.this, TestActivity.class)
                            .putExtra("sid", wrongItems.get(position).getSid()));
                }
            });

            // set creator
            listView.setMenuCreator(wrongMenuCreator);

            // step 2. listener item click event
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
                {
                    switch (index)
                    {
                        case 0:// delete
                            wrongStore.deletePractice(wrongItems.get(position).getSid());
                            // After a delete the list is read and sorted again. If no records
                            // remain, the list is hidden instead of refreshed.
                            sortWrongItems();
                            if (wrongItems.size() == 0)
                            {
                                showEmptyState();
                            } else
                            {
                                wrongAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 1:
                            switch (menu.getViewType())
                            {
                                case 0://Pin upDataTime is empty
                                    // Pinning stores the current time, and pinned records are
                                    // sorted by their stored time, newest first.
                                    Time upDatetime = new Time(System.currentTimeMillis());
                                    wrongStore.updateDatetime(wrongItems.get(position), false, upDatetime);
                                    sortWrongItems();
                                    wrongAdapter.notifyDataSetChanged();
                                    break;
                                case 1://Unpin upDataTime has value
                                    // Unpinning passes a null time, so the record moves back to
                                    // the unpinned group at the end of the list.
                                    wrongStore.updateDatetime(wrongItems.get(position), true, null);
                                    sortWrongItems();
                                    wrongAdapter.notifyDataSetChanged();
                                    break;
                            }
                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });

        }

    }


    class DescendingTimeComparator implements Comparator<PracticeRecord>
    {
        @Override
        public int compare(PracticeRecord lhs, PracticeRecord rhs)
        {
            // Comparing rhs before lhs gives descending order. A non-numeric time makes parseLong
            // throw NumberFormatException.
            return Long.compare(Long.parseLong(rhs.getUpDatetime()), Long.parseLong(lhs.getUpDatetime()));
        }
    }

    public class WrongAdapter extends BaseAdapter
    {

        @Override
        public int getViewTypeCount()
        {
            // Two view types keep recycled rows and swipe menus separate for pinned and unpinned
            // records.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            if (TextUtils.isEmpty(wrongItems.get(position).getUpDatetime().trim()))
            {
                return 0;
            } else
            {
                return 1;
            }
        }

        @Override
        public int getCount()
        {
            return wrongItems.size();
        }

        @Override
        public Object getItem(int i)
        {
            return wrongItems.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row id is the record's hashCode, so ids follow PracticeRecord's equality rules
            // and not list position.
            return wrongItems.get(i).hashCode();
        }


        private boolean hasNoUpDatetime(int i)
        {
            if (TextUtils.isEmpty(wrongItems.get(i).getUpDatetime().trim()))
            {
                return true;
            } else
            {
                return false;
            }
        }


        @Override
        public View getView(int i, View v, ViewGroup viewGroup)
        {
            // A recycled row is reused, and only its texts and, for pinned rows, its background
            // are set again.
            if (v == null)
            {
                LayoutInflater inflater = LayoutInflater.from(PracticeWrongActivity.this);
                v = inflater.inflate(R.layout.layout_practice_wrong_list, null);
            }
            // Only pinned rows get the highlighted background.
            if (!hasNoUpDatetime(i))
            {
                v.setBackgroundResource(R.mipmap.bg_practice_wrong_up);
            }
            TextView practice_zh = (TextView) v.findViewById(R.id.practice_zh);
            practice_zh.setText(wrongItems.get(i).getChinese());

            TextView practice_for = (TextView) v.findViewById(R.id.practice_for);
            practice_for.setText(wrongItems.get(i).getForeign());

            return v;
        }
    }


}
