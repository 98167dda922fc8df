/*
 * Drives the health tips tab of the main screen through its list, expand, share, search and listen
 * paths, plus the server and speech calls behind them. Each test logs in through openMain, then
 * openTips or selectTab switches to tab 4 and waits for the recycler to fill. The support helpers
 * read rows, switch the network and type searches. In these tests the server holds 8 tips, which
 * the direct calls below fetch 3 per page. The offline cases filter the tips saved in Realm
 * instead of asking the server. The speech test adds a static audio listener and must remove it in
 * finally.
 */
package com.bratetix.encd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.TTS.Synthesizer;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.HealthTipsResponse;
import com.bratetix.encd.ui.main.main_tabs.health_pages.GeneralHealthAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The health tips tab: paging in, search, sharing and listening. */
public class HealthTipsTest extends MainScreenTestSupport {

    /**
     * Index of the tips tab in the main TabLayout; MainScreenTest's page list puts
     * HealthTipsFragment at the same index.
     */
    private static final int TIPS_TAB = 4;
    /**
     * Exact body of the tip whose card is named "قلل الملح"; both the expanded WebView and the
     * shared text are checked against it.
     */
    private static final String SALT = "قلل الملح في طعامك إلى أقل من ملعقة صغيرة يومياً لحماية ضغط الدم.";

    /**
     * Waits until all 8 tips are in the adapter, so a first load that brings fewer fails this by
     * timeout.
     */
    private RecyclerView openTips(MainDrawerActivity main) {
        selectTab(main, TIPS_TAB);
        RecyclerView tips = main.findViewById(R.id.healthTips_recycler);
        waitFor(() -> count(tips) == 8);
        return tips;
    }

    /**
     * Looks cards up by exact name through the adapter rather than the views, so it also finds
     * rows that are not laid out; throws AssertionError when no card matches.
     */
    private static int positionOf(RecyclerView tips, String name) {
        for (int i = 0; i < count(tips); i++) {
            if (((GeneralHealthAdapter) tips.getAdapter()).getCardAtPos(i).getName().equals(name)) return i;
        }
        throw new AssertionError("no tip " + name);
    }

    @Test
    public void tipsArePagedInSavedAndShownToExpandAndShare() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        RecyclerView tips = openTips(main);
        // After the first load, Realm holds all 8 tips for the empty filter, and FilterCount keeps
        // the total for that filter.
        assertEquals(8, RealmController.getInstance().getAllHealthTipsObjects("").size());
        assertEquals(8, new MySharedPreferences(main).GetIntPreferences("FilterCount", 0));

        int salt = positionOf(tips, "قلل الملح");
        // Tapping the row's parent expands it; row() is called inside each poll, so the check
        // reads whichever holder is bound at that moment.
        row(tips, salt).findViewById(R.id.row_parent_linearView).performClick();
        waitFor(() -> row(tips, salt).findViewById(R.id.row_heathText_WebView).getVisibility() == View.VISIBLE);
        WebView html = row(tips, salt).findViewById(R.id.row_heathText_WebView);
        // The tip is loaded as HTML inside a paragraph, so the loaded data must hold "<p>" + SALT
        // + "</p>" exactly.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<p>" + SALT + "</p>"));

        // Clearing the queue first makes nextStarted return the share intent rather than an
        // activity started earlier.
        shadowOf(main).clearNextStartedActivities();
        row(tips, salt).findViewById(R.id.row_tips_share).performClick();
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // trim() allows whitespace around the tip in the shared text.
        assertEquals(SALT, share.getStringExtra(Intent.EXTRA_TEXT).trim());

        // A second tap on the same row collapses it again.
        row(tips, salt).findViewById(R.id.row_parent_linearView).performClick();
        waitFor(() -> row(tips, salt).findViewById(R.id.row_heathText_WebView).getVisibility() == View.GONE);

        // A large scroll brings the end of the list into view, so row 7 gets a bound holder that
        // row() can wait for.
        tips.scrollBy(0, 10000);
        // Row 7 is the last of the 8 cards; its first visible text is the card's name.
        assertEquals("Walking and sugar", texts(row(tips, 7)).get(0));
    }

    @Test
    public void searchFiltersSavedTipsElseAsksServerAndSaysNoResult() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        RecyclerView tips = openTips(main);
        EditText field = main.findViewById(R.id.healthTips_search_edittext);

        // This keyword matches exactly one card, which replaces the whole list.
        search(field, "الملح");
        waitFor(() -> count(tips) == 1);
        assertEquals("قلل الملح", ((GeneralHealthAdapter) tips.getAdapter()).getCardAtPos(0).getName());

        String none = main.getString(R.string.no_search_result);
        // This keyword matches no saved tip, so the tab asks the server, whose answer comes later;
        // hence the wait for the toast before checking that the list is empty.
        search(field, "xyz");
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(tips));
    }

    @Test
    public void listeningSpeaksTheTipAndASecondTapOrLeavingTheTabStopsIt() {
        // Concurrent list types and an atomic counter, so the listener's writes and the reads in
        // the waits below need no locking.
        List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
        List<AudioFormat> formats = new CopyOnWriteArrayList<>();
        AtomicInteger bytes = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener played = (track, data, format) -> {
            // Each distinct AudioTrack is kept once, in the order it first writes, so
            // tracks.size() counts the players the app created.
            if (!tracks.contains(track)) tracks.add(track);
            formats.add(format);
            bytes.addAndGet(data.length);
        };
        // The listener is registered statically on ShadowAudioTrack, so it is removed in finally
        // to keep it out of later tests.
        ShadowAudioTrack.addAudioDataListener(played);
        try {
            MainDrawerActivity main = openMain(1, "2-10000001", "123456");
            RecyclerView tips = openTips(main);
            int salt = positionOf(tips, "قلل الملح");
            row(tips, salt).findViewById(R.id.row_parent_linearView).performClick();
            // The listen button is only tapped once the expanded row shows it.
            waitFor(() -> row(tips, salt).findViewById(R.id.row_healthText_listen).getVisibility() == View.VISIBLE);

            row(tips, salt).findViewById(R.id.row_healthText_listen).performClick();
            waitFor(() -> tracks.size() == 1);
            AudioTrack first = tracks.get(0);
            AudioFormat format = formats.get(0);
            // The player must be set up as 16 kHz, 16-bit PCM, mono; at that format one second is
            // 16000 × 2 × 1 = 32000 bytes, the bound checked below.
            assertEquals(16000, format.getSampleRate());
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.getEncoding());
            assertEquals(1, format.getChannelCount());
            // Spoken text: more than a second of 16 kHz 16-bit audio.
            assertTrue(bytes.get() > 32000);
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, first.getPlayState());

            // A second tap on the same button pauses the current track rather than releasing it.
            row(tips, salt).findViewById(R.id.row_healthText_listen).performClick();
            assertEquals(AudioTrack.PLAYSTATE_PAUSED, first.getPlayState());

            // A third tap starts a new track instead of resuming the paused one, as the wait for a
            // second distinct track shows.
            row(tips, salt).findViewById(R.id.row_healthText_listen).performClick();
            waitFor(() -> tracks.size() == 2);
            AudioTrack second = tracks.get(1);
            // The first tip's track is released once the next one plays.
            assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, second.getPlayState());
            // Leaving the tab must pause whatever is playing.
            selectTab(main, 0);
            assertEquals(AudioTrack.PLAYSTATE_PAUSED, second.getPlayState());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(played);
        }
    }

    @Test
    public void offlineTheTabFiltersSavedTipsByKeywordOrSaysNoInternet() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        // Offline, opening the tab shows the no-internet dialog.
        setOnline(false);
        selectTab(main, TIPS_TAB);
        assertTrue(latestDialogTexts().contains(main.getString(R.string.error_message_no_internet)));

        setOnline(true);
        ServerResponse[] page = new ServerResponse[1];
        // Fetches page 1 with size 3 directly; this saves those 3 tips locally, and the offline
        // visit below shows them.
        ServerManager.getInstance(main).getHealthTipsRequest("", 1, 3, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                page[0] = response;
            }
        });
        waitFor(() -> page[0] != null);
        setOnline(false);
        // Switching away and back makes the tab load again, this time offline.
        selectTab(main, 0);
        selectTab(main, TIPS_TAB);
        RecyclerView tips = main.findViewById(R.id.healthTips_recycler);
        waitFor(() -> count(tips) == 3);

        EditText field = main.findViewById(R.id.healthTips_search_edittext);
        // Offline search filters only the 3 saved tips: the salt tip is among them, while
        // "Walking" matches only a tip past the first page, so it yields no result.
        search(field, "الملح");
        waitFor(() -> count(tips) == 1);
        search(field, "Walking");
        waitFor(() -> main.getString(R.string.no_search_result).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tipsSavedByASearchAreFollowedByTheNextPageWithoutEndlessRequests() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        setOnline(false);
        selectTab(main, TIPS_TAB);
        setOnline(true);
        RecyclerView tips = main.findViewById(R.id.healthTips_recycler);
        // The tab loaded nothing while offline, so this online search is what saves the 3 matching
        // tips.
        search(main.findViewById(R.id.healthTips_search_edittext), "السكر");
        waitFor(() -> count(tips) == 3);
        // the three saved tips are not the first page: the page after them adds some, then it stops
        selectTab(main, 0);
        // Reopening the tab loads the page after the saved tips; more than 3 rows shows that page
        // was added to them.
        selectTab(main, TIPS_TAB);
        waitForRequests();
        assertTrue(count(tips) > 3);
    }

    @Test
    public void tipPagesKeepFilteredCountAndAPagePastTheEndIsEmpty() {
        // Uses the application context only: no screen is open, so FilterCount and Realm change
        // only through these requests.
        ServerManager manager = ServerManager.getInstance(RuntimeEnvironment.getApplication());
        MySharedPreferences preferences = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // 8 tips in pages of 3 split as 3 + 3 + 2, so page 3 holds 2 and page 4 none.
        assertEquals(2, tipsPage(manager, "", 3).getData().size());
        assertEquals(8, preferences.GetIntPreferences("FilterCount", 0));
        assertEquals(0, tipsPage(manager, "", 4).getData().size());
        assertEquals(1, tipsPage(manager, "الملح", 1).getData().size());
        // FilterCount follows the latest request's filter: 8 for the empty keyword, then 1 for the
        // keyword with one match.
        assertEquals(1, preferences.GetIntPreferences("FilterCount", 0));
        // Realm's 3 tips equal the 2 from page 3 plus the 1 keyword match; page 4 added none.
        assertEquals(3, RealmController.getInstance().getAllHealthTipsObjects("").size());
    }

    private static HealthTipsResponse tipsPage(ServerManager manager, String keyword, int page) {
        // A one-slot array lets the anonymous listener hand back the reply, since it can only
        // capture effectively final locals.
        ServerResponse[] reply = new ServerResponse[1];
        manager.getHealthTipsRequest(keyword, page, 3, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                reply[0] = response;
            }
        });
        // Blocks until the listener has run; the cast requires tip requests to answer with a
        // HealthTipsResponse.
        waitFor(() -> reply[0] != null);
        return (HealthTipsResponse) reply[0].getData();
    }

    @Test
    public void speechRequestCarriesKeySsmlAndFormatAndGetsPcm() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.tts_api_key);
        // The text includes '<', '>' and '&', which are markup in SSML, yet audio must still come
        // back.
        byte[] audio = new Synthesizer(key).Speak("قلل الملح <5 غ> & السكر");
        assertNotNull(audio);
        // The length is even because each 16-bit sample takes 2 bytes.
        assertEquals(0, audio.length % 2);
        assertTrue(audio.length > 32000);
        // An empty key and text that is only whitespace both return null instead of audio.
        assertNull(new Synthesizer("").Speak("قلل الملح"));
        assertNull(new Synthesizer(key).Speak(" "));
    }
}
