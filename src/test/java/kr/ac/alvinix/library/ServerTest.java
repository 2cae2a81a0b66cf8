package kr.ac.alvinix.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh library server stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected LibraryServer server;
    protected LibtechGlobal app;

    @Before
    public void startServer() throws Exception {
        server = new LibraryServer(0, "stubs/library-data.json");
        app = (LibtechGlobal) RuntimeEnvironment.getApplication();
        app.GLOBAL_LIBRARY_URL = server.url();
        Main.actList.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the user as a successful login does. */
    protected void loggedIn(String id, String password, String name) {
        app.getSharedPreferences("LibtechUser", 0).edit().putString("userid", id).putString("userpassword", password)
                .putString("username", name).commit();
    }

    /** Idles the main looper until the condition holds: the app's network answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.readingroomTab)).getText().length() > 0);
        return main;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.strtoast)).getText().toString();
    }

    protected static AlertDialog lastDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String lastDialogMessage() {
        AlertDialog dialog = lastDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void press(int button) {
        lastDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
