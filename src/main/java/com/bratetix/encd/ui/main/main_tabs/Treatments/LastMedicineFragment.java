/*
 * Loads the user's most recent prescription as cards in the list that GeneralListFragment
 * supplies. getData runs when the page becomes visible: in onViewCreated if it is already visible,
 * on every later switch to visible while attached, or when updateData is called. With a network
 * connection it asks the server and turns each DataListResponse into a CardData. It shows the
 * cards and saves them in Realm under this class's simple name and the stored userName. Offline it
 * reads the same Realm entry. The cache is written only after a non-empty successful response, so
 * offline the user sees the last such result.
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

public class LastMedicineFragment extends GeneralListFragment {

  private List<CardData> dataList;
  /**
   * Set to true after every successful response, including one that returned no items.
   */
  private boolean isDataFetched = false;

  public LastMedicineFragment() {
    // Required empty public constructor
  }


  /**
   * Both parameters are ignored; the instance has no arguments.
   */
  public static LastMedicineFragment newInstance(String param1, String param2) {
    LastMedicineFragment fragment = new LastMedicineFragment();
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
    return super.onCreateView(inflater,container,savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A page shown before it was attached loads here.
    if (getUserVisibleHint())
      getData();
  }

 

  // Reload the data whenever the tab becomes visible
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Every switch to visible starts a new request and a new progress dialog, even if data was
    // already shown. Before the page is attached it loads in onViewCreated instead.
    if (isVisibleToUser && isAdded()) {
      getData();
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /**
   * Lets other code force a reload. It follows the same online-or-cache path as a visibility
   * change.
   */
  public void updateData() {
    getData();
  }

  // Rest Call For Get Data List
  private void getData() {
    // The connection check decides between the server and the Realm cache. A connection that fails
    // after this check ends up in onFailedResponse, not in the cache branch.
    if (ENCDUtil.isNetworkAvailable(mContext)) {
      ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
      mServerManager.getLastMedicinesRequest(new ResponseListener() {
        @Override
        public void onSuccessResponse(ServerResponse response) {
          // The fragment may have been detached during the request, so nothing is shown or saved
          // for a fragment that is gone.
          if (getActivity() == null)
            return;
          ((BaseActivity) getActivity()).vRemoveProgressDialog();
          // A fresh list is built for each response, so cards from an earlier load are not carried
          // over.
          dataList = new ArrayList<>();
          List<DataListResponse> data = (List<DataListResponse>) response.getData();
          if (data != null && data.size() > 0) {
            for (DataListResponse item : data) {
              CardData cardData = new CardData();
              // Only the card items move from the response into each card; each CardData holds
              // just that list.
              cardData.setCardItems(item.getCardItems());
              dataList.add(cardData);
            }
            updateListData(dataList);
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            // The cache key is the pair (class simple name, userName). With no stored name,
            // userName falls back to "1", giving ("LastMedicineFragment", "1").
            RealmController.getInstance().saveDataListObjects((ArrayList) dataList, LastMedicineFragment.class.getSimpleName() , userName);
          } else {
            // An empty response shows a message and leaves both the cached copy and the list on
            // screen unchanged.
            showMessageDialog(getString(R.string.no_last_medicine_found));
          }

         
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
      // The same key as the save above, so this reads whatever the last successful non-empty
      // response stored for this user.
      String userName = mSharedPreferences.GetStringPreferences("userName", "1");
      dataList = RealmController.getInstance().getCardDataListObjects(LastMedicineFragment.class.getSimpleName() , userName);
      if (dataList != null && dataList.size() > 0) {
        updateListData(dataList);
      } else {
        // Offline with nothing cached, a no-internet message is shown instead of an empty list.
        showMessageDialog(getString(R.string.error_message_no_internet));
      }
      
    }
  }



}
