/*
 * Drives ServerManager's login and a profile request against the local HTTP server the base class
 * starts, with the singletons reset before each test. A listener keeps the success or failure
 * reply, and awaitReply runs the main looper until either arrives. The checks then read what the
 * call left in the app's shared preferences or in the failed ServerResponse. Covers a good login,
 * a wrong password and a token the server never issued.
 */
package com.bratetix.encd.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ServerManager and OkhttpRequestManager against the running server stand-in. */
public class ServerManagerTest extends AppTestSupport {

    /**
     * Set by the listener; null means no reply of that kind has come yet.
     */
    private final ServerResponse[] success = new ServerResponse[1];
    private final ServerResponse[] failure = new ServerResponse[1];
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onSuccessResponse(ServerResponse response) {
            success[0] = response;
        }

        @Override
        public void onFailedResponse(ServerResponse response) {
            failure[0] = response;
        }
    };

    /**
     * Replies are handled on the main looper, so this idles the looper until either callback has
     * run, failing after the base class's time limit.
     */
    private void awaitReply() {
        waitFor(() -> success[0] != null || failure[0] != null);
    }

    @Test
    public void loginStoresTokenAndLoggedInState() {
        MySharedPreferences preferences = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // Arabic-Indic digits are turned into ASCII ones before sending.
        ServerManager.getInstance(RuntimeEnvironment.getApplication()).login("2-١٠٠٠٠٠٠١", "123456", listener);
        awaitReply();
        assertTrue(success[0] != null);
        assertFalse(preferences.GetStringPreferences("access_token", "").isEmpty());
        assertEquals("Bearer", preferences.GetStringPreferences("token_type", ""));
        // The stored card number is the ASCII form of the Arabic-Indic digits passed in.
        assertEquals("2-10000001", preferences.GetStringPreferences("card_number", ""));
        assertTrue(preferences.GetBooleanPreferences("isLoggedIn", false));
    }

    @Test
    public void wrongPasswordFailsWithTheServerKey() {
        ServerManager.getInstance(RuntimeEnvironment.getApplication()).login("2-10000001", "wrong-1", listener);
        awaitReply();
        // The failure carries the server's error key as its message, and the logged-in flag stays
        // unset.
        assertEquals("invalid_username_or_password", failure[0].getErrorMsg());
        assertFalse(new MySharedPreferences(RuntimeEnvironment.getApplication())
                .GetBooleanPreferences("isLoggedIn", false));
    }

    @Test
    public void unknownTokenEndsWith401() {
        MySharedPreferences preferences = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // Preferences are made to look logged in, but with a token the server never issued.
        preferences.SetStringPreferences("token_type", "Bearer");
        preferences.SetStringPreferences("access_token", "not-issued");
        ServerManager.getInstance(RuntimeEnvironment.getApplication()).getFamilyProfileRequest(listener);
        awaitReply();
        // The HTTP status arrives as the error code string, with a message alongside.
        assertEquals("401", failure[0].getErrorCode());
        assertFalse(failure[0].getErrorMsg().isEmpty());
    }
}
