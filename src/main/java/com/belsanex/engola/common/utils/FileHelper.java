/*
 * Copies, moves and deletes single files on the local file system, logging any failure instead of
 * throwing, so callers cannot tell whether an operation worked. Paths are joined by plain string
 * concatenation: inputPath + inputFile is the source and outputPath + inputFile the target, so
 * both directory paths need a trailing separator, as in "/data/in/" + "a.txt".
 */
package com.belsanex.engola.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static void copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            // The target file is created or truncated, never appended to.
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 only at end of file; writing just the bytes read keeps a short final
            // chunk from adding leftover buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // These repeat the close for paths where an exception skipped the earlier calls;
            // closing an already closed file stream has no effect.
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
    }

    public static void deleteFile(String inputPath, String inputFile) {

        try {

            File file = new File(inputPath + inputFile);
            // The boolean result is ignored, so a missing file is skipped without any log entry.
            file.delete();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();

            // The source is removed only after the copy loop and both closes succeed; any earlier
            // exception jumps to the catch and leaves the source in place.
            File file = new File(inputPath + inputFile);
            file.delete();

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
    }
}
