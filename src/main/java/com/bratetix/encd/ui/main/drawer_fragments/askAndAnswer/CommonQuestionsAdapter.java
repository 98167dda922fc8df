/*
 * Adapter for the FAQ list, where each row shows a question and an answer that opens and closes on
 * tap, with at most the tapped row left open by a click. The open state lives on each
 * PopularQuestionObject through isVisible and setVisible, so it survives row recycling and binds
 * back correctly. updateList fills the adapter's own ArrayList with the same objects the caller
 * holds, so flags the fragment sets, such as opening the first row, show through. Clicks are
 * handled in TitleViewHolder, which reaches back into items and the adapter's notify methods.
 */
package com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.object.PopularQuestionObject;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionsAdapter extends RecyclerView.Adapter<CommonQuestionsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Data
     */
    private ArrayList<PopularQuestionObject> items;
    private Context mContext;

    /**
     * Listeners
     */
    private onCardsListener mListener;

    //region ============== Initialization ==============

    public CommonQuestionsAdapter(Context context, onCardsListener listener) {
        mContext = context;
        mListener = listener;
        items = new ArrayList<>();
    }

    //endregion

    //region ============== Create ViewHolder ==============

    // Create new views (invoked by the layout manager)
    @Override
    public CommonQuestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.row_recyler_common_question, parent, false);

        // Every row is a TitleViewHolder, which the cast in onBindViewHolder needs.
        return new TitleViewHolder(rowView);
    }

    //endregion

    //region ============== BindViewHolder ==============

    @Override
    public void onBindViewHolder(CommonQuestionsAdapter.ViewHolder holder, int position) {

        PopularQuestionObject object = items.get(position);

        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

        titleViewHolder.row_title_textView.setText(object.getQuestion());

        // Visibility is set both ways on each bind because a recycled holder still shows the state
        // of the row it held before.
        if (object.isVisible())
            titleViewHolder.row_answer_textView.setVisibility(View.VISIBLE);
        else
            titleViewHolder.row_answer_textView.setVisibility(View.GONE);

        titleViewHolder.row_answer_textView.setText(object.getAnswer());
    }

    //endregion

    //region ============== Clicks ==============

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        mListener.onCardClicked(v);
    }

//endregion

    //region ============== Update Content ==============
    public void updateList(List<PopularQuestionObject> list) {
        // A null list keeps the current rows; an empty list clears them all.
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public PopularQuestionObject getCardAtPos(int pos) {
        // The position must lie in 0 to getItemCount() - 1, or ArrayList.get throws.
        return items.get(pos);
    }

    //endregion

    //region ============== Listeners ==============


    public interface onCardsListener {
        void onCardClicked(View view);
    }

    //endregion

    //region Holders

    // region ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }
    // endregion

    // region Title ViewHolder

    public class TitleViewHolder extends ViewHolder implements View.OnClickListener {

        // region Views

        private TitleTextView row_title_textView, row_answer_textView;
        private LinearLayout row_parent_linearView;

        // endregion

        public TitleViewHolder(View view) {
            super(view);

            row_title_textView = view.findViewById(R.id.row_title_textView);
            row_answer_textView = view.findViewById(R.id.row_answer_textView);
            row_parent_linearView = view.findViewById(R.id.row_parent_linearView);
            // Only the row's parent layout takes taps, so the handler below runs for taps on that
            // layout.
            row_parent_linearView.setOnClickListener(this);
            row_parent_linearView.setTag(view);

        }

        @Override
        public void onClick(View v) {
            // First closes every other open row and rebinds just those. For example, with row 0
            // open and row 2 tapped, row 0 is set closed and notified, then row 2 is handled
            // below.
            for (int i = 0; i < items.size(); i++) {
                PopularQuestionObject question = items.get(i);
                if (i != getAdapterPosition()) {
                    if (question.isVisible()) {
                        question.setVisible(false);
                        notifyItemChanged(i);
                    }

                }
            }
            // The tapped row is toggled: its view changes at once, the flag is updated so later
            // binds agree, and the notify below rebinds the row from that flag.
            if (items.get(getAdapterPosition()).isVisible()) {
                row_answer_textView.setVisibility(View.GONE);
                items.get(getAdapterPosition()).setVisible(false);
            } else {
                row_answer_textView.setVisibility(View.VISIBLE);
                items.get(getAdapterPosition()).setVisible(true);
            }

            notifyItemChanged(getAdapterPosition());
        }


    }
    //endregion

    //endregion
}
