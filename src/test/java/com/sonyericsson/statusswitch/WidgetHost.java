/*
 * Static host steps shared by the tests and by run. add creates the widget through the
 * AppWidgetManager shadow. click, deliver, battery and dataRoaming each push one event and then
 * call idle. idle drains the main looper and turns the app's start and stop service requests into
 * a real UpdateService lifecycle, kept in the static service field. drawable, shown, shows and
 * batteryShown turn the rendered view into short strings built from resource entry names, and the
 * tests compare against those strings.
 */
package com.sonyericsson.statusswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start: the launcher and the system around StatusAppWidget, with Robolectric as the host. It adds
 * the widget, runs the services it starts, presses the buttons named in -Dclicks through the
 * widget's own PendingIntents, sends what the system would send after each change, prints what
 * the widget shows and writes target/widget.png. Tests use its host steps too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHost {
    /**
     * Sets the order of the shows output. Each name also builds the ids view_, btn_ and
     * power_indicator_ followed by the name.
     */
    static final String[] BUTTONS = {"gps", "bluetooth", "flightmode", "wifi", "sound", "roaming"};
    /**
     * Holds the running UpdateService, or null. Only idle starts or ends it, and add clears it for
     * a new test.
     */
    static ServiceController<UpdateService> service;

    /**
     * Adds the widget as a launcher does; the device starts with Bluetooth off. Each test is a new
     * process, so the widget holds no Bluetooth adapter of an earlier one.
     */
    static View add() {
        service = null;
        ReflectionHelpers.setStaticField(StatusAppWidget.class, "mBtAdapter", null);
        // Set before the widget is created, so its first render already shows Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        AppWidgetManager mgr = AppWidgetManager.getInstance(app());
        // createWidget makes the provider and runs its first update. idle then starts any service
        // that update asked for.
        int id = shadowOf(mgr).createWidget(StatusAppWidget.class, R.layout.widget_new);
        idle();
        return shadowOf(mgr).getViewFor(id);
    }

    /** The last widget goes: the system sends APPWIDGET_DISABLED. */
    static void remove() {
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setClass(app(), StatusAppWidget.class));
    }

    static int id(String name) {
        // getIdentifier returns 0 for a name with no id, so a misspelled button name yields no
        // view.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    static void click(View root, String button) {
        // performClick fires the PendingIntent the widget put on view_ plus the button name. idle
        // then runs the broadcast or service start it causes.
        root.findViewById(id("view_" + button)).performClick();
        idle();
    }

    /** What the system sends after a button's change, where Robolectric sends nothing. */
    static void systemAfter(String button) {
        Context c = app();
        // Any other name, such as flightmode or roaming, sends nothing.
        if (button.equals("gps")) {
            deliver(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        } else if (button.equals("bluetooth")) {
            deliver(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.getDefaultAdapter().getState()));
        } else if (button.equals("wifi")) {
            deliver(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                    ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).getWifiState()));
        } else if (button.equals("sound")) {
            deliver(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE,
                    ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()));
        }
    }

    static boolean radioOn(String button) {
        // Any name other than bluetooth is treated as Wi-Fi.
        return button.equals("bluetooth") ? BluetoothAdapter.getDefaultAdapter().isEnabled()
                : ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    /** What the system sends while Wi-Fi or Bluetooth is still turning on or off. */
    static void turning(String button) {
        if (button.equals("bluetooth")) {
            // The direction comes from where the radio is now, so call this after the click. Once
            // a press has turned Bluetooth on, TURNING_ON is sent.
            deliver(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                    radioOn(button) ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF));
        } else {
            deliver(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                    radioOn(button) ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_DISABLING));
        }
    }

    static void battery(int level, int scale) {
        // Sticky, so a receiver registered later still gets the last level at once, for example on
        // screen on.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        idle();
    }

    static void dataRoaming(boolean on) {
        // Only the setting is written. idle then runs any main-looper work the change queued.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.DATA_ROAMING, on ? 1 : 0);
        idle();
    }

    static void deliver(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /** Runs the main looper, and starts or stops the services the widget asked for. */
    static void idle() {
        // Runs queued broadcasts and updates, which may request a service start or stop.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        // Each started-service request is taken off the queue. A start that arrives while a
        // service already runs is dropped.
        if (started != null && service == null) {
            // Uses no flags and start id 1.
            service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
            // Idles again so work posted while the service was created or started runs before
            // callers read the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A stop request with no running service is dropped as well.
        if (shadowOf(app()).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    static String drawable(View root, int id) {
        ImageView v = root.findViewById(id);
        // Reads the resource the drawable was made from. A missing drawable, or one not made from
        // a resource, reads as none.
        int res = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
        // Strips the prefix, so an entry named status_switch_bt_on reads bt_on.
        return res == 0 ? "none" : app().getResources().getResourceEntryName(res).replace("status_switch_", "");
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String shows(View root) {
        StringBuilder s = new StringBuilder();
        for (String b : BUTTONS) {
            // Writes one name=icon/indicator pair per button, then the disabled and turning flags,
            // then the battery text and icon.
            s.append(b).append('=').append(drawable(root, id("btn_" + b)))
                    .append('/').append(drawable(root, id("power_indicator_" + b))).append(' ');
        }
        s.append("disabled(bt,wifi)=").append(shown(root, R.id.btn_bluetooth_disabled)).append(',')
                .append(shown(root, R.id.btn_wifi_disabled));
        s.append(" turning(bt,wifi)=").append(shown(root, R.id.btn_bluetooth_animation)).append(',')
                .append(shown(root, R.id.btn_wifi_animation));
        return s.append(" battery=").append(batteryShown(root)).toString();
    }

    static String batteryShown(View root) {
        return ((TextView) root.findViewById(R.id.battery_text)).getText() + "/" + drawable(root, R.id.battery_image);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void run() throws Exception {
        View root = add();
        System.out.println("> added, service " + (service != null ? "running" : "not running") + ": " + shows(root));
        // Steps are comma-separated, with arguments after colons. For example,
        // wifi,battery:45,screen:off presses Wi-Fi, sends level 45 of 100, then turns the screen
        // off.
        String clicks = System.getProperty("clicks", "");
        for (String step : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            String[] arg = step.split(":");
            if (arg[0].equals("battery")) {
                // The scale defaults to 100 when only the level is given.
                battery(Integer.parseInt(arg[1]), arg.length > 2 ? Integer.parseInt(arg[2]) : 100);
            } else if (arg[0].equals("screen")) {
                // Any value other than on means off.
                deliver(new Intent(arg[1].equals("on") ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
            } else if (arg[0].equals("dataroaming")) {
                dataRoaming(arg[1].equals("on"));
            } else if (arg[0].equals("remove")) {
                remove();
                System.out.println("> service " + (service != null ? "running" : "stopped"));
            } else {
                boolean radio = arg[0].equals("wifi") || arg[0].equals("bluetooth");
                // The radio state before the press tells whether the press changed anything.
                boolean was = radio && radioOn(arg[0]);
                click(root, arg[0]);
                if (arg[0].equals("roaming")) {
                    System.out.println("> started activity: " + shadowOf(app()).getNextStartedActivity());
                } else if (radio && radioOn(arg[0]) != was) {
                    turning(arg[0]);
                    System.out.println("> " + step + " turning: " + shows(root));
                }
                // Called for every button name. For a name systemAfter does not handle, it sends
                // nothing.
                systemAfter(arg[0]);
            }
            System.out.println("> " + step + ": " + shows(root));
        }
        // A fixed size of 588 by 292 pixels, twice 294 by 146. The view is never attached to a
        // window, so it must be measured and laid out before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(294 * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(146 * 2, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target directory must already exist,
        // or opening the file throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/widget.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("> wrote target/widget.png");
    }
}
