/*
 * Builds the home screen, choosing both its layout and the actions of its circular menu from the
 * PatientType stored in shared preferences. The preference is read again for each check, so the
 * layout and the menu listener follow the stored value as it is when onCreateView runs. Each menu
 * position starts a separate activity. The self-evaluation button, which every layout must
 * contain, opens the self-evaluation screen through onClick.
 */
package com.bratetix.encd.ui.main.main_tabs.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CircularLayout;
import com.bratetix.encd.ui.main.NoneBratetix.ChartsActivity;
import com.bratetix.encd.ui.main.NoneBratetix.MedicalHistoryNoneBratetixActivity;
import com.bratetix.encd.ui.main.NoneBratetix.TreatmentsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.MedicalTestsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.RiskFactorsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.SelfCare.SelfCareActivity;
import com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors.SpecialistDoctorsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.MedicalHistoryActivity;
import com.bratetix.encd.ui.main.main_tabs.home.self_evaluation.SelfEvaluationActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // NCD and NON_NCD each get their own layout. Every other value falls through to the
        // non-BRATETIX layout.
        if(PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType",0))==PatientTypes.NCD){
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }else if(PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType",0))==PatientTypes.NON_NCD){
            view = inflater.inflate(R.layout.fragment_home_non_ncd, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_home_non_bratetix, container, false);
        }
        // Called without a null check, so each of the three layouts must define
        // home_selfEvaluation_button.
        view.findViewById(R.id.home_selfEvaluation_button).setOnClickListener(this);

        // The NON_NCD and NON_BRATETIX branches use this view without a null check, so their layouts
        // must contain circular_layout. Only the last branch tolerates its absence.
        CircularLayout mCircularLayout = view.findViewById(R.id.circular_layout);
        // In the NON_NCD menu, positions 0, 1 and 2 open medical history, medical tests and risk
        // factors; any other position does nothing.
        if(PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType",0))==PatientTypes.NON_NCD){
            mCircularLayout.setOnCircularItemClickListener(new CircularLayout.OnCircularItemClickListener() {
                @Override
                public void onCircularItemClick(int position) {
                    if (position == 0) {
                        Intent mIntent = new Intent(mContext, MedicalHistoryActivity.class);
                        startActivity(mIntent);
                    } else if (position == 1) {
                        Intent mIntent = new Intent(mContext, MedicalTestsActivity.class);
                        startActivity(mIntent);
                    } else if (position == 2) {
                        Intent mIntent = new Intent(mContext, RiskFactorsActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        }else if(PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType",0))==PatientTypes.NON_BRATETIX){
            mCircularLayout.setOnCircularItemClickListener(new CircularLayout.OnCircularItemClickListener() {
                @Override
                public void onCircularItemClick(int position) {
                    if (position == 0) {
                        Intent mIntent = new Intent(mContext, MedicalHistoryNoneBratetixActivity.class);
                        startActivity(mIntent);
                    } else if (position == 1) {
                        Intent mIntent = new Intent(mContext, TreatmentsActivity.class);
                        startActivity(mIntent);
                    } else if (position == 2) {
                        Intent mIntent = new Intent(mContext, ChartsActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        }else {
            // Runs for NCD and for any stored value that is neither NON_NCD nor NON_BRATETIX. The
            // guard lets the listener be skipped when the layout has no circular_layout.
            if (mCircularLayout != null) {
                mCircularLayout.setOnCircularItemClickListener(new CircularLayout.OnCircularItemClickListener() {
                    @Override
                    public void onCircularItemClick(int position) {

                        // Five positions are mapped here: the three NON_NCD targets, plus
                        // specialist doctors at 3 and self care at 4. A tap at position 4
                        // therefore opens SelfCareActivity, and positions beyond 4 do nothing.
                        if (position == 0) {
                            Intent mIntent = new Intent(mContext, MedicalHistoryActivity.class);
                            startActivity(mIntent);
                        } else if (position == 1) {
                            Intent mIntent = new Intent(mContext, MedicalTestsActivity.class);
                            startActivity(mIntent);
                        } else if (position == 2) {
                            Intent mIntent = new Intent(mContext, RiskFactorsActivity.class);
                            startActivity(mIntent);
                        } else if (position == 3) {
                            Intent mIntent = new Intent(mContext, SpecialistDoctorsActivity.class);
                            startActivity(mIntent);
                        } else if (position == 4) {
                            Intent mIntent = new Intent(mContext, SelfCareActivity.class);
                            startActivity(mIntent);
                        }
                    }
                });
            }
        }
        return view;
    }

    public void updateView(){

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener reference when the fragment leaves its host.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // Only the self-evaluation button is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.home_selfEvaluation_button) {
            Intent mIntent = new Intent(mContext, SelfEvaluationActivity.class);
            startActivity(mIntent);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
