/*
 * Answers custom actions by packing the current video's metadata and the resolver's key map into a
 * CustomActionPayload, and passes payloads to registered listeners. init() must supply the
 * resolver and video data service first, or the response has no video fields. dispose() drops the
 * resolver and every listener.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.CustomActionResponse
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VideoDataService

import java.util.ArrayList
import java.util.HashMap

class CustomActionsProvider : CustomActionsService
{
    override var disposables: List<Disposable> = emptyList()

    private var videoDataService: VideoDataService? = null
    private var stringResolver: StringResolverService? = null

    // Duplicates are allowed: a listener added twice is called twice, and removeListener removes
    // one occurrence.
    val listeners = ArrayList<CustomActionsService.Listener>()

    override fun addListener(listener: CustomActionsService.Listener)
    {
        listeners.add(listener)
    }

    // Null values are left out, so a missing field means the key is absent rather than mapped to
    // null.
    private fun addToParamsIfNotNull(params: HashMap<String, Any>,  key: String, value: String?)
    {
        if (value != null)
            params[key] = value
    }

    override fun createResponse(actionId: String): CustomActionPayload
    {
        val params = HashMap<String, Any>()

        // The videoType label comes from assetState: 2 gives "live", 3 gives "on demand", and any
        // other value leaves the key out.
        var videoType: String? = null
        val videoData = videoDataService?.videoData
        if (videoData?.assetState == 2)
        {
            videoType = "live"
        }
        else if (videoData?.assetState == 3)
        {
            videoType = "on demand"
        }

        addToParamsIfNotNull(params, "videoId", videoData?.videoId)
        addToParamsIfNotNull(params, "thumbnailUrl", videoData?.thumbnailUrl)
        addToParamsIfNotNull(params, "videoTitle", videoData?.title)
        addToParamsIfNotNull(params, "description", videoData?.videoDescription)
        addToParamsIfNotNull(params, "lang",  videoData?.lang)
        addToParamsIfNotNull(params, "publicationDate",  videoData?.publicationDate)
        addToParamsIfNotNull(params, "area",  videoData?.area)
        addToParamsIfNotNull(params, "kind",  videoData?.kind)
        addToParamsIfNotNull(params, "section",  videoData?.section)
        addToParamsIfNotNull(params, "tournament",  videoData?.tournament)
        addToParamsIfNotNull(params, "category1",  videoData?.category1)
        addToParamsIfNotNull(params, "category2",  videoData?.category2)
        addToParamsIfNotNull(params, "category3",  videoData?.category3)
        addToParamsIfNotNull(params, "category4",  videoData?.category4)
        addToParamsIfNotNull(params, "category5",  videoData?.category5)
        addToParamsIfNotNull(params, "category6",  videoData?.category6)
        addToParamsIfNotNull(params, "category7",  videoData?.category7)
        addToParamsIfNotNull(params, "category8",  videoData?.category8)
        addToParamsIfNotNull(params, "category9",  videoData?.category9)
        addToParamsIfNotNull(params, "category10",  videoData?.category10)
        addToParamsIfNotNull(params, "assetId",  videoData?.assetId)
        addToParamsIfNotNull(params, "eventId",  videoData?.eventId)
        addToParamsIfNotNull(params, "isMultistream",  videoData?.isMultistream)
        // toString() on a nullable value returns "null", so "assetState", "is360" and "360_type"
        // are always present, holding "null" when there is no video data.
        addToParamsIfNotNull(params, "assetState",  videoData?.assetState.toString())
        addToParamsIfNotNull(params, "videoType",  videoType)
        addToParamsIfNotNull(params, "videoSource",  videoData?.preferredVideoSource?.uri)
        // The offset is added only when a preferred video source exists.
        addToParamsIfNotNull(params, "videoSourceOffset",  videoData?.preferredVideoSource?.let { it.offset.toString() })
        addToParamsIfNotNull(params, "timeCodeIn",  videoData?.timeCodeIn)
        addToParamsIfNotNull(params, "duration",  videoData?.duration)

        if (videoData?.trimIn != null)
        {
            val trimIn = videoData.trimIn
            // Rounded to the nearest whole number, so 12.6 becomes "13" and 12.4 becomes "12".
            addToParamsIfNotNull(params, "trimIn", trimIn?.let { Math.round(it.toFloat()).toString() })
        }
        if (videoData?.trimOut != null)
        {
            val trimOut = videoData.trimOut
            addToParamsIfNotNull(params, "trimOut", trimOut?.let { Math.round(it.toFloat()).toString() })
        }
        addToParamsIfNotNull(params, "preroll",  videoData?.prerollTemplate)
        addToParamsIfNotNull(params, "postroll",  videoData?.postrollTemplate)
        addToParamsIfNotNull(params, "is360",  videoData?.is360.toString())
        addToParamsIfNotNull(params, "360_type",  videoData?.mode360.toString())
        addToParamsIfNotNull(params, "alternateId",  videoData?.alternateId)
        addToParamsIfNotNull(params, "tags",  videoData?.tags)

        // The resolver's current key map is sent alongside the video params as the response
        // context.
        val context = stringResolver?.toMap() as HashMap<String, Any>

        return CustomActionPayload(response = CustomActionResponse(actionId, params, context))
    }

    override fun dispatch(payload: CustomActionPayload)
    {
        for (l in listeners)
        {
            // Each listener is called inside its own try, so one that throws is logged and the
            // remaining listeners still receive the payload.
            try
            {
                l.receive(payload)
            }
            catch (e: Exception)
            {
                Logger.error("Error invoking $l.receive $payload")
            }
        }
    }

    override fun dispose()
    {
        super<CustomActionsService>.dispose()

        stringResolver = null
        // Empties the listener list; videoDataService is kept until the next init().
        listeners.removeAll(listeners)
    }

    override fun init(stringResolver: StringResolverService, videoDataService: VideoDataService)
    {
        this.videoDataService = videoDataService
        this.stringResolver = stringResolver
    }

    override fun removeListener(listener: CustomActionsService.Listener)
    {
        listeners.remove(listener)
    }
}
