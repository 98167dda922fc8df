/*
 * Loads the master medicine list, checking the cache first. getData first reads the Realm entry
 * keyed by this class's simple name and the stored userName. It asks the server only when that
 * entry is empty. From the server response it removes the first card item labelled "Id" from each
 * entry, then shows the cards and saves them under that key. Once a non-empty result is saved,
 * later calls to getData or updateData show the cached copy and send no request. Loading starts in
 * onViewCreated only when the inherited loadDataOnCreate flag is set; otherwise it waits for
 * updateData.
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

public class MasterMedicineFragment extends GeneralListFragment {

  private List<CardData> dataList;
  private boolean isDataFetched = false;

  public MasterMedicineFragment() {
    // Required empty public constructor
  }

  /**
   * Sets the inherited flag that makes onViewCreated load at once. Instances made with the plain
   * constructor keep the flag's default value.
   */
  public static MasterMedicineFragment newInstance(boolean loadDataOnCreate) {
    MasterMedicineFragment fragment = new MasterMedicineFragment();
    fragment.loadDataOnCreate = loadDataOnCreate;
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
    // getData runs here, before super.onViewCreated. This class has no visibility hook, so this
    // flag and updateData are its only load triggers.
    if (loadDataOnCreate)
      getData();
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  public void updateData() {
    getData();
  }

  // Cached data first, otherwise Rest Call For Get Data List
  private void getData() {
    // With no stored name, userName falls back to "1", which is also the key part used for saving
    // below.
    String userName = mSharedPreferences.GetStringPreferences("userName", "1");
    dataList = RealmController.getInstance().getCardDataListObjects(MasterMedicineFragment.class.getSimpleName(), userName);
    // A cache hit returns straight away, with no server request and no progress dialog.
    if (dataList != null && dataList.size() > 0) {
      updateListData(dataList);
    } else {
      if (ENCDUtil.isNetworkAvailable(mContext)) {
        ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        mServerManager.getMasterMedicinesRequest(new ResponseListener() {
          @Override
          public void onSuccessResponse(ServerResponse response) {
            if (getActivity() == null)
              return;
            ((BaseActivity) getActivity()).vRemoveProgressDialog();
            dataList = new ArrayList<>();
            List<DataListResponse> data = (List<DataListResponse>) response.getData();
            if (data != null && data.size() > 0) {
              for (DataListResponse item : data) {
                // Drop the "Id" item from the card
                for (int i = 0; i < item.getCardItems().size(); i++) {
                  if (item.getCardItems().get(i).getLable().equals("Id")) {
                    item.getCardItems().remove(i);
                    break;
                  }
                }
                CardData cardData = new CardData();
                cardData.setCardItems(item.getCardItems());
                dataList.add(cardData);
              }
              updateListData(dataList);
              String userName = mSharedPreferences.GetStringPreferences("userName", "1");
              // After this save, every later getData for the same user is served from the cache.
              RealmController.getInstance().saveDataListObjects((ArrayList) dataList, MasterMedicineFragment.class.getSimpleName(), userName);
            } else {
              // An empty response saves nothing, so the next getData asks the server again.
              showMessageDialog(getString(R.string.no_treatments_found));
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
        // This repeats the cache lookup under the same key. If it is still empty, the user sees
        // the no-treatments message, not a no-internet message.
        dataList = RealmController.getInstance().getCardDataListObjects(MasterMedicineFragment.class.getSimpleName(), userName);
        if (dataList != null && dataList.size() > 0) {
          updateListData(dataList);
        } else
          showMessageDialog(getString(R.string.no_treatments_found));
      }
    }
  }
}
