/*
 * Pairs a map from image keys to URLs with the cameras parsed from the same JSON. Image lookups
 * build a key from a camera's assetKey, fall back to a Default-prefixed key and then to an empty
 * string. allImageUrls collects the background, light-beam and per-state camera URLs.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.extensions.asListT
import org.json.JSONObject

data class PitchViewModel(
        val images: Map<String, String>,
        val cameras: List<PitchViewCameraModel>
) {

    fun allImageUrls() : List<String> {
        val list = emptyList<String>().toMutableList()
        // The background URL is added even when empty, while empty camera URLs are skipped. A URL
        // shared by several cameras, such as a Default one, appears once per camera.
        list.add(this.getBackgroundImage())
        this.cameras.forEach { cam ->
            val lightBeam = this.getLightBeamImage(cam)
            if(lightBeam.isNotEmpty()) list.add(lightBeam)

            PitchViewState.values().forEach { value ->
                val camImage = this.getCameraImage(cam, value)
                if(camImage.isNotEmpty()) list.add(camImage)
            }
        }
        return list
    }

    fun getBackgroundImage() : String {
        return this.images["Bg"]?: ""
    }

    fun getCameraImage(cam: PitchViewCameraModel, state: PitchViewState) : String {
        // For example, assetKey "Cam1" with a state whose value is "A" tries "Cam1_A", then
        // "Default_A", then returns "".
        return this.images["${cam.assetKey}_${state.value}"] ?: this.images["Default_${state.value}"] ?: ""
    }

    fun getLightBeamImage(cam: PitchViewCameraModel) : String {
        return this.images["${cam.assetKey}_Lightbeam"] ?: this.images["Default_Lightbeam"] ?: ""
    }

    companion object {
        fun parse(json: JSONObject): PitchViewModel? {

            val assetsList = try{ json.getJSONObject("AssetsList") } catch (e: Exception) { null }  ?: return null
            val cameras = try{ json.getJSONArray("Cameras") } catch (e: Exception) { null }  ?: return null
            val assets = try{ assetsList.getJSONArray("Assets") } catch (e: Exception) { null }  ?: return null

            // Only the first asset whose Target equals "MOBILE" supplies images. If no asset
            // matches, or the match has no Images object, parse returns null.
            val images = assets.asListT<JSONObject>().firstOrNull{ asset ->
                (try{ asset?.getString("Target") } catch (e: Exception) { null }) == "MOBILE"
            }?.let { try{ it.getJSONObject("Images") } catch (e: Exception) { null } } ?: return null

            val dict: MutableMap<String, String> = mutableMapOf()
            // Each key of the Images object is copied into a plain map.
            val iterator: Iterator<String> = images.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                dict[key] = images.getString(key)
            }

            // Null entries and cameras that fail to parse are dropped, so the list can be shorter
            // than the Cameras array.
            return PitchViewModel(dict, cameras.asListT<JSONObject>().filterNotNull().mapNotNull { PitchViewCameraModel.parse(it) })
        }
    }
}
