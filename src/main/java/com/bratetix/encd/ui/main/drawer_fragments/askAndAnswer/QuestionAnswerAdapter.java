/*
 * Shows a flat list of question and answer entries in a RecyclerView, with a different row layout
 * for each kind. getItemViewType maps each item's type string to a view type, onCreateViewHolder
 * inflates the matching holder for that type, and onBindViewHolder puts the item's text into that
 * holder's text view. Rows change only through updateList, which redraws every row.
 */
package com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.object.MyQuestionObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;

    private ArrayList<MyQuestionObject> items;

    private onCardsListener mListener;


    public QuestionAnswerAdapter(Context context) {

        this.mContext = context;

        items = new ArrayList<>();
    }

    @Override
    public QuestionAnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 1 gets the question layout; any other value, not only 2, gets the answer
        // layout.
        if (viewType == 1) {
            View rowView = inflater.inflate(R.layout.row_recyler_question, parent, false);
            return new QuestionViewHolder(rowView);
        } else {
            View rowView = inflater.inflate(R.layout.row_recyler_answer, parent, false);
            return new AnswerViewHolder(rowView);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The match ignores case, so "Question" and "QUESTION" both count as questions. Every
        // other type string gets view type 2 and is drawn as an answer. A null type throws here.
        if (items.get(position).getType().equalsIgnoreCase("question")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(QuestionAnswerAdapter.ViewHolder holder, int position) {
        final MyQuestionObject object = items.get(position);
        // The holder's class always agrees with getItemViewType, because onCreateViewHolder built
        // it from that same type.
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            questionViewHolder.questionTextView.setText(object.getText());
        } else {
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            answerViewHolder.answerTextView.setText(object.getText());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        mListener.onCardClicked(v);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the entries are copied into the
     * adapter's own list, so later changes to the caller's list do not reach the rows until
     * updateList is called again.
     */
    public void updateList(List<MyQuestionObject> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface onCardsListener {
        void onCardClicked(View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class QuestionViewHolder extends ViewHolder {
        private TextView questionTextView;


        public QuestionViewHolder(View v) {
            super(v);
            questionTextView = v.findViewById(R.id.row_question_textView);


        }
    }

    public class AnswerViewHolder extends ViewHolder {
        private TextView answerTextView;


        public AnswerViewHolder(View v) {
            super(v);
            answerTextView = v.findViewById(R.id.row_answer_textView);


        }
    }

    /**
     * The position indexes the list as it stood after the last updateList. A position out of range
     * throws IndexOutOfBoundsException.
     */
    public MyQuestionObject getCardAtPos(int pos) {
        return this.items.get(pos);
    }
}
