/*
 * Presents a multiple-choice quiz for the host TestActivity's record. The question is the record's
 * Chinese text, and the cards come from RecordStore.getChoices for the record's category.
 * onCreateView inflates the views and sets up a vertical list. onActivityCreated needs the host's
 * word already loaded; it finds the correct card's index, binds CardAdapter and handles taps. A
 * correct tap removes the record from the PracticeStore and a wrong tap adds it, so after each tap
 * the record is stored exactly when that tap was wrong.
 */
package sr.daiv.sls.ja.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sr.daiv.sls.ja.R;
import sr.daiv.sls.ja.adapter.RecyclerItemClickListener;
import sr.daiv.sls.ja.util.DebugLog;
import sr.daiv.sls.ja.db.PracticeStore;
import sr.daiv.sls.ja.db.RecordStore;
import sr.daiv.sls.ja.model.SentenceRecord;

public class TestActivityFragment extends Fragment {
    RecyclerView recyclerView;
    TextView questionText;
    PracticeStore practiceStore;
    /**
     * Position of the correct card. It stays 0 if none of the scanned choices has the record's
     * sid.
     */
    int answerIndex = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TestActivity host = (TestActivity) getActivity();

        final SentenceRecord word = host.word;
        questionText.setText(word.getChinese());

        practiceStore = new PracticeStore(getActivity());

        RecordStore wordStore = new RecordStore(getActivity());
        final List<SentenceRecord> choices = wordStore.getChoices(word.getCategory(), word.getSid());
        //Find answer index
        for (int i = 0; i < 4; i++) {
            if (choices.get(i).getSid() == word.getSid()) {
                answerIndex = i;
            }
        }

        CardAdapter mAdapter = new CardAdapter(choices);
        recyclerView.setAdapter(mAdapter);

        //add it to wrong collection
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //show answer
                DebugLog.log("answerInt is " + answerIndex + ",position is " + position + ",that's " + choices.get(position).getSid());
                final Snackbar snackbar = Snackbar.make(view,
                        answerIndex == position ? "答题正确" : "答题错误", Snackbar.LENGTH_LONG);
                // The existence checks mean this screen never inserts a second entry for the same
                // sid and never deletes an entry that is not there.
                if (answerIndex == position) {
                    //check the item is a wrong item
                    if (practiceStore.existsById(word.getSid())) {
                        practiceStore.deletePractice(word.getSid());
                    }
                } else {
                    //add to wrong collection
                    if (!practiceStore.existsById(word.getSid())) {
                        practiceStore.insertPractice(word);
                    }
                }

                snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                snackbar.show();
                // The action only dismisses the bar and does not reverse the practice-store
                // change.
                snackbar.setAction("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.cardList);
        questionText = (TextView) view.findViewById(R.id.questText);

        // The card list's own size does not depend on its contents, so the RecyclerView can skip
        // re-measuring itself when the adapter changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        return view;
    }

    /**
     * Uses the raw Adapter type, so onBindViewHolder casts each holder back to CardViewHolder. The
     * cast holds because onCreateViewHolder only ever creates CardViewHolder. viewType is ignored,
     * since every card uses the same layout.
     */
    class CardAdapter extends RecyclerView.Adapter {
        List<SentenceRecord> words;

        public CardAdapter(List<SentenceRecord> words) {
            this.words = words;
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_test_fragment_card, parent, false);

            return new CardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindCardHolder((CardViewHolder) viewHolder, position);
        }

        public void bindCardHolder(final CardViewHolder viewHolder, int position) {
            SentenceRecord item = words.get(position);

            // foreignText shows the record's Japanese text, and chineseText its Chinese text.
            viewHolder.foreignText.setText(item.getForeign());
            viewHolder.chineseText.setText(item.getChinese());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCardHolder(viewGroup,i);
        }
    }

    /**
     * Looks up the two text views once per holder, so binding only sets their text.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView foreignText;
        protected TextView chineseText;

        public CardViewHolder(final View itemView) {
            super(itemView);
            foreignText = (TextView) itemView.findViewById(R.id.vEn);
            chineseText = (TextView) itemView.findViewById(R.id.vCn);
        }
    }

}
