/*
 * Keeps a home-screen widget of six quick toggles (GPS, Bluetooth, flight mode, Wi-Fi, ringer,
 * data roaming) plus a battery readout in step with the device. Every broadcast reaching onReceive
 * first re-reads all device states into static fields, then lets an action-specific handler adjust
 * them. updateAppWidget then rebuilds the whole RemoteViews from those fields and pushes it to
 * every instance. Button taps come back as broadcasts to this same class, carrying a "button:N"
 * data URI, and change the device setting directly. onEnabled and onDisabled start and stop
 * UpdateService alongside the widget.
 */
package com.sonyericsson.statusswitch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class StatusAppWidget extends AppWidgetProvider {

    public static final String TAG = "StatusSwitch";
    public static final boolean DEBUG = false;
    public static final String ACTION_UPDATE =
        "com.sonyericsson.android.widgets.status.ACTION_UPDATE";
    public static final String ACTION_UPDATE_BATTERY =
        "com.sonyericsson.android.widgets.status.ACTION_UPDATE_BATTERY";

    public static final String ACTION_WIDGET_BUTTON_CLICKED =
        "com.sonyericsson.android.widgets.status.ACTION_WIDGET_BUTTON_CLICKED";

    public static final String ACTION_UPDATE_DATA_ROAMING =
        "com.sonyericsson.android.widgets.status.UPDATE_DATA_ROAMING";
    /**
     * Holds the most recent RemoteViews built by updateAppWidget; it is replaced on every redraw,
     * never patched.
     */
    protected static RemoteViews mRemoteViews;

    static final String SCHEME_BUTTON = "button";
    static final int BUTTON_GPS = 0;
    static final int BUTTON_BLUETOOTH = 1;
    static final int BUTTON_FLIGHTMODE = 2;
    static final int BUTTON_WIFI = 3;
    static final int BUTTON_SOUND = 4;
    static final int BUTTON_ROAMING = 5;
    /**
     * Cached default adapter, shared by initializeStates and toggleBluetooth; it stays null on a
     * device without Bluetooth.
     */
    private static BluetoothAdapter mBtAdapter;
    private static boolean mGpsActive = false;
    /**
     * Here and in mWifiState, mSoundState and mBatteryLevel, -1 means "not read yet". The fields
     * are static so their values outlive the receiver object that set them.
     */
    private static int mBluetoothState = -1;
    private static boolean mFlightActive = false;
    private static int mWifiState = -1;

    private static boolean mDataRoamingActive = false;
    private static int mSoundState = -1;
    /**
     * Only handleBatteryUpdate writes this and initializeStates never resets it, so it stays -1
     * until the first battery broadcast arrives.
     */
    private static int mBatteryLevel = -1;
    /**
     * Overlays shown over the Wi-Fi and Bluetooth buttons while flight mode is on; the matching
     * click handlers ignore taps in that mode.
     */
    private static final int[] DISABLE_VIEWS = new int[] {
        R.id.btn_wifi_disabled, R.id.btn_bluetooth_disabled
    };

    /**
     * updateAppWidget addresses all instances of this provider through this component name rather
     * than through individual widget ids.
     */
    private static final ComponentName WIDGET_NAME = new ComponentName("com.sonyericsson.statusswitch",
            "com.sonyericsson.statusswitch.StatusAppWidget");

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The appWidgetIds are not used, because updateAppWidget redraws every instance at once.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        initializeStates(context);
        updateAppWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        context.stopService(new Intent(context, UpdateService.class));
        // Dropping the cached adapter makes the next initializeStates or toggleBluetooth fetch it
        // again.
        mBtAdapter = null;
    }

    /**
     * Reads every toggle's current value from its system service or setting, so the widget does
     * not depend on having seen each change broadcast.
     */
    private static void initializeStates(Context context) {
        // (Re)initialize widget states
        mGpsActive = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
            .isProviderEnabled(LocationManager.GPS_PROVIDER);

        mFlightActive = Settings.System.getInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, 0) == 1;

        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // With no adapter, mBluetoothState keeps its previous value (-1 at first), which
        // updateBluetoothButton treats as a transitional state.
        if (mBtAdapter != null) {
            mBluetoothState = mBtAdapter.getState();
        }

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiState = wm.getWifiState();

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSoundState = am.getRingerMode();
        mDataRoamingActive = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.DATA_ROAMING, 0) == 1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions to onUpdate, onEnabled and
        // onDisabled; the code below runs for every action regardless.
        super.onReceive(context, intent);
        // The fresh read happens before the handlers, so handlers such as toggleBluetooth act on
        // current values and the update handlers can overwrite them with intent extras.
        initializeStates(context);
        boolean updateWidget = true;

        if (ACTION_WIDGET_BUTTON_CLICKED.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && SCHEME_BUTTON.equals(data.getScheme())) {
                // Reverses createPendingIntent: for "button:3" the scheme is "button" and the
                // scheme-specific part "3" selects BUTTON_WIFI. Ids outside 0 to 5 match no case
                // and do nothing.
                int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
                switch (buttonId) {
                    case BUTTON_GPS:
                        handleGpsButton(context);
                        break;
                    case BUTTON_BLUETOOTH:
                        handleBluetoothButton(context);
                        break;
                    case BUTTON_FLIGHTMODE:
                         handleFlightModeButton(context);
                        break;
                    case BUTTON_WIFI:
                         handleWifiButton(context);
                        break;
                    case BUTTON_SOUND:
                         handleSoundButton(context);
                        break;
                    case BUTTON_ROAMING:
                        handleRoamingButton(context);
                        break;
                }
            }
            // A click changes the device but never redraws here; the widget only changes when a
            // later broadcast reaches onReceive with updateWidget still true.
            updateWidget = false;
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            handleBluetoothUpdate(context, intent);
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            handleGpsUpdate(context);
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            handleWifiUpdate(context, intent);
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
            handleFlightModeUpdate(intent);
        } else if (ACTION_UPDATE_DATA_ROAMING.equals(intent.getAction())) {
            handleRoamingUpdate(context, intent);
        } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
            handleSoundUpdate(context, intent);
        } else if (ACTION_UPDATE_BATTERY.equals(intent.getAction())) {
            handleBatteryUpdate(context,intent);
        }

        // Any action not matched above, including onUpdate's own actions, still redraws with the
        // freshly read states.
        if (updateWidget) {
            updateAppWidget(context);
        }
    }

    private void handleBatteryUpdate(Context context, Intent intent) {
        int level = intent.getIntExtra("level",0);
        int scale = intent.getIntExtra("scale",100);
        // Scales the raw level to a percentage. For example, level 37 with scale 50 gives 3700 /
        // 50 = 74.0, which rounds to 74. A missing level extra gives 0, and a missing scale extra
        // defaults to 100.
        mBatteryLevel = (int)Math.round((double)(level*100)/scale);
    }

    private static void adjustIconsToFlightMode(Context context, RemoteViews updateViews) {
        if (mFlightActive) {
            // Applied on each redraw because every redraw starts from a fresh layout.
            setViewVisibility(updateViews, DISABLE_VIEWS, View.VISIBLE);
        } else {
            setViewVisibility(updateViews, DISABLE_VIEWS, View.INVISIBLE);
        }
    }

    private static void setViewVisibility(RemoteViews views, int[] resIds, int visibility) {
        for (int resId : resIds) {
            views.setViewVisibility(resId, visibility);
        }
    }

    private void handleBluetoothUpdate(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra yields Integer.MIN_VALUE, which is neither STATE_ON nor STATE_OFF,
            // so the button shows its transitional animation.
            mBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        }
    }

    private void handleFlightModeUpdate(Intent intent) {
        if (intent != null) {
            // Reads the same "state" extra that handleFlightModeButton puts on its own broadcast.
            mFlightActive = intent.getBooleanExtra("state", false);
        }
    }

    private void handleGpsUpdate(Context context) {
        if (context != null) {
            mGpsActive = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    private void handleRoamingUpdate(Context context, Intent intent) {
        if (intent != null) {
            // The intent's contents are ignored; the value comes from the secure setting, as in
            // initializeStates.
            mDataRoamingActive = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.DATA_ROAMING, 0) == 1;
        }
    }

    private void handleSoundUpdate(Context context, Intent intent) {
        if (intent != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Queries AudioManager for the ringer mode rather than reading an extra from the
            // intent.
            mSoundState = am.getRingerMode();
        }
    }

    private void handleWifiUpdate(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra defaults to WIFI_STATE_DISABLING, which updateWifiButton shows as
            // the in-progress animation.
            mWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
        }
    }

    private void handleRoamingButton(Context context) {
        Intent roamingIntent = new Intent(Intent.ACTION_VIEW);
        roamingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        roamingIntent.setClassName("com.android.phone", "com.android.phone.Settings");
        try {
            // Roaming cannot be toggled from here; the tap only opens the phone settings screen in
            // a new task that is kept out of history.
            context.startActivity(roamingIntent);
        }
        catch (ActivityNotFoundException e) {
            // Phone settings activity not available; ignore the click
        }
    }

    /**
     * Cycles the ringer: normal goes to vibrate, vibrate to silent, silent to normal. Any mode
     * other than silent or vibrate is treated as normal.
     */
    private void handleSoundButton(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            mSoundState = AudioManager.RINGER_MODE_NORMAL;
        }
        else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            mSoundState = AudioManager.RINGER_MODE_SILENT;
        }
        else {
            // A 100 ms vibration gives feedback on entering vibrate mode.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);

            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            mSoundState = AudioManager.RINGER_MODE_VIBRATE;
        }
    }

    private void handleWifiButton(Context context) {
        if (!mFlightActive) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Uses the live WifiManager state, not mWifiState, to choose the new value.
            wm.setWifiEnabled(!wm.isWifiEnabled());
        }
    }

    private void handleGpsButton(Context context) {
        toggleGps(context);
    }

    private void handleBluetoothButton(Context context) {
        // Ignored in flight mode, matching the overlay that adjustIconsToFlightMode shows over
        // this button.
        if (!mFlightActive) {
            toggleBluetooth(context);
        }
    }

    private void handleFlightModeButton(Context context) {
        // Inverts the stored setting. For example, a stored 0 makes mFlightActive true, and 1 is
        // written back.
        mFlightActive = Settings.System.getInt(context.getContentResolver(), 
            Settings.System.AIRPLANE_MODE_ON, 0) != 1;
        Settings.System.putInt(context.getContentResolver(),
            Settings.System.AIRPLANE_MODE_ON, mFlightActive ? 1 : 0);

        // Announces the change so that receivers of ACTION_AIRPLANE_MODE_CHANGED, this class
        // included, pick up the new state.
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", mFlightActive);
        context.sendBroadcast(intent);
    }

    private static void initButtons(Context context, RemoteViews updateViews) {
        // Each updateXButton both sets the icons and attaches that button's click PendingIntent,
        // so all must run on every fresh RemoteViews.
        updateGpsButton(context, updateViews);
        updateBluetoothButton(context, updateViews);
        updateFlightModeButton(context, updateViews);
        updateWifiButton(context, updateViews);
        updateSoundButton(context, updateViews);
        updateRoamingButton(context, updateViews);
        updateBatteryButton(context, updateViews);
    }

    private static void updateBatteryButton(Context context, RemoteViews updateViews) {
        // At -1 the text and image keep their layout defaults.
        if(mBatteryLevel != -1) {
            updateViews.setTextViewText(R.id.battery_text, mBatteryLevel+"%");
            // Picks the first threshold the level exceeds. For example, 74 passes >70 and shows
            // battery080; 15 fails >15 but passes >10 and shows battery015; 5 or below shows
            // battery005.
            if(mBatteryLevel > 90)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery100);
            else if(mBatteryLevel > 80)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery090);
            else if(mBatteryLevel > 70)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery080);
            else if(mBatteryLevel > 60)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery070);
            else if(mBatteryLevel > 50)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery060);
            else if(mBatteryLevel > 40)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery050);
            else if(mBatteryLevel > 30)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery040);
            else if(mBatteryLevel > 20)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery030);
            else if(mBatteryLevel > 15)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery020);
            else if(mBatteryLevel > 10)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery015);
            else if(mBatteryLevel > 5)
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery010);
            else
                updateViews.setImageViewResource(R.id.battery_image, 
                        R.drawable.status_switch_battery005);
        }
    }

    private static void updateRoamingButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_ROAMING);
        updateViews.setOnClickPendingIntent(R.id.view_roaming, pi);
        if (mDataRoamingActive) {
        	updateViews.setImageViewResource(R.id.btn_roaming, 
                                            R.drawable.status_switch_roam_on);
            updateViews.setImageViewResource(R.id.power_indicator_roaming,
                    R.drawable.status_switch_radio_button_on);
        } else {
        	updateViews.setImageViewResource(R.id.btn_roaming, 
                                            R.drawable.status_switch_roam_off);
            updateViews.setImageViewResource(R.id.power_indicator_roaming,
                    R.drawable.status_switch_radio_button_off);
        }
    }

    private static void updateSoundButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_SOUND);
        updateViews.setOnClickPendingIntent(R.id.view_sound, pi);
        // Vibrate and normal both light the indicator; only silent turns it off.
        if (mSoundState == AudioManager.RINGER_MODE_SILENT) {
        	updateViews.setImageViewResource(R.id.btn_sound, 
                                            R.drawable.status_switch_sound_off);
            updateViews.setImageViewResource(R.id.power_indicator_sound,
                    R.drawable.status_switch_radio_button_off);
        } else if (mSoundState == AudioManager.RINGER_MODE_VIBRATE) {
        	updateViews.setImageViewResource(R.id.btn_sound, 
                                            R.drawable.status_switch_vibrate_on);
            updateViews.setImageViewResource(R.id.power_indicator_sound,
                    R.drawable.status_switch_radio_button_on);
        } else {
        	updateViews.setImageViewResource(R.id.btn_sound, 
                                            R.drawable.status_switch_sound_on);
            updateViews.setImageViewResource(R.id.power_indicator_sound,
                    R.drawable.status_switch_radio_button_on);
        }
    }

    private static void updateWifiButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_WIFI);
        updateViews.setOnClickPendingIntent(R.id.view_wifi, pi);
        // For enabling, disabling, unknown or -1 only the animation is shown, so the icon and
        // indicator keep their layout defaults.
        if (mWifiState == WifiManager.WIFI_STATE_ENABLED) {
            updateViews.setImageViewResource(R.id.btn_wifi, R.drawable.status_switch_wifi_on);
            updateViews.setImageViewResource(R.id.power_indicator_wifi,
                    R.drawable.status_switch_radio_button_on);
            updateViews.setViewVisibility(R.id.btn_wifi_animation, View.INVISIBLE);
        } else if (mWifiState == WifiManager.WIFI_STATE_DISABLED) {
            updateViews.setImageViewResource(R.id.btn_wifi, R.drawable.status_switch_wifi_off);
            updateViews.setImageViewResource(R.id.power_indicator_wifi,
                    R.drawable.status_switch_radio_button_off);
            updateViews.setViewVisibility(R.id.btn_wifi_animation, View.INVISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.btn_wifi_animation, View.VISIBLE);
        }
    }

    private static void updateFlightModeButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_FLIGHTMODE);
        updateViews.setOnClickPendingIntent(R.id.view_flightmode, pi);
        if (mFlightActive) {
            updateViews.setImageViewResource(R.id.btn_flightmode, R.drawable.status_switch_flight_on);
            updateViews.setImageViewResource(R.id.power_indicator_flightmode,
                    R.drawable.status_switch_radio_button_on);
        } else {
            updateViews.setImageViewResource(R.id.btn_flightmode, R.drawable.status_switch_flight_off);
            updateViews.setImageViewResource(R.id.power_indicator_flightmode,
                    R.drawable.status_switch_radio_button_off);
        }
    }

    private static void updateBluetoothButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_BLUETOOTH);
        updateViews.setOnClickPendingIntent(R.id.view_bluetooth, pi);
        // Turning-on, turning-off and unread states fall through to the animation branch.
        if (mBluetoothState == BluetoothAdapter.STATE_ON) {
            updateViews.setImageViewResource(R.id.btn_bluetooth, R.drawable.status_switch_bt_on);
            updateViews.setImageViewResource(R.id.power_indicator_bluetooth,
                    R.drawable.status_switch_radio_button_on);
            updateViews.setViewVisibility(R.id.btn_bluetooth_animation, View.INVISIBLE);
        } else if (mBluetoothState == BluetoothAdapter.STATE_OFF) {
            updateViews.setImageViewResource(R.id.btn_bluetooth, R.drawable.status_switch_bt_off);
            updateViews.setImageViewResource(R.id.power_indicator_bluetooth,
                    R.drawable.status_switch_radio_button_off);
            updateViews.setViewVisibility(R.id.btn_bluetooth_animation, View.INVISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.btn_bluetooth_animation, View.VISIBLE);
        }
    }

    private static void updateGpsButton(Context context, RemoteViews updateViews) {
        PendingIntent pi = createPendingIntent(context, BUTTON_GPS);
        updateViews.setOnClickPendingIntent(R.id.view_gps, pi);
        if (mGpsActive) {
            updateViews.setImageViewResource(R.id.btn_gps, R.drawable.status_switch_gps_on);
            updateViews.setImageViewResource(R.id.power_indicator_gps,
                    R.drawable.status_switch_radio_button_on);
        } else {
            updateViews.setImageViewResource(R.id.btn_gps, R.drawable.status_switch_gps_off);
            updateViews.setImageViewResource(R.id.power_indicator_gps,
                    R.drawable.status_switch_radio_button_off);
        }
    }

    private static PendingIntent createPendingIntent(Context context, int buttonId) {
        Intent intent = new Intent(context, StatusAppWidget.class);
        intent.setAction(ACTION_WIDGET_BUTTON_CLICKED);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The distinct data URI per button makes each PendingIntent different even though they
        // share request code 0; FLAG_UPDATE_CURRENT reuses an existing match instead of creating a
        // new one.
        intent.setData(Uri.parse("button:" + buttonId));
        return PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void updateAppWidget(Context context) {
        // The views are rebuilt from the layout every time, so each view state must be set again
        // on each redraw.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_new);
        mRemoteViews = updateViews;

        // The overlay visibility is set before the buttons are filled in.
        adjustIconsToFlightMode(context, updateViews);

        initButtons(context, updateViews);

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Replaces the views of every instance of this provider at once.
        mgr.updateAppWidget(WIDGET_NAME, updateViews);
    }

    private void toggleBluetooth(Context context) {
        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBtAdapter == null) {
            Log.w(TAG, "BluetoothDevice null");
        } else {
            // Only acts when the state is exactly on or off; taps made while the adapter is
            // turning on or off are ignored.
            if (mBluetoothState == BluetoothAdapter.STATE_ON) {
                mBtAdapter.disable();
            } else if (mBluetoothState == BluetoothAdapter.STATE_OFF) {
                mBtAdapter.enable();
            }
        }
    }

    private void toggleGps(Context context) {
        // Settings.Secure.setLocationProviderEnabled does nothing since SDK 30: GPS follows location.
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
            .setLocationEnabledForUser(!mGpsActive, Process.myUserHandle());
        // The GPS provider is re-read after the request instead of assuming it follows the
        // requested value.
        mGpsActive = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
            .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * This getter and the ones below read the shared static state, so any instance returns the
     * values last set by any receiver in the process.
     */
    public boolean isGpsOn() {
        return mGpsActive;
    }

    public boolean isBluetoothOn() {
        return mBluetoothState == BluetoothAdapter.STATE_ON;
    }

    public int getBluetoothState() {
        return mBluetoothState;
    }

    public boolean isFlightmodeOn() {
        return mFlightActive;
    }

    public boolean isWifiOn() {
        return mWifiState == WifiManager.WIFI_STATE_ENABLED;
    }

    public boolean isRoamingOn() {
        return mDataRoamingActive;
    }

    public int getRingerMode() {
        return mSoundState;
    }
    
    public int getBatteryLevel() {
        return mBatteryLevel;
    }
}
