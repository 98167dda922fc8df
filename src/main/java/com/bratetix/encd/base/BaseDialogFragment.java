/*
 * Base for the app's dialog fragments. onAttach stores the host as mContext and sets up the shared
 * ServerManager and preferences. Toasts and server-error dialogs are forwarded to the host, which
 * must be a BaseActivity, and only while the fragment is added and visible, so the host's running
 * check and 401 handling also apply. Only message dialogs are built here.
 */
package com.bratetix.encd.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ServerResponse;

public class BaseDialogFragment extends DialogFragment {
    public Context mContext;
    protected ServerManager mServerManager;
    protected MySharedPreferences mSharedPreferences;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set only here, so members that use it work only after the fragment has been
        // attached.
        mContext = activity;
        mServerManager = ServerManager.getInstance(mContext);
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    public void showToast(String message){
        // Called while the fragment is hidden or not added, the toast is dropped.
        if (isAdded() && isVisible()) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    public void showDialog(final ServerResponse response) {
        // The cast requires the host to be a BaseActivity; the host then decides between the
        // logout and the normal error dialog.
        if (isAdded() && isVisible()) {
            ((BaseActivity) getActivity()).showDialog(response);
        }
    }

    public void showMessageDialog(String message){
        // Builds the message dialog in this fragment's own context, with the same Arabic title and
        // OK button as the activity's version.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
        sweetAlertDialog.setConfirmText(getString(R.string.general_ok));
        sweetAlertDialog.setTitleText("تنبيه").setContentText(message).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
