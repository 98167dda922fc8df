/*
 * Lists the user's own questions with their answers and lets the user send a new one. The list is
 * loaded each time the page becomes visible, through setUserVisibleHint. Online it comes from the
 * server behind a progress dialog; offline it comes from questions cached in Realm. A successful
 * send appends the question to the list shown, marked as "question", instead of reloading. Server
 * callbacks check getActivity first, so a reply that arrives after the fragment is detached does
 * not touch the UI.
 */
package com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.MyQuestionObject;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionsFragment extends BaseFragment {

    /**
     * Views
     */
    RecyclerView questionsRecycler;
    /**
     * Created in setLinearRecyclerView during onCreateView; getData and both server callbacks push
     * lists through it.
     */
    private QuestionAnswerAdapter mAdapter;
    private EditText questionEditText;
    private Button sendButton;

    /**
     * Data
     */
    private List<MyQuestionObject> contentObjectList;

    /**
     * Listeners
     */
    private HomeFragment.OnFragmentInteractionListener mListener;

    public AskQuestionsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_question, container, false);

        // Views
        questionsRecycler = view.findViewById(R.id.askQuestions_recycler);
        questionEditText = view.findViewById(R.id.askQuestions_search_edittext);
        sendButton = view.findViewById(R.id.askQuestions_send_button);

        // Event
        sendButton.setOnClickListener(v -> {
            // The text is trimmed both for this check and for the request, so whitespace-only
            // input shows the write-a-question toast.
            if (questionEditText.getText().toString().trim().length() > 0) {
                if (ENCDUtil.isNetworkAvailable(getActivity())) {
                    sendQuestionRequest(questionEditText.getText().toString().trim());
                    // The field is cleared as soon as the request is started, before the server
                    // replies, so it is empty whether the send later succeeds or fails.
                    questionEditText.setText("");
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }
            } else {
                showToast(getString(R.string.error_message_write_question));
            }
        });

        // Setup RecyclerView
        setLinearRecyclerView();

        // Pan the window so the input stays visible above the keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    private void getData() {
        // A fresh list is set on each load; the offline branch replaces it with the cache, and a
        // server reply replaces it again.
        contentObjectList = new ArrayList<>();

        if (!ENCDUtil.isNetworkAvailable(mContext)) {
            contentObjectList = RealmController.getInstance().getAllMyQuestions();
            // Cached questions with at least one item are shown; an empty or null cache shows the
            // no-internet dialog and leaves the adapter untouched.
            if (contentObjectList != null && contentObjectList.size() != 0) {
                mAdapter.updateList(contentObjectList);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        } else {
            requestContent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading on every show, not only once, refreshes the list each time the user switches to
        // this page.
        if (isVisibleToUser) {
            getData();
        }
    }

    private void setLinearRecyclerView() {
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        questionsRecycler.setLayoutManager(mLayoutManager);
        questionsRecycler.setItemAnimator(new DefaultItemAnimator());
        questionsRecycler.setNestedScrollingEnabled(false);
        // Adapter
        mAdapter = new QuestionAnswerAdapter(mContext);
        questionsRecycler.setAdapter(mAdapter);
    }

    public void updateView() {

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

    //region Server Calls

    private void requestContent() {

        // Checked again here: when offline this method does nothing, and getData has already taken
        // the cache path.
        if (ENCDUtil.isNetworkAvailable(mContext)) {

            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getMyQuestionsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();

                        if (response.getData() != null) {

                            // The cast expects the server manager to put an ArrayList of
                            // MyQuestionObject in the data for this request.
                            contentObjectList = (ArrayList<MyQuestionObject>) response.getData();

                            // An empty reply leaves the adapter untouched, so rows from an earlier
                            // load stay shown.
                            if (contentObjectList.size() != 0) {
                                mAdapter.updateList(contentObjectList);
                            }
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() != null) {
                        // Base handling runs first, then the progress dialog is removed and the
                        // reply's error is shown.
                        super.onFailedResponse(response);
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();
                        showDialog(response);
                    }
                }
            });
        }
    }

    private void sendQuestionRequest(String question) {

        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.sendNewQuestion(question, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();

                        // Only the presence of data is checked and its content is not used; the
                        // sent text itself is added as a "question" row and the full list is
                        // pushed to the adapter.
                        if (response.getData() != null) {
                            contentObjectList.add(new MyQuestionObject(question, "question"));
                            mAdapter.updateList(contentObjectList);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // Unlike the success path, base handling runs even after detach; only the UI
                    // steps wait on getActivity.
                    super.onFailedResponse(response);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();
                        showDialog(response);
                    }
                }
            });
        }
    }
    //endregion

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
