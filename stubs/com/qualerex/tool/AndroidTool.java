/*
 * Stand-in for the video SDK's Java helper (com.qualerex.tool.AndroidTool), which no registry
 * serves: runs a shell command as root through su.
 */
package com.qualerex.tool;

import java.io.DataOutputStream;

public class AndroidTool {

    /**
     * True when su ran the command and exited with 0; false without root or on any error.
     */
    public static boolean suCommand(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
