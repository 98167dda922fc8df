/*
 * A dialog showing a title, a text, an optional image and one action label. newInstance stores the
 * values in the fragment arguments, onCreate reads them back into fields, and onCreateView puts
 * them into the layout. Tapping the action label calls the listener, if there is one, and then
 * dismisses the dialog. The listener comes from setDialogListener or, failing that, from the host
 * context in onAttach.
 */
package com.bratetix.encd.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.DialogFragment;

import com.bratetix.encd.R;

public class AssessmentResultDialog extends DialogFragment {

    private String title,text,button;
    private int imageID;
    DialogClickListener listener;

    public interface DialogClickListener {
        public void onOkClickListener();

    }

    /**
     * An empty public constructor, which the framework uses when it recreates the fragment.
     * Callers use newInstance so that the arguments are set.
     */
    public AssessmentResultDialog() {

    }

    /**
     * The values go in the arguments, so a fragment the framework recreates shows them again.
     */
    public static AssessmentResultDialog newInstance(String title, String text, String button,@DrawableRes int imageID) {
        AssessmentResultDialog frag = new AssessmentResultDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("button", button);
        args.putInt("imageID", imageID);
        frag.setArguments(args);
        return frag;
    }

    public static AssessmentResultDialog newInstance(String title, String text, String button) {
        // -1 means no image. onCreateView then leaves the layout's image view as it is.
        return newInstance(title, text, button, -1);
    }

    public void setDialogListener(DialogClickListener dialogClickListener){
        listener = dialogClickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment came through newInstance. With the bare
        // constructor alone, these reads throw a NullPointerException.
        title = getArguments().getString("title");
        text = getArguments().getString("text");
        button = getArguments().getString("button");
        imageID = getArguments().getInt("imageID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assessment_result_dialog, container, false);

        TextView titleTextView = view.findViewById(R.id.dialog_title_textview);
        TextView textTextView = view.findViewById(R.id.dialog_text_textview);
        TextView buttonTextView = view.findViewById(R.id.dialog_action_textview);
        ImageView imageView = view.findViewById(R.id.dialog_imageview);


        titleTextView.setText(title);
        textTextView.setText(text);
        buttonTextView.setText(button);
        if(imageID!=-1)
            imageView.setImageResource(imageID);


        buttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                if (listener!= null)
                    listener.onOkClickListener();
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A recreated fragment has no listener set, so it takes the host's, if the host is one.
        if (listener == null && context instanceof DialogClickListener)
            listener = (DialogClickListener) context;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
}
