package com.renrovo.divaandroidlib.services.PushEngine

class PlayByPlayPbpComUtils {
    companion object {
        /**
         * returns the body as [PlayByPlayBodyPbpCom] for [PlayByPlayItemType.PBP] and [PlayByPlayItemType.COM] otherwise null
         */
        fun bodyFromItem(item: PlayByPlay): PlayByPlayBodyPbpCom? {
            // Only COM and PBP items carry a PbpCom body. Any other type yields null even when its
            // body has that class.
            val pbpTypes = listOf(PlayByPlayItemType.COM, PlayByPlayItemType.PBP)

            return if (pbpTypes.contains(item.type))
                // A COM or PBP item whose body is not a PlayByPlayBodyPbpCom also yields null.
                item.body as? PlayByPlayBodyPbpCom
            else
                null
        }

        /**
         * returns true when [item] has a videoRef and one of videoRefPlatforms match [videoPlatformsPriority], false otherwise
         */
        fun isMulticam(item: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
            if(item == null) return false

            val body = bodyFromItem(item)
            var result = false

            if (body != null) {
                val videoRef = body.videoRef
                // Without a non-empty videoRef the item is never multicam, whatever platforms it
                // lists.
                if (videoRef == null || videoRef.isEmpty())
                    return false

                val videoRefPlatforms = body.videoRefPlatforms ?: emptyList()

                // Case-insensitive match, so "android" in the priorities matches "ANDROID" in the
                // item. An empty priority list or missing platforms gives false.
                result = videoPlatformsPriority.map {it.toUpperCase()}.intersect(videoRefPlatforms.map {it.toUpperCase()}).isNotEmpty()
            }

            return result
        }

        /**
         * returns true when [item] videoRef is multicam360 when one of video360Platforms match [videoPlatformsPriority], false otherwise
         */
        fun isMulticam360(item: PlayByPlay?, videoPlatformsPriority: List<String>): Boolean {
            if(item == null) return false

            val body = bodyFromItem(item)
            var result = false

            if (body != null) {
                val videoRef = body.videoRef
                if (videoRef == null || videoRef.isEmpty())
                    return false

                val video360Platforms = body.video360Platforms ?: emptyList()

                // Same rule as isMulticam but checked against video360Platforms, so an item can be
                // multicam, multicam360, both or neither.
                result = videoPlatformsPriority.map {it.toUpperCase()}.intersect(video360Platforms.map {it.toUpperCase()}).isNotEmpty()
            }

            return result
        }

        /**
         * returns true when [body] has a videoRef and one of video360Platforms match [videoPlatformsPriority], false otherwise
         */
        fun isMulticam360(body: PlayByPlayBodyPbpCom?, videoPlatformsPriority: List<String>): Boolean {
            // A null body gives false, so this overload also accepts the result of bodyFromItem
            // directly.
            var result = false

            if (body != null) {
                val videoRef = body.videoRef
                if (videoRef == null || videoRef.isEmpty())
                    return false

                val video360Platforms = body.video360Platforms ?: emptyList()

                result = videoPlatformsPriority.map {it.toUpperCase()}.intersect(video360Platforms.map {it.toUpperCase()}).isNotEmpty()
            }

            return result
        }
    }
}
