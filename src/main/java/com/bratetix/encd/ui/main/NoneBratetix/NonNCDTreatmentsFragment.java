/*
 * Lists the current user's treatments from Realm in a RecyclerView, and the add button opens
 * AddTreatmentActivity. When that screen returns RESULT_OK, the list is rebuilt from Realm with a
 * fresh adapter. The fragment reuses the treatments activity layout and hides that layout's
 * toolbar.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;

import java.util.List;

public class NonNCDTreatmentsFragment extends BaseFragment {

    private TextView tvAddNewTreatment;
    private RecyclerView recyclerTreatments;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_treatments, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bind all views here
        initViews(view);

        // initViews must run before this, since the button field is set there.
        tvAddNewTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, AddTreatmentActivity.class), 100);
            }
        });
        initiRecycler();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the list for the stored user name, which defaults to "1", and installs a new layout
     * manager and adapter that replace any earlier ones. It is called once when the view is
     * created and again after each successful add.
     */
    private void initiRecycler() {
        String userName = mSharedPreferences.GetStringPreferences("userName","1");
        List<Treatment> treatmentList = RealmController.getInstance().getTreatmentsList(userName);
        TreatmentListAdapter adapter = new TreatmentListAdapter(mContext,treatmentList);
        recyclerTreatments.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerTreatments.setAdapter(adapter);
    }

    private void initViews(View view) {
        tvAddNewTreatment = view.findViewById(R.id.treatments_add_button);
        recyclerTreatments = view.findViewById(R.id.treatments_recycler);
        // the shared layout's own toolbar is not used inside this fragment
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK delivered to this fragment triggers a
        // reload.
        if(Activity.RESULT_OK == resultCode)
            initiRecycler();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
