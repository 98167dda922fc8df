/*
 * Shows self-assessment records as expandable cards. Each card formats the stored body, sugar and
 * blood-pressure values and maps them to labelled bands, each with its own progress image. The
 * adapter keeps its own list, which updateList fills. It reads the patient type once at
 * construction, and that type picks which sugar thresholds onBindViewHolder applies. Each record's
 * visible flag drives its card body's visibility, and after a header tap only the tapped card can
 * be open. Deleting asks for confirmation, then removes or flags the stored record through
 * RealmController and drops the row.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.Enum.DialogTypes;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.util.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds every row's state in the records themselves: the visible flag on each SelfAssessmentObject
 * survives view recycling because onBindViewHolder reapplies it on every bind.
 */
public class SelfAssessmentAdapter extends RecyclerView.Adapter<SelfAssessmentAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Owned by the adapter and refilled in place by updateList, so the reference never changes.
     * Holder clicks and the delete dialog index into this same list.
     */
    private List<SelfAssessmentObject> items;
    private Context mContext;

    /**
     * Used only by the adapter-level onClick below, which passes the clicked view straight
     * through.
     */
    private onCardsListener mListener;

    /**
     * Fixed for the adapter's lifetime; a later change to the stored preference takes effect only
     * when a new adapter is built.
     */
    PatientTypes patientType;

    public SelfAssessmentAdapter( Context context,onCardsListener listener) {
        mContext = context;
        mListener = listener;
        items = new ArrayList<>();

        // Falls back to 1 when no PatientType preference is stored. The value is read once here
        // rather than on each bind.
        patientType= PatientTypes.fromInt(new MySharedPreferences(mContext).GetIntPreferences("PatientType",1));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recyler_self_assessment, parent, false);
        // Every holder is created as a TitleViewHolder, so the cast in onBindViewHolder always
        // holds for holders made here.
        return new TitleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The "###.##" pattern keeps at most two decimals and drops trailing zeros. For example,
        // 72.5 shows as "72.5", 70.0 as "70" and 1.756 as "1.76".
        DecimalFormat numberFormat = new DecimalFormat("###.##");

        final SelfAssessmentObject item = items.get(position);

        TitleViewHolder viewHolder = (TitleViewHolder) holder;

        // The date is shown after a fixed label prefix; the label is not formatted, only
        // concatenated.
        viewHolder.dateTextView.setText(" التاريخ   " + item.getDate());
        viewHolder.weightTextView.setText(numberFormat.format(item.getWeight()));
        viewHolder.heightTextView.setText(numberFormat.format(item.getHeight()));
        viewHolder.waistTextView.setText(numberFormat.format(item.getWaist()));

        viewHolder.fastingSugarTextView.setText(numberFormat.format(item.getSugerFasting()));
        viewHolder.twoHoursSugarTextView.setText(numberFormat.format(item.getSugerAfterTwoHours()));
        viewHolder.randomSugarTextView.setText(numberFormat.format(item.getSugerRandom()));
        viewHolder.totalSugarTextView.setText(numberFormat.format(item.getSugerTotal()));

        // Both pressure values go through the same format and are joined by a slash, so 130.0 and
        // 85.0 show as "130/85".
        viewHolder.bloodPressureTextView.setText(numberFormat.format(item.getPressureHigh()) + "/" + numberFormat.format(item.getPressureLow()));

        // Visibility must be set in both branches because holders are recycled. Without the else,
        // a holder reused from an open card would show this row open too.
        if (item.isVisible()) {
            viewHolder.cardLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cardLayout.setVisibility(View.GONE);
        }


        // body mass index: weight / height^2
        double bodyMassIndex = (item.getWeight() / (Math.pow(item.getHeight(),2)));
        // Example: weight 80 and height 1.8 give 80 / 3.24 ≈ 24.69, shown as "24.69". That falls
        // in the second band (18.5 up to but not including 25.0) and uses progress_2.
        viewHolder.bodyMassTextView.setText(numberFormat.format(bodyMassIndex));
        if (bodyMassIndex < 18.5) {
            viewHolder.bodyMassProgressTitle.setText("تحت الوزن");
            viewHolder.bodyMassProgressImage.setImageResource(R.drawable.progress_1);
        } else if (bodyMassIndex >= 18.5 && bodyMassIndex < 25.0) {
            viewHolder.bodyMassProgressTitle.setText("طبيعي");
            viewHolder.bodyMassProgressImage.setImageResource(R.drawable.progress_2);
        } else if (bodyMassIndex >= 25.0 && bodyMassIndex < 30.0) {
            viewHolder.bodyMassProgressTitle.setText("وزن زائد");
            viewHolder.bodyMassProgressImage.setImageResource(R.drawable.progress_3);
        } else if (bodyMassIndex >= 30.0) {
            viewHolder.bodyMassProgressTitle.setText("بدين");
            viewHolder.bodyMassProgressImage.setImageResource(R.drawable.progress_4);
        }


        // The bounds are inclusive at the top of each band: a waist of 94.0 is in the first band,
        // 94.5 is in the second, and 102.0 is still in the second.
        if(item.getWaist() <= 94.0){
            viewHolder.waistProgressTitle.setText("طبيعي");
            viewHolder.waistProgressImage.setImageResource(R.drawable.progress_5);
        }
        else if(item.getWaist() > 94.0 && item.getWaist() <= 102.0){
            viewHolder.waistProgressTitle.setText("غير طبيعي");
            viewHolder.waistProgressImage.setImageResource(R.drawable.progress_6);
        }
        else if(item.getWaist() > 102.0){
            viewHolder.waistProgressTitle.setText("غير مقبول");
            viewHolder.waistProgressImage.setImageResource(R.drawable.progress_7);
        }

        // "Normal" needs both values below their limits and the middle band needs both below the
        // high limits, so the higher band of the two values wins: 125/95 is high.
        if(item.getPressureHigh() < 120 && item.getPressureLow() < 80){
            viewHolder.hypertensionProgressTitle.setText("طبيعي");
            viewHolder.hypertensionProgressImage.setImageResource(R.drawable.progress_5);
        }else if(item.getPressureHigh() <= 139 && item.getPressureLow() <= 89){
            viewHolder.hypertensionProgressTitle.setText("مثير للقلق");
            viewHolder.hypertensionProgressImage.setImageResource(R.drawable.progress_6);
        }else if((item.getPressureHigh() >= 140) || (item.getPressureLow() >= 90)){
            viewHolder.hypertensionProgressTitle.setText("مرتفع، راجع طبيبك");
            viewHolder.hypertensionProgressImage.setImageResource(R.drawable.progress_7);
        }

        // For NCD patients, fasting sugar has four bands whose images run progress_3, progress_2,
        // progress_1 and progress_4 from lowest to highest. Example: 79.9 lands in the second band
        // and 140.0 in the fourth.
        if(patientType == PatientTypes.NCD) {
            if (item.getSugerFasting() < 50.0) {
                viewHolder.fastingSugarProgressTitle.setText("منخفض جدا");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_3);
            } else if (item.getSugerFasting() >= 50.0 && item.getSugerFasting() < 80.0) {
                viewHolder.fastingSugarProgressTitle.setText("منخفض ");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_2);
            } else if (item.getSugerFasting() >= 80.0 && item.getSugerFasting() < 140.0) {
                viewHolder.fastingSugarProgressTitle.setText("منضبط");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_1);
            } else if (item.getSugerFasting() >= 140.0) {
                viewHolder.fastingSugarProgressTitle.setText("غير منضبط");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_4);
            }
        }else{
            // Fasting bands for other patient types are up to 100, above 100 up to 125, and above
            // 125.
            if (item.getSugerFasting() <= 100.0) {
                viewHolder.fastingSugarProgressTitle.setText("طبيعي");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_5);
            } else if (item.getSugerFasting() > 100.0 && item.getSugerFasting() <= 125.0) {
                viewHolder.fastingSugarProgressTitle.setText("مثير للقلق");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_6);
            } else if (item.getSugerFasting() > 125.0) {
                viewHolder.fastingSugarProgressTitle.setText("مرتفع، راجع طبيبك");
                viewHolder.fastingSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }

        // NCD patients use limits of 7.0 and 9.0, while other types use 6.0 and 6.5. Example: 6.4
        // is in the middle band for a non-NCD patient but in the first band for an NCD patient.
        if(patientType == PatientTypes.NCD) {
            if (item.getSugerTotal() < 7.0) {
                viewHolder.totalSugarProgressTitle.setText("منضبط");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_5);
            } else if (item.getSugerTotal() >= 7.0 && item.getSugerTotal() < 9.0) {
                viewHolder.totalSugarProgressTitle.setText("غير منضبط ");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_6);
            } else if (item.getSugerTotal() >= 9.0) {
                viewHolder.totalSugarProgressTitle.setText("مرتفع، راجع طبيبك");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }else {
            if (item.getSugerTotal() < 6.0) {
                viewHolder.totalSugarProgressTitle.setText("طبيعي");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_5);
            } else if (item.getSugerTotal() >= 6.0 && item.getSugerTotal() < 6.5) {
                viewHolder.totalSugarProgressTitle.setText("مثير للقلق");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_6);
            } else if (item.getSugerTotal() >= 6.5) {
                viewHolder.totalSugarProgressTitle.setText("مرتفع، راجع طبيبك");
                viewHolder.totalSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }

        // Random sugar has only two bands. The split is at 200.0 for NCD and 126.0 for other
        // types, so a value of exactly 126.0 gets the second label for non-NCD patients.
        if(patientType == PatientTypes.NCD) {
            if (item.getSugerRandom() < 200.0) {
                viewHolder.randomSugarProgressTitle.setText("منضبط");
                viewHolder.randomSugarProgressImage.setImageResource(R.drawable.progress_5);
            } else if (item.getSugerRandom() >= 200.0) {
                viewHolder.randomSugarProgressTitle.setText("غير منضبط ");
                viewHolder.randomSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }else{
            if (item.getSugerRandom() < 126.0) {
                viewHolder.randomSugarProgressTitle.setText("طبيعي");
                viewHolder.randomSugarProgressImage.setImageResource(R.drawable.progress_5);
            }else if (item.getSugerRandom() >= 126.0) {
                viewHolder.randomSugarProgressTitle.setText("غير طبيعي");
                viewHolder.randomSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }

        // Only NCD patients get a two-hour band here. The split is at 180.0, which itself falls in
        // the second band with progress_7.
        if(patientType == PatientTypes.NCD) {
            if (item.getSugerAfterTwoHours() < 180.0) {
                viewHolder.twoHoursSugarProgressTitle.setText("منضبط");
                viewHolder.twoHoursSugarProgressImage.setImageResource(R.drawable.progress_5);
            } else if (item.getSugerAfterTwoHours() >= 180.0) {
                viewHolder.twoHoursSugarProgressTitle.setText("غير منضبط ");
                viewHolder.twoHoursSugarProgressImage.setImageResource(R.drawable.progress_7);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Counts the adapter's own list, so the count changes only through updateList or a
        // confirmed delete.
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Hands the clicked view to the listener given at construction; the adapter adds nothing
        // to the event.
        mListener.onCardClicked(v);
    }

    /**
     * Looks up every view of the row layout once, when the holder is built. It routes both the
     * delete icon and the header to its own onClick, which tells them apart by view id.
     */
    public class TitleViewHolder extends ViewHolder implements View.OnClickListener {
        private final RelativeLayout header;
        private TitleTextView dateTextView;
        private final TitleTextView weightTextView;
        private final TitleTextView heightTextView;

        private final TitleTextView waistTextView;
        private final TitleTextView bodyMassTextView;
        private final TitleTextView randomSugarTextView;
        private final TitleTextView fastingSugarTextView;
        private final TitleTextView twoHoursSugarTextView;
        private final TitleTextView totalSugarTextView;
        private final TitleTextView bloodPressureTextView;
        private final ImageView deleteImageView;

        LinearLayout cardLayout;

        private final ImageView bodyMassProgressImage;
        private final TextView bodyMassProgressTitle;

        private final ImageView waistProgressImage;
        private final TextView waistProgressTitle;

        private final ImageView randomSugarProgressImage;
        private final TextView randomSugarProgressTitle;

        private final ImageView fastingSugarProgressImage;
        private final TextView fastingSugarProgressTitle;

        private final ImageView twoHoursSugarProgressImage;
        private final TextView twoHoursSugarProgressTitle;

        private final ImageView totalSugarProgressImage;
        private final TextView totalSugarProgressTitle;

        private final ImageView hypertensionProgressImage;
        private final TextView hypertensionProgressTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);

            dateTextView = itemView.findViewById(R.id.row_self_assessment_date);
            weightTextView = itemView.findViewById(R.id.row_self_assessment_weight);
            heightTextView = itemView.findViewById(R.id.row_self_assessment_height);

            cardLayout = itemView.findViewById(R.id.row_self_assessment_card);

            header = itemView.findViewById(R.id.row_self_assessment_header);

            waistTextView = itemView.findViewById(R.id.row_self_assessment_waist);
            bodyMassTextView = itemView.findViewById(R.id.row_self_assessment_body_mass);
            randomSugarTextView = itemView.findViewById(R.id.row_self_assessment_sugar_random);

            fastingSugarTextView = itemView.findViewById(R.id.row_self_assessment_sugar_fasting);
            twoHoursSugarTextView = itemView.findViewById(R.id.row_self_assessment_sugar_two_hours_later);
            totalSugarTextView = itemView.findViewById(R.id.row_self_assessment_sugar_total);
            bloodPressureTextView = itemView.findViewById(R.id.row_self_assessment_blood_pressure);
            deleteImageView = itemView.findViewById(R.id.row_self_assessment_delete);
            // The holder itself is the click listener, so the outer items list and notify methods
            // are reached through the inner-class link to the adapter.
            deleteImageView.setOnClickListener(this);

            // Any click that is not on the delete icon takes the toggle branch, so the header is
            // the only other source of that branch.
            header.setOnClickListener(this);

            bodyMassProgressImage = itemView.findViewById(R.id.row_self_assessment_body_mass_progress);
            bodyMassProgressTitle = itemView.findViewById(R.id.row_self_assessment_body_mass_progress_title);

            waistProgressImage = itemView.findViewById(R.id.row_self_assessment_waist_progress);
            waistProgressTitle = itemView.findViewById(R.id.row_self_assessment_waist_progress_title);

            hypertensionProgressImage = itemView.findViewById(R.id.row_self_assessment_hypertension_progress);
            hypertensionProgressTitle = itemView.findViewById(R.id.row_self_assessment_hypertension_progress_title);

            randomSugarProgressImage = itemView.findViewById(R.id.row_self_assessment_sugar_random_progress);
            randomSugarProgressTitle = itemView.findViewById(R.id.row_self_assessment_sugar_random_progress_title);

            fastingSugarProgressImage = itemView.findViewById(R.id.row_self_assessment_sugar_fasting_progress);
            fastingSugarProgressTitle = itemView.findViewById(R.id.row_self_assessment_sugar_fasting_progress_title);

            twoHoursSugarProgressImage = itemView.findViewById(R.id.row_self_assessment_sugar_2h_progress);
            twoHoursSugarProgressTitle = itemView.findViewById(R.id.row_self_assessment_sugar_2h_progress_title);

            totalSugarProgressImage = itemView.findViewById(R.id.row_self_assessment_sugar_total_progress);
            totalSugarProgressTitle = itemView.findViewById(R.id.row_self_assessment_sugar_total_progress_title);
        }

        @Override
        public void onClick(View view) {
            // The delete icon is matched by id; every other click expands or collapses the card.
            if (view.getId() == R.id.row_self_assessment_delete) {
                // Only the positive button changes data; cancelling leaves both the store and the
                // list untouched. The record is the one tapped, wherever its row is at confirm time.
                final SelfAssessmentObject selfAssessment = items.get(getAdapterPosition());
                // The anonymous dialog overrides only the positive action. showConfirmationDialog
                // then shows it with OK and Cancel buttons, a question text and a title.
                new MessageDialog(mContext) {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Already deleted through another dialog of the same row.
                        int position = items.indexOf(selfAssessment);
                        if (position == -1)
                            return;
                        // records never synced are deleted locally, synced ones are only flagged
                        if (selfAssessment.getServerID() == 0) {
                            RealmController.getInstance().deleteSelfAssessmentByID(selfAssessment.getId());
                        } else {
                            RealmController.getInstance().updateSelfAssessmentStatus(selfAssessment.getId());
                        }

                        // The record is removed from the list before notifyItemRemoved, using the
                        // same index, so RecyclerView animates that row away and shifts the rows
                        // below it up by one.
                        items.remove(position);
                        notifyItemRemoved(position);
                    }

                }.showConfirmationDialog(DialogTypes.OK_CANCEL, "هل تريد حذف هذا التقييم؟", "حذف التقييم");
            } else {
                // collapse every other expanded card, then toggle this one
                for (int i = 0; i < items.size(); i++) {
                    // Each pass compares against the tapped holder's current adapter position, so
                    // only other cards are collapsed here. Each collapsed card gets its own
                    // notifyItemChanged so its view rebinds closed.
                    SelfAssessmentObject selfAssessment = items.get(i);
                    if (i != getAdapterPosition() && selfAssessment.isVisible()) {
                        selfAssessment.setVisible(false);
                        notifyItemChanged(i);
                    }
                }

                // The card layout is changed directly so the tap shows at once. The flag is set
                // too, so the rebind requested below and any later recycling show the same state.
                if (items.get(getAdapterPosition()).isVisible()) {
                    cardLayout.setVisibility(View.GONE);
                    items.get(getAdapterPosition()).setVisible(false);
                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                    items.get(getAdapterPosition()).setVisible(true);
                }

                // Rebinding this row runs onBindViewHolder again, which reapplies visibility from
                // the flag just written.
                notifyItemChanged(getAdapterPosition());
            }
        }
    }

    public void updateList(List<SelfAssessmentObject> selfAssessmentObjects) {
        // A null argument leaves the current rows as they are, while an empty list clears them.
        // The adapter copies the elements into its own list rather than keeping the caller's list.
        if (selfAssessmentObjects != null) {
            items.clear();
            items.addAll(selfAssessmentObjects);
            // A full refresh is used because the whole list may have changed, with no per-row
            // change tracking.
            notifyDataSetChanged();
        }
    }

    public SelfAssessmentObject getCardAtPos(int position) {
        // Reads from the adapter's own list by position, so an index outside 0 up to
        // getItemCount() − 1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    /**
     * The base holder adds nothing to RecyclerView.ViewHolder; the adapter's generic type is
     * declared with it, while onCreateViewHolder always builds the TitleViewHolder subclass.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the caller that builds the adapter; it receives only the clicked view, with
     * no record or position.
     */
    public interface onCardsListener {
        void onCardClicked(View v);
    }
}
