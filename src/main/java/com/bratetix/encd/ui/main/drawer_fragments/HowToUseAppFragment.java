/*
 * Drawer page with two links. The read-text link swaps ReadTextFragment into the main drawer
 * container and puts the change on the back stack. The video link first checks for a network
 * connection; without one it shows a message dialog and starts nothing. With a connection it picks
 * a video link by the stored patient type and opens it with an ACTION_VIEW intent in whatever app
 * handles it.
 */
package com.bratetix.encd.ui.main.drawer_fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.util.ENCDUtil;

public class HowToUseAppFragment extends BaseFragment implements View.OnClickListener{

    private TextView howToUseVideoTv,howToUseReadTextTv;
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_how_to_use_app, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        howToUseVideoTv=rootView.findViewById(R.id.howToUse_video_tv);
        howToUseReadTextTv=rootView.findViewById(R.id.howToUse_readText_tv);
        // Both text views share this fragment's onClick, which tells them apart by object
        // identity.
        howToUseVideoTv.setOnClickListener(this);
        howToUseReadTextTv.setOnClickListener(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == howToUseReadTextTv) {
            ReadTextFragment fragment=new ReadTextFragment();
            FragmentTransaction transaction=getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.main_drawer_framlayout,fragment);
            // Naming the back-stack entry after the link's text lets the back button return to
            // this page.
            transaction.addToBackStack(howToUseReadTextTv.getText().toString());
            transaction.commit();
            // The activity title is set to the how-to-use string for the read-text page.
            getActivity().setTitle(getString(R.string.how_to_use_app));
        }else if (view == howToUseVideoTv)
        {
            if (!ENCDUtil.isNetworkAvailable(getActivity())) {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
             else
                 {
                // video depends on the stored patient type
                String videoUrl="";
                // The stored patient type is read with default 0, and the video link is picked
                // from NCD, NON_NCD or NON_BRATETIX.
                if( PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 0))
                        == PatientTypes.NCD ) {
                    videoUrl = "http://media-host.example/video/NCD.mp4";
                } else if( PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 0))
                        == PatientTypes.NON_NCD ) {
                    videoUrl = "http://media-host.example/video/Non_NCD.mp4";
                } else if( PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 0))
                        == PatientTypes.NON_BRATETIX ) {
                    videoUrl = "http://media-host.example/video/Non_BRATETIX.mp4";
                }
                // If the stored type matches none of the three branches, videoUrl keeps its
                // initial value and the intent is still started.
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(videoUrl));
                // Starts the viewer through mContext, a field from BaseFragment, not through
                // getActivity.
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Callback type a host could implement, taking a Uri; mListener holds it and onDetach clears
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
