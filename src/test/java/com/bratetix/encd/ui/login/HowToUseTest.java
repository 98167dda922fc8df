/*
 * Opens the usage guide from the login screen's help sheet for each patient type and checks the
 * PDF, the sound and the video links that result. openHelp goes through the login screen, the help
 * sheet and the choice sheets, and returns the intent that was started. assertGuide reads the PDF
 * view's first child text and taps the listen control twice. It checks the players recorded as
 * each MediaPlayer is created, in creation order, so the last entry is always the newest player.
 */
package com.bratetix.encd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.util.Constants;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The usage guide from the login screen's help sheet: PDF and sound per patient type, and the videos. */
public class HowToUseTest extends LoginScreensSupport {

    /**
     * Filled by the create listener in the order players are made; each test gets a new, empty
     * list with its instance.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Every source gets a 1000 ms duration and no preparation delay, so a new player can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void cardHolderReadsAndListensToTheNcdGuide() {
        ActivityController<HowToUseActivity> controller = Robolectric.buildActivity(HowToUseActivity.class,
                openHelp(true, R.id.menu_howToUse_readText_tv, R.id.menu_howToUse_ncd_tv)).setup();
        HowToUseActivity guide = controller.get();
        // The NCD choice reaches the guide as its PatientType extra.
        assertEquals(PatientTypes.NCD, guide.getIntent().getSerializableExtra("PatientType"));
        assertGuide(guide, "ncd.pdf", "NCD usage guide", R.raw.ncd);

        // Listening again releases the players used before; closing the guide releases the last.
        click(guide, R.id.row_healthText_listen);
        // This third listen tap made one more player, which is taken off the list; every player
        // made before it must be released by now (END).
        MediaPlayer last = players.remove(players.size() - 1);
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        // Destroying the guide releases the player it still holds.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void eachTypeHasItsGuideAndVideo() {
        assertGuide(follow(openHelp(true, R.id.menu_howToUse_readText_tv, R.id.menu_howToUse_non_ncd_tv)),
                "nonncd.pdf", "Non-NCD usage guide", R.raw.non_ncd);
        // Without a card no patient-type sheet is shown, so a typeChoice of 0 skips that step.
        assertGuide(follow(openHelp(false, R.id.menu_howToUse_readText_tv, 0)),
                "nonunrwa.pdf", "Non-UNRWA usage guide", R.raw.non_bratetix);
        // A video choice starts a view intent for that type's URL instead of the guide screen.
        Intent video = openHelp(true, R.id.menu_howToUse_video_tv, R.id.menu_howToUse_ncd_tv);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Constants.VIDEO_URL_NCD, video.getDataString());
        assertEquals(Constants.VIDEO_URL_NON_BRATETIX, openHelp(false, R.id.menu_howToUse_video_tv, 0).getDataString());
    }

    /** Login screen, help sheet, "how to use", then the rows of ENCDUtil's sheets: the screen opened. */
    private static Intent openHelp(boolean cardHolder, int choice, int typeChoice) {
        // A typeChoice of 0 means there is no type sheet to pick from.
        LoginActivity login = openLogin(cardHolder);
        click(login, R.id.login_help_text);
        clickInDialog(R.id.menu_help_HowToUseApp_textview);
        clickInDialog(choice);
        if (typeChoice != 0) {
            clickInDialog(typeChoice);
        }
        // The intent the login screen started after the last choice.
        return nextStarted(login);
    }

    private void assertGuide(HowToUseActivity guide, String file, String text, int sound) {
        // The PDF view's first child holds the text shown for the loaded file: it must start with
        // the file name and an opening bracket and contain the guide's title.
        String shown = ((TextView) guide.<PDFView>findViewById(R.id.pdfView).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith(file + " (") && shown.contains(text));
        click(guide, R.id.row_healthText_listen);
        // The listen tap made a new player, the last one recorded; it must play the type's raw
        // sound.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(sound, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        // A second tap on the same control stops that player.
        click(guide, R.id.row_healthText_listen);
        assertFalse(player.isPlaying());
    }
}
