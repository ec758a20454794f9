package com.cyrovia.videoconverter.videoeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs a command line and reports its output, line by line, and its exit code to a ShellCallback.
 */
public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }

    /**
     * Runs cmd in the folder dir and waits for it. The error stream is merged into the output, so
     * shellOut also gets the messages a program writes there.
     */
    public static int execute(List<String> cmd, File dir, ShellCallback callback) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.directory(dir);
        builder.redirectErrorStream(true);
        Process process = builder.start();

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            callback.shellOut(line);
        }
        reader.close();

        int exitValue = process.waitFor();
        callback.processComplete(exitValue);
        return exitValue;
    }
}
