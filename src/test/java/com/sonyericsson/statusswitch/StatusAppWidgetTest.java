/*
 * Drives StatusAppWidget through the host steps of WidgetHost. Each test adds the widget to a new
 * Robolectric host, then presses buttons or sends system broadcasts, and reads the icons, overlay
 * visibility and battery text off the rendered view. Most button checks call systemAfter or
 * deliver between a click and the icon they read, because Robolectric sends no broadcast of its
 * own after a change. Flight mode is read straight after its click. The expected strings use the
 * format of WidgetHost.shows. The battery part is cut off where the test sends no battery
 * broadcast.
 */
package com.sonyericsson.statusswitch;

import static com.sonyericsson.statusswitch.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job of the widget through its host, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StatusAppWidgetTest {
    /**
     * Runs after every test so the widget is removed and idle can destroy any UpdateService the
     * host started.
     */
    @After
    public void removeWidget() {
        remove();
    }

    @Test
    public void addingRendersEveryStateUnderTheWidgetsName() {
        View root = add();
        // Exactly one widget id is bound to the provider after add.
        assertEquals(1, AppWidgetManager.getInstance(app())
                .getAppWidgetIds(new ComponentName(app(), StatusAppWidget.class)).length);
        // Bluetooth is off because add forces it off. The other states are the host device's
        // defaults as the widget reports them.
        assertEquals("gps=gps_on/radio_button_on bluetooth=bt_off/radio_button_off flightmode=flight_off/radio_button_off"
                + " wifi=wifi_on/radio_button_on sound=sound_on/radio_button_on roaming=roam_off/radio_button_off"
                + " disabled(bt,wifi)=false,false turning(bt,wifi)=false,false", shows(root).replaceAll(" battery=.*", ""));
    }

    @Test
    public void enablingStartsTheServiceAndDisablingStopsIt() {
        add();
        // idle builds the service when the widget asks for it. After remove, the stop request
        // makes idle destroy it and clear the field.
        assertNotNull(service);
        remove();
        assertNull(service);
    }

    @Test
    public void gpsButtonSwitchesTheProvider() {
        View root = add();
        click(root, "gps");
        // The click itself turns the GPS provider off. The icon is read only after the host
        // delivers PROVIDERS_CHANGED_ACTION.
        assertFalse(((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
        systemAfter("gps");
        assertEquals("gps_off", drawable(root, R.id.btn_gps));
    }

    @Test
    public void bluetoothButtonSwitchesTheAdapter() {
        View root = add();
        click(root, "bluetooth");
        // Bluetooth starts off, so one press turns the adapter on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        systemAfter("bluetooth");
        assertEquals("bt_on", drawable(root, R.id.btn_bluetooth));
    }

    @Test
    public void flightButtonFlipsAirplaneModeAndDisablesRadios() {
        View root = add();
        click(root, "flightmode");
        // This check needs no systemAfter. The click writes AIRPLANE_MODE_ON as 1, redraws the
        // icon, and shows the disabled overlays over Bluetooth and Wi-Fi.
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));
        assertEquals("flight_on", drawable(root, R.id.btn_flightmode));
        assertTrue(shown(root, R.id.btn_bluetooth_disabled) && shown(root, R.id.btn_wifi_disabled));
        // A second press sets the icon back to flight_off and hides both overlays.
        click(root, "flightmode");
        assertEquals("flight_off", drawable(root, R.id.btn_flightmode));
        assertFalse(shown(root, R.id.btn_bluetooth_disabled) || shown(root, R.id.btn_wifi_disabled));
    }

    @Test
    public void wifiButtonSwitchesWifiThroughTheTurningAnimation() {
        View root = add();
        click(root, "wifi");
        // Wi-Fi starts on, so the press turns it off.
        assertFalse(radioOn("wifi"));
        // turning sends WIFI_STATE_DISABLING, which shows the animation overlay. The final state
        // broadcast hides the overlay again.
        turning("wifi");
        assertTrue(shown(root, R.id.btn_wifi_animation));
        systemAfter("wifi");
        assertFalse(shown(root, R.id.btn_wifi_animation));
        assertEquals("wifi_off", drawable(root, R.id.btn_wifi));
    }

    @Test
    public void soundButtonCyclesNormalVibrateSilent() {
        View root = add();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal, each press moves to the next mode: vibrate, then silent, then back
        // to normal, with the icons listed in the same order.
        String[] shown = {"vibrate_on", "sound_off", "sound_on"};
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        for (int i = 0; i < modes.length; i++) {
            click(root, "sound");
            systemAfter("sound");
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(shown[i], drawable(root, R.id.btn_sound));
        }
        // After the cycle, the Vibrator shadow holds a 100 ms vibration.
        assertEquals(100, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void roamingButtonOpensPhoneSettingsOrIsIgnoredWithoutThem() {
        View root = add();
        click(root, "roaming");
        // The first press starts the phone Settings activity by its explicit component.
        assertEquals(new ComponentName("com.android.phone", "com.android.phone.Settings"),
                shadowOf(app()).getNextStartedActivity().getComponent());
        // From here Robolectric only starts activities it can resolve. The second press must start
        // nothing, and no exception may leave the click.
        shadowOf(app()).checkActivities(true);
        click(root, "roaming");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void systemChangesRefreshTheWidget() {
        View root = add();
        // TURNING_ON alone is enough to show the Bluetooth animation overlay.
        deliver(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        assertTrue(shown(root, R.id.btn_bluetooth_animation));
        ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabledForUser(false, android.os.Process.myUserHandle());
        // Each change is made directly on the system service, then announced with the broadcast
        // the system would send.
        systemAfter("gps");
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        systemAfter("wifi");
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        systemAfter("sound");
        Settings.System.putInt(app().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        // Airplane mode is both written to the setting and announced with state true.
        deliver(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        // Data roaming gets no broadcast. Writing the setting alone must reach the roaming icon.
        dataRoaming(true);
        // Both turning flags are expected false here, so the Bluetooth animation shown earlier is
        // gone by the end.
        assertEquals("gps=gps_off/radio_button_off bluetooth=bt_off/radio_button_off flightmode=flight_on/radio_button_on"
                + " wifi=wifi_off/radio_button_off sound=sound_off/radio_button_off roaming=roam_on/radio_button_on"
                + " disabled(bt,wifi)=true,true turning(bt,wifi)=false,false", shows(root).replaceAll(" battery=.*", ""));
    }

    @Test
    public void serviceForwardsBatteryChanges() {
        View root = add();
        battery(45, 100);
        // A level of 45 on a scale of 100 shows 45% and the battery050 icon.
        assertEquals("45%/battery050", batteryShown(root));
    }

    @Test
    public void screenOffStopsBatteryForwardingUntilScreenOn() {
        View root = add();
        battery(33, 100);
        // While the screen is off, the level of 77 must not reach the widget, which keeps showing
        // 33.
        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        battery(77, 100);
        assertEquals("33%/battery040", batteryShown(root));
        // The battery broadcast is sticky, so screen on brings the last level, 77, at once with
        // the battery080 icon.
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("77%/battery080", batteryShown(root));
    }

    @Test
    public void dataRoamingSettingReachesTheWidget() {
        View root = add();
        dataRoaming(true);
        assertEquals("roam_on", drawable(root, R.id.btn_roaming));
        dataRoaming(false);
        assertEquals("roam_off", drawable(root, R.id.btn_roaming));
    }

    @Test
    public void publicStateCallsReportWhatTheWidgetShows() {
        View root = add();
        click(root, "bluetooth");
        systemAfter("bluetooth");
        click(root, "sound");
        systemAfter("sound");
        dataRoaming(true);
        battery(64, 100);
        // The getters are called on a new instance the host never rendered, and must still match
        // what the host shows.
        StatusAppWidget widget = new StatusAppWidget();
        assertTrue(widget.isGpsOn() && widget.isBluetoothOn() && widget.isWifiOn() && widget.isRoamingOn());
        assertFalse(widget.isFlightmodeOn());
        assertEquals(BluetoothAdapter.STATE_ON, widget.getBluetoothState());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, widget.getRingerMode());
        assertEquals(64, widget.getBatteryLevel());
        assertEquals("gps=gps_on/radio_button_on bluetooth=bt_on/radio_button_on flightmode=flight_off/radio_button_off"
                + " wifi=wifi_on/radio_button_on sound=vibrate_on/radio_button_on roaming=roam_on/radio_button_on"
                + " disabled(bt,wifi)=false,false turning(bt,wifi)=false,false battery=64%/battery070", shows(root));
    }

    @Test
    public void batteryStepsAndRounding() {
        View root = add();
        // The percentage is rounded half up: 181 of 200 (90.5) shows 91% and 1 of 200 (0.5) shows
        // 1%. The icon rounds up to the next step. That gives 6 to 010, 16 to 020 and 91 to 100,
        // and in other tests 33, 45, 64 and 77 become 040, 050, 070 and 080.
        int[][] levelScale = {{5, 100}, {6, 100}, {15, 100}, {16, 100}, {90, 100}, {91, 100}, {181, 200}, {1, 200}};
        String[] shown = {"5%/battery005", "6%/battery010", "15%/battery015", "16%/battery020",
            "90%/battery090", "91%/battery100", "91%/battery100", "1%/battery005"};
        for (int i = 0; i < shown.length; i++) {
            battery(levelScale[i][0], levelScale[i][1]);
            assertEquals(shown[i], batteryShown(root));
        }
    }

    @Test
    public void flightModeBlocksBluetoothAndWifiButtons() {
        View root = add();
        // With flight mode on, Bluetooth (off) must stay off and Wi-Fi (on) must stay on, so both
        // presses are ignored.
        click(root, "flightmode");
        click(root, "bluetooth");
        click(root, "wifi");
        assertFalse(radioOn("bluetooth"));
        assertTrue(radioOn("wifi"));
    }
}
