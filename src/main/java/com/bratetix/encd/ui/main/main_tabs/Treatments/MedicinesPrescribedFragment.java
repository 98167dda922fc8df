/*
 * Loads the medicines prescribed to the user as cards in GeneralListFragment's list. It tries the
 * server first and falls back to the Realm cache. getData runs in onViewCreated when
 * loadDataOnCreated is set or the page is already visible. It also runs on every later switch to
 * visible while attached, and on updateData. On success each DataListResponse becomes a CardData
 * holding its card items. The cards are shown and saved under this class's simple name and the
 * stored userName, and that same entry is read when offline. The cache changes only after a
 * non-empty successful response.
 */
package com.bratetix.encd.ui.main.main_tabs.Treatments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.GeneralListFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicinesPrescribedFragment extends GeneralListFragment {

  private List<CardData> dataList;
  private boolean isDataFetched = false;
  /**
   * This is this class's own field, separate from the inherited loadDataOnCreate that
   * MasterMedicineFragment uses. Only newInstance sets it; the plain constructor leaves it false.
   */
  private boolean loadDataOnCreated = false;


  public MedicinesPrescribedFragment() {
    // Required empty public constructor
  }


  /**
   * Passing true makes the fragment load in onViewCreated even when it is not the visible page.
   */
  public static MedicinesPrescribedFragment newInstance(boolean loadDataOnCreated) {
    MedicinesPrescribedFragment fragment = new MedicinesPrescribedFragment();
    fragment.loadDataOnCreated = loadDataOnCreated;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // With this flag on, a later visibility change can also call getData, so two requests may be
    // sent. A page shown before it was attached also loads here.
    if (loadDataOnCreated || getUserVisibleHint())
      getData();

    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  // Reload the data whenever the tab becomes visible
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Every switch to visible starts a new request and a new progress dialog. Before the page is
    // attached it loads in onViewCreated instead.
    if (isVisibleToUser && isAdded()) {
      getData();
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * Public way to trigger a reload through the same online-or-cache path.
   */
  public void updateData() {
    getData();
  }

  // Rest Call For Get Data List
  private void getData() {
    // The connection check picks the branch once. A request that then fails is handled by
    // onFailedResponse and does not fall back to the cache.
    if (ENCDUtil.isNetworkAvailable(mContext)) {
      ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
      mServerManager.getMedicinesPrescribedRequest(new ResponseListener() {
        @Override
        public void onSuccessResponse(ServerResponse response) {
          // The fragment may have been detached during the request, so the callback leaves before
          // using the activity or saving anything.
          if (getActivity() == null)
            return;
          ((BaseActivity) getActivity()).vRemoveProgressDialog();
          // Each response builds a new list, so earlier cards are replaced rather than added to.
          dataList = new ArrayList<>();
          List<DataListResponse> data = (List<DataListResponse>) response.getData();
          if (data != null && data.size() > 0) {
            for (DataListResponse item : data) {
              CardData cardData = new CardData();
              cardData.setCardItems(item.getCardItems());
              dataList.add(cardData);
            }
            updateListData(dataList);
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            // The key is (class simple name, userName), with userName falling back to "1".
            // Example: ("MedicinesPrescribedFragment", "1").
            RealmController.getInstance().saveDataListObjects((ArrayList) dataList, MedicinesPrescribedFragment.class.getSimpleName(), userName);
          } else {
            // An empty response shows a message and keeps the old cache, so offline the last
            // non-empty result can still be shown.
            showMessageDialog(getString(R.string.no_treatments_found));
          }


          // Set to true after any successful response, whether or not it contained items.
          isDataFetched = true;
        }

        @Override
        public void onFailedResponse(ServerResponse response) {
          if (getActivity() == null)
            return;
          ((BaseActivity) getActivity()).vRemoveProgressDialog();
          showDialog(response);
          super.onFailedResponse(response);
        }
      });

    } else {
      String userName = mSharedPreferences.GetStringPreferences("userName", "1");
      // This reads the entry written by the success branch, for the same user.
      dataList = RealmController.getInstance().getCardDataListObjects(MedicinesPrescribedFragment.class.getSimpleName(), userName);
      if (dataList != null && dataList.size() > 0) {
        updateListData(dataList);
      } else
        showMessageDialog(getString(R.string.error_message_no_internet));
    }
  }

}
