/*
 * Probes for root by starting su, writing a lone exit command to it and treating a zero exit
 * status as granted. Any failure to start or wait on su, or a nonzero status, shows the noRoot
 * toast and returns false.
 */
package com.daldaren.quickboot;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

public class BootActivity {
    /**
     * Asks su for a shell and sees it exit cleanly. The user is told when it doesn't.
     * 
     * @return Whether root is granted
     */
    public static boolean checkForRoot(Context context) {
        boolean hasRoot = false;
        try {
            Process p = Runtime.getRuntime().exec("su");
            OutputStream os = p.getOutputStream();
            // Closing the stream after the exit line ends su's input, so the waitFor below can
            // return.
            os.write("exit\n".getBytes());
            os.close();
            // A refusal that makes su exit nonzero leaves hasRoot false without any exception.
            hasRoot = p.waitFor() == 0;
            p.getInputStream().close();
            p.getErrorStream().close();
        } catch (IOException | InterruptedException e) {
            // No su, or su refused before reading
        }
        if (!hasRoot) {
            Toast.makeText(context, R.string.noRoot, Toast.LENGTH_LONG).show();
        }
        return hasRoot;
    }
}
