/*
 * Base class for confirmation prompts. A subclass supplies onPositiveButtonClicked and may
 * override onNegativeButtonClicked. It then calls one of two showConfirmationDialog overloads. The
 * first builds a SweetAlert prompt with Yes/No labels from resources. The second builds a platform
 * AlertDialog whose buttons depend on the DialogTypes value. The class itself is only a holder for
 * the context and callbacks; each call creates and shows a separate dialog.
 */
package com.bratetix.encd.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bratetix.encd.Enum.DialogTypes;
import com.bratetix.encd.R;

/**
 * Abstract because every use must say what the positive answer does.
 */
public abstract class MessageDialog extends AlertDialog {

    public Context mContext;

    public MessageDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The type argument does not affect this overload. Confirming dismisses the prompt first, then
     * runs the callback.
     */
    public void showConfirmationDialog(DialogTypes type, String message, String title) {
        SweetAlertDialog builderSweet = new SweetAlertDialog(mContext);
        builderSweet.setConfirmText(mContext.getString(R.string.yes));
        builderSweet.setCancelText(mContext.getString(R.string.no));
        builderSweet.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            onPositiveButtonClicked();
        });
        builderSweet.setTitleText(title)
                .setContentText(message)
                .show();
    }

    public void showConfirmationDialog(DialogTypes type, String message, String title, String positiveButton, String negativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // OK adds only the positive button, OK_CANCEL adds both, and any other type adds no
        // buttons.
        switch (type) {
            case OK:
                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        onPositiveButtonClicked();
                    }
                });
                break;
            case OK_CANCEL:
                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositiveButtonClicked();
                    }
                });
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegativeButtonClicked();
                    }
                });
                break;
            default:
                break;
        }
        builder.setTitle(title);
        // Back presses and taps outside do not close the dialog, so it closes only through its
        // buttons.
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(message);

        builder.show();
    }

    public abstract void onPositiveButtonClicked();

    /**
     * Empty by default, so subclasses that ignore the negative choice need not override it.
     */
    public void onNegativeButtonClicked() {
    }


}
