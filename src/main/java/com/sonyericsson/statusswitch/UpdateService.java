/*
 * Forwards system changes to StatusAppWidget as explicit broadcasts. onCreate registers a content
 * observer on the secure data-roaming setting and a screen on/off receiver. It also registers a
 * battery-change receiver, but only if the screen is already on. onDestroy undoes each
 * registration. While the service runs, the screen receiver adds or removes the battery receiver,
 * and both paths check mBatteryReceiverRegistered so that receiver is never registered twice or
 * unregistered while unregistered.
 */
package com.sonyericsson.statusswitch;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

public class UpdateService extends Service {
    
    private BatteryBroadcastReceiver mBatteryReceiver;
    private RoamingSettingsObserver mRoamingSettingsObserver;
    private Handler mHandler;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Every unregister of mBatteryReceiver is guarded by this flag, because unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private boolean mBatteryReceiverRegistered = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // The Handler binds to the thread running onCreate, which is the main thread for a
        // service, so the observer's onChange runs there.
        mHandler = new Handler();
        mRoamingSettingsObserver = new RoamingSettingsObserver(mHandler);
        // Passing false reports changes to this exact URI only, not to its descendants.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING), false, mRoamingSettingsObserver);
        mBatteryReceiver = new BatteryBroadcastReceiver();
        // Battery updates are only listened to while the screen is on
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        // The screen may already be on when the service starts, and no SCREEN_ON broadcast arrives
        // until the next time it turns on, so the current state is checked here.
        if(pm.isScreenOn()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at
            // once.
            registerReceiver(mBatteryReceiver, filter);
            mBatteryReceiverRegistered = true;
        }
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime.
        registerReceiver(mScreenReceiver, intentFilter);
    }
    
    @Override
    public void onDestroy() {
        final ContentResolver resolver = getContentResolver();
        if(resolver != null && mRoamingSettingsObserver != null) {
            resolver.unregisterContentObserver(mRoamingSettingsObserver);
        }
        // If the screen is off at destroy time, the flag is false and this unregister is skipped.
        if(mBatteryReceiver != null && mBatteryReceiverRegistered) {
            unregisterReceiver(mBatteryReceiver);
            mBatteryReceiverRegistered = false;
        }
        if(mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }
    
    private class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent updateBatteryIntent = new Intent(getApplicationContext(), StatusAppWidget.class);
            updateBatteryIntent.setAction(StatusAppWidget.ACTION_UPDATE_BATTERY);
            // The raw values pass through unchanged, for example level 45 with scale 100. If the
            // extras are missing, the defaults give level 0 with scale 100.
            updateBatteryIntent.putExtra("level",
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            updateBatteryIntent.putExtra("scale",
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            getApplicationContext().sendBroadcast(updateBatteryIntent);
        }
    }
    
    private class RoamingSettingsObserver extends ContentObserver {
        public RoamingSettingsObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // The broadcast carries no extras, so only its action signals that the roaming setting
            // changed.
            final Intent updateDataRoaming = new Intent(getApplicationContext(), StatusAppWidget.class);
            updateDataRoaming.setAction(StatusAppWidget.ACTION_UPDATE_DATA_ROAMING);
            getApplicationContext().sendBroadcast(updateDataRoaming);
        }
    }
    
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Turning the screen off stops battery forwarding, and turning it back on restores it
            // with a new filter.
            if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                if(mBatteryReceiver != null && mBatteryReceiverRegistered) {
                    unregisterReceiver(mBatteryReceiver);
                    mBatteryReceiverRegistered = false;
                }
            } else if(Intent.ACTION_SCREEN_ON.equals(action)) {
                // If the receiver was already registered in onCreate when SCREEN_ON arrives, the
                // false flag check stops a second registration.
                if(mBatteryReceiver != null && !mBatteryReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    registerReceiver(mBatteryReceiver, filter);
                    mBatteryReceiverRegistered = true;
                }
            }
        }
    }
}
