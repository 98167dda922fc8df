/*
 * Shows three chart tiles (blood pressure, body mass, fasting sugar) and opens the matching chart
 * page in WebViewActivity when one is tapped. onCreateView wires the three layouts to onClick and
 * at once starts getChartsRequest, which shows a progress dialog and, on success, fills the three
 * URL fields from the ChartsObject. onClick reads those fields, so a tap before the request
 * succeeds, or after it fails, finds a null URL and does nothing. The network check in onClick
 * runs first, so an offline tap shows a message even when the URLs are already loaded.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.ChartsObject;
import com.bratetix.encd.ui.main.WebViewActivity;
import com.bratetix.encd.util.ENCDUtil;

public class ChartsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until getChartsRequest succeeds; each one is read by onClick for its own tile only.
     */
    String bmiChartURL;
    String bpChartURL;
    String fpgChartURL;
    private OnFragmentInteractionListener mListener;

    private LinearLayout bodyMass,bloodPressure,sugar;
    public ChartsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_charts, container, false);
        bloodPressure= view.findViewById(R.id.charts_pressure_linearLayout);
        bodyMass= view.findViewById(R.id.charts_body_mass_linearLayout);
        sugar= view.findViewById(R.id.charts_sugar_linearLayout);

        bloodPressure.setOnClickListener(this);
        bodyMass.setOnClickListener(this);
        sugar.setOnClickListener(this);

        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed fetches the URLs again and shows the progress dialog again.
        getChartsRequest();
        return view;
    }

    private void getChartsRequest() {
        ((BaseActivity)getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

        mServerManager.getChartsRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse mServerResponse) {
                ChartsObject response = (ChartsObject) mServerResponse.getData();
                bmiChartURL=response.getBmiChart();
                bpChartURL=response.getBpChart();
                fpgChartURL=response.getFpgChart();

                // The response can arrive after the fragment has left its activity; the null check
                // keeps the cast from failing then, while the URL fields are still set.
                if(getActivity()!=null)
                    ((BaseActivity)getActivity()).vRemoveProgressDialog();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                if(getActivity()!=null)
                    ((BaseActivity)getActivity()).vRemoveProgressDialog();
                super.onFailedResponse(response);

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (!ENCDUtil.isNetworkAvailable(mContext)) {
            showMessageDialog(getString(R.string.error_message_no_internet));
            return;
        }

        String url="";
        String title="";
        switch (v.getId()){
            case R.id.charts_pressure_linearLayout:
                url=bpChartURL;
                title="ضغط الدم";
                break;
            case R.id.charts_body_mass_linearLayout:
                url=bmiChartURL;
                title="مؤشر كتلة الجسم";
                break;
            case R.id.charts_sugar_linearLayout:
                url=fpgChartURL;
                title="مستوى السكر في الدم (الصائم)";
                break;
        }
        // Before the charts request has succeeded there is no page to open.
        if (url == null)
            return;
        // The chosen chart is passed as extras under the keys "title" and "url", with the title
        // taken from the matching switch case.
        Intent intent=new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
