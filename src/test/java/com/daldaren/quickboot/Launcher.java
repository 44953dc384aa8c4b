/*
 * Robolectric harness that, for each class name in the comma-separated shortcuts property, runs
 * the CREATE_SHORTCUT flow and prints the result code. It then opens the returned shortcut intent
 * and prints what the tap produced. RebootShortcutActivityTest reuses addShortcut and tap, so tap
 * must finish any service work before it returns.
 */
package com.daldaren.quickboot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the launcher's part for the shortcut classes named in -Dshortcuts: adds each shortcut, then
 * taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        // Names are bare class names within this package, as in RebootShortcut,HotbootShortcut;
        // without the property, split is called on null and throws.
        for (String name : System.getProperty("shortcuts").split(",")) {
            Activity activity = addShortcut(Class.forName("com.daldaren.quickboot." + name));
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println(name + ": result code " + shadowOf(activity).getResultCode());
            // No result intent means the activity declined, as when root is refused, so there is
            // no shortcut to tap.
            if (result == null) {
                continue;
            }
            Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            Intent started = tap(shortcut);
            // When the tap started no service, the most recent dialog, such as a prompt, is
            // reported instead.
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("  " + result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + ", " + icon.resourceName
                    + ", opens " + shortcut.getComponent().getClassName() + "\n  tapped: " + (started != null
                            ? started.getAction()
                            : prompt != null ? shadowOf(prompt).getTitle() + ": " + shadowOf(prompt).getMessage()
                                    : "nothing started"));
        }
    }

    /**
     * Sends the launcher's CREATE_SHORTCUT intent to the given shortcut class.
     */
    static Activity addShortcut(Class<?> shortcutClass) {
        // setup runs create, start and resume, so setResult and finish from onCreate have already
        // happened when get returns.
        return Robolectric.buildActivity(shortcutClass.asSubclass(Activity.class),
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
    }

    /**
     * Opens the shortcut as a tap does and, as Android does, hands the service intent that it
     * started to the service that the manifest declares for it.
     * 
     * @return The started service intent, or null
     */
    static Intent tap(Intent shortcut) throws ClassNotFoundException {
        // The shortcut intent's component names the activity class, so the same class handles both
        // adding and tapping.
        Activity activity = Robolectric.buildActivity(
                Class.forName(shortcut.getComponent().getClassName()).asSubclass(Activity.class), shortcut).setup().get();
        // Robolectric records started services without running them, hence the dispatch below.
        Intent started = shadowOf(activity).getNextStartedService();
        if (started != null) {
            // The service class comes from the manifest's declaration; a null resolution throws
            // here.
            String service = activity.getPackageManager().resolveService(started, 0).serviceInfo.name;
            // handleIntent runs onHandleIntent on the test thread, so the Rebooter call has been
            // made before tap returns.
            Robolectric.buildIntentService(Class.forName(service).asSubclass(IntentService.class), started).create()
                    .handleIntent();
        }
        return started;
    }
}
