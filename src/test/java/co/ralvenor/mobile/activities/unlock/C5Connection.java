package co.ralvenor.mobile.activities.unlock;


import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.ralvenor.mobile.R;
import co.ralvenor.mobile.activities.SelectDeviceActivity;
import co.ralvenor.mobile.host.AppHost;
import co.ralvenor.mobile.host.Journeys;



/**
 * What an installer does to reach a C5: the phone on the radio's Wi-Fi, then from the launcher
 * home, Configure, Next on the C5 page (the first) and the radio's network in the Wi-Fi list.
 */
final class C5Connection {

    static final String SSID = "C5-4321";

    private C5Connection() {
    }

    static C5HomeActivity toC5Home(AppHost host) {
        chooseTheRadio(host);
        return host.waitFor(C5HomeActivity.class, Journeys.WAIT);
    }

    /** Up to the tap on the radio's network; the app then checks the radio. */
    static void chooseTheRadio(AppHost host) {
        Journeys.joinWifi(host, SSID);
        Journeys.toHome(host);
        host.click(R.id.hpc_configure);
        host.waitFor(SelectDeviceActivity.class, Journeys.WAIT);
        host.click(R.id.btn_next_step);
        host.waitFor(WifiNetworksListActivity.class, Journeys.WAIT);
        host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        tapRowShowing(host, host.top().findViewById(R.id.rv_wireless_networks_list), SSID);
    }

    /** Lays the list out (nothing draws here) and taps the row that shows this text. */
    static void tapRowShowing(AppHost host, RecyclerView list, String text) {
        View[] row = new View[1];
        host.waitUntil("a row showing " + text, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, Journeys.WAIT);
        row[0].performClick();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
