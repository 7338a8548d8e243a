package com.dalvinia.util;

import com.aldelix.io.FileInputStreamProvider;
import com.aldelix.io.InputStreamProvider;
import com.aldelix.io.filefilters.SuffixFilter;
import com.aldelix.net.StreamUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for accessing files.
 */
public class FileUtilities {

    /** Unicode byte order modes; the low three bits give the length of the byte-order mark. */
    public static final short UTF8 = 3, UTF16BE = 0x0a, UTF16LE = 0x02, UTF32BE = 0x0c, UTF32LE = 0x04, DEFAULT = 0;

    public static final char BOM = '\ufeff';

    /**
     * Copies a file.
     *
     * @param source
     *            the source to copy.
     * @param target
     *            the destination.
     * @throws IOException
     *             if the copy fails.
     */
    public static void copyFile(File source, File target) throws IOException {
        IOException exception = null;
        // Duplicate the file using channels
        FileChannel in = (new FileInputStream(source)).getChannel();
        FileChannel out;
        try {
            out = (new FileOutputStream(target)).getChannel();
        } catch (IOException ex) {
            in.close();
            throw ex;
        }
        try {
            // FileChannel can choose to transfer only a portion of the requested
            // length - so keep transferring until all have been transferred.
            long written = 0;
            while (written < in.size()) {
                long wrote = in.transferTo(written, in.size() - written, out);
                written += wrote;
            }
        } catch (IOException ex) {
            exception = ex;
        }
        try {
            out.close();
            in.close();
        } finally {
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Moves a file, replacing any existing target, and checks for success.
     */
    public static void moveDataFile(File source, File target) throws IOException {
        // if they're equal, then stop right here.
        if (source.equals(target)) {
            return;
        }

        // Delete any existing file under the new name.
        if (target.exists()) {
            target.delete();
        }

        // move the file to the target's location.
        if (!source.renameTo(target)) {
            // if the rename failed (e.g. the target is on a different drive) then
            // the file copy will have to be done the old fashioned way.
            copyFile(source, target);
            if (!source.delete()) {
                throw new IOException("Unable to remove source " + source);
            }
        }
    }

    /**
     * Copies all data from an input stream to an output stream. Both streams are left open after the transfer.
     *
     * @param in
     *            the source stream from which to read.
     * @param out
     *            the destination stream.
     * @throws IOException
     *             if either stream fails.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[2048];
        int rd;
        while ((rd = in.read(buffer)) >= 0) {
            out.write(buffer, 0, rd);
        }
    }

    public static void copy(File in, OutputStream out) throws IOException {
        FileInputStream instream = new FileInputStream(in);
        try {
            copy(instream, out);
        } finally {
            instream.close();
        }
    }

    /**
     * Copies the contents and containing directories of a directory. If the target does not exist, it will be created
     * as a directory.
     *
     * @param source
     *            the source to copy.
     * @param target
     *            the destination.
     *
     * @throws IOException
     *             if the copy fails.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (!source.exists()) {
            return;
        }
        if (!source.isDirectory()) {
            return;
        }
        if (target.exists()) {
            if (target.isDirectory()) {
                deleteDirectoryContents(target);
            } else {
                target.delete();
            }
        }
        target.mkdirs();

        String separator = System.getProperty("file.separator");
        IOException exception = null;
        File[] files = source.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                File target_dir = new File(target + separator + file.getName());
                deleteDirectoryAndContents(target_dir);
                target_dir.mkdir();
                try {
                    copyDirectory(file, target_dir);
                } catch (IOException ex) {
                    exception = ex;
                }
            } else {
                File target_file = new File(target + separator + file.getName());
                try {
                    copyFile(file, target_file);
                } catch (IOException ex) {
                    exception = ex;
                }
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Deletes a directory structure (files and sub-directories) including the root directory.
     *
     * @param directory
     *            the directory to delete.
     * @return true if the deletion was successful.
     */
    public static boolean deleteDirectoryAndContents(File directory) {
        boolean success = deleteDirectoryContents(directory);
        if (!directory.delete()) {
            success = false;
        }
        return success;
    }

    /**
     * Deletes a directory structure (files and sub-directories) excluding the root directory.
     *
     * @param directory
     *            the directory to delete.
     * @return true if the deletion was successful.
     */
    public static boolean deleteDirectoryContents(File directory) {
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        boolean success = true;
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                if (!deleteDirectoryAndContents(file)) {
                    success = false;
                }
            } else if (!file.delete()) {
                success = false;
            }
        }
        return success;
    }

    public static void saveFile(File file, byte[] data, int length) throws IOException {
        FileOutputStream outstream = new FileOutputStream(file);
        try {
            outstream.write(data, 0, length);
        } finally {
            outstream.close();
        }
    }

    public static byte[] loadFile(File file) throws IOException {
        long length = file.length();
        if (length == 0) {
            throw new IOException("File has zero length - no data to read! (" + file.getAbsolutePath() + ")");
        }
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File is too big to read! (" + file.getAbsolutePath() + file.getName() + ")");
        }

        byte[] data = new byte[(int) length];

        FileInputStream instream = new FileInputStream(file);
        long total_read = 0;
        long bytes_read;
        try {
            do {
                bytes_read = instream.read(data, (int) total_read, (int) (data.length - total_read));
                total_read += bytes_read;
            } while (bytes_read > 0);
        } finally {
            instream.close();
        }

        return data;
    }

    /**
     * Reads an entire text file into a string.
     *
     * @param f
     *            the text file to read.
     * @return the loaded data.
     * @throws IOException
     *             if the read fails.
     */
    public static String loadTextFile(File f) throws IOException {
        Reader r = openText(f);
        try {
            StringWriter writer = new StringWriter((int) f.length());
            StreamUtils.copyAndCloseInput(r, writer);
            return writer.toString();
        } finally {
            r.close();
        }
    }

    /**
     * Saves a string as a text file.
     *
     * @param f
     *            the file to write.
     * @param content
     *            the text to save.
     * @throws IOException
     *             if the write fails.
     */
    public static void saveTextFile(File f, String content) throws IOException {
        Writer out = new FileWriter(f);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }

    /**
     * Loads an internal resource.
     */
    public static byte[] loadResource(Class target, String resource_name) throws IOException {
        InputStream instream = target.getResourceAsStream(resource_name);
        if (instream == null) {
            throw new FileNotFoundException(resource_name);
        }
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        int bytes_read;
        do {
            bytes_read = instream.read(buffer);
            if (bytes_read > 0) {
                outstream.write(buffer, 0, bytes_read);
            }
        } while (bytes_read > 0);
        instream.close();

        return outstream.toByteArray();
    }

    public static byte[] loadFile(String filename) throws IOException {
        return loadFile(new File(filename));
    }

    public static ArrayList<String> readTextLines(File file) throws IOException {
        LineNumberReader reader = new LineNumberReader(new FileReader(file));
        return readTextLines(reader);
    }

    public static ArrayList<String> readTextLines(String text) throws IOException {
        LineNumberReader reader = new LineNumberReader(new StringReader(text));
        return readTextLines(reader);
    }

    public static ArrayList<String> readTextLines(Reader r) throws IOException {
        LineNumberReader reader = new LineNumberReader(r);
        ArrayList<String> lines = new ArrayList<String>();
        String s;
        try {
            while ((s = reader.readLine()) != null) {
                if (s.length() > 0) {
                    lines.add(s);
                }
            }
        } finally {
            reader.close();
        }

        return lines;
    }

    /**
     * Makes a suggested file name.
     */
    public static String suggestFileName(String filename) {
        StringBuilder builder = new StringBuilder(filename.length());
        for (int idx = 0; idx < filename.length(); idx++) {
            char c = filename.charAt(idx);
            // Keep printable ASCII only, dropping characters that are reserved
            // on common platforms.
            if (' ' <= c && c <= '~') {
                if ("\\/:;*?\"<>|".indexOf(c) < 0) {
                    builder.append(Character.toLowerCase(c));
                }
            }
        }

        return builder.toString();
    }

    public static Reader openText(File f) throws IOException {
        return openText(new FileInputStreamProvider(f));
    }

    /**
     * Opens a text stream, choosing the encoding from a leading byte-order mark if present.
     */
    public static Reader openText(InputStreamProvider provider) throws IOException {
        short c_set = DEFAULT;

        InputStream f_in = provider.getInputStream();
        f_in.mark(8);

        InputStream bom_in = new BufferedInputStream(f_in, 4);

        int rd = bom_in.read();
        switch (rd) {
        case 0:
            if (bom_in.read() == 0 && bom_in.read() == 0xfe && bom_in.read() == 0xff) {
                c_set = UTF32BE;
            }
            break;
        case 0xef:
            if (bom_in.read() == 0xbb && bom_in.read() == 0xbf) {
                c_set = UTF8;
            }
            break;
        case 0xfe:
            if (bom_in.read() == 0xff) {
                c_set = UTF16BE;
            }
            break;
        case 0xff:
            rd = bom_in.read();
            // Could indicate UTF16le or UTF32le.
            if (rd == 0xfe) {
                c_set = bom_in.read() == 0 && bom_in.read() == 0 ? UTF32LE : UTF16LE;
            }
            rd = 0;
            break;
        }

        if (rd >= 0) {
            if (f_in.markSupported()) {
                f_in.reset();
            } else {
                f_in.close();
                f_in = provider.getInputStream();
            }
        }

        // Skip past byte-order mark.
        for (long skip = c_set & 0x0007; skip > 0; skip -= f_in.skip(skip)) {
            // skip bytes.
        }

        String enc = null;
        switch (c_set) {
        case DEFAULT:
            return new InputStreamReader(f_in);

        case UTF8:
            enc = "UTF-8";
            break;
        case UTF16BE:
            enc = "UTF-16BE";
            break;
        case UTF16LE:
            enc = "UTF-16LE";
            break;
        case UTF32BE:
            enc = "UTF-32BE";
            break;
        case UTF32LE:
            enc = "UTF-32LE";
            break;
        }
        return new InputStreamReader(f_in, enc);
    }

    /**
     * Returns the first file in the folder whose name starts with the specified text, or null if there is none.
     */
    public static File findFileStartingWith(File folder, String starts_with) {
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.getName().startsWith(starts_with)) {
                return file;
            }
        }
        return null;
    }

    /**
     * The suffix should be lowercase but the filename will also be converted to lowercase.
     */
    public static String createUniqueFileName(String prefix_hint, String suffix, File... folders) throws IOException {
        if (!suffix.startsWith(".")) {
            throw new IllegalArgumentException(suffix + " is not a valid file suffix");
        }
        prefix_hint = suggestFileName(prefix_hint);
        List<String> existing_names = new ArrayList<String>();
        FilenameFilter filter = new SuffixFilter(suffix);
        for (File parent : folders) {
            String[] children = parent.list(filter);
            if (children != null) {
                for (String child : children) {
                    existing_names.add(child.substring(0, child.length() - suffix.length()).toLowerCase());
                }
            }
        }
        return NameUtils.getItemName(prefix_hint, existing_names) + suffix.toLowerCase();
    }
}
