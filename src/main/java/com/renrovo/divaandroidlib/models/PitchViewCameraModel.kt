/*
 * Describes one camera placed on a pitch view. It is built from JSON by parse and checked against
 * a video by comparing that video's camId with its own id.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.extensions.getStringMandatory
import org.json.JSONObject

data class PitchViewCameraModel(
    val id: String,
    val name: String,
    val description: String,
    val normalX: Float,
    val normalY: Float,
    val rotationDeg: Float,
    val assetKey: String){

    fun isCurrent(vd: VideoDataModel) : Boolean {
        // A video with a null camId is never current for any camera.
        return vd.camId?.equals(this.id) ?: false
    }

    companion object {
        fun parse(json: JSONObject): PitchViewCameraModel? {
            // Id, AssetKey and the three numeric fields are required, and any missing or
            // unreadable one makes parse return null. Name and Description fall back to empty
            // strings instead.
            val id = (try{ json.getStringMandatory("Id") } catch (e: Exception) { null}) ?: return null
            val name = (try{ json.getStringMandatory("Name") } catch (e: Exception) { null}) ?: ""
            val description = (try{ json.getStringMandatory("Description") } catch (e: Exception) { null}) ?: ""
            // Numbers are read as doubles and narrowed to Float.
            val normalX = (try { json.getDouble("NormalX").toFloat() } catch (e: Exception) { null}) ?: return null
            val normalY = (try { json.getDouble("NormalY").toFloat() } catch (e: Exception) { null}) ?: return null
            val rotationDeg = (try { json.getDouble("RotationDeg").toFloat() } catch (e: Exception) { null}) ?: return null
            val assetKey = (try{ json.getStringMandatory("AssetKey") } catch (e: Exception) { null}) ?: return null

            return PitchViewCameraModel(id, name, description, normalX, normalY, rotationDeg, assetKey)
        }
    }
}
