/*
 * Drives the shortcut activities under Robolectric against a stub su that logs what it receives to
 * target/su.log and refuses root while target/su.refuse exists. Tests go through Launcher's
 * addShortcut and tap, then check the launcher result, toasts and dialogs, or poll the log for
 * shell commands. The hot boot tests fake a Plus package and signatures to choose between killing
 * system_server and prompting.
 */
package com.daldaren.quickboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RebootShortcutActivityTest {
    /** What stubs/su received */
    private static final File LOG = new File("target/su.log");

    /** While this exists, stubs/su refuses root */
    private static final File REFUSE = new File("target/su.refuse");

    @Before
    public void setUp() {
        // Each test starts without a log, so existence and content checks see only its own su
        // calls.
        LOG.delete();
    }

    /** The switch is not left on for the README's runs. */
    @After
    public void tearDown() {
        REFUSE.delete();
    }

    @Test
    public void eachShortcutClassHandsTheLauncherItsShortcut() throws Exception {
        // All five shortcut classes must answer the launcher's create request the same way.
        for (Class<?> shortcutClass : new Class<?>[] { RebootShortcut.class, RecoveryShortcut.class,
                BootloaderShortcut.class, PoweroffShortcut.class, HotbootShortcut.class }) {
            Activity activity = Launcher.addShortcut(shortcutClass);
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(activity.getTitle(), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            assertEquals("com.daldaren.quickboot:drawable/ic_launcher_quickboot", ((Intent.ShortcutIconResource) result
                    .getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
            // The shortcut intent points back at the same class, so a later tap reopens it to
            // perform the action.
            assertEquals(shortcutClass.getName(),
                    ((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
            // Creating a shortcut finishes at once and must never start the reboot service.
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedService());
        }
    }

    @Test
    public void refusedRootGivesNoShortcutAndNoReboot() throws Exception {
        // With refusal on, the root probe fails, so no shortcut is returned and the noRoot toast
        // shows.
        REFUSE.createNewFile();
        assertNull(shadowOf(Launcher.addShortcut(RebootShortcut.class)).getResultIntent());
        assertEquals(getApplication().getString(R.string.noRoot), ShadowToast.getTextOfLatestToast());
        assertNull(Launcher.tap(shortcutTo(RebootShortcut.class)));
        // No log at all shows the refusing su received no command.
        assertFalse(LOG.exists());
    }

    @Test
    public void rebootShortcutsSendTheirCommandsToSu() throws Exception {
        // Each case pairs a shortcut with the argument its reboot line carries; the plain reboot
        // adds none, so it expects a line reading just /system/bin/reboot.
        Object[][] cases = { { RebootShortcut.class, "" }, { RecoveryShortcut.class, " recovery" },
                { BootloaderShortcut.class, " bootloader" }, { PoweroffShortcut.class, " -p" } };
        for (Object[] shortcutCase : cases) {
            LOG.delete();
            Launcher.tap(shortcutTo((Class<?>) shortcutCase[0]));
            // performCommands does not wait for su
            String reboot = "\n/system/bin/reboot" + shortcutCase[1] + "\n";
            String log = "";
            // Polls up to 100 times at 100 ms, about ten seconds, until the reboot line appears.
            for (int tries = 0; tries < 100 && !log.contains(reboot); tries++) {
                Thread.sleep(100);
                log = LOG.exists() ? Files.readString(LOG.toPath()) : "";
            }
            // indexOf returns -1 when absent, so chmod > 0 asserts the chmod line came after some
            // earlier line, and the reboot line must follow it; the log is the failure message.
            int chmod = log.indexOf("\nchmod 755 /system/bin/reboot\n");
            assertTrue(log, chmod > 0 && log.indexOf(reboot) > chmod);
        }
    }

    @Test
    public void hotbootWithPlusKillsSystemServer() throws Exception {
        // A copy of sleep named system_server runs for 60 seconds, giving hot boot a process by
        // that name to kill.
        Process systemServer = new ProcessBuilder("sh", "-c",
                "cp /bin/sleep target/system_server && exec target/system_server 60").start();
        // Plus and app share one signature, so hot boot treats Plus as installed.
        installPlus("0a0b", "0a0b");
        Launcher.tap(shortcutTo(HotbootShortcut.class));
        // Ending within ten seconds, far short of the 60-second sleep, shows the process was
        // killed.
        assertTrue(systemServer.waitFor(10, TimeUnit.SECONDS));
    }

    @Test
    public void hotbootWithoutPlusPromptsForPlus() throws Exception {
        // Built directly so the activity stays in hand for the dialog and finish checks.
        Activity activity = Robolectric.buildActivity(HotbootShortcut.class, shortcutTo(HotbootShortcut.class))
                .setup().get();
        assertNull(shadowOf(activity).getNextStartedService());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noPlus), shadowOf(prompt).getTitle());
        // The click's handler runs through the main looper, which must be idled before the started
        // activity is recorded.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.daldaren.quickboot.plus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // A Plus signed differently from the app counts as absent, so no service starts and the
        // prompt shows again.
        installPlus("0a0b", "0c0d");
        assertNull(Launcher.tap(shortcutTo(HotbootShortcut.class)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static Intent shortcutTo(Class<?> shortcutClass) {
        // Builds the ACTION_MAIN intent a stored shortcut carries, skipping the creation step.
        return new Intent(Intent.ACTION_MAIN).setClassName(getApplication(), shortcutClass.getName());
    }

    /**
     * Registers a fake Plus package with one signature and overwrites the app's own signatures, so
     * tests choose whether the two match.
     */
    private static void installPlus(String plusKey, String appKey) {
        PackageInfo plus = new PackageInfo();
        plus.packageName = "com.daldaren.quickboot.plus";
        plus.signatures = new Signature[] { new Signature(plusKey) };
        shadowOf(getApplication().getPackageManager()).installPackage(plus);
        // Edits the package manager shadow's stored info for this app in place.
        shadowOf(getApplication().getPackageManager()).getInternalMutablePackageInfo(getApplication().getPackageName())
                .signatures = new Signature[] { new Signature(appKey) };
    }
}
