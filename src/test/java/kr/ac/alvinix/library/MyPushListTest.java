/*
 * Checks MyPushList for a saved login: the user's two push messages are listed with date and
 * title, tapping the first starts a view intent for its web link, tapping the second starts
 * nothing, and without a network the activity shows a connection toast.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyPushListTest extends ServerTest {

    @Test
    public void listsTheUsersMessagesAndOpensALinkedOne() {
        loggedIn("20261234", "pass1234", "김한빛");
        MyPushList list = start(MyPushList.class, new Intent(app, MyPushList.class));
        ListView view = list.findViewById(android.R.id.list);
        // The list is filled from a background request, so the test polls until an adapter is set
        // before counting rows.
        waitFor(() -> view.getAdapter() != null);
        assertEquals(2, view.getAdapter().getCount());
        View first = view.getAdapter().getView(0, null, view);
        assertEquals("2026-12-15 09:30", ((TextView) first.findViewById(R.id.text_pushDate)).getText().toString());
        assertEquals("도서 반납 안내", ((TextView) first.findViewById(R.id.text_pushtitle)).getText().toString());
        tapItem(view, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://libweb.example/MyLibrary", link.getDataString());
        tapItem(view, 1);
        // A null from nextStarted means the tap on the second row started no activity.
        assertEquals(null, nextStarted());
    }

    @Test
    public void withoutNetworkItSaysSo() {
        noNetwork();
        start(MyPushList.class, new Intent(app, MyPushList.class));
        assertEquals("WiFi망 또는 3G, LTE 연결 상태를 확인해 주세요", ShadowToast.getTextOfLatestToast());
    }
}
