package com.daldaren.quickboot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class RebootShortcutActivity extends Activity {
    /**
     * This is null until onCreate(Bundle, Type) sets it, so doReboot and setupShortcut only work
     * after that call.
     */
    private Type mType = null;

    /**
     * Performs necessary tasks for the subclasses. Must be called with the type
     * of shortcut for which the subclass is.
     */
    public void onCreate(Bundle savedInstanceState, Type type) {
        super.onCreate(savedInstanceState);
        mType = type;
        // Nothing more happens here when the root check fails: no shortcut is created and no
        // reboot is started.
        if (BootActivity.checkForRoot(this)) {
            // A launcher asking to create a shortcut gets the shortcut back as the result, and
            // this activity closes without rebooting.
            if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
                setupShortcut();
                finish();
            } else if (mType.needsPlus && !ProManager.isPro(this)) {
                // Types that need Plus show this prompt instead of rebooting when the Plus package
                // is missing or signed with a different key.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.noPlus)
                        .setMessage(R.string.noPlusMessage)
                        .setPositiveButton(R.string.checkOutPlus, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                                goToMarket.setData(Uri.parse("market://details?id=com.daldaren.quickboot.plus"));
                                startActivity(goToMarket);
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            } else {
                doReboot();
            }
        }
    }

    /**
     * Performs the reboot specific to that shortcut.
     */
    private void doReboot() {
        // The reboot itself is done by this app's service that handles the type's action string;
        // this activity only starts it.
        startService(new Intent(mType.getAction()).setPackage(getPackageName()));
    }

    /**
     * Sets the result of this activity as a valid shortcut. The shortcut will
     * start this activity.
     */
    private void setupShortcut() {
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        // Naming the concrete subclass makes the shortcut reopen that same subclass, and so the
        // same Type.
        shortcut.setClassName(this, this.getClass().getName());
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(mType.name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, mType.icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        setResult(RESULT_OK, intent);
    }

    /**
     * Each constant ties a shortcut to its launcher icon, label, service action and confirm text.
     * Only HOTBOOT needs Plus.
     */
    public enum Type {
        NORMAL(R.drawable.ic_launcher_quickboot, R.string.reboot, "com.daldaren.quickboot.REBOOT", R.string.reboot_confirm,
                false), RECOVERY(R.drawable.ic_launcher_quickboot, R.string.recovery, "com.daldaren.quickboot.REBOOT_RECOVERY",
                R.string.recovery_confirm, false), BOOTLOADER(R.drawable.ic_launcher_quickboot, R.string.bootloader,
                "com.daldaren.quickboot.REBOOT_BOOTLOADER", R.string.bootloader_confirm, false), POWEROFF(
                R.drawable.ic_launcher_quickboot, R.string.poweroff, "com.daldaren.quickboot.POWER_OFF",
                R.string.poweroff_confirm, false), HOTBOOT(R.drawable.ic_launcher_quickboot, R.string.hotboot,
                "com.daldaren.quickboot.HOT_BOOT", R.string.hotboot_confirm, true);

        /** The icon to display */
        int icon;

        /** The string resource of the shortcut name */
        int name;

        /** The service action name of the shortcut */
        String action;

        /** The string of the confirm message */
        int confirm;

        /** Whether or not Pro is needed */
        boolean needsPlus;

        private Type(int icon, int name, String action, int confirm, boolean needsPlus) {
            this.icon = icon;
            this.name = name;
            this.action = action;
            this.confirm = confirm;
            this.needsPlus = needsPlus;
        }

        /**
         * @return The icon to display
         */
        public int getIcon() {
            return icon;
        }

        /**
         * @return The string resource of the shortcut name
         */
        public int getName() {
            return name;
        }

        /**
         * @return The service action name of the shortcut
         */
        public String getAction() {
            return action;
        }
    }
}
