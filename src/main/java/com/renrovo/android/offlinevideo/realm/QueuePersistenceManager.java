package com.renrovo.android.offlinevideo.realm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import c.c.a.a.b_2;
import c.c.a.a.c_2;
import c.c.a.a.f_2;
import c.c.a.g_2;
import c.c.a.j;
import c.c.a.k;

import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.renrovo.android.offlinevideo.VideoItem;
import com.renrovo.android.offlinevideo.storage.FilesystemHelper;
import com.renrovo.android.offlinevideo.storage.SerializationHelper;

import io.realm.H;
import io.realm.M;
import io.realm.W;
import io.realm.X;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the video directory and item journal in memory and mirrors each change to
 * offline-video.realm. Adding and removing change the queue first and write second. The update
 * methods write only and leave the queues as they are.
 */
public class QueuePersistenceManager {
    private static final String REALM_FILENAME = "offline-video.realm";
    private static final String FILENAME_DIRECTORY = "directory.json";
    private static final String FILENAME_JOURNAL = "journal.json";

    @Nullable
    private static QueuePersistenceManager INSTANCE;
    @NonNull
    private final M realmConfiguration;
    @NonNull
    private final SerializationHelper serializationHelper;
    @NonNull
    private final FilesystemHelper filesystemHelper;
    @NonNull
    private final ConcurrentLinkedQueue<DownloadableVideo> directory = new ConcurrentLinkedQueue<>();
    @NonNull
    private final ConcurrentLinkedQueue<VideoItem> journal = new ConcurrentLinkedQueue<>();

    /**
     * Returns a stateful predicate that passes only the first element seen for each key, because
     * the seen map lives in the closure. Build a fresh one for each pass. Example: keys A, A, B
     * give true, false, true.
     */
    private <T> f_2<T> distinctByKey(c_2<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> {
            final Object key = keyExtractor.apply(t);
            final Boolean existing = seen.get(key);
            if (existing == null) seen.put(key, Boolean.TRUE);
            return existing == null;
        };
    }

    /**
     * Synchronized so only one instance is ever built. Once it exists, later arguments are
     * ignored.
     */
    @NonNull
    public static synchronized QueuePersistenceManager getInstance(@NonNull Context context, @NonNull SerializationHelper serializationHelper, @NonNull FilesystemHelper filesystemHelper) {
        if (INSTANCE == null) INSTANCE = new QueuePersistenceManager(context, serializationHelper, filesystemHelper);
        return INSTANCE;
    }

    private QueuePersistenceManager(@NonNull Context context, @NonNull SerializationHelper serializationHelper, @NonNull FilesystemHelper filesystemHelper) {
        this.serializationHelper = serializationHelper;
        this.filesystemHelper = filesystemHelper;

        H.a(context);
        realmConfiguration = new M.a_2()
                .a(1L)
                .b()
                .a(REALM_FILENAME)
                .a(new OfflineVideoRealmModule())
                .a();

        // The JSON migration runs before the read, so migrated rows appear in the queues loaded
        // below.
        loadOldData(context);

        readRealm(realm -> {
            X<RealmDownloadableVideo> realmDownloadableVideos = realm.b(RealmDownloadableVideo.class).a();
            directory.addAll(RealmDownloadableVideo.fromRealm(realmDownloadableVideos));

            X<RealmVideoItem> realmVideoItems = realm.b(RealmVideoItem.class).a();
            journal.addAll(RealmVideoItem.fromRealm(realmVideoItems));
        });
    }

    /**
     * Moves entries from the old JSON files into the realm. The files are deleted whether or not
     * anything was written, so later starts find nothing to migrate. A write happens only when at
     * least one list has entries.
     */
    private void loadOldData(@NonNull Context context) {
        List<DownloadableVideo> downloadableVideos = serializationHelper.deserializeCollection(FILENAME_DIRECTORY, DownloadableVideo.class);
        List<VideoItem> videoItems = serializationHelper.deserializeCollection(FILENAME_JOURNAL, VideoItem.class);
        if (!downloadableVideos.isEmpty() || !videoItems.isEmpty()) {
            writeRealm(realm -> {
                realm.a(RealmDownloadableVideo.toRealm(downloadableVideos));
                realm.a(RealmVideoItem.toRealm(videoItems));
            });
        }
        context.deleteFile(FILENAME_DIRECTORY);
        context.deleteFile(FILENAME_JOURNAL);
    }

    private void readRealm(@NonNull b_2<H> b) {
        // try-with-resources closes the instance even when the callback throws.
        try (H realm = H.b(realmConfiguration)) {
            b.accept(realm);
        }
    }

    private void writeRealm(@NonNull b_2<H> b) {
        try (H realm = H.b(realmConfiguration)) {
            realm.a();
            b.accept(realm);
            realm.d();
        }
    }

    public void add(@NonNull DownloadableVideo video) {
        directory.add(video);
        writeRealm(realm -> realm.c(RealmDownloadableVideo.fromDownloadableVideo(video)));
    }

    public void addVideoItems(@NonNull List<VideoItem> items) {
        journal.addAll(items);
        writeRealm(realm -> realm.b(RealmVideoItem.toRealm(items)));
    }

    @NonNull
    public k<VideoItem> findByVideoId(@NonNull String downloadableVideoId) {
        return k.a(journal)
                .a((f_2<VideoItem>) i -> i.getDownloadableVideoId().equals(downloadableVideoId));
    }

    @NonNull
    public j<DownloadableVideo> findVideoDescriptor(String videoId) {
        return k.a(directory)
                .a((f_2<DownloadableVideo>) i -> i.getId().equals(videoId))
                .d();
    }

    @NonNull
    public ConcurrentLinkedQueue<DownloadableVideo> getDirectory() {
        return directory;
    }

    @NonNull
    public ConcurrentLinkedQueue<VideoItem> getJournal() {
        return journal;
    }

    public k<DownloadableVideo> getVideos() {

        // distinctByKey runs before the existence check, so only the first item of each video is
        // tested. Example: items (A,f1), (A,f2), (B,f3) test only f1 and f3.
        List<String> downloadedVideosIds = k.a(journal)
                .a(distinctByKey(VideoItem::getDownloadableVideoId))
                .a((f_2<VideoItem>) filesystemHelper::isVideoExists)
                .a((c_2<VideoItem, String>) VideoItem::getDownloadableVideoId)
                .a(g_2.b());
        // Holds directory entries whose id passed the existence check above.
        k<DownloadableVideo> downloaded = k.a(directory).a((f_2<DownloadableVideo>) v -> downloadedVideosIds.contains(v.getId()));

        List<String> orphansIds = k.a(journal)
                .a((c_2<VideoItem, String>) VideoItem::getDownloadableVideoId)
                .b()
                .a(g_2.b());

        k<DownloadableVideo> fromJournal = k.a(directory)
                .b(v -> orphansIds.contains(v.getId()));
        return k.a(downloaded, fromJournal);
    }

    /**
     * "id" must match the field name in RealmDownloadableVideo, or the query matches nothing.
     */
    public void remove(@NonNull DownloadableVideo video) {
        directory.remove(video);
        writeRealm(realm -> {
            W<RealmDownloadableVideo> rdv = realm.b(RealmDownloadableVideo.class);
            rdv.a("id", video.getId());
            rdv.a().a();
        });
    }

    public void removeVideoItems(@NonNull String videoId) {

        // Matches are gathered into a list before removal. Calling equals on videoId means items
        // with a null id are skipped instead of throwing.
        List<VideoItem> videoItems = k.a(journal).a((f_2<VideoItem>) i -> videoId.equals(i.getDownloadableVideoId())).e();
        journal.removeAll(videoItems);
        writeRealm(realm -> {
            W<RealmVideoItem> rvi = realm.b(RealmVideoItem.class);
            // "downloadableVideoId" must match the field name in RealmVideoItem.
            rvi.a("downloadableVideoId", videoId);
            rvi.a().a();
        });
    }

    /**
     * Writes the realm row only. The directory queue is not touched here.
     */
    public void update(@NonNull DownloadableVideo video) {
        writeRealm(realm -> realm.c(RealmDownloadableVideo.fromDownloadableVideo(video)));
    }

    /**
     * The items are converted before the write. The journal queue is left as it is.
     */
    public void updateItems(@NonNull List<VideoItem> items) {
        List<RealmVideoItem> rs = k.a(items)
                .a((c_2<VideoItem, RealmVideoItem>) RealmVideoItem::fromVideoItem)
                .e();
        writeRealm(realm -> realm.b(rs));
    }

    public void update(@NonNull VideoItem item) {
        writeRealm(realm -> realm.c(RealmVideoItem.fromVideoItem(item)));
    }

}
