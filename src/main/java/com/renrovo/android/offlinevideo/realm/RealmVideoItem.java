/*
 * Realm model row that mirrors a VideoItem, one row per file, keyed by fileName. fromVideoItem
 * stores the URI as text and the state as its toString text. toVideoItem rebuilds the item with
 * URI.create and DownloadState.getByName. Rows with an empty downloadableVideoId become null, and
 * fromRealm drops them. QueuePersistenceManager matches on downloadableVideoId to delete every
 * file of one video.
 */
package com.renrovo.android.offlinevideo.realm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadState;
import com.renrovo.android.offlinevideo.VideoItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_renrovo_android_offlinevideo_realm_RealmVideoItemRealmProxyInterface;

import java.net.URI;
import java.util.Collection;
import java.util.List;

public class RealmVideoItem extends RealmObject implements com_renrovo_android_offlinevideo_realm_RealmVideoItemRealmProxyInterface {

    /**
     * Calls toString on getUri, so an item with a null URI throws a NullPointerException here.
     */
    @NonNull
    public static RealmVideoItem fromVideoItem(@NonNull VideoItem videoItem) {
        return new RealmVideoItem(
                videoItem.getDownloadableVideoId(),
                videoItem.getUri().toString(),
                videoItem.getFileName(),
                videoItem.isPartOfMultipleFiles(),
                videoItem.getState()
        );
    }

    /**
     * Skips rows whose video id is empty, so the result can be shorter than the input.
     */
    @NonNull
    public static List<VideoItem> fromRealm(@NonNull List<RealmVideoItem> items) {
        return Stream.of(items)
                .map(RealmVideoItem::toVideoItem)
                .withoutNulls()
                .toList();
    }

    /**
     * Used for batch inserts of journal items.
     */
    @NonNull
    public static List<RealmVideoItem> toRealm(@NonNull Collection<VideoItem> items) {
        return Stream.of(items)
                .map(RealmVideoItem::fromVideoItem)
                .toList();
    }

    /**
     * Not unique: many rows share one video id, and QueuePersistenceManager's delete query matches
     * on this field.
     */
    @NonNull
    private String downloadableVideoId;
    @NonNull
    private String uri;
    /**
     * Primary key: insertOrUpdate replaces the row with the same file name, even one that belongs
     * to another video.
     */
    @PrimaryKey
    @NonNull
    private String fileName;
    private boolean partOfMultipleFiles;
    @NonNull
    private String downloadState;

    /**
     * No-argument constructor used by Realm. It injects the proxy context if present, then
     * defaults every field so none is null.
     */
    public RealmVideoItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$downloadableVideoId("");
        this.realmSet$uri("");
        this.realmSet$fileName("");
        this.realmSet$partOfMultipleFiles(false);
        this.realmSet$downloadState("");
    }

    /**
     * Returns null when downloadableVideoId is empty, which is the constructor default. URI.create
     * throws IllegalArgumentException on a malformed stored string, which ends the whole fromRealm
     * conversion.
     */
    @Nullable
    private VideoItem toVideoItem() {
        if (this.realmGet$downloadableVideoId().isEmpty()) {
            return null;
        }
        VideoItem item = new VideoItem(
                this.realmGet$downloadableVideoId(),
                URI.create(this.realmGet$uri()),
                this.realmGet$fileName(),
                this.realmGet$partOfMultipleFiles()
        );
        // The state is set after construction because the VideoItem constructor takes none.
        item.setState(DownloadState.getByName(this.realmGet$downloadState()));
        return item;
    }

    /**
     * Used only by fromVideoItem; it stores the state as its toString text.
     */
    private RealmVideoItem(@NonNull String downloadableVideoId,
                           @NonNull String uri,
                           @NonNull String fileName,
                           boolean partOfMultipleFiles,
                           @NonNull DownloadState downloadState) {
        this.realmSet$downloadableVideoId(downloadableVideoId);
        this.realmSet$uri(uri);
        this.realmSet$fileName(fileName);
        this.realmSet$partOfMultipleFiles(partOfMultipleFiles);
        this.realmSet$downloadState(downloadState.toString());
    }

    /**
     * Plain field accessors required by the proxy interface; the constructors and converters go
     * through them.
     */
    @Override
    public String realmGet$downloadState() {
        return this.downloadState;
    }

    @Override
    public String realmGet$downloadableVideoId() {
        return this.downloadableVideoId;
    }

    @Override
    public String realmGet$fileName() {
        return this.fileName;
    }

    @Override
    public boolean realmGet$partOfMultipleFiles() {
        return this.partOfMultipleFiles;
    }

    @Override
    public String realmGet$uri() {
        return this.uri;
    }

    @Override
    public void realmSet$downloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public void realmSet$downloadableVideoId(String downloadableVideoId) {
        this.downloadableVideoId = downloadableVideoId;
    }

    @Override
    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void realmSet$partOfMultipleFiles(boolean partOfMultipleFiles) {
        this.partOfMultipleFiles = partOfMultipleFiles;
    }

    public void realmSet$uri(String uri) {
        this.uri = uri;
    }
}
