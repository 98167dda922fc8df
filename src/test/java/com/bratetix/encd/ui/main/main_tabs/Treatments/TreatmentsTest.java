/*
 * Checks the treatments tab's three pages and MedicineActivity for fixed accounts by counting the
 * items in each page's basicList_recycler adapter and reading its texts. One test reads the filled
 * pages of one patient; the other checks the empty-page messages of another and that medicines
 * fetched once online still show after going offline.
 */
package com.bratetix.encd.ui.main.main_tabs.Treatments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.main_tabs.TabsTestSupport;

import org.junit.Test;

import java.util.Collections;

/** The treatments tab with its three pages, and the medicines screen. */
public class TreatmentsTest extends TabsTestSupport {

    /**
     * Counts adapter items rather than laid-out rows, so cards off screen count too.
     */
    private static int cards(FragmentActivity activity, Class<? extends Fragment> page) {
        RecyclerView list = viewOf(activity, page).findViewById(R.id.basicList_recycler);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pagesShowMasterMedicinesLastPrescriptionAndDispensed() {
        logIn(1, "2-10000001", "123456");
        MainDrawerActivity main = openTab(2);
        // The first page shows by default; two cards mean its data has arrived.
        waitFor(() -> cards(main, MasterMedicineFragment.class) == 2);
        assertTrue(texts(viewOf(main, MasterMedicineFragment.class)).contains("ميتفورمين"));

        CustomTabView tabs = main.findViewById(R.id.treatments_tabs);
        // The CustomTabView's children are the page tabs in order, so child 1 shows
        // LastMedicineFragment and child 2 MedicinesPrescribedFragment.
        tabs.getChildAt(1).performClick();
        waitFor(() -> cards(main, LastMedicineFragment.class) == 1);
        assertTrue(texts(viewOf(main, LastMedicineFragment.class)).contains("أتورفاستاتين"));

        tabs.getChildAt(2).performClick();
        waitFor(() -> cards(main, MedicinesPrescribedFragment.class) == 2);
        assertTrue(texts(viewOf(main, MedicinesPrescribedFragment.class)).contains("2024-09-14"));
    }

    @Test
    public void emptyPagesSayItAndMedicinesComeFromCacheFirst() {
        logIn(1, "2-10000004", "135790");
        MainDrawerActivity main = openTab(2);
        String noTreatments = main.getString(R.string.no_treatments_found);
        // An empty page reports through a SweetAlertDialog, which messages collects.
        waitFor(() -> messages().contains(noTreatments));
        CustomTabView tabs = main.findViewById(R.id.treatments_tabs);
        tabs.getChildAt(1).performClick();
        waitFor(() -> messages().contains(main.getString(R.string.no_last_medicine_found)));
        tabs.getChildAt(2).performClick();
        // The first and third pages share the no_treatments_found text, so the third page is
        // proven by a second showing of that text.
        waitFor(() -> Collections.frequency(messages(), noTreatments) == 2);

        // A non-Bratetix user's login caches no medicines: the screen asks the server, then keeps them.
        logIn(2, "layla@example.com", "layla123");
        // The first start fetches while online; waiting for the card ensures it is kept before the
        // network goes off.
        MedicineActivity medicines = start(MedicineActivity.class, new Intent());
        waitFor(() -> cards(medicines, MasterMedicineFragment.class) == 1);
        setOnline(false);
        MedicineActivity offline = start(MedicineActivity.class, new Intent());
        // Offline, the card is there straight after start, so it comes from the copy kept by the
        // first screen.
        assertEquals(1, cards(offline, MasterMedicineFragment.class));
        assertTrue(texts(viewOf(offline, MasterMedicineFragment.class)).contains("ليزينوبريل"));
    }
}
