/*
 * Lists the stored user's yes/no assessments from Realm, with the first one expanded. The new
 * button opens NewYesNoQuestionsActivity for a result, and a returning OK reloads the list.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.TextView;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.YesNoAssessment;

import java.util.List;

public class YesNoQuestionsActivity extends BaseActivity implements YesNoAssessmentAdapter.onCardsListener {

    private YesNoAssessmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yes_no_questions);
        TextView newButton = findViewById(R.id.yesNo_new_button);
        RecyclerView recyclerView = findViewById(R.id.yes_no_assessments_recycler);

        // Request code 111 is the one onActivityResult checks before reloading.
        newButton.setOnClickListener(v -> startActivityForResult(new Intent(YesNoQuestionsActivity.this, NewYesNoQuestionsActivity.class), 111));

        recyclerView.setLayoutManager(new LinearLayoutManager(YesNoQuestionsActivity.this));
        mAdapter = new YesNoAssessmentAdapter(YesNoQuestionsActivity.this, this);
        recyclerView.setAdapter(mAdapter);
        updateData();

        addToolbar(R.id.toolbar, getString(R.string.yes_no_assessment), true);

    }

    private void updateData() {
        // Assessments are read per user; "1" is used when no user name is stored.
        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        List<YesNoAssessment> yesNoAssessmentObjects = RealmController.getInstance().getYesNoAssessments(userName);
        // An empty result shows a dialog and leaves the adapter unchanged. Otherwise the first
        // assessment is flagged expanded before the list is handed over.
        if (yesNoAssessmentObjects.size() > 0) {
            yesNoAssessmentObjects.get(0).setVisible(true);
            mAdapter.updateList(yesNoAssessmentObjects);
        } else {
            showMessageDialog(getString(R.string.no_assessments));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from request 111 reloads the list; other results just reach the base
        // class.
        if (requestCode== 111&&resultCode==RESULT_OK){
            updateData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCardClicked(View view) {

    }
}
