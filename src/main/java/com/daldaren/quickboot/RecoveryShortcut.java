/*
 * Activity whose only step is passing the RECOVERY type to RebootShortcutActivity's shared
 * onCreate, which does everything else.
 */
package com.daldaren.quickboot;

import android.os.Bundle;

/**
 * The shortcut that reboots the device into recovery.
 */
public class RecoveryShortcut extends RebootShortcutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, Type.RECOVERY);
    }
}
