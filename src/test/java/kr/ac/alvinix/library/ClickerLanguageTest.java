/*
 * Picks a language from the list and checks that its code is stored, Main starts with CLEAR_TOP
 * and the list closes. It then checks that a new Main shows its labels in that language.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class ClickerLanguageTest extends ServerTest {

    @Test
    public void theChosenLanguageIsKeptAndMainFollowsIt() {
        ClickerLanguage language = start(ClickerLanguage.class, new Intent(app, ClickerLanguage.class));
        ListView list = language.findViewById(R.id.languageList);
        assertEquals(9, list.getAdapter().getCount());
        // Position 1 maps to en in CODES.
        tapItem(list, 1);
        assertEquals("en", new SharedPreference().getSharedPreference(app, "lancode"));
        Intent main = nextStarted();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(language.isFinishing());

        loggedIn("20261234", "pass1234", "김한빛");
        Main english = startMain();
        // An English label here shows that Main read the stored lancode.
        waitFor(() -> text(english, R.id.imgviewseat3).equals("Cancel Seat"));
    }
}
