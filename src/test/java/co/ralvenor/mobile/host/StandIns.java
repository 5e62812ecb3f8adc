package co.ralvenor.mobile.host;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;
import standin.net.HostRouter;

/**
 * The outside hosts for a run of the app: the cloud stand-in, reached at 127.0.0.1 through the
 * app's own web_server_endpoint preference, and the router that the JVM proxy settings send the
 * radios' fixed addresses to.
 */
public class StandIns {

    public final CloudServer cloud;
    public final HostRouter router;

    private StandIns(CloudServer cloud, HostRouter router) {
        this.cloud = cloud;
        this.router = router;
    }

    public static StandIns start() {
        CloudServer cloud = CloudServer.start();
        HostRouter router = HostRouter.start();
        router.useAsJvmProxy();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("web_server_endpoint", cloud.getEndpoint()).commit();
        return new StandIns(cloud, router);
    }

    /**
     * Stops the stand-ins and ends the app's process (see AppHost.endProcess).
     */
    public void stop() {
        router.stop();
        cloud.stop();
        AppHost.endProcess();
    }
}
