/*
 * Wraps a content provider with a disk LRU cache keyed by the SHA-1 hex of each location, and
 * moves values in and out of it through a converter. The cache is a static field opened by the
 * first instance constructed while it is null, and dispose closes it for every instance. While it
 * is null, getContent passes straight to the source. Concurrent misses on the same key within one
 * instance are serialized: the first caller registers a held lock, fetches and stores the value,
 * then removes and releases the lock. Other callers wait on that lock and retry.
 */
package com.renrovo.commons.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.renrovo.commons.reactive.IDisposable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class CachedProvider<T> implements IContentProvider<T>, IDisposable {
    /**
     * Shared by every instance whatever its type parameter, so closing it in one instance affects
     * all of them.
     */
    private static DiskLruCache diskCache;
    private static String CACHE_DIR = "Diva_cache";
    private IContentProvider<T> source;
    private IContentConverter<T> converter;
    private File diskCacheDir;
    /**
     * Maps a hashed location to the lock held by the thread currently fetching it; every access
     * synchronizes on the map itself.
     */
    private HashMap<String, ReentrantLock> statusDownload = new HashMap<>();

    public CachedProvider(IContentProvider<T> source, IContentConverter<T> converter, Context context) {
        this.source = source;
        this.converter = converter;

        if (diskCache == null) {
            try {
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                diskCacheDir = getDiskCacheDir(context, CACHE_DIR);
                // The app version code becomes the cache version, with one value per entry and a
                // limit of 10 * 1024 * 1024 = 10485760 bytes.
                diskCache = DiskLruCache.open(diskCacheDir, pInfo.versionCode, 1, 10 * 1024 * 1024);
            } catch (IOException e) {
                Log.e("EXCEPTION", "failed open DiskCache");
            }
        }

    }

    /**
     * Each byte becomes two lowercase hex digits, so a 20-byte SHA-1 digest becomes a 40-character
     * key.
     */
    private static String byteToHex(final byte[] hash)
    {
        Formatter formatter = new Formatter();
        for (byte b : hash)
        {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Hashing gives every location, however long or odd its characters, a fixed-length hex key.
     */
    private static String encryptLocation(String location){
        MessageDigest digest = null;
        String hashLocation = "";
        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            byte []message = location.getBytes("UTF-8");
            hashLocation = byteToHex(digest.digest(message));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hashLocation;
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable() ? getExternalCacheDir(context).getPath() :
                context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Before API 8 (FROYO) Context has no getExternalCacheDir, so the path is built by hand under
     * the external storage root.
     */
    private static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }

        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    private static boolean isExternalStorageRemovable() {
        // Before API 9 the platform check is unavailable, so storage is treated as removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    @Override
    public void dispose() {
        // The shared field is cleared only when close succeeds; after that, getContent on any
        // instance goes straight to the source.
        if (diskCache != null) {
            try {
                diskCache.close();
                diskCache = null;
                Log.e("CACHE", "close diskcache");
            } catch (IOException e) {
                Log.e("CACHE", "failed close diskcache");
                e.printStackTrace();
            }
        }
    }


    @Override
    public Exceptional<T> getContent(String location) {
        if (diskCache == null) {
            return source.getContent(location);
        }
        String hashLocation = encryptLocation(location);
        ReentrantLock pendingKey;
        synchronized (statusDownload) {
            pendingKey = statusDownload.get(hashLocation);
        }
        // A lock found here belongs to a thread still fetching this key, so taking and releasing
        // it blocks until that fetch ends and the cache lookup below can see its entry.
        if (pendingKey != null) {
            try {
                ReentrantLock lockedkey = pendingKey;
                Log.e("CACHE", "lockedKey null? " + (lockedkey == null ? "true" : "false"));
                if (lockedkey != null) {
                    lockedkey.lock();
                    Log.e("CACHE", "lock lockedKey " + location);
                }

                if (lockedkey != null) {
                    lockedkey.unlock();
                    Log.e("CACHE", "unlock lockedKey " + location);
                }
            } catch (Exception e) {
                Log.e("CACHE", "Exception : " + e.getMessage());
            }
        }
        DiskLruCache.Snapshot snapshot = null;
        DiskLruCache.Editor editor = null;
        try {
            // An IOException leaves snapshot null and is handled as a miss.
            snapshot = diskCache.get(hashLocation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Exceptional<T> result = null;
        if (snapshot == null) {
            ReentrantLock lockedKey = null;
            ReentrantLock runningKey;
            // Checking and registering happen in one synchronized block, so only one thread per
            // key becomes the fetcher, and its lock is already held before other threads can see
            // it.
            synchronized (statusDownload) {
                runningKey = statusDownload.get(hashLocation);
                if (runningKey == null) {
                    lockedKey = new ReentrantLock();
                    lockedKey.lock();
                    statusDownload.put(hashLocation, lockedKey);
                }
            }
            // Another thread won registration: wait for it to finish, then start over so the new
            // entry is read from the cache, or this thread becomes the fetcher if that fetch
            // stored nothing.
            if (runningKey != null) {
                runningKey.lock();
                runningKey.unlock();
                return getContent(location);
            }
            // The fetch runs outside the map's monitor, so requests for other keys are not blocked
            // while it runs.
            result = source.getContent(location);
            try {

                if (result.hasValue()) {
                    Log.e("CACHE", "content has value " + location);

                    editor = diskCache.edit(hashLocation);

                    // The converter writes into the editor; the entry is committed and flushed
                    // only on success, otherwise it is aborted.
                    boolean isConverter = converter.convert(result.value(), editor);
                    if (isConverter) {
                        editor.commit();
                        diskCache.flush();
                        Log.e("CACHE", "add in Cache : " + diskCache.getDirectory().getAbsolutePath());
                    } else {
                        Log.e("CACHE", "faile to add in cache");
                        editor.abort();
                    }

                } else {
                    // A result without a value is returned as is and nothing is cached.
                    Log.e("CACHE", "content no value " + location + " " + result.exception().getMessage());
                }
            } catch (Exception e) {
                Log.e("CACHE", "failed add bitmap on DiskCache");

                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception e3) {
                        Log.e("CACHE", "failed abort editor");
                    }
                }
            }
            // The entry is removed before the lock is released, so woken waiters that retry find
            // no stale lock and read the cache instead.
            synchronized (statusDownload) {
                statusDownload.remove(hashLocation);
            }
            lockedKey.unlock();
            Log.e("CACHE", "unlock key " + location);

        } else {
            // On a hit, convertBack decodes and closes the snapshot; a null decode still comes
            // back wrapped as a value.
            result = Exceptional.right(converter.convertBack(snapshot));
        }

        return result;
    }


}
