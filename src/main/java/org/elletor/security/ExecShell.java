package org.elletor.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs the fixed shell commands of the root probes and hands back what they print.
 */
public class ExecShell {

    public enum SHELL_CMD {
        check_su_binary(new String[]{"/system/xbin/which", "su"}),
        check_daemon_su(new String[]{"ps"}),
        run_su(new String[]{"su"}),
        check_su(new String[]{"which", "su"});

        final String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * The lines the command printed, or null when it could not be run.
     */
    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        return execute(shellCmd, "");
    }

    /**
     * Starts the command as a shell, asks it for "id" and answers whether it runs as uid 0.
     */
    public boolean executeCommandSU(SHELL_CMD shellCmd) {
        ArrayList<String> lines = execute(shellCmd, "id\nexit\n");
        if (lines == null) {
            return false;
        }
        for (String line : lines) {
            if (line.contains("uid=0")) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<String> execute(SHELL_CMD shellCmd, String input) {
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec(shellCmd.command);
            OutputStream out = localProcess.getOutputStream();
            out.write(input.getBytes());
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
            in.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return fullResponse;
    }
}
