package com.daldaren.quickboot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Rebooter {
    public static final String TAG = "Rebooter";

    /**
     * Reboots the device into recovery.
     * 
     * @throws IOException
     */
    public static void rebootInRecovery(String path) throws IOException {
        reboot("recovery", path);
    }

    /**
     * Reboots the device into bootloader.
     * 
     * @throws IOException
     */
    public static void rebootInBootloader(String path) throws IOException {
        reboot("bootloader", path);
    }

    /**
     * Reboots the device.
     * 
     * @throws IOException
     */
    public static void reboot(String path) throws IOException {
        reboot(null, path);
    }

    /**
     * Powers off the device.
     * 
     * @throws IOException
     */
    public static void powerOff(String path) throws IOException {
        reboot("-p", path);
    }

    /**
     * Hot boots the device.
     * 
     * @throws IOException
     */
    public static void hotBoot() throws IOException {
        // This takes the first ps line that mentions system_server; get(0) throws
        // IndexOutOfBoundsException if no line does.
        String systemServerLine = Rebooter.grep(Rebooter.ps(), "system_server").get(0);
        String[] words = systemServerLine.split(" ");
        // Splitting on single spaces leaves empty words between padded columns. Those and any
        // other non-numeric words fail parseInt, so the first numeric word is taken as the pid.
        for (String word : words) {
            try {
                Integer pid = Integer.parseInt(word);
                Rebooter.kill(pid);
                break;
            } catch (NumberFormatException e) {
                // Not the pid column, try the next one
            }
        }
    }

    /**
     * Reboots the device.
     * 
     * @param option the option to reboot with the reboot command
     */
    public static void reboot(String option, String path) throws IOException {
        // The target is made executable before it runs. With option "recovery", the second command
        // is the path plus " recovery" and two newlines; a null option gives just the path.
        String permissionCommand = "chmod 755 " + path + "\n\n";
        String rebootCommand = path + (option == null ? "" : " " + option) + "\n\n";

        performCommands(new String[] { permissionCommand, rebootCommand });
    }

    /**
     * @return the list of processes
     * @throws IOException
     */
    private static List<String> ps() throws IOException {
        Process p = Runtime.getRuntime().exec("su");
        // The trailing exit ends the su shell, so its output stream closes and the read loop below
        // reaches null.
        p.getOutputStream().write("ps\n\nexit\n\n".getBytes());
        p.getOutputStream().flush();

        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        List<String> processList = new ArrayList<String>();

        String line = reader.readLine();
        while (line != null) {
            processList.add(line);
            line = reader.readLine();
        }
        reader.close();
        p.getOutputStream().close();
        p.getErrorStream().close();
        p.destroy();

        return processList;
    }

    /**
     * @return Any lines that contain the given string
     */
    private static List<String> grep(List<String> lines, String string) {
        List<String> list = new ArrayList<String>();
        for (String line : lines) {
            if (line.contains(string)) {
                list.add(line);
            }
        }
        return list;
    }

    /**
     * @param pid the process id to kill
     */
    private static void kill(int pid) throws IOException {
        performCommands(new String[] { "kill " + pid + "\n\n" });
    }

    /**
     * Performs the given commands.
     * 
     * @param commands The commands to perform in the order they should be
     *            executed. Don't forget to include "\n\n" whenever necessary
     *            (ie. Calling a .sh file)
     */
    private static void performCommands(String[] commands) throws IOException {
        // All commands go to a single su shell in the given order, and closing its input ends the
        // shell. The output is never read and completion is not awaited.
        Process p = Runtime.getRuntime().exec("su");
        OutputStream os = p.getOutputStream();
        for (String command : commands) {
            os.write(command.getBytes());
        }
        os.close();
    }
}
