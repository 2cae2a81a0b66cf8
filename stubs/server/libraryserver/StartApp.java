/*
 * The start: runs the library server stand-in with stubs/library-data.json, launches Main under
 * Robolectric with LibtechGlobal.GLOBAL_LIBRARY_URL pointed at it, and prints what Main's screen shows.
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package libraryserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import kr.ac.alvinix.library.LibtechGlobal;
import kr.ac.alvinix.library.Main;
import kr.ac.alvinix.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LibraryServer server = new LibraryServer(0, "stubs/library-data.json");
        ((LibtechGlobal) RuntimeEnvironment.getApplication()).GLOBAL_LIBRARY_URL = server.url();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextView readingTab = main.findViewById(R.id.readingroomTab);
        for (long end = System.currentTimeMillis() + 20000; readingTab.getText().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== Main, against the library server stand-in at " + server.url());
        System.out.println("login: " + ((TextView) main.findViewById(R.id.loginText)).getText()
                + (main.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE ? " [ID / password form]" : " [logged in]"));
        GridView grid = main.findViewById(R.id.clickerIcon);
        StringBuilder menu = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            menu.append(i == 0 ? "" : " | ").append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_title)).getText());
        }
        System.out.println("menu: " + menu);
        ViewFlipper notices = main.findViewById(R.id.viewflipper);
        for (int i = 0; i < notices.getChildCount(); i++) {
            System.out.println("notice: " + ((TextView) notices.getChildAt(i)).getText());
        }
        System.out.println("message: " + ((TextView) main.findViewById(R.id.txtRandom)).getText());
        if (ShadowAlertDialog.getLatestDialog() != null) {
            System.out.println("popup: " + shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        }
        System.out.println("drawer: " + ((TextView) main.findViewById(R.id.txtVerNow)).getText());
        server.stop();
    }
}
