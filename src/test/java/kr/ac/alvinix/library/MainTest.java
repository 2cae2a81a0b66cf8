package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ViewFlipper;

import org.junit.Test;

public class MainTest extends ServerTest {

    @Test
    public void startShowsMenuNoticesAlertAndDrawer() {
        Main main = startMain();
        GridView grid = main.findViewById(R.id.clickerIcon);
        assertTrue(grid.getAdapter().getCount() > 5);
        assertEquals("열람실", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_title)).getText().toString());
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.viewflipper)).getChildCount());
        assertEquals("12월 24일은 도서관 휴관일입니다.", lastDialogMessage());
        assertEquals("열람실 좌석은 4시간 단위로 배정됩니다.", text(main, R.id.txtRandom));
        assertEquals("현재 버전 2026.12.16", text(main, R.id.txtVerNow));
        View drawer = main.findViewById(R.id.upgradeLayout);
        assertNotNull(main.findViewById(R.id.callLayout));
        assertNotNull(main.findViewById(R.id.selectLanguageLayout));
        assertNotNull(main.findViewById(R.id.PushCheck));
        assertEquals(View.GONE, ((View) drawer.getParent()).getVisibility());
        main.findViewById(R.id.listSideBtn).performClick();
        assertEquals(View.VISIBLE, ((View) drawer.getParent()).getVisibility());
    }
}
