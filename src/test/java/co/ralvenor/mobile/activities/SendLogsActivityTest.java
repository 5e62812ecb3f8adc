/*
 * Opens the send-logs screen from the drawer after Journeys.toHome and checks what it hands on. A
 * valid address produces a chooser that wraps an ACTION_SEND mail, addressed to the typed address,
 * with a zip of the logs attached. An invalid address is marked on the field and the screen stays
 * open.
 */
package co.ralvenor.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;
import co.ralvenor.mobile.host.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SendLogsActivityTest {

    private StandIns standIns;
    private AppHost host;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        host = new AppHost(null);
        Journeys.toHome(host);
        Journeys.drawer(host, R.id.drawer_send_logs);
        host.waitFor(SendLogsActivity.class, Journeys.WAIT);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void sendsTheZippedLogFileByMail() throws Exception {
        host.type(R.id.et_email, "support@example.com");
        host.click(R.id.btn_confirm);

        // The mail intent is not started directly; it comes inside the chooser under EXTRA_INTENT.
        Intent chooser = host.waitForStartedIntent(Intent.ACTION_CHOOSER, Journeys.WAIT);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is opened through the content resolver like any receiving app would. It
        // must hold at least one zip entry with at least one readable byte.
        try (InputStream in = host.app().getContentResolver().openInputStream(attachment);
             ZipInputStream zip = new ZipInputStream(in)) {
            assertNotNull(zip.getNextEntry());
            assertTrue(zip.read() >= 0);
        }
    }

    @Test
    public void anInvalidAddressIsRefused() {
        host.type(R.id.et_email, "not-an-address");
        host.click(R.id.btn_confirm);

        EditText email = host.top().findViewById(R.id.et_email);
        // String.valueOf turns a missing error into "null", so the assertion fails cleanly instead
        // of throwing.
        assertEquals(host.app().getString(R.string.message_error_invalid_email), String.valueOf(email.getError()));
        assertTrue(host.top() instanceof SendLogsActivity);
    }
}
