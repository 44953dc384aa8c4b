/*
 * Activity whose only step is passing the HOTBOOT type to RebootShortcutActivity's shared
 * onCreate, which does everything else.
 */
package com.daldaren.quickboot;

import android.os.Bundle;

/**
 * The shortcut that hot boots the device.
 */
public class HotbootShortcut extends RebootShortcutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, Type.HOTBOOT);
    }
}
