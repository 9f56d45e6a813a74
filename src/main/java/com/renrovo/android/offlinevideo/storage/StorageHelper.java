/*
 * Finds the app's storage roots once and offers file helpers that work on them. The single
 * instance, built on the first getInstance call, sorts directories into an internal list and an
 * external list. On API 19 and later, the primary external files directory counts as internal and
 * the other getExternalFilesDirs results as external; mount points from system mount files are
 * then tested and added. On older releases the files directory is internal and mount-file entries
 * become external untested. getInternalPath and getExternalPath return the first entry of each
 * list.
 */
package com.renrovo.android.offlinevideo.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public final class StorageHelper {
    private final String FILES_DIR = "files";
    /**
     * Formatted with the package id and FILES_DIR, e.g. id "p" gives "/Android/data/p/files/",
     * which is appended to a mount point to reach the app's folder on it.
     */
    private final String STORAGE_PATH = "/Android/data/%s/%s/";
    private final String TAG = StorageHelper.class.getSimpleName();
    private static StorageHelper instance = null;
    /**
     * Set from the first getInstance call and used only to build STORAGE_PATH folders.
     */
    private String paketID;

    /**
     * Its first entry is what getExternalPath returns; it may hold repeats and is handed out as-is
     * by getExternalPaths.
     */
    @NonNull
    private final ArrayList<String> externalPaths = new ArrayList<>();
    @NonNull
    private final ArrayList<String> internalPaths = new ArrayList<>();

    private StorageHelper(@NonNull Context context, @NonNull String packetID) {
        this.paketID = packetID;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parseKitkatStorages(context);
        else
            parseStorages(context);

        // On API 19+ getExternalFilesDir(null) can be null when shared storage is unavailable,
        // which would leave no internal entry; the files directory keeps getInternalPath non-null.
        if (internalPaths.isEmpty()) {
            internalPaths.add(context.getFilesDir().getPath());
        }
    }

    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Can't close stream", e);
            }
        }
    }

    /**
     * Not synchronized; once the instance exists, the context and packet id of later calls are
     * ignored.
     */
    public static StorageHelper getInstance(@NonNull Context context, @NonNull String packetID) {
        if (instance == null) {
            instance = new StorageHelper(context, packetID);
        }
        return instance;
    }

    /**
     * Matches by substring, so a mount point such as /storage/X counts as listed when an entry
     * like /storage/X/Android/data/p/files contains it.
     */
    private boolean isAlreadyInList(String pathToStorage) {
        for (String item : externalPaths) {
            if (item.contains(pathToStorage))
                return true;
        }
        return false;
    }

    /**
     * Probes by creating and then deleting a child directory; a probe left over from before also
     * counts as writable, since only its existence is checked.
     */
    private boolean isDirWritable(String path) {
        File dir = new File(path, "renrovo_test_dir");
        dir.mkdir();
        if (!dir.exists())
            return false;
        dir.delete();
        return true;
    }

    @TargetApi(19)
    private void parseKitkatStorages(Context context) {
        // Entries equal to the primary directory go to internalPaths and all others to
        // externalPaths; null entries stand for volumes that are not available and are skipped.
        final File primaryStorage = context.getExternalFilesDir(null);
        final File[] storages = context.getExternalFilesDirs(null);
        if (storages != null) {
            for (final File file : storages) {
                if (file != null) {
                    if (!file.equals(primaryStorage)) {
                        Log.i(TAG, "Additional storage path: " + file.getPath());
                        externalPaths.add(file.getPath());
                    } else {
                        internalPaths.add(file.getPath());
                    }
                }
            }
        }

        // Candidates are gathered in a copy, so appending accepted paths to externalPaths inside
        // the loop does not modify the list being iterated; mount points parsed from system files
        // go only into the copy.
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(externalPaths);
        parseStorages(paths);

        String partPath = String.format(STORAGE_PATH, paketID, FILES_DIR);

        for (String path : paths) {
            Log.i(TAG, "Test storage from config files : " + path);

            // A candidate is kept only when it is writable and already a substring of some
            // externalPaths entry. Otherwise the app folder beneath it is created if needed and
            // tested the same way. Accepted paths are appended even if they are already present.
            if (isDirWritable(path) && isAlreadyInList(path)) {
                Log.i(TAG, "Found writable storage : " + path);
                externalPaths.add(path);
            } else {
                String newPath = path + partPath;
                File dir = new File(newPath);

                if (!dir.exists()) {
                    Log.i(TAG, "Try to create MWM path");
                    if (dir.mkdirs())
                        Log.i(TAG, "Created!");
                }

                if (isDirWritable(newPath) && isAlreadyInList(newPath)) {
                    Log.i(TAG, "Found writable storage : " + newPath);
                    externalPaths.add(newPath);
                }
            }
        }
    }

    /**
     * Blank lines and lines starting with # are skipped, and only lines with more than three
     * whitespace-separated fields are read. In VOLD_MODE a dev_mount line yields its third field.
     * In any other mode, a line whose device starts with one of the listed prefixes yields its
     * second field, e.g. "/dev/fuse /storage/emulated fuse rw 0 0" gives /storage/emulated. A file
     * that cannot be read is logged and adds nothing.
     */
    private void parseMountFile(String fileName, int mode, ArrayList<String> list) {
        String str;
        BufferedReader mountsFile = null;
        Log.i(TAG, "Parsing " + fileName);
        try {
            mountsFile = new BufferedReader(new FileReader(fileName));
            while ((str = mountsFile.readLine()) != null) {
                str = str.trim();
                if (TextUtils.isEmpty(str) || str.startsWith("#"))
                    continue;

                String[] mountPoint = str.split("\\s+");
                if (mountPoint.length > 3) {
                    if (mode == VOLD_MODE) {
                        if (mountPoint[0].startsWith("dev_mount")) { // lines like:
                            // dev_mount sdcard
                            // /mnt/sdcard 1
                            // /devices/platform/s3c-sdhci.0/mmc_host/mmc0 auto
                            list.add(mountPoint[2]);
                        }
                    } else {
                        String[] match = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw"};
                        for (String m : match)
                            if (mountPoint[0].startsWith(m)) {
                                list.add(mountPoint[1]);
                                break;
                            }
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Can't read file: " + fileName, e);
        } finally {
            closeStream(mountsFile);
        }
    }

    /**
     * Select the line format for parseMountFile; any value other than VOLD_MODE is read in
     * /proc/mounts format.
     */
    private final int VOLD_MODE = 1;
    private final int MOUNTS_MODE = 2;

    /**
     * Appends in file order with no de-duplication, so one mount point can appear several times.
     */
    private void parseStorages(ArrayList<String> list) {
        parseMountFile("/etc/vold.conf", VOLD_MODE, list);
        parseMountFile("/etc/vold.fstab", VOLD_MODE, list);
        parseMountFile("/system/etc/vold.fstab", VOLD_MODE, list);
        parseMountFile("/proc/mounts", MOUNTS_MODE, list);
    }

    /**
     * Copies in steps of CHUNK_SIZE, 10 * 1024 * 1024 = 10,485,760 bytes. The size is
     * read once at the start. The destination is truncated first.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        final long CHUNK_SIZE = 10 * 1024 * 1024;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            long count;
            // With a size of 25,000,000 the loop runs at pos 0, 10,485,760 and 20,971,520, then
            // stops at 31,457,280.
            long size = source.size();
            long pos = 0;
            while (pos < size) {
                destination.position(pos);
                count = CHUNK_SIZE;
                // pos is the offset in the destination file; the source channel is read from its
                // own position, which each transfer advances.
                destination.transferFrom(source, pos, count);
                pos += count;
            }
        } finally {
            // source is opened before destination, so if opening destFile throws, this block still
            // closes source; closeStream skips nulls.
            closeStream(source);
            closeStream(destination);
        }

    }

    /**
     * Deletes a file, or a directory and everything beneath it.
     */
    void deleteRecursive(@NonNull File fileOrDirectory) {
        // Children go first because File.delete does not remove a non-empty directory. When
        // listFiles returns null, the delete is still tried. Delete results are ignored.
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteRecursive(child);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Creates toDir if needed, recurses into subfolders and renames each file into place, deleting
     * any file already at the target first. Once result is false, the && short-circuits every
     * later delete, rename and recursion, so the remaining children stay in fromDir. fromDir
     * itself is not removed, and an empty or unlistable fromDir returns true if toDir exists or
     * was made.
     */
    boolean directoryMove(@NonNull File fromDir, @NonNull File toDir) {
        boolean result = true;
        if (!toDir.exists()) {
            result = toDir.mkdirs();
        }
        if (result) {
            File[] files = fromDir.listFiles();
            if (files != null) {
                for (File child : files) {
                    File newChild;
                    if (child.isDirectory()) {
                        newChild = new File(toDir, child.getName());
                        result = result && directoryMove(child, newChild);
                    } else {
                        newChild = new File(toDir, child.getName());
                        if (newChild.exists()) {
                            result = result && newChild.delete();
                        }
                        result = result && child.renameTo(newChild);
                    }
                }

            }
        }
        return result;
    }

    @Nullable
    public String getExternalPath() {
        // On API 19+ this is the first non-primary getExternalFilesDirs entry if there is one,
        // otherwise the first mount path accepted in parseKitkatStorages.
        if (externalPaths.isEmpty()) {
            return null;
        }
        return externalPaths.get(0);
    }

    @NonNull
    public ArrayList<String> getExternalPaths() {
        // Returns the live list, not a copy, so changes made by callers alter what getExternalPath
        // returns.
        return externalPaths;
    }

    /**
     * File.getFreeSpace gives 0 for a path that names no partition; a null path or a security
     * exception is caught and also gives 0.
     */
    public long getFreeBytesAtPath(String path) {
        long freeBytes = 0L;
        try {
            File file = new File(path);
            freeBytes = file.getFreeSpace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return freeBytes;
    }

    @Nullable
    public String getInternalPath() {
        // On API 19+ the first entry is the primary external files directory when one exists,
        // otherwise the app files directory.
        if (!internalPaths.isEmpty()) {
            return internalPaths.get(0);
        }
        return null;
    }

    @NonNull
    public String getSafeInternalPath(@NonNull Context context) {
        String internalPath = getInternalPath();
        if (internalPath != null) {
            return internalPath;
        }
        return context.getFilesDir().getPath();
    }

    /**
     * Pre-API-19 path: the files directory becomes the internal root, and every mount-file entry
     * becomes external without the writability test used on newer releases.
     */
    private void parseStorages(Context context)
    {
        internalPaths.add(context.getFilesDir().getPath());
        parseStorages(externalPaths);
    }
}
