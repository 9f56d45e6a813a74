/*
 * Turns a scheduled-download API response into the app's scheduled-download objects by walking it
 * top-down: convert reads the item list, getScheduledDownloadsList takes the first item's videos,
 * convertScheduledDownloadItem builds one ScheduledDownload from them, and getVideosList maps each
 * video through converVideo, which also builds its thumbnail. Each level fills a builder and
 * returns build(), and a null or empty list at any level leaves that builder's list unset instead
 * of failing. The translator is the only shared state.
 */
package com.renrovo.android.ottframework.core.api;

import com.renrovo.android.foundation.strings.Translator;
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadContent;
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledDownloadItem;
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledVideo;
import com.renrovo.android.ottframework.core.api.reponses.scheduledDownload.ResponseScheduledVideoThumbnail;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownload;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadBuilder;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadContent;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadContentBuilder;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadVideo;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledDownloadVideoBuilder;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledVideoThumbnail;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.ScheduledVideoThumbnailBuilder;
import com.renrovo.android.ottframework.core.dto.scheduledDownload.VideoTypeScheduleDownload;

import java.util.ArrayList;
import java.util.List;

public class ScheduledVideoConverter {

    /**
     * Set once in the constructor and applied to the title, description and kind of every
     * converted video.
     */
    private final Translator translator;


    public ScheduledVideoConverter(Translator translator) {
        this.translator = translator;
    }

    /**
     * If the response's item list is null or empty, the content is built with no scheduled
     * download list set; otherwise it gets the one-entry list from getScheduledDownloadsList.
     */
    public ScheduledDownloadContent convert(ResponseScheduledDownloadContent content) {

        List<ResponseScheduledDownloadItem> items = content.getVideos();
        ScheduledDownloadContentBuilder builder = new ScheduledDownloadContentBuilder();
        if (items != null && !items.isEmpty())
            builder
                    .setScheduledDownloadList(getScheduledDownloadsList(items));
        return builder.build();
    }


    /**
     * Reads only items.get(0), so with three response items the result still holds exactly one
     * ScheduledDownload built from the first item's videos; convert has already made sure the list
     * is non-empty.
     */
    private List<ScheduledDownload> getScheduledDownloadsList(List<ResponseScheduledDownloadItem> items) {
        List<ScheduledDownload> resultList = new ArrayList<>();
        resultList.add(convertScheduledDownloadItem(items.get(0).getVideos()));
        return resultList;
    }

    private ScheduledDownload convertScheduledDownloadItem(List<ResponseScheduledVideo> videos) {
        ScheduledDownloadBuilder builder = new ScheduledDownloadBuilder();
        // A null or empty video list yields a ScheduledDownload whose videos were never set.
        if (videos != null && !videos.isEmpty())
            builder.setVideos(getVideosList(videos));
        return builder.build();
    }

    /**
     * Keeps input order, one converted video per response video.
     */
    private List<ScheduledDownloadVideo> getVideosList(List<ResponseScheduledVideo> videos) {
        List<ScheduledDownloadVideo> resultList = new ArrayList<>();

        for (ResponseScheduledVideo video : videos) {
            resultList.add(converVideo(video));
        }
        return resultList;
    }

    /**
     * The thumbnail is converted first so it can go into the chained builder calls. Title,
     * description and kind pass through the translator; id, both durations and status are copied
     * unchanged, and the type string is resolved by VideoTypeScheduleDownload.getByName.
     */
    private ScheduledDownloadVideo converVideo(ResponseScheduledVideo video) {
        ScheduledVideoThumbnail thumbnail = convertThumbnail(video.getVideoThumbnail());
        ScheduledDownloadVideoBuilder builder = new ScheduledDownloadVideoBuilder();
        builder
                .setVideoId(video.getVideoId())
                .setTitle(translator.apply(video.getTitle()))
                .setDescription(translator.apply(video.getDescription()))
                .setKind(translator.apply(video.getKind()))
                .setVideoDuration(video.getVideoDuration())
                .setVideoStatus(video.getVideoStatus())
                .setVideoThumbnail(thumbnail)
                .setVideoType(VideoTypeScheduleDownload.getByName(video.getVideoType()))
                .setTrimmedVideoDuration(video.getTrimmedVideoDuration());
        return builder.build();
    }

    private ScheduledVideoThumbnail convertThumbnail(ResponseScheduledVideoThumbnail thumbnail) {
        ScheduledVideoThumbnailBuilder builder = new ScheduledVideoThumbnailBuilder();
        // A null thumbnail still produces a built thumbnail object, with formats and template URL
        // left unset.
        if (thumbnail != null)
            builder
                    .setOverridenFormats(thumbnail.getOverridenFormats())
                    .setTemplateUrl(thumbnail.getTemplateUrl());
        return builder.build();
    }
}
