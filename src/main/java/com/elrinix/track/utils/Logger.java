/*
 * Writes app log lines to logcat and to rotating numbered files under the app's folder on external
 * storage, and can zip those files and offer them for sending. Every logging method formats a line
 * through logMessage, which buffers under a shared lock and flushes to the current FileWriter on
 * the sixth line. Once the current file reaches 10 MB, logging moves to a new numbered file.
 * Loading the class creates the folder and opens the writer. archiveItem zips the .log files into
 * the parent folder, and openEmailPage attaches the newest zip from there to a share chooser.
 */
package com.elrinix.track.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Logger {
    /**
     * Compared in whole mebibytes, so a file counts as full at 10 × 1024 × 1024 = 10,485,760
     * bytes; one byte less divides to 9 and does not.
     */
    final static int MAXFILESIZE = 10; // in MB
    /**
     * How many of the newest log numbers survive when files are pruned.
     */
    final static int MAXFILES = 3;
    static File logFile;
    static FileWriter fileWriter;
    /**
     * SimpleDateFormat is not thread-safe; here it is used only inside the lock in logMessage.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat(
            "dd-MM-yyyy HH:mm:ss");
    static Map<Integer, String> loglevels = new HashMap<Integer, String>();
    /**
     * Lowest level written; VERBOSE is the lowest Log level, so no level is filtered out at
     * present.
     */
    static int currentLogLevel = Log.VERBOSE;
    /**
     * Lines waiting for writeBuffer, guarded by lock.
     */
    static List<String> buffer = new ArrayList<String>();
    static Object lock = new Object();
    final static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android" + File.separator + "data"
            + File.separator + "com.elrinix.track" + File.separator + "ElrinixTrack"
            + File.separator;
    /**
     * ARCHIVE_PATH is the parent of the log folder; ZipFilePath is the same path as filePath.
     */
    final static String ARCHIVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.elrinix.track"
            + File.separator;
    final static String ZipFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.elrinix.track" + File.separator + "ElrinixTrack" + File.separator;
    static String zipFileName = "ElrinixTrack";

    static {
        // Level names printed in each line, keyed by the Log level numbers.
        loglevels.put(android.util.Log.DEBUG, "DEBUG");
        loglevels.put(android.util.Log.ASSERT, "ASSERT");
        loglevels.put(android.util.Log.ERROR, "ERROR");
        loglevels.put(android.util.Log.INFO, "INFO");
        loglevels.put(android.util.Log.VERBOSE, "VERBOSE");
        loglevels.put(android.util.Log.WARN, "WARN");
        Log.d("#############", "creating directory");
        new File(filePath).mkdirs();
        // Runs when the class first loads, so the writer is ready before the first line is logged.
        createNewFileWriter();
    }

    public static void v(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.VERBOSE, tag, msg);
    }

    public static void e(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.ERROR, tag, msg);
    }

    /**
     * Writes the message, the exception's message, its cause and then one entry per stack frame,
     * so a long trace causes several flushes; each frame entry holds class:file:method:line:
     * followed by the frame's own text.
     */
    public static void e(Object instance, String tag, String msg, Exception e) {
        logMessage(instance.getClass(), android.util.Log.ERROR, tag, msg);
        logMessage(
                instance.getClass(),
                android.util.Log.ERROR,
                tag,
                e.getLocalizedMessage() + " : " + e.getMessage());
        if (e.getCause() != null) {
            logMessage(instance.getClass(), android.util.Log.ERROR, tag, e
                    .getCause().toString());
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement stackTraceElement : stackTrace) {
                logMessage(instance.getClass(), android.util.Log.ERROR, tag,
                        stackTraceElement.getClassName() + ":"
                                + stackTraceElement.getFileName() + ":"
                                + stackTraceElement.getMethodName() + ":"
                                + stackTraceElement.getLineNumber() + ":"
                                + stackTraceElement.toString());
            }
        }
    }

    /**
     * Same layout as the Exception overload, for Errors.
     */
    public static void e(Object instance, String tag, String msg, Error e) {
        logMessage(instance.getClass(), android.util.Log.ERROR, tag, msg);
        logMessage(
                instance.getClass(),
                android.util.Log.ERROR,
                tag,
                e.getLocalizedMessage() + " : " + e.getMessage());
        if (e.getCause() != null) {
            logMessage(instance.getClass(), android.util.Log.ERROR, tag, e
                    .getCause().toString());
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement stackTraceElement : stackTrace) {
                logMessage(instance.getClass(), android.util.Log.ERROR, tag,
                        stackTraceElement.getClassName() + ":"
                                + stackTraceElement.getFileName() + ":"
                                + stackTraceElement.getMethodName() + ":"
                                + stackTraceElement.getLineNumber() + ":"
                                + stackTraceElement.toString());
            }
        }
    }

    public static void w(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.WARN, tag, msg);
    }

    public static void i(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.INFO, tag, msg);
    }

    public static void a(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.ASSERT, tag, msg);
    }

    /**
     * Takes the Class directly, for callers with no instance, such as static methods.
     */
    public static void d(Class instance, String tag, String msg) {
        logMessage(instance, android.util.Log.DEBUG, tag, msg);
    }

    public static void d(Object instance, String tag, String msg) {
        logMessage(instance.getClass(), android.util.Log.DEBUG, tag, msg);
    }

    /**
     * Opens the most recently modified file in the log folder, or log0.log when the folder is
     * empty. Lower-numbered files are pruned first; a full file is replaced by the next number. If
     * opening fails, only stdout shows it, and writeBuffer tries again.
     */
    private static void createNewFileWriter() {
        new File(filePath).mkdirs();
        File[] listFiles = new File(filePath).listFiles();
        // Null when the folder cannot be created or read; it then counts as empty.
        if (listFiles == null) {
            listFiles = new File[0];
        }
        // Picks the newest file by lastModified; if every file reports time 0, f stays null and
        // log0.log is used.
        long lastModified = 0;
        File f = null;
        for (File file : listFiles) {
            if (lastModified < file.lastModified()) {
                lastModified = file.lastModified();
                f = file;
            }
        }
        if (f == null) {
            f = new File(filePath + "log" + 0 + ".log");

        }
        // With MAXFILES 3, a newest log5.log gives lastFilenoToDelete 2, so log0 to log2 are
        // deleted and log3 to log5 stay; up to log3.log nothing is deleted. Names that do not
        // parse count as 0 and are deleted whenever pruning runs.
        int fileno = getFileCount(f.getName());

        int lastFilenoToDelete = -1;
        if (fileno > MAXFILES) {
            lastFilenoToDelete = (fileno - MAXFILES);
        }
        for (File file : listFiles) {
            if (getFileCount(file.getName()) <= lastFilenoToDelete) {
                file.delete();
            }
        }
        logFile = f;
        // A full newest file is left as it is, and writing continues in the next number, for
        // example log5.log to log6.log.
        if (logFile.exists() && sizeExceeded(logFile)) {
            logFile = new File(filePath + "log" + (fileno + 1) + ".log");

        }

        try {
            // Append mode keeps earlier lines when an existing file is reopened.
            fileWriter = new FileWriter(logFile, true);
        } catch (IOException e) {
            System.out.println("LOGGER: Unable to open log file: "
                    + e.getMessage());
        }

    }

    /**
     * Strips the three-character prefix and four-character suffix, so log12.log gives 12; a blank
     * or non-numeric middle gives 0.
     */
    private static int getFileCount(String name) {
        String no = name.substring(3, name.length() - 4);
        if (isNotNull(no)) {
            try {
                return Integer.parseInt(no);
            } catch (Exception e) {
            }
        }
        return 0;

    }

    private static boolean sizeExceeded(File logFile) {
        return ((logFile.length() / (1024 * 1024)) >= MAXFILESIZE);
    }

    private static String getNewFileName() {
        String filename = null;
        File f = null;
        int i = 1;
        do {
            filename = "log" + i + ".log";
            f = new File(filePath + filename);
            i++;
        } while (f.exists());
        return filename;
    }

    private static void logMessage(Class className, int logLevel, String tag,
                                   String msg) {
        if (logLevel < currentLogLevel) {
            return;
        }
        synchronized (lock) {
            // Line shape: date : canonical class name : level name : tag : message.
            buffer.add(formatter.format(new Date()) + " : "
                    + className.getCanonicalName() + " : "
                    + loglevels.get(logLevel) + " : " + tag + " : " + msg);
            // Flushes on the sixth buffered line, then rolls to a new file when that write brought
            // the current one to the limit.
            if (buffer.size() > 5) {
                writeBuffer();
                if (sizeExceeded(logFile)) {
                    close();
                    createNewFileWriter();
                }
            }
        }
    }

    /**
     * Called only while lock is held, from logMessage and close.
     */
    private static void writeBuffer() {
        try {
            // The writer is null when the log file could not be opened or close() has run, so it
            // is opened again here.
            if (fileWriter == null) {
                createNewFileWriter();
            }
            if (fileWriter == null) {
                throw new IOException("Unable to open log file");
            }
            for (String data : buffer) {
                // Each line also goes to logcat under this tag before it reaches the file.
                Log.d("Sos App Logs", data);

                fileWriter.write(data);
                fileWriter.write("\n");
            }
            fileWriter.flush();
        } catch (IOException e) {
            // Only to logcat: logging to the file again here would retry the same failing write.
            Log.e("Logger", "Unable to write to Log file: ", e);
        }
        // Cleared even when the write failed, so failed lines are dropped rather than retried.
        buffer.clear();
    }

    /**
     * Flushes pending lines and closes the writer; the next flush after this reopens a file
     * through writeBuffer.
     */
    public static void close() {
        synchronized (lock) {
            try {
                writeBuffer();
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
            }
            fileWriter = null;
        }
    }

    /**
     * Returns false when the log folder is not a directory or is empty; otherwise it returns
     * ArchiveHelper's zip result.
     */
    public static boolean archiveItem() {
        boolean isZipJobSuccess = false;
        // Check Zip Folder available or not if not availbale make it.
        new File(ARCHIVE_PATH).mkdirs();
        File zipFolder = new File(ARCHIVE_PATH);

        // Delete old zip files in zipFolder
        if (zipFolder.isDirectory()) {
            // Removing earlier zips leaves only the new archive for openEmailPage to find.
            File[] subFolder = zipFolder.listFiles();
            for (File file : subFolder) {
                if (file.getName().endsWith(".zip")) {
                    file.delete();
                }

            }
        }


        File folder = new File(ZipFilePath);
        if (folder.isDirectory()) {
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles.length > 0) {
                List<String> logFilePaths = new ArrayList<String>();
                for (int i = 0; i < listOfFiles.length; i++) {
                    // Only .log files are archived; a folder holding none still makes the zip call
                    // with an empty list.
                    if (listOfFiles[i].getName().endsWith(".log")) {
                        logFilePaths.add(listOfFiles[i].getPath());
                    }
                }
                String[] files = new String[logFilePaths.size()];
                // The archive name ends with Date.toString() text and is written in ARCHIVE_PATH.
                ArchiveHelper archiveHelper = new ArchiveHelper(logFilePaths.toArray(files), ARCHIVE_PATH + File.separator + zipFileName + new Date().toString() + ".zip");
                isZipJobSuccess = archiveHelper.zip();
            }
        }
        return isZipJobSuccess;
    }

    public static void openEmailPage(Context context) {
        // Builds a multi-attachment share intent with a fixed recipient and subject, then lets the
        // user pick an app.
        Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"logs@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Send Log Messages");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        ArrayList<Uri> attachmentUris = new ArrayList<Uri>();
        File[] listFiles = new File(ARCHIVE_PATH).listFiles((dir, name) -> name.endsWith(".zip"));
        // With no zip in ARCHIVE_PATH, a toast is shown instead of the chooser.
        if (listFiles.length > 0) {
            getLastUpdatedTwoLogsFile(listFiles, attachmentUris, context);
            // Grants the receiving app read access to the content URIs attached below.
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    attachmentUris);
            context.startActivity(Intent.createChooser(emailIntent, "Share..."));
        } else {
            Toast.makeText(context, "No attachment to send",
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Attaches the newest zip among files, then the log file whose number is one below the number
     * getFileCount reads from that zip's name, if that file exists.
     */
    private static void getLastUpdatedTwoLogsFile(File[] files, ArrayList<Uri> attachmentUris, Context context) {
        long newestModified = 0;
        String previousLogFile = "";
        for (File file : files) {
            {
                if (newestModified < file.lastModified() && file.getName().endsWith(".zip")) {
                    // Only the newest zip stays attached.
                    newestModified = file.lastModified();
                    attachmentUris.clear();
                    previousLogFile = file.getName();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        attachmentUris.add(Uri.fromFile(file));
                    } else {
                        Uri logUri = FileProvider.getUriForFile(context, "com.elrinix.track.fileprovider", file);
                        attachmentUris.add(logUri);
                    }
                }
            }
        }
        // Blank when no zip was newer than time 0, in which case no extra log is added.
        if (isNotNull(previousLogFile)) {
            int fileno = getFileCount(previousLogFile);
            File f = new File(filePath + "log" + (fileno - 1) + ".log");
            if (f.exists()) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    attachmentUris.add(Uri.fromFile(f));
                } else {
                    Uri logUri = FileProvider.getUriForFile(context, "com.elrinix.track.fileprovider", f);
                    attachmentUris.add(logUri);
                }
            }
        }

    }

    /**
     * True only for text with at least one non-whitespace character; null, "" and "  " give false.
     */
    public static boolean isNotNull(String text) {
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        return true;
    }


}
