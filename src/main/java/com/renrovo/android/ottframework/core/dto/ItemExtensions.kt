/*
 * Provides typed access to an Item's extensions map: plain getters read single string keys, the
 * bitrate and quality setters write back into that same mutable map, and the favorite-team flag is
 * kept as the mere presence of a key. Every setter changes the Item's own map in place.
 */
package com.renrovo.android.ottframework.core.dto

private const val KEY_FAVORITE_TEAM = "favorite_team_selected"

val Item.weight: String?
    get() = extensions["weight"]
val Item.season: String?
    get() = extensions["season"]
val Item.typeCode: String?
    get() = extensions["typeCode"]
val Item.teamCode: String?
    get() = extensions["teamCode"]
val Item.matchId: String?
    get() = extensions[Video.MATCH_ID.toString()]
/**
 * Bit-rate value of video link.
 *
 */
var Item.bitrate: String?
    get() = extensions["selected_quality_value"]
    set(value) {
        // A null value is stored as an empty string instead of removing the key, so the getter
        // then returns "" rather than null.
        extensions["selected_quality_value"] = value ?: ""
    }

/**
 * Label of video link.
 *
 */
var Item.qualityLabel: String?
    get() = extensions["selected_quality_label"]
    set(value) {
        extensions["selected_quality_label"] = value ?: ""
    }

var Item.isFavoriteTeam: Boolean
    get() = extensions.containsKey(KEY_FAVORITE_TEAM)
    set(value) {
        if (value) {
            // Only the key's presence counts for isFavoriteTeam; the empty value is never read.
            extensions[KEY_FAVORITE_TEAM] = ""
        } else {
            extensions.remove(KEY_FAVORITE_TEAM)
        }
    }

/**
 * Extension to retrieve video item id.
 *
 */
val Item.videoId: String?
    get() = extensions[Video.VIDEO_ID.toString()]
