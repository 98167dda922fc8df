/*
 * Shows health tips from a local Realm cache in a RecyclerView, fills that cache from the server
 * in pages, supports a keyword search and reads a tip aloud through a speech synthesizer.
 * updateView resets the search and calls loadData, which shows the cache and starts
 * getMoreHealthTips, a chain of page requests with an empty keyword. requestContent serves both
 * the search and scroll paging: it shows cached matches and asks the server only when there are
 * none. The server total is read from the "FilterCount" preference. Playback is tracked in
 * soundPlaying, and onPause, onStop and losing visibility all end in stopSound.
 */
package com.bratetix.encd.ui.main.main_tabs;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.TTS.Synthesizer;
import com.bratetix.encd.TTS.Voice;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.HealthTipObject;
import com.bratetix.encd.ui.main.main_tabs.health_pages.GeneralHealthAdapter;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class HealthTipsFragment extends BaseFragment implements GeneralHealthAdapter.onCardsListener {


    RecyclerView healthTipsRecycler;
    private GeneralHealthAdapter mAdapter;
    private EditText searchEditText;
    private HomeFragment.OnFragmentInteractionListener mListener;
    /**
     * The search text. When it is empty, every cached tip is shown and the empty-state message is
     * a dialog instead of a toast.
     */
    String keyword = "";
    private List<HealthTipObject> contentObjectList;
    /**
     * The next page to ask for, with pages of 3 counted from the cache size. For example, 7 cached
     * tips give 7/3+1 = page 3.
     */
    private int pageNo = 1;
    /**
     * Cleared when a scroll starts a page request, so a second scroll cannot fire another request
     * until a reply sets it again.
     */
    private boolean loadMore = true;
    /**
     * Set after a successful requestContent reply and cleared by updateView.
     */
    boolean isDataLoaded = false;
    /**
     * The server's tip count. Scroll paging stops once the cache holds this many tips. With the
     * default of 0, scrolling never pages.
     */
    int total = 0;
    Synthesizer synthesizer;
    /**
     * True from the moment the synthesizer is handed a tip's audio until it is stopped. Its
     * stopSound toggles pause and play, so it is called only while this is true.
     */
    private boolean soundPlaying;
    ProgressBar progress;
    private HealthTipObject healthTipObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_tips, container, false);

        // The voice must be set before any Speak call. A new synthesizer is built each time the
        // view is created.
        synthesizer = new Synthesizer(getString(R.string.tts_api_key));
        Voice voice = new Voice("ar-EG", "Microsoft Server Speech Text to Speech Voice (ar-EG, Hoda)", Voice.Gender.Female, true);
        synthesizer.SetVoice(voice, null);

        contentObjectList = new ArrayList<>();
        healthTipsRecycler = view.findViewById(R.id.healthTips_recycler);
        searchEditText = view.findViewById(R.id.healthTips_search_edittext);
        total = mSharedPreferences.GetIntPreferences("FilterCount", 0);
        // This list is not handed to the adapter here. Rows appear only after updateView or a
        // search.
        contentObjectList = RealmController.getInstance().getAllHealthTipsObjects("");
        pageNo = (contentObjectList.size() / 3) + 1;
        setLinearRecyclerView();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search starts over from page 1 and asks for up to nine tips, not
                    // three.
                    contentObjectList.clear();
                    pageNo = 1;
                    keyword = searchEditText.getText().toString().trim();
                    requestContent(9);
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    private void setLinearRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        healthTipsRecycler.setLayoutManager(mLayoutManager);
        healthTipsRecycler.setItemAnimator(new DefaultItemAnimator());
        healthTipsRecycler.setNestedScrollingEnabled(false);
        healthTipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls, where dy is zero or less, never page.
                if (dy > 0) //check for scroll down
                {

                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

                    // Pages only when the last row is visible, no request is pending and the cache
                    // is below total. For example, with total 10, 6 cached and the last row
                    // visible, pageNo goes up and three more tips are requested.
                    if (pastVisibleItems == (totalItemCount - 1) && loadMore && contentObjectList.size() < total) {
                        pageNo++;
                        loadMore = false;
                        requestContent(3);
                    }
                }
            }
        });
        mAdapter = new GeneralHealthAdapter(mContext, this);
        healthTipsRecycler.setAdapter(mAdapter);
    }

    /**
     * Matches are case-sensitive substrings of the name or the content, and the result is a new
     * list that leaves the input untouched. An empty query matches every tip, because contains("")
     * is always true.
     */
    public List<HealthTipObject> filterTips(List<HealthTipObject> tips, String query) {

        List<HealthTipObject> newResponseObjectList = new ArrayList<>();
        for (HealthTipObject responseObject : tips) {
            if (responseObject.getName().contains(query) || responseObject.getContent().contains(query)) {

                newResponseObjectList.add(responseObject);
            }
        }

        return newResponseObjectList;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            stopSound();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the cached tips for the current keyword and flags the first one visible. With an empty
     * cache it asks the server for three. Either way it then starts the background page chain.
     */
    private void loadData() {
        contentObjectList = RealmController.getInstance().getAllHealthTipsObjects(keyword);
        mAdapter.updateList(contentObjectList);
        if (contentObjectList.size() != 0) {
            contentObjectList.get(0).setVisible(true);
        } else {
            requestContent(3);
        }
        getMoreHealthTips();

    }

    private void getMoreHealthTips() {
        pageNo = (contentObjectList.size() / 3) + 1;
        // A snapshot of the cache size before the request. The reply compares against it to tell
        // whether the page added anything.
        final int cachedCount = contentObjectList.size();
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            // This always uses an empty keyword and pages of 3. Each success calls
            // getMoreHealthTips again, so the chain continues until the cached count reaches
            // total, or stops when a page adds nothing, since the same page would be asked again.
            mServerManager.getHealthTipsRequest("", pageNo, 3, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The reply reloads total and the whole cache with an empty keyword, and
                    // replaces the adapter's rows whatever the current search is.
                    total = mSharedPreferences.GetIntPreferences("FilterCount", 0);
                    contentObjectList = RealmController.getInstance().getAllHealthTipsObjects("");
                    mAdapter.updateList(contentObjectList);
                    // With total 10, cachedCount 6 and 9 tips now cached, the chain goes on. The
                    // next call recomputes pageNo as 9/3+1 = 4, which replaces the increment made
                    // here.
                    if (contentObjectList.size() < total && contentObjectList.size() > cachedCount) {
                        pageNo++;
                        getMoreHealthTips();
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Resets the search state and clears the search box, then reloads. It touches searchEditText,
     * so the view must already exist.
     */
    public void updateView() {
        pageNo = 1;
        keyword = "";
        isDataLoaded = false;
        searchEditText.setText("");
        loadData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onCardClicked(View view) {

    }

    @Override
    public void playSound(final HealthTipObject healthTipObject, ProgressBar progress) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        AudioTask audioTask = new AudioTask();
        this.progress = progress;
        this.healthTipObject = healthTipObject;
        // Any current playback stops before the new task starts. Because stopSound toggles, this
        // keeps the old audio from resuming.
        stopSound();
        // Synthesis runs off the main thread. The progress bar is kept for onPostExecute.
        audioTask.execute(healthTipObject.getContent());
    }

    @Override
    public void onStop() {
        stopSound();
        super.onStop();
    }

    @Override
    public void onPause() {
        stopSound();
        super.onPause();
    }

    class AudioTask extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... param) {
            try {
                // HTML markup and newlines are stripped, and the text is capped at 1200
                // characters. Any exception returns null, which playSound ignores; the progress
                // bar is still hidden.
                String text = Jsoup.parse(param[0]).text().replaceAll("\n", "");
                // A 1500-character text is cut to its first 1200 characters.
                if (text.length() > 1200) {
                    text = text.substring(0, 1200);
                }
                return synthesizer.Speak(text);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(final byte[] sound) {
            // The audio is raw 16 kHz 16-bit mono PCM, which the synthesizer's AudioTrack plays.
            synthesizer.playSound(sound, null, progress);
            // The flag is set only for non-empty audio. After a failed synthesis it stays false,
            // so a later stopSound does not toggle the synthesizer.
            soundPlaying = sound != null && sound.length > 0;
            progress.setVisibility(View.GONE);
            super.onPostExecute(sound);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * limit is 9 for a new search and 3 for scroll paging. The server is asked only when the cache
     * has no tips for the keyword.
     */
    private void requestContent(final int limit) {

        contentObjectList = RealmController.getInstance().getAllHealthTipsObjects(keyword);

        // With cached matches, these are shown at once and no request is made.
        if (contentObjectList != null && contentObjectList.size() != 0) {
            contentObjectList.get(0).setVisible(true);
            mAdapter.updateList(contentObjectList);
        } else {
            if (ENCDUtil.isNetworkAvailable(mContext)) {
                ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
                mServerManager.getHealthTipsRequest(keyword, pageNo, limit, new ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse response) {

                        // If the activity is gone, the reply is dropped and the wait dialog is
                        // left as it is.
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();

                        if (response.getData() != null) {

                            contentObjectList = RealmController.getInstance().getAllHealthTipsObjects(keyword);
                            // Scroll paging is allowed again only if the cache now holds at least
                            // one match.
                            loadMore = contentObjectList.size() > 0;


                            if (contentObjectList.size() != 0) {
                                contentObjectList.get(0).setVisible(true);
                            } else {
                                // With an empty keyword the no-tips message is a dialog. A search
                                // that finds nothing shows a toast instead.
                                if (keyword.isEmpty())
                                    showMessageDialog(getString(R.string.no_healthTips_found));
                                else
                                    showToast(getString(R.string.no_search_result));
                            }


                            mAdapter.updateList(contentObjectList);
                            isDataLoaded = true;
                        }

                    }

                    @Override
                    public void onFailedResponse(ServerResponse response) {
                        super.onFailedResponse(response);
                        // A later scroll may ask again.
                        loadMore = true;

                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();


                        showDialog(response);
                    }
                });
            } else {
                // Offline, it reads the cache again for the keyword and shows whatever matches.
                contentObjectList = RealmController.getInstance().getAllHealthTipsObjects(keyword);

                if (contentObjectList == null || contentObjectList.size() == 0) {
                    if (keyword.isEmpty())
                        showMessageDialog(getString(R.string.error_message_no_internet));
                    else
                        showToast(getString(R.string.no_search_result));
                } else {
                    contentObjectList.get(0).setVisible(true);

                    mAdapter.updateList(contentObjectList);
                }


            }
        }

    }

    @Override
    public void stopSound() {
        // The flag is cleared before the synthesizer is called, so each playback is toggled off at
        // most once.
        if (soundPlaying) {
            soundPlaying = false;
            synthesizer.stopSound();
        }
    }
}
