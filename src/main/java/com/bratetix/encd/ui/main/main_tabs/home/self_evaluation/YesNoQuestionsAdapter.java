/*
 * Shows a list of yes/no questions, each row with its number, its text and two tappable answer
 * labels, and writes each answer back into the question objects it holds. updateList fills the
 * adapter's own list and refreshes the rows. onBindViewHolder styles the labels from each item's
 * hasAnswer and yes flags. A tap in QuestionViewHolder restyles the labels at once and stores the
 * answer on the item at the holder's current position, so the same styling returns when the row is
 * bound again. getCardAtPos lets callers read the answers back by position.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.object.YesNoQuestionObject;

import java.util.ArrayList;
import java.util.List;

public class YesNoQuestionsAdapter  extends RecyclerView.Adapter<YesNoQuestionsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The adapter's own list. updateList copies the caller's elements into it, but addAll copies
     * references, so the answers set on tap also change the caller's question objects.
     */
    private ArrayList<YesNoQuestionObject> items;
    private Context mContext;
    private onCardsListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }

    public YesNoQuestionsAdapter(Context mContext, onCardsListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        items = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_no_item, parent, false);
        // Every row is a QuestionViewHolder built from yes_no_item, whatever the viewType.
        // onBindViewHolder relies on this when it casts the holder.
        return new QuestionViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        YesNoQuestionObject question = items.get(position);
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        viewHolder.questionTextView.setText(question.getQuestion());
        viewHolder.questionNoTextView.setText(String.valueOf(question.getId()));

        // There are three looks. Unanswered gives both labels the border background with black
        // text. An answer gives the chosen label the filled background with white text and the
        // other the border look. Each branch sets both labels because a recycled holder still
        // carries the previous row's styling.
        if (question.isHasAnswer()) {

            if (question.isYes()) {
                viewHolder.yesTextView.setBackgroundResource(R.drawable.filled_button_background);
                viewHolder.yesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                viewHolder.noTextView.setBackgroundResource(R.drawable.border_button_background);
                viewHolder.noTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                viewHolder.noTextView.setBackgroundResource(R.drawable.filled_button_background);
                viewHolder.noTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                viewHolder.yesTextView.setBackgroundResource(R.drawable.border_button_background);
                viewHolder.yesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        } else {

            viewHolder.yesTextView.setBackgroundResource(R.drawable.border_button_background);
            viewHolder.yesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            viewHolder.noTextView.setBackgroundResource(R.drawable.border_button_background);
            viewHolder.noTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        }

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        mListener.onCardClicked(view);

    }

    public class QuestionViewHolder extends ViewHolder implements View.OnClickListener {
        private TitleTextView questionTextView;
        private TextView questionNoTextView;
        private TextView yesTextView;
        private TextView noTextView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionTextView = itemView.findViewById(R.id.item_question_title);
            questionNoTextView = itemView.findViewById(R.id.item_question_number);
            yesTextView = itemView.findViewById(R.id.item_question_yes);
            noTextView = itemView.findViewById(R.id.item_question_no);

            // The listeners are attached once for each holder. A holder later bound to another row
            // reads its position only when tapped, so it always updates the row it is currently
            // showing.
            yesTextView.setOnClickListener(this);
            noTextView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Only the two labels have this listener, so any tap that is not on the yes label
            // counts as a no.
            if(view.getId()==R.id.item_question_yes){
                yesTextView.setBackgroundResource(R.drawable.filled_button_background);
                yesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                noTextView.setBackgroundResource(R.drawable.border_button_background);
                noTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // The answer is stored on the data item rather than only on the views, so it
                // survives scrolling and rebinding.
                items.get(getAdapterPosition()).setYes(true);

            }else{
                noTextView.setBackgroundResource(R.drawable.filled_button_background);
                noTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                yesTextView.setBackgroundResource(R.drawable.border_button_background);
                yesTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                items.get(getAdapterPosition()).setYes(false);

            }
            // The item is marked answered after either choice. From then on onBindViewHolder uses
            // the yes flag instead of the unanswered look.
            items.get(getAdapterPosition()).setHasAnswer(true);

        }
    }

    /**
     * Receives the view passed to the adapter's onClick.
     */
    public interface onCardsListener {
        void onCardClicked(View view);
    }

    /**
     * Update list with passed objects
     */
    public void updateList(List<YesNoQuestionObject> cardList) {
        // A null list leaves the current items and the display as they are, while an empty list
        // clears them.
        if (cardList != null) {
            items.clear();
            items.addAll(cardList);
            notifyDataSetChanged();
        }
    }

    /**
     * GetCard Object By Position
     *
     * @param position selected card
     * @return selected Card
     */
    public YesNoQuestionObject getCardAtPos(int position) {
        // Reads from the adapter's copy. A position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }


}
