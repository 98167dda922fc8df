/*
 * Binds a list of treatments into RecyclerView rows, each showing the treatment's text fields, a
 * reminder switch and a delete icon. Row actions write straight to the store through
 * RealmController. Toggling the switch updates the reminder flag by treatment id. The delete icon
 * asks for confirmation in a MessageDialog, then deletes by id and drops the entry from the
 * adapter's list. updateList replaces the list's contents in place rather than swapping the
 * reference.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.Enum.DialogTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.util.MessageDialog;

import java.util.List;

public class TreatmentListAdapter extends RecyclerView.Adapter<TreatmentListAdapter.ViewHolder> {
  /**
   * Kept by reference: updateList clears and refills this same object, so a list the caller passed
   * to the constructor changes along with it.
   */
  List<Treatment> items;
  private Context mContext;
  public TreatmentListAdapter(Context context,List<Treatment> newItems) {
    items = newItems;
    mContext = context;
  }

  /**
   * Caches the child views of one inflated row, so binding does not search the layout again for
   * each position.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    LinearLayout parentView;
    TitleTextView name,amount,form,dose,notes,lastModification;
    Switch reminderSwitch;
    ImageView deleteImg;

    public ViewHolder(View itemView) {
      super(itemView);
      parentView=itemView.findViewById(R.id.row_parent_linearView);
      name=itemView.findViewById(R.id.treatment_item_name);
      amount=itemView.findViewById(R.id.treatment_item_amount);
      form=itemView.findViewById(R.id.treatment_item_form);
      dose=itemView.findViewById(R.id.treatment_item_dose);
      notes=itemView.findViewById(R.id.treatment_item_notes);
      lastModification=itemView.findViewById(R.id.treatment_item_last_modification);
      reminderSwitch=itemView.findViewById(R.id.treatment_item_reminder);
      deleteImg=itemView.findViewById(R.id.treatment_item_delete);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    View view = inflater.inflate(R.layout.row_treatment_list_item, parent, false);
    return new ViewHolder(view);

  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final Treatment treatment=items.get(position);
    holder.name.setText(treatment.getName());
    holder.form.setText(treatment.getMedicineForm());
    holder.dose.setText(treatment.getDailyDose());
    holder.notes.setText(treatment.getNotes());
    holder.amount.setText(treatment.getAmount());
    holder.lastModification.setText(treatment.getLastModificationDate());
    // detach the listener of a recycled row before restoring the state
    holder.reminderSwitch.setOnCheckedChangeListener(null);
    holder.reminderSwitch.setChecked(treatment.isReminder());

    // On the positive button, deletes the treatment by id from the store, removes the entry at the
    // bound position from the list, and redraws every row.
    holder.deleteImg.setOnClickListener(v -> new MessageDialog(mContext)
    {
      @Override
      public void onPositiveButtonClicked() {
        RealmController.getInstance().deleteTreatment(treatment.getId());
        items.remove(position);
        notifyDataSetChanged();
      }
    }.showConfirmationDialog(DialogTypes.OK_CANCEL, "هل تريد حذف هذا العلاج؟","حذف العلاج"));

    // Attached only after setChecked, so restoring the stored state does not write back to the
    // store; a user toggle then updates the reminder flag for this row's treatment id.
    holder.reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      RealmController.getInstance().updateTretmentReminder(treatment.getId(),isChecked);

    });


  }


  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * A null argument leaves the list as it is. Otherwise the contents are replaced in place: if
   * newItems is the same object as items, clear empties it first and addAll adds nothing.
   */
  public void updateList(List<Treatment> newItems) {
    if (newItems != null) {
      items.clear();
      items.addAll(newItems);
      notifyDataSetChanged();
    }
  }

}
