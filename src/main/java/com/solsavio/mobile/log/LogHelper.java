/*
 * Writes timestamped lines, labelled with the thread and level, to a PrintStream supplied by the
 * caller.
 */
package com.solsavio.mobile.log;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogHelper {

    /**
     * SimpleDateFormat is not thread-safe, so log is synchronized; kk gives hours 1-24.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd kk:mm:ss.SSS");

    private void log() {}

    /**
     * Does nothing when printStream is null. The thread name is left-padded to ten characters, so
     * "main" is followed by seven spaces before the level. The flush comes after any stack trace,
     * so a line and its trace are written out together.
     */
    public static synchronized void log(final PrintStream printStream, final String level, final String tag,
            final String msg, final Throwable t) {
        if (printStream != null) {
            String out =
                "[" + sdf.format(new Date()) + "] " + String
                    .format("%-10s ", Thread.currentThread().getName()) + level + "/"
                    + tag + " " + msg;
            printStream.println(out);
            if (t != null) {
                t.printStackTrace(printStream);
            }
            printStream.flush();
        }
    }

}
