package com.renrovo.divaandroidlib.services.PushEngine

/**
 * configuration for push engine. included configurations are [cache],[root],[scopeSplitPattern],[scopes],[timeouts],[paths]
 *
 * @param cache whether or not use of application cache
 * @param root base path for push files
 * @param scopeSplitPattern custom pattern to split scope string (default is "2-2")
 * @param scopes list of scopes - used to compose in [root] the path for pushCollection
 * @param timeouts timeouts for each collection
 * @param paths fixed path for each type
 */
class PushConfig(val cache: Boolean,
                 val root: String,
                 val scopeSplitPattern: String,
                 val scopes: Map<String, String>,
                 val timeouts: Map<String, Int>,
                 val paths: Map<String, String>)
