/*
 * Captures debug logging into an app-private file, keeping the context, the file and its writer in
 * process-wide static state. startLogCapture marks capture enabled in DataAgent and opens the file
 * once; stopLogCapture clears the flag, flushes and closes the writer, and returns the file so it
 * can be passed on.
 */
package com.zennevel.telematics.utils;

import android.content.Context;

import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import timber.log.Timber;

public class LogCapture {
    private static Context context;
    private static File sLogFile;
    private static BufferedWriter sLogWriter;

    public static synchronized void startLogCapture(Context context, boolean overwriteExisting) {
        // Held statically, so later opens use the context from the most recent start.
        LogCapture.context = context;
        DataAgent.setLogCaptureIsEnabled(true);
        ensureLogCaptureFileOpen(overwriteExisting);
    }

    private static Context getContext() {
        return LogCapture.context;
    }

    private static synchronized boolean ensureLogCaptureFileOpen(boolean overwriteExisting) {
        boolean result = true;
        // With a writer already open this returns true and ignores overwriteExisting, so starting
        // again while capturing keeps appending to the same file.
        if (sLogWriter == null) {
            String logFileName = StaticConfig.getDebugLogFileName();
            sLogFile = getContext().getFileStreamPath(logFileName);
            if (overwriteExisting && sLogFile.exists()) {
                // Deleting first makes the MODE_APPEND open below begin an empty file; without
                // overwrite, new output is appended to the old log.
                sLogFile.delete();
                sLogFile = getContext().getFileStreamPath(logFileName);
            }
            try {
                FileOutputStream fos =
                        getContext().openFileOutput(logFileName, Context.MODE_APPEND);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                OutputStreamWriter osw = new OutputStreamWriter(bos);
                sLogWriter = new BufferedWriter(osw);
                Timber.i("Started logging to '" + logFileName + "'");
            } catch (Exception e) {
                logErrorWithException("Unable to open log capture file", e);
                result = false;
            }
        }
        return result;
    }

    public static synchronized File stopLogCapture() {
        DataAgent.setLogCaptureIsEnabled(false);
        ensureLogCaptureFileClosed();
        // Returns the last file reference even after a failed open, and null if capture was never
        // started.
        return sLogFile;
    }

    private static void ensureLogCaptureFileClosed() {
        if (sLogWriter != null) {
            try {
                // Flush and close are tried separately so a failed flush still lets close run; the
                // writer is cleared either way so the next start reopens the file.
                sLogWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                sLogWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sLogWriter = null;
        }
    }

    private static void logErrorWithException(String text, Exception exception) {
        Timber.e(text + ": Exception: " + exception + ", message = " + exception.getMessage(), exception);
    }
}
