/*
 * Measures network speed on a background thread and reports to a listener. It downloads the
 * speedtest.net server list, pings every listed host and picks the lowest latency. It then runs a
 * timed download test and afterwards a timed upload test on one SpeedTestSocket, all written into
 * a single GeneralIOReport. Each test blocks the worker thread on a CountDownLatch until its
 * completion callback fires or 20 s pass, so the upload begins only after that. Progress goes out
 * through publishProgress to onProgress, and the final report goes to onFinished. When no server
 * can be chosen, the report is returned early with the error flag and ERROR_CODE_UNREACHABLE set.
 */
package co.ralvenor.mobile.tools.async;

import android.os.AsyncTask;
import android.support.v4.util.Pair;

import co.ralvenor.mobile.models.GeneralIOReport;
import co.ralvenor.mobile.rest.utils.ConversionUtils;
import co.ralvenor.mobile.tools.logging.Log;
import co.ralvenor.mobile.tools.logging.LogFactory;
import co.ralvenor.mobile.utils.ConnectionUtils;

import com.google.gson.annotations.SerializedName;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static co.ralvenor.mobile.tools.CommandExecutionCodes.ERROR_CODE_UNREACHABLE;

public class SpeedTestAsyncTask extends AsyncTask<Void, GeneralIOReport, GeneralIOReport> {
    private static final Log log = LogFactory.create(SpeedTestAsyncTask.class);

    /**
     * May be null or replaced through setListener. While it is null, progress and the final result
     * are dropped.
     */
    private SpeedTestListener listener;

    /**
     * One entry of the server-list JSON, filled in by Gson through the SerializedName keys. Only
     * host, url and ping are used by this class.
     */
    private static class SpeedTestHostInfo {
        @SerializedName("cc")
        private String cc; // country code
        @SerializedName("country")
        private String country;
        @SerializedName("distance")
        private String distance;
        @SerializedName("host")
        private String host;
        @SerializedName("id")
        private String id;
        @SerializedName("lat")
        private String lat;
        @SerializedName("lon")
        private String lon;
        @SerializedName("name")
        private String name;
        @SerializedName("preferred")
        private String preferred;
        @SerializedName("sponsor")
        private String sponsor;
        @SerializedName("url")
        private String url;
        /**
         * Placeholder until getBestServer stores the measured ping of the chosen host.
         */
        private long ping = Integer.MAX_VALUE;

        public void setPing(Long ping) {
            this.ping = ping;
        }

        public long getPing() {
            return ping;
        }
    }

    private final static int TEST_FILE_SIZE_BYTES = 1024 * 1024 * 10;  // 10 MB
    /**
     * 25,000,000 bytes, counted in decimal units, sent as the size query parameter of the download
     * URL.
     */
    private final static int TEST_DL_FILE_SIZE_BYTES = 1000000 * 25;  // 25 MB
    /**
     * Duration of each repeat test: 15000 ms. The latch waits 20000 ms, which leaves a 5 s margin
     * for the completion callback.
     */
    private final static int TEST_TIME_MILLIS = 1000 * 15; // 15 secs
    private final static int BUF_SIZE = 4096;

    public SpeedTestAsyncTask(SpeedTestListener listener) {
        this.listener = listener;
    }

    public void setListener(SpeedTestListener listener) {
        this.listener = listener;
    }

    @Override
    protected GeneralIOReport doInBackground(Void... params) {
        // Null when the list could not be fetched or parsed, or when it was empty.
        SpeedTestHostInfo bestHost = getServersListHost();
        final GeneralIOReport result = new GeneralIOReport();

        if (bestHost == null) {
            result.setError(true);
            result.setErrorCode(ERROR_CODE_UNREACHABLE);
            return result;
        }
        // The ping is narrowed from long to int for the report.
        result.setPing(Long.valueOf(bestHost.getPing()).intValue());
        result.setHost(bestHost.host);

        SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.setSocketTimeout(10000);

        // Both tests share one socket and run in this order. testDownload returns only after its
        // latch is released or the wait ends.
        testDownload(speedTestSocket, bestHost, result);
        testUpload(speedTestSocket, bestHost, result);

        return result;
    }

    @Override
    protected void onProgressUpdate(GeneralIOReport... values) {
        // Skips delivery when there is no listener or publishProgress was called with no values.
        if (listener != null && values != null && values.length > 0) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(GeneralIOReport result) {
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    private void testDownload(SpeedTestSocket speedTestSocket, SpeedTestHostInfo bestHost, final GeneralIOReport overallReport) {
        // Only onCompletion counts the latch down, so onReport calls do not end the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        overallReport.startDownloadTest();
        speedTestSocket.startDownloadRepeat(
                "http://" + bestHost.host + "/download?size=" + TEST_DL_FILE_SIZE_BYTES,
                TEST_TIME_MILLIS,
                new IRepeatListener() {

                    @Override
                    public void onCompletion(SpeedTestReport report) {
                        overallReport.completeDownloadTest(report.getTransferRateOctet().floatValue(), report.getTransferRateBit().floatValue());

                        log.v("netspeedtest", "Download -> [COMPLETED] rate in octet/s : " + report.getTransferRateOctet());
                        log.v("netspeedtest", "Download -> [COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
                        latch.countDown();

                        // The same report instance is published every time, so the listener
                        // receives the shared object rather than a copy.
                        SpeedTestAsyncTask.this.publishProgress(overallReport);
                    }

                    @Override
                    public void onReport(SpeedTestReport report) {
                        overallReport.downloadProgress(report.getProgressPercent(),
                                report.getTransferRateOctet().floatValue(), report.getTransferRateBit().floatValue());

                        log.v("netspeedtest", "Download -> [PROGRESS] progress : " + report.getProgressPercent() + "%");
                        log.v("netspeedtest", "Download -> [PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                        log.v("netspeedtest", "Download -> [PROGRESS] rate in bit/s   : " + report.getTransferRateBit());

                        SpeedTestAsyncTask.this.publishProgress(overallReport);
                    }
                }
        );
        try {
            // The boolean returned by await is ignored. A plain timeout returns silently, and the
            // warning is logged only on interruption.
            latch.await(20000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            log.w("Download test not finished within the given time frame");
        }
    }

    private void testUpload(SpeedTestSocket speedTestSocket, SpeedTestHostInfo bestHost, final GeneralIOReport overallReport) {
        final CountDownLatch latch = new CountDownLatch(1);
        overallReport.startUploadTest();
        // Uploads go to the url field taken from the server list, 5 * 1024 * 1024 = 5,242,880
        // bytes per upload.
        speedTestSocket.startUploadRepeat(
                bestHost.url, TEST_TIME_MILLIS, 1024 * 1024 * 5,
                new IRepeatListener() {

                    @Override
                    public void onCompletion(SpeedTestReport report) {
                        overallReport.completeUploadTest(report.getTransferRateOctet().floatValue(), report.getTransferRateBit().floatValue());

                        log.v("netspeedtest", "Upload -> [COMPLETED] rate in octet/s : " + report.getTransferRateOctet());
                        log.v("netspeedtest", "Upload -> [COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
                        latch.countDown();

                        SpeedTestAsyncTask.this.publishProgress(overallReport);
                    }

                    @Override
                    public void onReport(SpeedTestReport report) {
                        overallReport.uploadProgress(report.getProgressPercent(),
                                report.getTransferRateOctet().floatValue(), report.getTransferRateBit().floatValue());

                        log.v("netspeedtest", "Upload -> [PROGRESS] progress : " + report.getProgressPercent() + "%");
                        log.v("netspeedtest", "Upload -> [PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                        log.v("netspeedtest", "Upload -> [PROGRESS] rate in bit/s   : " + report.getTransferRateBit());

                        SpeedTestAsyncTask.this.publishProgress(overallReport);
                    }
                }
        );
        try {
            latch.await(20000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            log.w("Upload test not finished within the given time frame");
        }
    }

    /**
     * Downloads the whole server list into memory and parses it as a JSON array. The connect
     * timeout is 15 s. Each caught exception, and an empty or unparseable list, leads to null. The
     * connection is disconnected in finally on every path.
     */
    private SpeedTestHostInfo getServersListHost() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://beta.speedtest.net/api/js/servers?engine=js");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte buffer[] = new byte[BUF_SIZE];

            int docLength = -1;
            // Copies chunks of up to BUF_SIZE bytes until read reports end of stream with -1.
            while ((docLength = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, docLength);
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            SpeedTestHostInfo[] arr = ConversionUtils.fromJson(outputStream.toString(), SpeedTestHostInfo[].class);
            if (arr != null && arr.length > 0) {
                return getBestServer(new ArrayList<>(Arrays.asList(arr)));
            }
            else {
                return null;
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (SocketTimeoutException e) {
            log.w(e, "Can not connect to beta.speedtest.net");
        }
        catch (IOException e) {
            log.w(e, "Can not open connecteion to beta.speedtest.net");
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Pings each host in turn with a 1000 ms timeout, sorts them by ping and returns the fastest
     * with its ping stored. The list must not be empty, because element 0 is read after sorting.
     */
    private SpeedTestHostInfo getBestServer(List<SpeedTestHostInfo> speedTestHosts) {
        List<Pair<Long, SpeedTestHostInfo>> pingTimes = new ArrayList<>();
        for (SpeedTestHostInfo host : speedTestHosts) {
            String hostWithoutPort = host.host;

            String port = "80";
            // Splits "name:port" at the first colon, for example "srv.example:8080" gives host
            // "srv.example" and port "8080". Without a colon the port stays 80.
            int portNumberInd = hostWithoutPort.indexOf(':');
            if (portNumberInd != -1) {
                port = hostWithoutPort.substring(Math.min(portNumberInd + 1, hostWithoutPort.length()));
                hostWithoutPort = hostWithoutPort.substring(0, portNumberInd);
            }
            long ping = ConnectionUtils.tryPing(hostWithoutPort, Integer.parseInt(port), 1000);
            // A negative result is treated as a 1000 ms ping. Hosts measuring 35, -1 and 120
            // become 35, 1000 and 120, sort to 35, 120, 1000, and the 35 ms host wins.
            if (ping < 0) {
                ping = 1000;
            }
            pingTimes.add(new Pair<>(ping, host));
        }
        // Collections.sort is stable, so among equal pings the host listed first in the server
        // list is chosen.
        Collections.sort(pingTimes, new Comparator<Pair<Long, SpeedTestHostInfo>>() {
            @Override
            public int compare(Pair<Long, SpeedTestHostInfo> lhs, Pair<Long, SpeedTestHostInfo> rhs) {
                // Comparing by the sign of the long difference avoids casting that difference to
                // int, which could truncate it.
                long dif = lhs.first - rhs.first;
                return dif == 0 ? 0 : (dif < 0 ? -1 : 1);
            }
        });
        SpeedTestHostInfo speedTestHost = pingTimes.get(0).second;
        speedTestHost.setPing(pingTimes.get(0).first);
        return speedTestHost;
    }

    /**
     * AsyncTask calls both methods on the main thread, through onProgressUpdate and onPostExecute.
     */
    public interface SpeedTestListener {
        void onProgress(GeneralIOReport report);
        void onFinished(GeneralIOReport report);
    }

}
