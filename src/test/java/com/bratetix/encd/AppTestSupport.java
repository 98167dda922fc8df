package com.bratetix.encd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.impl.WorkManagerImpl;

import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.OkhttpRequestManager;
import com.bratetix.encd.ui.login.LoginActivity;
import com.bratetix.encd.ui.main.MainDrawerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh server stand-in on a free loopback port with the app pointed at
 * it, the app's singletons and the local store reset, and helpers that wait on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer server;

    @Before
    public void startServerAndReset() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = StubServer.start(port);
        System.setProperty("encd.server.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("encd.tts.url", "http://127.0.0.1:" + port + "/tts/v1");
        resetStatic(ServerManager.class, "mInstance");
        resetStatic(RealmController.class, "instance");
        resetStatic(OkhttpRequestManager.class, "instance");
        Field store = Realm.class.getDeclaredField("STORE");
        store.setAccessible(true);
        ((Map<?, ?>) store.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
        WorkManagerImpl.setDelegate(null);
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies of the stand-in arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request of the app is under way and their replies have been handled. */
    protected static void waitForRequests() {
        Dispatcher dispatcher;
        try {
            Field client = OkhttpRequestManager.class.getDeclaredField("client");
            client.setAccessible(true);
            dispatcher = ((OkHttpClient) client.get(OkhttpRequestManager.getInstance(null))).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in on LoginActivity as a user would and waits for the main screen to be opened. */
    protected static Intent logIn(int loginType, String user, String password) {
        // LoginActivity asks for these first; granted, the next started activity is the main one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = start(LoginActivity.class,
                new Intent().putExtra("LoginType", loginType));
        ((EditText) login.findViewById(R.id.loginActivity_cardNumber_editText)).setText(user);
        return signIn(login, password);
    }

    /** Enters the password on the login screen, signs in and waits for the main screen to be opened. */
    protected static Intent signIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.loginActivity_password_editText)).setText(password);
        login.findViewById(R.id.loginActivity_signIn_button).performClick();
        Intent main = nextStarted(login);
        if (!MainDrawerActivity.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError("login opened " + main.getComponent());
        }
        // The login goes on with more requests (user info, pages, records) after the main screen
        // is opened. The user starts from where they all ended.
        waitForRequests();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
        return main;
    }
}
