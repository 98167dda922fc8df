/*
 * Base for the app's fragments. onAttach stores the host activity as mContext and sets up the
 * ServerManager instance and shared preferences for subclasses. Toasts and server-error dialogs
 * are forwarded to the host, which must be a BaseActivity, and only while the fragment is added
 * and visible. Message dialogs are built here, but only while the fragment is added.
 */
package com.bratetix.encd.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ServerResponse;

public class BaseFragment extends Fragment {

    public Context mContext;
    protected ServerManager mServerManager;
    protected MySharedPreferences mSharedPreferences;
    protected boolean loadDataOnCreate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Until this runs, mContext, mServerManager and mSharedPreferences are all null, so
        // subclasses should use them only after attach.
        mContext = activity;
        mServerManager = ServerManager.getInstance(mContext);
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    public void showToast(String message){
        // Messages sent while the fragment is hidden or detached are dropped rather than shown
        // over another screen.
        if (isAdded() && isVisible()) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    public void showDialog(final ServerResponse response) {
        // Forwarding to the host means a 401 here also leads to the logout dialog, and nothing is
        // shown while the host is not running.
        if (isAdded() && isVisible()) {
            ((BaseActivity) getActivity()).showDialog(response);
        }
    }

    public void showMessageDialog(String message){
        // While the fragment is not added (before the first attach or after it is detached), the
        // message is dropped.
        if(isAdded()) {
            // getString needs the fragment to be attached, which the isAdded check above
            // guarantees.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
            sweetAlertDialog.setConfirmText(getString(R.string.general_ok));
            sweetAlertDialog.setTitleText("تنبيه").setContentText(message).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
