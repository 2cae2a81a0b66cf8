/*
 * Checks NativeIDcard against the server's ID-card answer: for a saved login and phone it fills
 * name, ID, department and status and shows a QR image that opens ImageZoom with the user's QR
 * value. It also accepts a phone known by its Android ID, refuses a different phone, sends an
 * unregistered user to AppRequestCancleManage and closes after a failed logon.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NativeIDcardTest extends ServerTest {

    private NativeIDcard card() {
        app.Flag_Clicker_Menu_Show = "true";
        NativeIDcard card = start(NativeIDcard.class, new Intent(app, NativeIDcard.class));
        return card;
    }

    @Test
    public void showsTheCardWithItsQrCodeAndZoomsIt() {
        loggedIn("20261234", "pass1234", "김한빛");
        phone("01012345678", "a1b2c3d4");
        NativeIDcard card = card();
        waitFor(() -> text(card, R.id.idcard_name).equals("김한빛"));
        assertEquals("20261234", text(card, R.id.idcard_ID));
        assertEquals("컴퓨터공학과", text(card, R.id.idcard_department));
        assertEquals("학부생 재학", text(card, R.id.idcard_note));
        assertTrue(((ImageView) card.findViewById(R.id.profileQRImg)).getDrawable() != null);
        card.findViewById(R.id.profileQRImg).performClick();
        Intent zoom = nextStarted();
        assertEquals(ImageZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals("QR-20261234-7781", zoom.getStringExtra("barcodeID"));
    }

    @Test
    public void aPhoneRegisteredWithoutSimIsKnownByItsAndroidId() throws Exception {
        // The server marks a phone valid when the ID sent equals the user's stored phone, so
        // storing the Android ID there registers a phone that has no SIM number.
        server.user("20265678").put("phone", "a1b2c3d4");
        loggedIn("20265678", "moon5678", "이달빛");
        phone(null, "a1b2c3d4");
        NativeIDcard card = card();
        waitFor(() -> text(card, R.id.idcard_name).equals("이달빛"));
    }

    @Test
    public void anotherPhoneIsRefusedAndAnUnregisteredOneGoesToRegistration() {
        loggedIn("20261234", "pass1234", "김한빛");
        // Unlike the number the first test succeeds with, this one does not match the user's
        // stored phone, so a refusal dialog is expected.
        phone("01099998888", "a1b2c3d4");
        card();
        waitFor(() -> "등록된 스마트폰이 아닙니다.".equals(lastDialogMessage()));

        // A second card in the same test under another login; the phone set above stays, and this
        // user is expected to be unregistered.
        loggedIn("20265678", "moon5678", "이달빛");
        card();
        waitFor(() -> lastToast() != null && lastToast().startsWith("이달빛님의 핸드폰은 앱 사용 등록이 되어있지 않습니다."));
        assertEquals(AppRequestCancleManage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedLogonSaysSoAndCloses() {
        // A wrong password makes the server's login check fail, so the card is expected to show a
        // logon toast and finish.
        loggedIn("20261234", "wrong", "김한빛");
        NativeIDcard card = card();
        waitFor(() -> "로그인 정보를 확인하시기 바랍니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(card.isFinishing());
    }
}
