/*
 * Keeps the download directory of DownloadableVideo records and the journal of VideoItem records
 * both in memory and in a Realm database, as a process-wide singleton. Construction first moves
 * any legacy JSON files into Realm, then loads every stored row into two concurrent queues. Most
 * mutating methods change the in-memory queue and then write Realm in their own transaction
 * through writeRealm, while the update methods write Realm only. Queries read only the queues, and
 * getVideos combines both queues with a filesystem check to choose which videos to list.
 */
package com.renrovo.android.offlinevideo.realm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.renrovo.android.offlinevideo.VideoItem;
import com.renrovo.android.offlinevideo.storage.FilesystemHelper;
import com.renrovo.android.offlinevideo.storage.SerializationHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuePersistenceManager {
    /**
     * Name of the Realm database file; the two JSON names below are legacy files that loadOldData
     * reads once and then deletes.
     */
    private static final String REALM_FILENAME = "offline-video.realm";
    private static final String FILENAME_DIRECTORY = "directory.json";
    private static final String FILENAME_JOURNAL = "journal.json";

    @Nullable
    private static QueuePersistenceManager INSTANCE;
    @NonNull
    private final RealmConfiguration realmConfiguration;
    @NonNull
    private final SerializationHelper serializationHelper;
    @NonNull
    private final FilesystemHelper filesystemHelper;
    @NonNull
    private final ConcurrentLinkedQueue<DownloadableVideo> directory = new ConcurrentLinkedQueue<>();
    @NonNull
    private final ConcurrentLinkedQueue<VideoItem> journal = new ConcurrentLinkedQueue<>();

    /**
     * Builds a stateful filter that passes only the first element seen for each key. Each call
     * creates a new map, so every stream built with it starts fresh. For keys A, A, B it returns
     * true, false, true.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> {
            final Object key = keyExtractor.apply(t);
            final Boolean existing = seen.get(key);
            if (existing == null) seen.put(key, Boolean.TRUE);
            return existing == null;
        };
    }

    /**
     * Returns the one shared instance. Only the first call's context and helpers are used, and
     * later arguments are ignored. synchronized stops two simultaneous first calls from building
     * two instances.
     */
    @NonNull
    public static synchronized QueuePersistenceManager getInstance(@NonNull Context context, @NonNull SerializationHelper serializationHelper, @NonNull FilesystemHelper filesystemHelper) {
        if (INSTANCE == null) INSTANCE = new QueuePersistenceManager(context, serializationHelper, filesystemHelper);
        return INSTANCE;
    }

    private QueuePersistenceManager(@NonNull Context context, @NonNull SerializationHelper serializationHelper, @NonNull FilesystemHelper filesystemHelper) {
        this.serializationHelper = serializationHelper;
        this.filesystemHelper = filesystemHelper;

        // Realm must be initialised before a configuration is built or an instance is opened.
        Realm.init(context);
        // Schema version 1. If the stored schema needs a migration, Realm deletes the file instead
        // of migrating it, so the stored queue is lost.
        realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .name(REALM_FILENAME)
                .modules(new OfflineVideoRealmModule())
                .build();

        // Runs before the read below, so legacy rows written into Realm are loaded into the queues
        // along with everything else.
        loadOldData(context);

        readRealm(realm -> {
            RealmResults<RealmDownloadableVideo> realmDownloadableVideos = realm.where(RealmDownloadableVideo.class).findAll();
            directory.addAll(RealmDownloadableVideo.fromRealm(realmDownloadableVideos));

            RealmResults<RealmVideoItem> realmVideoItems = realm.where(RealmVideoItem.class).findAll();
            journal.addAll(RealmVideoItem.fromRealm(realmVideoItems));
        });
    }

    /**
     * Inserts any legacy JSON entries into Realm in one transaction. It then deletes both files
     * whether or not they held data, so the migration runs at most once.
     */
    private void loadOldData(@NonNull Context context) {
        List<DownloadableVideo> downloadableVideos = serializationHelper.deserializeCollection(FILENAME_DIRECTORY, DownloadableVideo.class);
        List<VideoItem> videoItems = serializationHelper.deserializeCollection(FILENAME_JOURNAL, VideoItem.class);
        if (!downloadableVideos.isEmpty() || !videoItems.isEmpty()) {
            writeRealm(realm -> {
                realm.insert(RealmDownloadableVideo.toRealm(downloadableVideos));
                realm.insert(RealmVideoItem.toRealm(videoItems));
            });
        }
        context.deleteFile(FILENAME_DIRECTORY);
        context.deleteFile(FILENAME_JOURNAL);
    }

    /**
     * Closes the Realm when the block returns, so query results are only valid inside the block;
     * that is why the constructor converts rows to plain objects there.
     */
    private void readRealm(@NonNull Consumer<Realm> block) {
        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            block.accept(realm);
        }
    }

    /**
     * Like readRealm, but wraps the block in one transaction so all writes made by one call commit
     * together.
     */
    private void writeRealm(@NonNull Consumer<Realm> block) {
        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            realm.beginTransaction();
            block.accept(realm);
            realm.commitTransaction();
        }
    }

    /**
     * Upserts by id in Realm. Adding the same id twice leaves one Realm row but two entries in the
     * queue.
     */
    public void add(@NonNull DownloadableVideo video) {
        directory.add(video);
        writeRealm(realm -> realm.insertOrUpdate(RealmDownloadableVideo.fromDownloadableVideo(video)));
    }

    /**
     * Rows are keyed by fileName, so items that share a file name overwrite each other in Realm
     * while all of them stay in the journal.
     */
    public void addVideoItems(@NonNull List<VideoItem> items) {
        journal.addAll(items);
        writeRealm(realm -> realm.insertOrUpdate(RealmVideoItem.toRealm(items)));
    }

    /**
     * Returns a lazy stream over the live journal, so the filter sees whatever the queue holds
     * when the stream is consumed.
     */
    @NonNull
    public Stream<VideoItem> findByVideoId(@NonNull String downloadableVideoId) {
        return Stream.of(journal)
                .filter(i -> i.getDownloadableVideoId().equals(downloadableVideoId));
    }

    /**
     * Returns the first directory entry whose id equals videoId, or an empty Optional.
     */
    @NonNull
    public Optional<DownloadableVideo> findVideoDescriptor(String videoId) {
        return Stream.of(directory)
                .filter(i -> i.getId().equals(videoId))
                .findFirst();
    }

    /**
     * Returns the live queues themselves; changes made through them are not written to Realm.
     */
    @NonNull
    public ConcurrentLinkedQueue<DownloadableVideo> getDirectory() {
        return directory;
    }

    @NonNull
    public ConcurrentLinkedQueue<VideoItem> getJournal() {
        return journal;
    }

    /**
     * Lists directory videos that are downloaded or have no journal items yet. Example: journal
     * items exist for A (file present) and B (file absent), and the directory holds A, B and C.
     * downloadedVideosIds is [A] and orphansIds is [A, B], so the result is A then C, and B is
     * left out.
     */
    public Stream<DownloadableVideo> getVideos() {

        // Takes the first journal item for each video id and keeps the id only if filesystemHelper
        // reports that item as existing.
        List<String> downloadedVideosIds = Stream.of(journal)
                .filter(distinctByKey(VideoItem::getDownloadableVideoId))
                .filter(filesystemHelper::isVideoExists)
                .map(VideoItem::getDownloadableVideoId)
                .collect(Collectors.toList());
        Stream<DownloadableVideo> downloaded = Stream.of(directory).filter(v -> downloadedVideosIds.contains(v.getId()));

        List<String> orphansIds = Stream.of(journal)
                .map(VideoItem::getDownloadableVideoId)
                .distinct()
                .collect(Collectors.toList());

        // Keeps directory videos with no journal items at all. A video with items whose check
        // failed appears in neither stream.
        Stream<DownloadableVideo> fromJournal = Stream.of(directory)
                .filterNot(v -> orphansIds.contains(v.getId()));
        return Stream.concat(downloaded, fromJournal);
    }

    /**
     * Removes from the queue by equals but deletes in Realm by id, so every row with that id goes.
     */
    public void remove(@NonNull DownloadableVideo video) {
        directory.remove(video);
        writeRealm(realm -> {
            RealmQuery<RealmDownloadableVideo> rdv = realm.where(RealmDownloadableVideo.class);
            rdv.equalTo("id", video.getId());
            rdv.findAll().deleteAllFromRealm();
        });
    }

    /**
     * Drops every journal item of that video from memory, then every Realm row whose
     * downloadableVideoId matches.
     */
    public void removeVideoItems(@NonNull String videoId) {

        List<VideoItem> videoItems = Stream.of(journal).filter(i -> videoId.equals(i.getDownloadableVideoId())).toList();
        journal.removeAll(videoItems);
        writeRealm(realm -> {
            RealmQuery<RealmVideoItem> rvi = realm.where(RealmVideoItem.class);
            rvi.equalTo("downloadableVideoId", videoId);
            rvi.findAll().deleteAllFromRealm();
        });
    }

    /**
     * Upserts only the Realm row. The directory shows the change only if it holds this same
     * object.
     */
    public void update(@NonNull DownloadableVideo video) {
        writeRealm(realm -> realm.insertOrUpdate(RealmDownloadableVideo.fromDownloadableVideo(video)));
    }

    /**
     * Converts the items before the transaction opens, so the transaction holds just the
     * insertOrUpdate.
     */
    public void updateItems(@NonNull List<VideoItem> items) {
        List<RealmVideoItem> rs = Stream.of(items)
                .map(RealmVideoItem::fromVideoItem)
                .toList();
        writeRealm(realm -> realm.insertOrUpdate(rs));
    }

    /**
     * Same as the video update: only Realm is written, and the journal queue is left as it is.
     */
    public void update(@NonNull VideoItem item) {
        writeRealm(realm -> realm.insertOrUpdate(RealmVideoItem.fromVideoItem(item)));
    }

}
