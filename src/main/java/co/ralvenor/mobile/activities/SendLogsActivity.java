/*
 * Lets the user email the latest log file as a zip attachment. The email field is prefilled from
 * the current session. onSendLogs validates the address, then zips the log text file on a
 * background thread. Back on the UI thread it opens a chooser with a send intent carrying the
 * address, subject, message and zip. The activity finishes right after starting that thread, and
 * typing in the email field clears any error shown on it.
 */
package co.ralvenor.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.report.MimosaFileProvider;
import co.ralvenor.mobile.tools.cache.SessionHelper;
import co.ralvenor.mobile.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SendLogsActivity extends AppCompatActivity {

    @BindView(R.id.et_email) protected EditText emailBox;
    @BindView(R.id.et_subject) protected EditText subjectView;
    @BindView(R.id.et_message) protected EditText messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_logs);
        ButterKnife.bind(this);
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
        this.emailBox.setText(SessionHelper.getInstance().getSession().getEmail());
    }

    @OnClick(R.id.btn_confirm)
    protected void onSendLogs() {
        final String email = this.emailBox.getText().toString();
        // An invalid address, including an empty field, stops here with an inline error and
        // nothing is zipped.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailBox.setError(getString(R.string.message_error_invalid_email));
            return;
        }
        // File work runs off the UI thread; email is final so the runnable can capture it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File extDirs = getApplicationContext().getExternalFilesDir(null);
                File log = new File(extDirs + "/MimosaLogs/");
                String zipPath = log.getPath() + "/mimosa-log-latest.zip";
                String logPath = log.getPath() + "/mimosa-log-latest.txt";
                ZipOutputStream zipOut = null;
                FileInputStream fis = null;
                try {
                    // Opening the output stream replaces any zip left from an earlier send, so
                    // only the latest log is attached.
                    File zipFile = new File(zipPath);
                    zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
                    // The entry is named after the text file alone, so the archive holds one file
                    // with no folder path.
                    ZipEntry zipEntry = new ZipEntry(new File(logPath).getName());
                    zipOut.putNextEntry(zipEntry);

                    byte[] bytes = new byte[1024];
                    int length;
                    fis = new FileInputStream(logPath);
                    // read returns -1 at end of file. With the 1024-byte buffer, a 2500-byte log
                    // is copied in chunks of 1024, 1024 and 452.
                    while ((length = fis.read(bytes)) >= 0) {
                        zipOut.write(bytes, 0, length);
                    }
                    zipOut.closeEntry();
                    zipOut.close();
                    fis.close();
                } catch (Throwable t) {
                    ToastUtils.showOnUi("Could not create zip file");
                    return;
                } finally {
                    // Closing an already closed stream is a no-op, and exceptions from closing are
                    // swallowed so one close failing does not skip the other.
                    try { if (zipOut != null) zipOut.close(); } catch (Throwable ignored) { }
                    try { if (fis != null) fis.close(); } catch (Throwable ignored) { }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String protocol = "file://";
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            protocol = "content://";
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // EXTRA_EMAIL expects an array of recipients; only the entered address is
                        // passed.
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, subjectView.getText().toString());
                        intent.putExtra(Intent.EXTRA_TEXT, messageView.getText().toString());
                        intent.setType("application/zip");
                        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? MimosaFileProvider.getUriForFile(getApplicationContext(), MimosaFileProvider.FILES_AUTHORITY, new File(zipPath))
                                : Uri.parse(protocol + zipPath));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser is shown every time, titled "Send Email", so the user picks
                        // the mail app.
                        startActivity(Intent.createChooser(intent, "Send Email"));
                    }
                });
            }
        }).start();
        finish();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        finish();
    }

    @OnTextChanged(R.id.et_email)
    protected void onEmailChanged() {
        this.emailBox.setError(null);
    }

    /**
     * Starts the screen with no extras; its input comes from the session and the text fields.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SendLogsActivity.class));
    }
}
