package com.renrovo.android.offlinevideo.realm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.Stream;

import com.renrovo.android.offlinevideo.DownloadState;
import com.renrovo.android.offlinevideo.DownloadableVideo;
import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_renrovo_android_offlinevideo_realm_RealmDownloadableVideoRealmProxyInterface;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RealmDownloadableVideo extends RealmObject implements com_renrovo_android_offlinevideo_realm_RealmDownloadableVideoRealmProxyInterface {

    @NonNull
    public static RealmDownloadableVideo fromDownloadableVideo(@NonNull DownloadableVideo video) {
        return new RealmDownloadableVideo(
                video.getId(),
                video.getSourceUriString(),
                video.getState(),
                video.getCompletionPercentage(),
                video.getTitle(),
                video.getVideoInfo()
        );
    }

    /**
     * Converts query results into plain objects and skips rows with an empty id, so the list can
     * be shorter than the input.
     */
    @NonNull
    public static List<DownloadableVideo> fromRealm(@NonNull List<RealmDownloadableVideo> realmDownloadableVideos) {
        return Stream.of(realmDownloadableVideos)
                .map(RealmDownloadableVideo::toDownloadableVideo)
                .withoutNulls()
                .toList();
    }

    /**
     * Used to insert legacy JSON entries in one batch.
     */
    @NonNull
    public static List<RealmDownloadableVideo> toRealm(@NonNull Collection<DownloadableVideo> downloadableVideos) {
        return Stream.of(downloadableVideos)
                .map(RealmDownloadableVideo::fromDownloadableVideo)
                .toList();
    }

    /**
     * Primary key, so insertOrUpdate replaces an existing row that has the same id.
     */
    @PrimaryKey
    @NonNull
    private String id;
    @NonNull
    private String sourceUriString;
    @NonNull
    private String downloadState;
    private int completionPercentage;
    @NonNull
    private String title;
    /**
     * JSON text of the video info map.
     */
    @NonNull
    private String videoInfo;

    /**
     * No-argument constructor used by Realm. A RealmObjectProxy gets its context injected first.
     * Every field then gets a default (empty strings, zero), so none is null and an empty id marks
     * an unfilled row.
     */
    public RealmDownloadableVideo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$id("");
        this.realmSet$sourceUriString("");
        this.realmSet$downloadState("");
        this.realmSet$completionPercentage(0);
        this.realmSet$title("");
        this.realmSet$videoInfo("");
    }

    /**
     * Returns null for an empty id, which is the constructor default; otherwise it builds a fresh
     * DownloadableVideo that is not tied to the Realm.
     */
    @Nullable
    private DownloadableVideo toDownloadableVideo() {
        if (this.realmGet$id().isEmpty()) {
            return null;
        }
        DownloadState state = DownloadState.getByName(this.realmGet$downloadState());
        Gson gson = new Gson();
        // Gson parses into a raw Map, which is assigned unchecked to Map<String, String>.
        Map<String, String> descriptor = gson.fromJson(this.realmGet$videoInfo(), Map.class);
        DownloadableVideo video = new DownloadableVideo(
                this.realmGet$id(),
                this.realmGet$sourceUriString(),
                descriptor,
                state);
        video.setTitle(this.realmGet$title());
        // Restores the stored percentage, passing the state again alongside it.
        video.setPercentageAndState(this.realmGet$completionPercentage(), state);
        return video;
    }

    /**
     * Used only by fromDownloadableVideo; it writes every field through the accessors.
     */
    private RealmDownloadableVideo(@NonNull String id,
                                      @NonNull String sourceUriString,
                                      @NonNull DownloadState downloadState,
                                      int completionPercentage,
                                      @NonNull String title,
                                      @NonNull Map<String, String> videoInfo) {
        this.realmSet$id(id);
        this.realmSet$sourceUriString(sourceUriString);
        this.realmSet$downloadState(downloadState.toString());
        this.realmSet$completionPercentage(completionPercentage);
        this.realmSet$title(title);
        Gson gson = new Gson();
        this.realmSet$videoInfo(gson.toJson(videoInfo, Map.class));
    }

    /**
     * Plain field accessors required by the proxy interface; the constructors and converters use
     * them instead of touching the fields directly.
     */
    @Override
    public int realmGet$completionPercentage() {
        return this.completionPercentage;
    }

    @Override
    public String realmGet$downloadState() {
        return this.downloadState;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$sourceUriString() {
        return this.sourceUriString;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public String realmGet$videoInfo() {
        return this.videoInfo;
    }

    @Override
    public void realmSet$completionPercentage(int completionPercentage) {
        this.completionPercentage = completionPercentage;
    }

    @Override
    public void realmSet$downloadState(String downloadState) {
        this.downloadState = downloadState;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$sourceUriString(String sourceUriString) {
        this.sourceUriString = sourceUriString;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$videoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }
}
