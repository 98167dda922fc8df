/*
 * Shows a bundled PDF chosen by patient type and plays a matching audio track when the listen row
 * is tapped. The patient type is read once in onCreateView, from the "PatientType" argument if
 * present, else from the stored int preference of the same key with 1 as default. That value then
 * picks both the PDF asset and, on each tap, the audio track. The media player made in
 * onCreateView is replaced each time playback starts from the row, stopped in onStop and released
 * in onDestroy.
 */
package com.bratetix.encd.ui.main.drawer_fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.object.ENCDContentObject;

import java.util.List;

public class ReadTextFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views
     */
    private PDFView pdfView;
    private LinearLayout readTextLayout;

    /**
     * Data
     */
    private List<ENCDContentObject> contentObjectList;

    /**
     * Class
     */
    MediaPlayer mp;
    PatientTypes patientType;

    /**
     * Listeners
     */
    private OnFragmentInteractionListener mListener;


    public ReadTextFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_text, container, false);
        // An empty player is made up front so onStop and onDestroy have an object to call even if
        // the listen row is never tapped.
        mp = new MediaPlayer();

        // An argument wins over the stored preference, and the cast needs that argument to hold a
        // PatientTypes value.
        if (getArguments() != null && getArguments().containsKey("PatientType")) {
            patientType = (PatientTypes) getArguments().getSerializable("PatientType");
        } else {
            patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        }

        findViews(view);

        String file = "";

        // The same type is checked again in the tap handler, so the PDF and the audio stay matched
        // for NCD and NON_NCD.
        if (patientType == PatientTypes.NCD) {
            file = "ncd.pdf";
        } else if (patientType == PatientTypes.NON_NCD) {
            file = "nonncd.pdf";
        } else if (patientType == PatientTypes.NON_BRATETIX) {
            file = "nonunrwa.pdf";
        }

        // fromAsset loads from the app's assets folder; annotations are drawn, pages get a gap of
        // 10 and load starts rendering.
        pdfView.fromAsset(file)
                .enableAnnotationRendering(true)
                .spacing(10)
                .load();

        return view;
    }


    @Override
    public void onStop() {
        // Playback halts when the fragment leaves the screen, but the player is kept until
        // onDestroy so a later tap can release and replace it.
        mp.stop();
        super.onStop();
    }

    // region Find Views

    private void findViews(View view) {
        pdfView = view.findViewById(R.id.pdfView);

        readTextLayout = view.findViewById(R.id.row_healthText_listen);
        // A tap while playing stops the track. Otherwise the old player is released and a new one
        // is created for the current patient type, so each start plays from the beginning. Any
        // type other than NCD or NON_NCD gets the non_bratetix track.
        readTextLayout.setOnClickListener(v -> {
            try {
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                } else {
                    if (mp != null) {
                        mp.release();
                    }
                    if (patientType == PatientTypes.NCD) {
                        mp = MediaPlayer.create(getActivity(), R.raw.ncd);
                    } else if (patientType == PatientTypes.NON_NCD) {
                        mp = MediaPlayer.create(getActivity(), R.raw.non_ncd);
                    } else {
                        mp = MediaPlayer.create(getActivity(), R.raw.non_bratetix);
                    }
                    mp.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        mSharedPreferences.GetIntPreferences("FontSize", 15);
    }

    @Override
    public void onDestroy() {
        // Releases whichever player was current last, whether the initial one or one made by a
        // tap.
        mp.release();
        super.onDestroy();
    }

    //endregion

    @Override
    public void onClick(View view) {

    }


    //region Life Cycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //endRegion

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
