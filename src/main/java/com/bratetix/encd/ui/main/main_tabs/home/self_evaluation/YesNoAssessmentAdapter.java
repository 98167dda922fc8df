/*
 * Binds yes/no assessments into expandable rows, showing a date, a result and an emoji image. The
 * expanded state is stored on each YesNoAssessment through setVisible, and onBindViewHolder reads
 * it back, so rebinding a row or recycling a holder keeps its state. A tap on a row collapses the
 * other expanded rows and toggles this one. A tap on the delete icon asks for confirmation, then
 * removes the assessment from Realm and from the list.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.Enum.DialogTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.YesNoAssessment;
import com.bratetix.encd.util.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class YesNoAssessmentAdapter extends RecyclerView.Adapter<YesNoAssessmentAdapter.AssessmentViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<YesNoAssessment> items;
    private YesNoAssessmentAdapter.onCardsListener mListener;

    public interface onCardsListener {
        void onCardClicked(View v);
    }

    public YesNoAssessmentAdapter(Context context, onCardsListener listener) {

        mContext = context;
        mListener = listener;
        // The adapter owns this list. updateList replaces its contents rather than swapping the
        // reference.
        items = new ArrayList<>();

    }

    @Override
    public YesNoAssessmentAdapter.AssessmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_yes_new_assessment, parent, false);

        return new AssessmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YesNoAssessmentAdapter.AssessmentViewHolder holder, int position) {

        YesNoAssessment assessment = items.get(position);

        // Visibility comes from the item's flag, so a recycled holder never keeps another row's
        // expanded state.
        if (assessment.isVisible())
            holder.detailsLBlock.setVisibility(View.VISIBLE);
        else
            holder.detailsLBlock.setVisibility(View.GONE);

        holder.dateTextView.setText(assessment.getDate());
        holder.resultTextView.setText(assessment.getResult());
        // getEmoji is used as a drawable resource id.
        holder.emojiImg.setImageResource(assessment.getEmoji());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onClick(View view) {
        mListener.onCardClicked(view);

    }

    /**
     * A null list is ignored and the current rows stay. The items themselves are shared with the
     * caller, so the setVisible calls in this adapter change the caller's objects.
     */
    public void updateList(List<YesNoAssessment> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public YesNoAssessment getCardAtPos(int pos) {
        return items.get(pos);
    }

    public class AssessmentViewHolder extends ViewHolder implements View.OnClickListener {

        private TitleTextView resultTextView, dateTextView;
        private ImageView emojiImg, deleteImg;
        private LinearLayout detailsLBlock;
        private RelativeLayout root;

        public AssessmentViewHolder(View view) {
            super(view);

            dateTextView = view.findViewById(R.id.row_header_value);
            deleteImg = view.findViewById(R.id.row_self_assessment_delete);
            detailsLBlock = view.findViewById(R.id.row_self_assessment_details);

            emojiImg = view.findViewById(R.id.row_self_assessment_emoji);
            resultTextView = view.findViewById(R.id.row_self_assessment_result);
            root = view.findViewById(R.id.item_root);

            // The row root and the delete icon share the holder's onClick handler, which tells
            // them apart by view id.
            root.setOnClickListener(this);
            deleteImg.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.row_self_assessment_delete) {
                // Nothing is deleted unless the positive button is pressed. Realm is updated
                // first, using the assessment id, and then the row is removed from the list and
                // the adapter is notified.
                new MessageDialog(mContext) {
                    @Override
                    public void onPositiveButtonClicked() {

                        RealmController.getInstance().deleteYesNoAssessment(items.get(getAdapterPosition()).getAssessmentID());
                        items.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());

                    }
                }.showConfirmationDialog(DialogTypes.OK_CANCEL, "هل تريد حذف هذا التقييم؟", "حذف التقييم");

            } else {

                // Collapse every other expanded item, then toggle this one
                for (int i = 0; i < items.size(); i++) {
                    YesNoAssessment tmpItem = items.get(i);
                    // Only rows that are currently expanded are changed and rebound, which keeps
                    // at most one row open.
                    if (i != getAdapterPosition()) {

                        if (tmpItem.isVisible()) {
                            tmpItem.setVisible(false);
                            notifyItemChanged(i);
                        }

                    }
                }


                // Sets the flag and the view together. The following notifyItemChanged rebinds
                // from the flag, so both agree.
                if (items.get(getAdapterPosition()).isVisible()) {
                    detailsLBlock.setVisibility(View.GONE);
                    items.get(getAdapterPosition()).setVisible(false);
                } else {
                    detailsLBlock.setVisibility(View.VISIBLE);
                    items.get(getAdapterPosition()).setVisible(true);
                }

                notifyItemChanged(getAdapterPosition());

            }
        }
    }
}
