/*
 * Drives the app registration screen against the test server. Registering needs the agreement
 * checkbox, and a failed load closes the screen with a network message. Stopping works only from
 * the phone whose number, or device id when there is no number, matches the registered one.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

public class AppRequestCancleManageTest extends ServerTest {

    /**
     * Waits for the button because the screen's views can appear after start returns.
     */
    private AppRequestCancleManage screen(int button) {
        AppRequestCancleManage screen = start(AppRequestCancleManage.class, new Intent(app, AppRequestCancleManage.class));
        waitFor(() -> screen.findViewById(button) != null);
        return screen;
    }

    @Test
    public void registersThisPhoneOnceTheAgreeBoxIsTicked() throws Exception {
        loggedIn("20265678", "moon5678", "이달빛");
        // The phone has only a device id and no number, so the registration is stored under that
        // id.
        phone(null, "a1b2c3d4");
        AppRequestCancleManage screen = screen(R.id.sendBtn);
        screen.findViewById(R.id.sendBtn).performClick();
        assertEquals("동의 및 전송 체크박스를 체크하셔야 전송이 가능합니다.", lastToast());
        // Clicking with the box unticked leaves the server's phone field empty, which shows that
        // nothing was sent.
        assertEquals("", server.user("20265678").getString("phone"));
        ((CheckBox) screen.findViewById(R.id.sendCheckBox)).setChecked(true);
        screen.findViewById(R.id.sendBtn).performClick();
        assertEquals("App 사용 등록이 성공적으로 되었습니다.", lastToast());
        assertEquals("a1b2c3d4", server.user("20265678").getString("phone"));
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadSaysSoAndCloses() {
        loggedIn("20261234", "pass1234", "김한빛");
        server.stop();
        AppRequestCancleManage screen = start(AppRequestCancleManage.class, new Intent(app, AppRequestCancleManage.class));
        waitFor(screen::isFinishing);
        assertEquals("모바일 네트워크 및 서버 네트워크의 연결상태가 좋지 않습니다.", lastToast());
    }

    @Test
    public void stopsTheRegistrationOnTheRegisteredPhoneOnly() throws Exception {
        loggedIn("20261234", "pass1234", "김한빛");
        // The server holds a different number for this user, so the first stop attempt is refused
        // and the registration is kept.
        phone("01099998888", null);
        AppRequestCancleManage screen = screen(R.id.cancleBtn);
        Spanned notice = (Spanned) ((TextView) screen.findViewById(R.id.requestNotice)).getText();
        // The notice text carries exactly one coloured span.
        assertEquals(1, notice.getSpans(0, notice.length(), ForegroundColorSpan.class).length);
        screen.findViewById(R.id.cancleBtn).performClick();
        assertEquals("등록된 핸드폰과 지금 사용하고 있는 핸드폰이 서로 불일치합니다. 등록된 핸드폰으로 다시 이용하시기 바랍니다.", lastToast());
        assertEquals("01012345678", server.user("20261234").getString("phone"));

        // Switching the phone to the registered number makes the same button succeed and clear the
        // field.
        phone("01012345678", null);
        screen.findViewById(R.id.cancleBtn).performClick();
        assertEquals("App 사용 중지가 성공적으로 되었습니다.", lastToast());
        assertEquals("", server.user("20261234").getString("phone"));
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPhoneRegisteredWithoutSimStopsItsOwnRegistration() throws Exception {
        loggedIn("20265678", "moon5678", "이달빛");
        phone(null, "a1b2c3d4");
        // Seeds the server with the device id as the registered phone, matching what a phone
        // without a number sends.
        server.user("20265678").put("phone", "a1b2c3d4");
        screen(R.id.cancleBtn).findViewById(R.id.cancleBtn).performClick();
        assertEquals("App 사용 중지가 성공적으로 되었습니다.", lastToast());
        assertEquals("", server.user("20265678").getString("phone"));
    }
}
