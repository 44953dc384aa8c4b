/*
 * Runs on the IntentService worker thread and turns an incoming intent's action into one Rebooter
 * call by comparing it with each shortcut Type's action string. An action that matches no type
 * does nothing, and each intent is handled once with no result sent back.
 */
package com.daldaren.quickboot;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import com.daldaren.quickboot.RebootShortcutActivity.Type;

/**
 * Performs the reboot that a shortcut's action names, off the main thread.
 */
public class RebootService extends IntentService {
    public static final String TAG = "RebootService";

    /** The device's own reboot command */
    private static final String PATH = "/system/bin/reboot";

    public RebootService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        try {
            // Calling equals on the Type's string means a null action fails every test instead of
            // throwing.
            if (Type.NORMAL.getAction().equals(action)) {
                Rebooter.reboot(PATH);
            } else if (Type.RECOVERY.getAction().equals(action)) {
                Rebooter.rebootInRecovery(PATH);
            } else if (Type.BOOTLOADER.getAction().equals(action)) {
                Rebooter.rebootInBootloader(PATH);
            } else if (Type.POWEROFF.getAction().equals(action)) {
                Rebooter.powerOff(PATH);
            } else if (Type.HOTBOOT.getAction().equals(action)) {
                // Hot boot is the only branch that takes no command path.
                Rebooter.hotBoot();
            }
        } catch (IOException e) {
            // The failure is only logged; the user gets no notice and nothing is retried.
            Log.e(TAG, "Could not perform " + action, e);
        }
    }
}
