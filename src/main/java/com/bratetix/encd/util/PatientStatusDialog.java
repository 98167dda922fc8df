package com.bratetix.encd.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rey.material.widget.Button;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseDialogFragment;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Modal status dialog that shows the given card items. The OK button is enabled after 5 s, and the
 * dialog closes itself after 15 s.
 */
public class PatientStatusDialog extends BaseDialogFragment{
    private ArrayList<CardData> dataList = new ArrayList<>();
    private CustomCardView customCardView;
    private List<CardItem> cardItems;

    public interface DialogClickListener {
        void onOkClickListener();
    }

    /**
     * Items go in the fragment arguments, so a fragment the framework recreates draws them again.
     */
    public static PatientStatusDialog newInstance(List<CardItem> cardItems) {
        PatientStatusDialog fragment = new PatientStatusDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("cardItems", new ArrayList<>(cardItems));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardItems = getArguments().getParcelableArrayList("cardItems");
        // Stops touches outside the dialog and the back key from closing it.
        setCancelable(false);
    }

    private Thread timer;
    private Thread timerFinish;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_patient_status_dialog, container, false);
        // Set OK button
        final Button btnOk = view.findViewById(R.id.dialog_continue_button);
        // Set card
        customCardView = view.findViewById(R.id.dialog_patient_status_card);
        customCardView.drawItems(cardItems);

        // Returning true consumes every key except back. Back is passed on but cannot close the
        // dialog, because it is not cancelable.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume every key except the back button
                return ((keyCode != KeyEvent.KEYCODE_BACK));
            }
        });
        //Create thread for wait button in dialog
         timer = new Thread() {
            public void run(){
                try{
                    sleep(5000);
                    // Views change only on the main thread.
                    btnOk.post(() -> btnOk.setEnabled(true));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        };
        timer.start();

        // Closes the dialog 15000 ms after creation even if OK is never pressed, on the main
        // thread. A dialog already closed has no window, so the post does not run then.
        timerFinish = new Thread() {
            public void run(){
                try{
                    sleep(15000);
                    btnOk.post(() -> dismissAllowingStateLoss());
                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        };
        timerFinish.start();
        btnOk.setOnClickListener((v) -> {
            dismiss();
        });


        // Removes the title bar so only the inflated layout is shown.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
