/*
 * Activity whose only step is passing the NORMAL type to RebootShortcutActivity's shared onCreate,
 * which does everything else.
 */
package com.daldaren.quickboot;

import android.os.Bundle;

/**
 * The shortcut that reboots the device.
 */
public class RebootShortcut extends RebootShortcutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, Type.NORMAL);
    }
}
