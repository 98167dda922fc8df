/*
 * Shows the user's notifications in a vertical list. onCreateView inflates the layout and connects
 * the RecyclerView to a NotificationsAdapter. onViewCreated then sends a single server request
 * through getData. On success the first notification is marked visible and the list goes to the
 * adapter. An empty result shows a no-data message, and a failed one shows the server's error
 * dialog. Without a network connection no request is sent and a no-internet message appears.
 */
package com.bratetix.encd.ui.main.main_tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.NotificationsAdapter;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.NotificationsResponse;
import com.bratetix.encd.util.ENCDUtil;

import java.util.List;

public class NotificationsFragment extends BaseFragment {
  private RecyclerView dataRecycler;
  private List<NotificationsResponse> dataList;
  private NotificationsAdapter mAdapter;

  public NotificationsFragment() {
  }

  /**
   * Both parameters are ignored; the fragment is returned with no arguments set.
   */
  public static NotificationsFragment newInstance(String param1, String param2) {
    NotificationsFragment fragment = new NotificationsFragment();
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
    View view = inflater.inflate(R.layout.fragment_notifications, container, false);
    dataRecycler = view.findViewById(R.id.notifications_list_recycler);
    // The adapter must exist before onViewCreated runs getData, because updateList hands data
    // straight to mAdapter.
    setLinearRecyclerView();
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getData();
  }

  private void setLinearRecyclerView() {
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
    dataRecycler.setLayoutManager(mLayoutManager);
    dataRecycler.setItemAnimator(new DefaultItemAnimator());
    // With nested scrolling off, the list does not pass scroll gestures on to a scrolling parent.
    dataRecycler.setNestedScrollingEnabled(false);
    mAdapter = new NotificationsAdapter(mContext);
    dataRecycler.setAdapter(mAdapter);

  }

  /**
   * A null list is ignored and the adapter keeps what it shows. Any other list, even an empty one,
   * replaces the adapter's contents.
   */
  public void updateList(List<NotificationsResponse> data) {

    if (data != null) {
      mAdapter.updateList(data);
    }
  }

    // Rest Call For Get Data List
    private void getData() {
      if (ENCDUtil.isNetworkAvailable(mContext)){
        ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        mServerManager.getNotificationsRequest(new ResponseListener() {
          @Override
          public void onSuccessResponse(ServerResponse response) {
            // The fragment may have been detached while the request was running, so the callback
            // stops before touching the activity or the dialogs.
            if (getActivity() == null)
              return;
            ((BaseActivity) getActivity()).vRemoveProgressDialog();
            dataList = (List<NotificationsResponse>) response.getData();
            if (dataList != null && dataList.size() > 0) {
              // Only the first notification is forced visible before the list reaches the adapter;
              // the other items keep whatever visibility the response gave them.
              dataList.get(0).setVisible(true);
              updateList(dataList);
              mSharedPreferences.GetStringPreferences("userName", "1");
            } else {
              showMessageDialog(getString(R.string.no_data));
            }
          }

          @Override
          public void onFailedResponse(ServerResponse response) {
            if (getActivity() == null)
              return;
            ((BaseActivity) getActivity()).vRemoveProgressDialog();
            showDialog(response);
            // After the fragment shows its own dialog, the listener's base failure handling still
            // runs.
            super.onFailedResponse(response);
          }
        });

      }else {
        // No request and no progress dialog are started, and the list keeps its current contents.
        showMessageDialog(getString(R.string.error_message_no_internet));
      }

    }

    

  }
