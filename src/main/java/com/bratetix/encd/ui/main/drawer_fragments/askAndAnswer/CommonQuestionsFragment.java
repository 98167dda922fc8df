/*
 * Shows the frequently asked questions with keyword search and paged loading. Each online
 * requestContent call fetches one page for the current keyword and pageNo and appends it to
 * contentObjectList. Offline, the list is replaced by Realm's cached questions for the keyword. A
 * search clears the list and resets the page to 1 before fetching, while the scroll listener
 * raises pageNo only when the last server reply allowed more. After each load that finds
 * questions, the first question is set open so its answer shows.
 */
package com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.EndlessRecyclerViewScrollListener;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.PopularQuestionObject;
import com.bratetix.encd.object.PopularQuestionsResponse;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionsFragment extends BaseFragment implements CommonQuestionsAdapter.onCardsListener {

    /**
     * Views
     */
    RecyclerView questionsRecycler;
    private CommonQuestionsAdapter mAdapter;
    private EditText searchEditText;
    /**
     * Kept between calls so every page after the first uses the same search as page 1; it starts
     * empty.
     */
    String keyword = "";

    /**
     * Data
     */
    private List<PopularQuestionObject> contentObjectList = new ArrayList<>();

    /**
     * Starts at 1 and goes back to 1 on each new search.
     */
    private int pageNo = 1;
    /**
     * Set from each server reply; the scroll listener fetches another page only while it is true,
     * and offline loads never change it.
     */
    private boolean loadMore = false;

    /**
     * Listeners
     */
    private HomeFragment.OnFragmentInteractionListener mListener;

    public CommonQuestionsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_questions, container, false);

        // Views
        questionsRecycler = view.findViewById(R.id.commonQuestions_recycler);
        searchEditText = view.findViewById(R.id.commonQuestions_search_edittext);

        // Setup RecyclerView
        setLinearRecyclerView();

        // The first page loads with an empty keyword as soon as the view is built, unlike the ask
        // page, which waits until it is visible.
        requestContent();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Clearing is needed because online replies append; without it, results for
                    // the new keyword would follow the old rows.
                    contentObjectList.clear();
                    pageNo = 1;
                    keyword = searchEditText.getText().toString().trim();
                    requestContent();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    public void updateView() {

    }

    private void setLinearRecyclerView() {
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        questionsRecycler.setLayoutManager(mLayoutManager);
        questionsRecycler.setItemAnimator(new DefaultItemAnimator());
        questionsRecycler.setNestedScrollingEnabled(false);
        // The listener is built with this layout manager and calls onLoadMore when scrolling calls
        // for more rows.
        questionsRecycler.setOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page and count passed in are not used; this fragment counts pages itself in
                // pageNo.
                if (loadMore) {
                    pageNo++;
                    requestContent();
                }
            }
        });
        // Adapter
        mAdapter = new CommonQuestionsAdapter(mContext, this);
        questionsRecycler.setAdapter(mAdapter);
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

        // Offline, the cache is searched instead, so the search box still works without a network.
        if (ENCDUtil.isNetworkAvailable(mContext)) {

            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getPopularQuestionsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();

                        if (response.getData() != null) {
                            PopularQuestionsResponse questionsResponse = (PopularQuestionsResponse) response.getData();

                            // Online results are appended, so pages pile up: page 1 with n items
                            // then page 2 with m gives n + m rows.
                            contentObjectList.addAll(questionsResponse.getData());

                            if (contentObjectList.size() != 0) {
                                // The flag is set again on every page load, so row 0 shows open
                                // again after each further page.
                                contentObjectList.get(0).setVisible(true);
                                mAdapter.updateList(contentObjectList);
                            } else {
                                // The list is still empty after appending only when nothing at all
                                // matched the keyword. The rows of the previous keyword are cleared.
                                mAdapter.updateList(contentObjectList);
                                showToast(getString(R.string.no_search_result));
                            }
                            // Paging is allowed when the filtered total exceeds 10: a total of 25
                            // turns it on and a total of 8 turns it off.
                            loadMore = questionsResponse.getFilteredCount() > 10;

                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();
                        showDialog(response);
                    }
                }
            }, keyword, pageNo);
        } else {
            // Offline, the list is replaced rather than appended, and copied into a new ArrayList
            // so the later clear and add calls work on a plain list.
            contentObjectList = new ArrayList<>(RealmController.getInstance().getAllAllPopularQuestions(keyword));
            if (contentObjectList != null && contentObjectList.size() != 0) {
                // As online, the first cached question is set open before the list goes to the
                // adapter.
                contentObjectList.get(0).setVisible(true);
                mAdapter.updateList(contentObjectList);
            } else {
                // With no keyword, an empty cache means nothing was ever stored, so the
                // no-internet dialog is shown. With a keyword, it means no match, so a toast is
                // shown. Either way the rows shown before are cleared.
                mAdapter.updateList(contentObjectList);
                if (keyword.isEmpty()) {
                    showMessageDialog(getString(R.string.error_message_no_internet));
                } else {
                    showToast(getString(R.string.no_search_result));
                }
            }
        }
    }

    //endregion

    @Override
    public void onCardClicked(View view) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
