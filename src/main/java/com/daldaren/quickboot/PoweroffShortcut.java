/*
 * Activity whose only step is passing the POWEROFF type to RebootShortcutActivity's shared
 * onCreate, which does everything else.
 */
package com.daldaren.quickboot;

import android.os.Bundle;

/**
 * The shortcut that powers off the device.
 */
public class PoweroffShortcut extends RebootShortcutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, Type.POWEROFF);
    }
}
