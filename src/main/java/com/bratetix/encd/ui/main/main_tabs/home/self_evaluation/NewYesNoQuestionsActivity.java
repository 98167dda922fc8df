/*
 * Runs a yes/no questionnaire, scores it, shows the result in a dialog and stores the answers.
 * initViews picks the NCD or non-NCD question set from string resources by the stored patient
 * type, numbers each question from 1 and hands the list to YesNoQuestionsAdapter through
 * updateList. The save button reads the answers from questionObjects, refuses to score until every
 * question has one, then maps the count of yes answers to a message and emoji, shows
 * AssessmentResultDialog and saves to Realm. Pressing the dialog's button finishes with RESULT_OK.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.TextView;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.YesNoQuestionObject;
import com.bratetix.encd.util.AssessmentResultDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewYesNoQuestionsActivity extends BaseActivity implements YesNoQuestionsAdapter.onCardsListener, AssessmentResultDialog.DialogClickListener{
    private RecyclerView recycler;
    /**
     * Built in initViews in resource order; the save button checks and counts answers over this
     * list.
     */
    List<YesNoQuestionObject> questionObjects;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_yes_no_questions_activity);
        initViews();
        addToolbar(R.id.toolbar, getString(R.string.yes_no_assessment), true);
    }

    private void initViews() {
        recycler= findViewById(R.id.yes_no_recycler);
        YesNoQuestionsAdapter adapter=new YesNoQuestionsAdapter(this,this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // Falls back to 0 when no type is stored; any type other than NCD gets the non-NCD
        // questions and messages.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 0));

        List<String> dataList ;
        if (patientType == PatientTypes.NCD)
            dataList = Arrays.asList(getResources().getStringArray(R.array.ncd_questions));
        else
            dataList = Arrays.asList(getResources().getStringArray(R.array.non_ncd_questions));

        questionObjects=new ArrayList<>();
        int i=1;
        for (String question:dataList) {
            questionObjects.add(new YesNoQuestionObject(i,question,true));
            i++;
        }

        adapter.updateList(questionObjects);

        TextView saveButton=findViewById(R.id.yes_no_save_button);
        saveButton.setOnClickListener(v -> {
            int yesCount=0;
            String assessmentMessage="";
            int emojiDrawableId=R.drawable.emoji_bad;
            // A single unanswered question stops scoring with a toast, before any dialog is shown
            // or anything is saved.
            for (YesNoQuestionObject question:questionObjects){
                if (!question.isHasAnswer()){
                    showToast("الرجاء الاجابة على كل الأسئلة");
                    return;
                }

                if (question.isYes())
                    yesCount++;
            }

            // Thresholds are absolute counts, not shares of the list: 8 or more yes answers is
            // excellent, 6–7 good, 4–5 bad and 0–3 worst; for example 7 yes answers gives the good
            // message with emoji_good. Changing the number of questions in the resources does not
            // move these limits.
            if (yesCount>=8){
                if (patientType == PatientTypes.NCD)
                    assessmentMessage=getString(R.string.assessment_excellent_message);
                else
                    assessmentMessage=getString(R.string.assessment_excellent_non_ncd_message);

                emojiDrawableId=R.drawable.emoji_excellent;
            }else if (yesCount>=6){
                if (patientType == PatientTypes.NCD)
                    assessmentMessage=getString(R.string.assessment_good_message);
                else
                    assessmentMessage=getString(R.string.assessment_good_non_ncd_message);

                emojiDrawableId=R.drawable.emoji_good;
            }else if (yesCount>=4){
                if (patientType == PatientTypes.NCD)
                    assessmentMessage=getString(R.string.assessment_bad_message);
                else
                    assessmentMessage=getString(R.string.assessment_bad_non_ncd_message);

                emojiDrawableId=R.drawable.emoji_bad;
            }else {
                if (patientType == PatientTypes.NCD)
                    assessmentMessage=getString(R.string.assessment_worst_message);
                else
                    assessmentMessage=getString(R.string.assessment_worst_non_ncd_message);

                emojiDrawableId=R.drawable.emoji_worst;
            }

            // The listener is set right after show, and saveYesNoQuestions runs after the dialog,
            // so each tap that passes the answer check calls it again.
            AssessmentResultDialog dialog = AssessmentResultDialog.newInstance("النتيجة",assessmentMessage,"\u062d\u0633\u0646\u0627\u064e", emojiDrawableId);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            dialog.show(ft, "dialog");
            dialog.setDialogListener(this);

            //add questions, result message and emoji to realm
            String userName=mSharedPreferences.GetStringPreferences("userName","1");
            // The message and emoji stored are the ones just shown; userName falls back to "1"
            // when none is stored.
            RealmController.getInstance().saveYesNoQuestions(questionObjects,assessmentMessage,emojiDrawableId,userName);
        });
    }

    @Override
    public void onCardClicked(View v) {

    }

    /**
     * The result dialog's button; a dialog recreated with the screen calls it too.
     */
    @Override
    public void onOkClickListener() {
        setResult(Activity.RESULT_OK);

        finish();
    }

    /**
     * Set in initViews, before any click can read it.
     */
    PatientTypes patientType;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
