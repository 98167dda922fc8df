/*
 * Exercises the drawer pages opened from MainDrawerActivity: the profile and its photo, questions
 * and answers, and contact us, both online and offline. Each test logs in with openMain, opens a
 * page with openPage and reads texts and rows from its views, with waitFor letting replies land
 * first. Switching setOnline between openings shows which pages fall back to copies saved in
 * RealmController and which show the no internet message. One test also empties the server's
 * contacts by reflection to cover an empty list.
 */
package com.bratetix.encd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.ui.main.drawer_fragments.ProfileFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The drawer pages: profile and photo, questions and answers, contact us. */
public class DrawerPagesTest extends MainScreenTestSupport {

    private static final String NAME = "أحمد محمود";

    /**
     * The name at the top of the profile, set once the personal file has loaded.
     */
    private static String nameOnTop(View page) {
        return ((TextView) page.findViewById(R.id.profile_user_data_name)).getText().toString();
    }

    @Test
    public void profileShowsThePersonalFileThenTheLocalCopy() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_profile);
        waitFor(() -> nameOnTop(page).equals(NAME));
        List<String> card = texts(page.findViewById(R.id.profile_user_data_card));
        // The card under the name holds the other fields, such as the file number, and not the
        // name itself.
        assertTrue(card.contains("F-1001"));
        assertFalse(card.contains(NAME));
        // The saved personal file is keyed by the fragment's simple name and the user's name, and
        // its first item carries the Arabic name label.
        assertEquals("الاسم", RealmController.getInstance().getCardDataListObjects(
                ProfileFragment.class.getSimpleName(), NAME).get(0).getCardItems().get(0).getLable());

        // Offline, reopening the page must rebuild the same name and card texts from the saved
        // copy.
        setOnline(false);
        View again = openPage(main, R.id.main_drawer_profile);
        assertEquals(NAME, nameOnTop(again));
        assertEquals(card, texts(again.findViewById(R.id.profile_user_data_card)));
    }

    /** The photo shows the 40 x 30 picture the camera gave, not the placeholder. */
    private static boolean showsTaken(ImageView photo) {
        // The size tells the camera picture apart from whatever showed before.
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        return shown.getWidth() == 40 && shown.getHeight() == 30;
    }

    @Test
    public void profilePhotoFromTheSheetIsSavedUnderTheUserAndShown() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_profile);
        waitFor(() -> nameOnTop(page).equals(NAME));
        ImageView photo = page.findViewById(R.id.profile_user_image);
        assertFalse(showsTaken(photo));
        // Clears earlier starts so the checks below see only what the sheet starts.
        shadowOf(main).clearNextStartedActivities();

        photo.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.menu_addImage_cancel_textview).performClick();
        // One second of looper time passes before checking that cancel closed the sheet and
        // started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_addImage_gallery_textview).performClick();
        // The gallery row asks for any image through GET_CONTENT; a cancelled result comes back
        // with no data.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_CANCELED, null);

        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_addImage_camera_textview).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 40 x 30 bitmap in the data extra, as ACTION_IMAGE_CAPTURE
        // does for a small picture, and 100 ms of looper time follows before the file and view are
        // checked.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The photo is saved in the app's images directory, named by the user's name plus .jpg.
        File saved = new File(main.getDir("images", 0), NAME + ".jpg");
        assertTrue(saved.length() > 0);
        assertTrue(showsTaken(photo));

        // A reopened page reads the saved file, so the taken photo still shows.
        View again = openPage(main, R.id.main_drawer_profile);
        assertTrue(showsTaken(again.findViewById(R.id.profile_user_image)));
    }

    private static void openAskTab(View page) {
        ((ViewGroup) page.findViewById(R.id.ask_and_answer_tabs)).getChildAt(1).performClick();
        waitFor(() -> true);
    }

    /**
     * Whether the answer text of the row at that position is visible.
     */
    private static boolean answerShown(RecyclerView faq, int position) {
        return row(faq, position).findViewById(R.id.row_answer_textView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void faqIsSavedListedToggledSearchedAndPagedOnScroll() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_questions);
        RecyclerView faq = page.findViewById(R.id.commonQuestions_recycler);
        // The first page holds ten questions, and all ten are saved.
        waitFor(() -> count(faq) == 10);
        assertEquals(10, RealmController.getInstance().getAllAllPopularQuestions("").size());
        assertEquals("كيف أسجل في التطبيق؟", texts(row(faq, 0)).get(0));
        // The first answer starts open.
        assertTrue(answerShown(faq, 0));

        row(faq, 1).findViewById(R.id.row_parent_linearView).performClick();
        // Opening row 1 closes row 0, so only one answer is open at a time, and a second tap
        // closes it again.
        waitFor(() -> answerShown(faq, 1) && !answerShown(faq, 0));
        assertEquals("اختر نسيت كلمة المرور وأجب عن أسئلة الأمان.", texts(row(faq, 1)).get(1));
        row(faq, 1).findViewById(R.id.row_parent_linearView).performClick();
        waitFor(() -> !answerShown(faq, 1));

        // Scrolling to the end loads the next page, taking the list from 10 to 12 rows; scrolling
        // again brings the last row into view.
        faq.scrollBy(0, 10000);
        waitFor(() -> count(faq) == 12);
        faq.scrollBy(0, 10000);
        assertEquals("كيف أتواصل مع فريقي الصحي؟", texts(row(faq, 11)).get(0));

        // The search keeps the two questions containing the phrase.
        search(page.findViewById(R.id.commonQuestions_search_edittext), "كلمة المرور");
        waitFor(() -> count(faq) == 2);
        assertEquals("كيف أغير كلمة المرور؟", texts(row(faq, 1)).get(0));
    }

    @Test
    public void askQuestionListsMyQuestionsAndSendsANewOne() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_questions);
        openAskTab(page);
        RecyclerView mine = page.findViewById(R.id.askQuestions_recycler);
        // Three of the user's own questions are listed, with their answers.
        waitFor(() -> count(mine) == 3);
        assertEquals("نعم في الغالب، بعد استشارة طبيبك لتعديل مواعيد الدواء.",
                ((TextView) row(mine, 1).findViewById(R.id.row_answer_textView)).getText().toString());

        EditText question = page.findViewById(R.id.askQuestions_search_edittext);
        question.setText("هل الرياضة مفيدة لمريض الضغط؟");
        page.findViewById(R.id.askQuestions_send_button).performClick();
        // Sending clears the field at once; the new question is added as the fourth row.
        assertEquals("", question.getText().toString());
        waitFor(() -> count(mine) == 4);
        assertEquals("هل الرياضة مفيدة لمريض الضغط؟",
                ((TextView) row(mine, 3).findViewById(R.id.row_question_textView)).getText().toString());

        // Reopening the page fetches four questions, and all four are saved.
        View again = openPage(main, R.id.main_drawer_questions);
        openAskTab(again);
        RecyclerView fetched = again.findViewById(R.id.askQuestions_recycler);
        waitFor(() -> count(fetched) == 4);
        assertEquals(4, RealmController.getInstance().getAllMyQuestions().size());
    }

    @Test
    public void askQuestionRulesEmptyTextOfflineAndNonBratetix() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_questions);
        openAskTab(page);
        EditText question = page.findViewById(R.id.askQuestions_search_edittext);
        // Text of spaces only is refused as an empty question.
        question.setText("   ");
        page.findViewById(R.id.askQuestions_send_button).performClick();
        assertEquals(main.getString(R.string.error_message_write_question), ShadowToast.getTextOfLatestToast());
        setOnline(false);
        question.setText("سؤال دون اتصال");
        page.findViewById(R.id.askQuestions_send_button).performClick();
        // Offline, sending is refused with the no internet toast and the typed text stays in the
        // field.
        assertEquals(main.getString(R.string.error_message_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("سؤال دون اتصال", question.getText().toString());

        setOnline(true);
        MainDrawerActivity layla = openMain(2, "layla@example.com", "layla123");
        // The email user's page is only checked once PatientType 3 is stored.
        waitFor(() -> new MySharedPreferences(layla).GetIntPreferences("PatientType", 0) == 3);
        View faqOnly = openPage(layla, R.id.main_drawer_questions);
        // For that user the tabs are hidden and the pager holds a single page.
        assertEquals(View.GONE, faqOnly.findViewById(R.id.ask_and_answer_tabs).getVisibility());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) faqOnly.findViewById(R.id.ask_and_answer_viewPager))
                .getAdapter().getCount());
    }

    @Test
    public void contactUsShowsTheFirstOnTopAndCallOpensTheDialer() throws Exception {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        View page = openPage(main, R.id.main_drawer_contact_us);
        RecyclerView others = page.findViewById(R.id.mRecycler);
        // Three contacts come back: the first shown on top, two in the list, all three saved.
        waitFor(() -> count(others) == 2);
        View top = page.findViewById(R.id.my_contact);
        assertEquals("الخط الساخن للبرنامج", texts(top).get(0));
        assertEquals("مركز الأمل الصحي", texts(row(others, 1)).get(0));
        assertEquals(3, RealmController.getInstance().getAllContactObject().size());

        shadowOf(main).clearNextStartedActivities();
        top.findViewById(R.id.row_contact_call_linear).performClick();
        Intent dial = nextStarted(main);
        // Each contact's call button opens the dialer with its number through ACTION_DIAL,
        // starting no call itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0650000000", dial.getDataString());
        row(others, 1).findViewById(R.id.row_contact_call_linear).performClick();
        assertEquals("tel:065000012", nextStarted(main).getDataString());

        // A server with no contacts at all: the page opens without the top contact.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).add("contacts", new JsonArray());
        View none = openPage(main, R.id.main_drawer_contact_us);
        waitForRequests();
        // After the requests settle, the top contact is hidden and the list is empty.
        assertEquals(View.GONE, none.findViewById(R.id.my_contact).getVisibility());
        assertEquals(0, count(none.findViewById(R.id.mRecycler)));
    }

    @Test
    public void offlinePagesShowSavedCopiesOrTheNoInternetMessage() {
        MainDrawerActivity main = openMain(1, "2-10000001", "123456");
        String noInternet = main.getString(R.string.error_message_no_internet);
        setOnline(false);
        // Offline with no saved copy yet, the profile and contact pages show the no internet
        // message and hide their content.
        View profile = openPage(main, R.id.main_drawer_profile);
        assertTrue(latestDialogTexts().contains(noInternet));
        assertEquals(View.GONE, profile.findViewById(R.id.profile_main_frame).getVisibility());
        View contact = openPage(main, R.id.main_drawer_contact_us);
        assertTrue(latestDialogTexts().contains(noInternet));
        assertEquals(View.GONE, contact.findViewById(R.id.my_contact).getVisibility());

        setOnline(true);
        // Online again, the contacts are fetched and saved.
        RecyclerView contacts = openPage(main, R.id.main_drawer_contact_us).findViewById(R.id.mRecycler);
        waitFor(() -> count(contacts) == 2);
        // Loading the questions must leave the saved contacts alone.
        RecyclerView faq = openPage(main, R.id.main_drawer_questions).findViewById(R.id.commonQuestions_recycler);
        waitFor(() -> count(faq) == 10);

        setOnline(false);
        View saved = openPage(main, R.id.main_drawer_contact_us);
        // Offline, the contacts saved earlier fill both the top contact and the list.
        assertEquals("الخط الساخن للبرنامج", texts(saved.findViewById(R.id.my_contact)).get(0));
        assertEquals(2, count(saved.findViewById(R.id.mRecycler)));
        View questions = openPage(main, R.id.main_drawer_questions);
        RecyclerView offlineFaq = questions.findViewById(R.id.commonQuestions_recycler);
        waitFor(() -> count(offlineFaq) == 10);
        // The saved questions can still be listed and searched offline, again down to two matches.
        search(questions.findViewById(R.id.commonQuestions_search_edittext), "كلمة المرور");
        waitFor(() -> count(offlineFaq) == 2);
    }
}
