/*
 * Static logger that sends messages to Android's log when debug is enabled and appends them to a
 * file on external storage when file logging is enabled. configure sets the shared tag and both
 * switches, and every later call reads them. Each public method gates the console output and the
 * file write separately, so file logging works even with debug off.
 */
package com.soltador.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    private static String tag = "SOLTADOR";
    /**
     * Both switches start off, so nothing is printed or written until configure enables them.
     */
    private static boolean debugEnabled = false;
    private static boolean fileLoggingEnabled = false;
    /**
     * One file name per process, fixed when the class loads, e.g. SOLTADOR_<millis>.log. A later
     * configure tag does not change it.
     */
    private final static String logFileName = tag + "_"
            + System.currentTimeMillis() + ".log";

    /**
     * @param tag                 Log Tag
     * @param debugEnabled        To enable debug logging
     * @param fileLoggingEnabled  To enable file logging in external storage
     *                            Requires permission
     */
    public static void configure(String tag, boolean debugEnabled,
                                 boolean fileLoggingEnabled) {
        Logger.tag = tag;
        Logger.debugEnabled = debugEnabled;
        Logger.fileLoggingEnabled = fileLoggingEnabled;

    }

    /**
     * Uses the caller's tag for both the console and the file, not the configured tag.
     */
    public static void info(String tag, String message) {
        if (debugEnabled)
            Log.i(tag, message + "");
        writeToFile(tag, "Info", message);

    }

    /**
     * Uses the configured tag, and the float is written in its string form, for example 2.5
     * becomes "2.5".
     */
    public static void info(float value) {
        if (debugEnabled)
            Log.i(tag, value + "");
        writeInfo(value + "");
    }

    public static void info(String message) {
        if (debugEnabled)
            Log.i(tag, message + "");
        writeInfo(message + "");

    }

    private static void writeInfo(String message) {
        writeToFile(tag, "Info", message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled)
            Log.d(tag, message + "");
        writeToFile(tag, "Debug", message);
    }

    public static void error(String tag, String message) {
        if (debugEnabled)
            Log.e(tag, message + "");
        writeToFile(tag, "Error", message);
    }

    /**
     * The stack trace goes to standard error only in debug mode, and the file entry holds only e's
     * string form, which is "null" when e is null.
     */
    public static void logException(Exception e) {
        if (debugEnabled && e != null)
            e.printStackTrace();
        writeEntry("Exception", e + "");
    }

    private static void writeEntry(String type, String message) {
        writeToFile(tag, type, message);
    }

    /**
     * Appends one line per call, in the form "millis <-> type <-> tag <-> message". The file is
     * opened and closed on each call, so entries are flushed at once.
     */
    private static void writeToFile(String tag, String type, String message) {
        if (fileLoggingEnabled) {
            try {
                File file = new File(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + File.separator
                        + logFileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }

                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(
                            file, true));
                    try {
                        // Concatenation turns a null message into "null" rather than throwing.
                        buf.append(System.currentTimeMillis() + " <-> " + type
                                + " <-> " + tag + " <-> " + message);
                        buf.newLine();
                    } finally {
                        buf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
        }
    }
}
