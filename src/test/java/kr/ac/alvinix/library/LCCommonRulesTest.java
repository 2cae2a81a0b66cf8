/*
 * Calls the LCCommon helpers directly on bare Robolectric activities, with no server requests, so
 * only the Wi-Fi state the test sets can change the results.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the jobs rest on: secured-seat IP ranges, the ID scrambling, the four-hour return. */
public class LCCommonRulesTest extends ServerTest {
    private final LCCommon LC = new LCCommon();

    @Test
    public void ipRangesAllowStarsExactPartsAndRangesOnLibraryWifiOnly() throws Exception {
        // Before the library Wi-Fi is set, even the match-all pattern fails, so every range check
        // depends on being on that network.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LC.IsValidIpRange(activity, "*.*.*.*", "10.0.2.15"));
        wifi("HANBIT-LIB", "10.0.2.15");
        assertTrue(LC.IsValidIpRange(activity, "*.*.*.*", "10.0.2.15"));
        assertTrue(LC.IsValidIpRange(activity, "10.0.2.15", "10.0.2.15"));
        // A last part of 10-20 accepts 15, while 16-20 rejects it; a mismatched third part rejects
        // the address whatever the wildcard.
        assertTrue(LC.IsValidIpRange(activity, "10.0.2.10-20", "10.0.2.15"));
        assertFalse(LC.IsValidIpRange(activity, "10.0.2.16-20", "10.0.2.15"));
        assertFalse(LC.IsValidIpRange(activity, "10.0.3.*", "10.0.2.15"));
        // A comma-separated list passes when any entry matches and fails when none does; an empty
        // pattern never matches.
        assertTrue(LC.IsValidIpRange(activity, "192.168.0.*, 10.0.2.10-20", "10.0.2.15"));
        assertFalse(LC.IsValidIpRange(activity, "192.168.0.*, 10.0.1.*", "10.0.2.15"));
        assertFalse(LC.IsValidIpRange(activity, "", "10.0.2.15"));
        // The loopback address passes even a pattern it does not fit.
        assertTrue(LC.IsValidIpRange(activity, "10.0.3.*", "127.0.0.1"));
        // Non-numeric range bounds give false rather than an exception.
        assertFalse(LC.IsIncludeIp("a-b", "5"));
    }

    @Test
    public void scrambledIdsComeBackAsTheyWere() {
        // The inputs cover one character, digits, a full-width ampersand, Hangul text, and a space
        // next to a plus sign.
        for (String id : new String[] { "2", "20261234", "pass＆1234", "김한빛", "a b+c" }) {
            String scrambled = LC.GetSpongeEncryptString(id);
            assertTrue(scrambled.startsWith(LCCommon.SpongeEncryptIdStart) && scrambled.endsWith(LCCommon.SpongeEncryptIdStop));
            assertEquals(id, LC.GetSpongeDecryptString(scrambled));
        }
        // Empty input scrambles to just the two markers; null unscrambles to empty, and text
        // without markers comes back unchanged.
        assertEquals(LCCommon.SpongeEncryptIdStart + LCCommon.SpongeEncryptIdStop, LC.GetSpongeEncryptString(""));
        assertEquals("", LC.GetSpongeDecryptString(LC.GetSpongeEncryptString("")));
        assertEquals("", LC.GetSpongeDecryptString(null));
        assertEquals("plain", LC.GetSpongeDecryptString("plain"));
    }

    @Test
    public void fourHoursAfterAndTheReturnToMain() {
        // Times use the yyyyMMddHHmmss pattern; 21:30 plus four hours rolls over to 01:30 on the
        // next day.
        assertEquals("20261216140000", LC.getFourHourAferTime("20261216100000"));
        assertEquals("20261217013000", LC.getFourHourAferTime("20261216213000"));
        // Unparseable input still yields a 14-character timestamp instead of failing.
        assertEquals(14, LC.getFourHourAferTime("not a time").length());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long hour = 3600000L;
        // Five hours in the background triggers the return to Main; three hours does not.
        assertTrue(LC.fromBackToForegourndTimeCheck(activity, format.format(new Date(System.currentTimeMillis() - 5 * hour))));
        assertFalse(LC.fromBackToForegourndTimeCheck(activity, format.format(new Date(System.currentTimeMillis() - 3 * hour))));
    }
}
