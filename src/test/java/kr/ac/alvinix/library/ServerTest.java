/*
 * Shared base for the app's Robolectric tests: before each test it starts a LibraryServer on a
 * free local port from stubs/library-data.json, points GLOBAL_LIBRARY_URL at it and clears
 * Main.actList, and afterwards stops it. Helpers set device state (saved login, Wi-Fi, no network,
 * phone number, Android ID) before a test starts an activity, then read back started intents,
 * toasts and dialogs. Server answers arrive on other threads, so tests poll with waitFor rather
 * than asserting at once.
 */
package kr.ac.alvinix.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh library server stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * A new server per test, rebuilt from the data file, so state one test changes, such as a
     * user's phone, never reaches the next.
     */
    protected LibraryServer server;
    protected LibtechGlobal app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new LibraryServer(0, "stubs/library-data.json");
        app = (LibtechGlobal) RuntimeEnvironment.getApplication();
        app.GLOBAL_LIBRARY_URL = server.url();
        // actList is static and outlives each test in the same JVM, so it is emptied here.
        Main.actList.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the user as a successful login does. */
    protected void loggedIn(String id, String password, String name) {
        // commit stores the values before returning, so an activity started right after reads
        // them.
        app.getSharedPreferences("LibtechUser", 0).edit().putString("userid", id).putString("userpassword", password)
                .putString("username", name).commit();
    }

    /** Idles the main looper until the condition holds: the app's network answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // idle runs what background threads posted to the main thread; the sleep gives those
            // threads time to get their answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Connects the phone to a Wi-Fi network with this SSID and IP address. */
    protected void wifi(String ssid, String ip) throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // A literal address is parsed without a lookup; getByName's checked exception is why the
        // method throws Exception.
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    protected void noNetwork() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The phone's number (its SIM), or none with this Android ID. */
    protected void phone(String number, String androidId) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** Main as it shows once the library information has arrived; the activities it started so far are cleared. */
    protected Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.readingroomTab)).getText().length() > 0);
        // Drops intents Main fired while starting, so a test's nextStarted sees only what the test
        // caused.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Taps the row of a list or grid at this position, as the user does. */
    protected static void tapItem(AdapterView<?> list, int position) {
        // A fresh row, not a recycled one; the position doubles as the item id given to the
        // listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        // Takes the oldest intent not yet taken, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        // Reads the app's custom toast layout through its strtoast view and gives null when there
        // is no toast or it has no custom view.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.strtoast)).getText().toString();
    }

    protected static AlertDialog lastDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String lastDialogMessage() {
        AlertDialog dialog = lastDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void press(int button) {
        // Expects an alert dialog to be showing.
        lastDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
