/*
 * Shows the patient's self assessments, either as server cards or as assessments stored in Realm,
 * depending on connectivity and patient type. onCreateView reads the patient type before
 * initiViews builds both adapters and calls updateDataList, which attaches one of them. A
 * successful server load turns each response into a CardData whose header is the first card item,
 * then caches the cards in Realm under this class's simple name and the user name; getDataRequest
 * reads that same cache when it finds no network. The new-assessment button expects a result that
 * triggers a reload, and deletes go to the server when online or are flagged in Realm when
 * offline.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.GeneralListCollapseAdapter;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.util.ENCDUtil;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class SelfAssessmentListFragment extends BaseFragment
        implements View.OnClickListener, GeneralListCollapseAdapter.onCardClickListener, SelfAssessmentAdapter.onCardsListener {
    RecyclerView recyclerView;
    List<CardData> cardDataList;
    PatientTypes patientType;
    /**
     * Adapter for server cards; getDataRequest also fills it from the Realm cache when offline.
     */
    private GeneralListCollapseAdapter mAdapter;
    /**
     * Adapter for assessments read from Realm, attached by updateDataList when the server path is
     * not taken.
     */
    private SelfAssessmentAdapter selfAssessmentAdapter;

    /**
     * Card taps trigger nothing in this fragment.
     */
    public void onCardClicked(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_assessment_list, container, false);
        // Falls back to type 1 when nothing is stored. This must come before initiViews, because
        // updateDataList branches on patientType.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        initiViews(v);
        return v;
    }

    /**
     * Both adapters are created before updateDataList runs, since it may attach either one to the
     * RecyclerView.
     */
    private void initiViews(View v) {

        TextView newButton = v.findViewById(R.id.measurements_new_evaluation_button);
        TextView yesNoButton = v.findViewById(R.id.measurements_yes_no_button);

        recyclerView = v.findViewById(R.id.measurements_recycler);
        selfAssessmentAdapter = new SelfAssessmentAdapter(mContext, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new GeneralListCollapseAdapter(mContext, this, true);
        updateDataList();
        newButton.setOnClickListener(this);
        yesNoButton.setOnClickListener(this);
    }

    /**
     * Online users whose type isn't NON_BRATETIX get the server-backed card adapter. Everyone else
     * gets the Realm-backed adapter, so swapping the adapter here switches which list is shown.
     */
    public void updateDataList() {

        // getDataRequest checks the network again, so a connection lost in between falls through
        // to the cached cards, not to this Realm branch.
        if (ENCDUtil.isNetworkAvailable(getContext()) && patientType != PatientTypes.NON_BRATETIX) {
            recyclerView.setAdapter(mAdapter);
            getDataRequest();
        } else {
            // Offline or non-BRATETIX patients: show locally stored assessments
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<SelfAssessmentObject> selfAssessmentObjects = RealmController.getInstance().getAllSelfAssessments(userName);
            recyclerView.setAdapter(selfAssessmentAdapter);

            // Only the first assessment starts expanded. An empty result shows a dialog and leaves
            // the adapter's previous contents in place.
            if (selfAssessmentObjects.size() > 0) {
                selfAssessmentObjects.get(0).setVisible(true);

                if (selfAssessmentAdapter != null)
                    selfAssessmentAdapter.updateList(selfAssessmentObjects);

            } else {
                showMessageDialog(getString(R.string.no_assessments));
            }
        }
    }

    /**
     * Fetches cards from the server behind a progress dialog, or reads the Realm cache when
     * offline; both paths feed mAdapter.
     */
    private void getDataRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getselfAssessmentsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    // A new list is built for each response, so reloading never adds cards on top
                    // of the ones already shown.
                    cardDataList = new ArrayList<>();

                    List<DataListResponse> dataListResponses = (List<DataListResponse>) response.getData();

                    if (dataListResponses != null && dataListResponses.size() > 0) {

                        for (DataListResponse dataListResponse : dataListResponses) {
                            CardData cardData = new CardData();

                            // The first card item becomes the header; "Id" items are hidden
                            RealmList<CardItem> cardItems = dataListResponse.getCardItems();
                            // The header joins the first item's label and value with a space. For
                            // example, label "Score" and value "7" give "Score 7".
                            cardData.setCardHeaderLable(cardItems.get(0).getLable() + " " + dataListResponse.getCardItems().get(0).getValue());

                            // The header item is removed so it is not repeated among the body
                            // rows.
                            dataListResponse.getCardItems().remove(0);
                            for (int i = 0; i < dataListResponse.getCardItems().size(); i++) {
                                if (dataListResponse.getCardItems().get(i).getLable().equals("Id"))
                                    dataListResponse.getCardItems().remove(i);
                            }
                            cardData.setCardItems(dataListResponse.getCardItems());
                            cardData.setID(dataListResponse.getCardID());
                            cardDataList.add(cardData);
                        }
                        // The displayed list is also written to Realm, keyed by this class's
                        // simple name and the user name. The offline branch below reads that same
                        // key.
                        mAdapter.updateList(cardDataList);

                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) cardDataList, SelfAssessmentListFragment.class.getSimpleName(), userName);
                    }else{
                        showMessageDialog(getString(R.string.no_assessments));
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // Stops if the fragment has already left its activity, since the cast below
                    // needs a host activity.
                    if (getActivity() == null)
                        return;

                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    showDialog(response);
                    // The base listener still runs after the local dialog has been shown.
                    super.onFailedResponse(response);
                }
            });
        } else {
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            // Same key as the save in onSuccessResponse, so only cards from an earlier successful
            // load for this user can show here.
            List<CardData> cachedCards = RealmController.getInstance().getCardDataListObjects(SelfAssessmentListFragment.class.getSimpleName(), userName);
            if (cachedCards != null && cachedCards.size() > 0) {
                mAdapter.updateList(cachedCards);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads, whatever the request code. The host activity also forwards its
        // results here. When offline, a notice is shown before the local list is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (!ENCDUtil.isNetworkAvailable(getActivity())) {
                showMessageDialog("سيتم ترحيل التقييمات الجديدة عند الاتصال بالانترنت");
            }
            updateDataList();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.measurements_new_evaluation_button:
                // Request code 100. The result reaches onActivityResult above, including through
                // SelfEvaluationActivity's forwarding.
                startActivityForResult(new Intent(mContext, NewSelfAssessmentActivity.class), 100);
                break;

            case R.id.measurements_yes_no_button:
                // Started without a result, so returning from it does not reload this list.
                startActivity(new Intent(getActivity(), YesNoQuestionsActivity.class));
                break;
        }
    }

    @Override
    public void onDeleteClick(int id, int pos) {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.deleteSelfAssessmentsRequest(id, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    // Skips the UI updates and the Realm delete if the fragment has detached
                    // before the response arrives.
                    if (getActivity() == null)
                        return;

                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    RealmController.getInstance().deleteSelfAssessmentByServerID(id);
                    mAdapter.deleteItem(pos);
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    super.onFailedResponse(response);
                }
            });
        } else {
            // Offline: mark for deletion locally
            RealmController.getInstance().updateSelfAssessmentStatusByServerID(id);
            mAdapter.deleteItem(pos);
        }
    }
}
