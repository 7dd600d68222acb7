/*
 * Packs a list of files from disk into one zip archive. The constructor only stores the paths.
 * zip() then copies each file into its own entry, in array order, and reports success as a boolean
 * instead of throwing.
 */
package com.elrinix.track.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveHelper {
    /**
     * Used both as the read-buffer size and as the chunk size. A 5000-byte file is copied in reads
     * of 2048, 2048 and 904 bytes.
     */
    private static final int BUFFER = 2048;
    private String[] _files;
    private String _zipFile;

    public ArchiveHelper(String[] files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

    public boolean zip() {
        boolean status=false;
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(_zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.length; i++) {
                Log.v("Compress", "Adding: " + _files[i]);
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // The entry name is the text after the last '/', so folders are dropped. Two
                // inputs with the same file name give duplicate entry names, the second
                // putNextEntry throws, and zip() returns false.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Set only after close, which writes the end of the archive.
            out.close();
            status=true;
        } catch (Exception e) {
            System.out.println("exception " + e);
        }
        Logger.d(ArchiveHelper.class,"Zip File Create Successfully : ",String.valueOf(status));
        return status;
    }
}
