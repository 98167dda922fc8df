/*
 * A dialog fragment that shows a title, a message with tappable links, one action button and an
 * optional image. newInstance stores the values in the argument bundle, and onCreate reads them
 * back into fields. onCreateView then binds those fields to the layout. Tapping the button calls
 * the listener, if one is set, and then dismisses the dialog. The listener comes from
 * setDialogListener or, failing that, from the host context in onAttach.
 */
package com.bratetix.encd.util;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.DialogFragment;

import com.bratetix.encd.R;

public class CustomDialog extends DialogFragment {

    /**
     * Copied from the arguments in onCreate, so they are set before onCreateView binds them.
     */
    private String title, text, button;
    private int imageID;
    /**
     * Package-private and may stay null, in which case the button only dismisses the dialog.
     */
    DialogClickListener listener;

    /**
     * The values go in the arguments, so a fragment the framework recreates shows them again.
     */
    public static CustomDialog newInstance(String title, String text, String button, @DrawableRes int imageID) {
        CustomDialog customDialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("button", button);
        args.putInt("imageID", imageID);
        customDialog.setArguments(args);
        return customDialog;
    }

    /**
     * Passes -1 as the image id. onCreateView treats -1 as "no image" and leaves the ImageView
     * with whatever its layout sets.
     */
    public static CustomDialog newInstance(String title, String text, String button) {
        return newInstance(title, text, button, -1);
    }

    public void setDialogListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made through newInstance; otherwise getArguments has
        // no bundle to read.
        title = getArguments().getString("title");
        text = getArguments().getString("text");
        button = getArguments().getString("button");
        imageID = getArguments().getInt("imageID");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A recreated fragment has no listener set, so it takes the host's, if the host is one.
        if (listener == null && context instanceof DialogClickListener)
            listener = (DialogClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_dialog, container, false);

        TextView titleTextView = view.findViewById(R.id.dialog_title_textview);
        TextView textTextView = view.findViewById(R.id.dialog_text_textview);
        TextView buttonTextView = view.findViewById(R.id.dialog_action_textview);
        ImageView imageView = view.findViewById(R.id.dialog_imageview);

        titleTextView.setText(title);
        textTextView.setText(text);
        // Runs after setText because Linkify scans the text already in the view. Web addresses and
        // phone numbers become clickable spans.
        Linkify.addLinks(textTextView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        buttonTextView.setText(button);

        if (imageID != -1)
            imageView.setImageResource(imageID);

        buttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so the listener still sees the dialog
                // showing.
                if (listener != null)
                    listener.onOkClickListener();
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface DialogClickListener {
        public void onOkClickListener();
    }

}
