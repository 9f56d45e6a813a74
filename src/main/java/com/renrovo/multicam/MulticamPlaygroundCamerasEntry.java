/*
 * Holds the multicam playground model: an entry with a list of image assets and a list of cameras.
 * Gson fills it in through the parser in this package. The resolver then picks one Asset by Target
 * and size. Nested Asset and Camera compare by value, field by field, while the entry itself keeps
 * Object identity. Constructors set every collection and string to an empty value, so keys absent
 * from the JSON stay empty rather than null.
 */
package com.renrovo.multicam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MulticamPlaygroundCamerasEntry
{
    /**
     * Empty and Invalid are two instances with the same empty content, and this class does not
     * override equals, so only == tells them apart; the parser hands back Invalid when parsing
     * fails.
     */
    public static final MulticamPlaygroundCamerasEntry Empty = new MulticamPlaygroundCamerasEntry();
    public static final MulticamPlaygroundCamerasEntry Invalid = new MulticamPlaygroundCamerasEntry();

    /**
     * Gson uses this no-arg constructor, so an entry whose JSON lacks "AssetsList" or "Cameras"
     * still has non-null, empty holders; an explicit JSON null still overwrites them with null.
     */
    public MulticamPlaygroundCamerasEntry()
    {
        AssetsList = new AssetList();
        Cameras = new ArrayList<Camera>();
    }

    public AssetList AssetsList;

    public List<Camera> Cameras;

    /**
     * With Gson's default field naming, assets sit one level down in the JSON, as "AssetsList":
     * {"Assets": [...]}, rather than as a direct array.
     */
    public static class AssetList
    {
        public List<Asset> Assets;

        public AssetList()
        {
            Assets = new ArrayList<Asset>();
        }
    }

    /**
     * The resolver matches an Asset by Target, ignoring case, and uses Targetwidth/Targetheight as
     * the minimum screen size the asset is meant for.
     */
    public static class Asset
    {
        public String Target;
        public int Targetwidth;
        public int Targetheight;
        public int Width;
        public int Height;

        public HashMap<String, String> Images;

        /**
         * With both target sizes at zero, a default Asset can never win in the resolver, because
         * its strict "greater than the best so far" test fails against the starting best of 0.
         */
        public Asset()
        {
            this.Images = new HashMap<String, String>();
            this.Target = "";
            this.Targetwidth = 0;
            this.Targetheight = 0;
            this.Width = 0;
            this.Height = 0;
        }

        /**
         * Compares all six fields, each null-tolerant, because JSON nulls can leave Images or
         * Target null; two default Assets are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Asset other = (Asset) obj;
            if (Height != other.Height)
                return false;
            if (Images == null) {
                if (other.Images != null)
                    return false;
            } else if (!Images.equals(other.Images))
                return false;
            if (Target == null) {
                if (other.Target != null)
                    return false;
            } else if (!Target.equals(other.Target))
                return false;
            if (Targetheight != other.Targetheight)
                return false;
            if (Targetwidth != other.Targetwidth)
                return false;
            if (Width != other.Width)
                return false;
            return true;
        }

        /**
         * For a default Asset, every field adds 0 (an empty HashMap and "" both hash to 0), so the
         * result is 31^6 = 887503681.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + Height;
            result = prime * result + ((Images == null) ? 0 : Images.hashCode());
            result = prime * result + ((Target == null) ? 0 : Target.hashCode());
            result = prime * result + Targetheight;
            result = prime * result + Targetwidth;
            result = prime * result + Width;
            return result;
        }
    }

    /**
     * Camera has value equality over all of its fields, including the mutable state and current
     * flags, so a camera stored in a hash set stops being found once one of those changes.
     */
    public static class Camera
    {
        /**
         * Camera, unlike the entry, overrides equals, so Camera.Empty.equals(Camera.Invalid) is
         * true; only == separates the two markers.
         */
        public static final Camera Empty = new Camera();
        public static final Camera Invalid = new Camera();

        public String AssetKey;
        public String Description;
        public String Id;
        public String Name;
        public float NormalX;
        public float NormalY;
        public float RotationDeg;

        /**
         * These lowercase fields map to lowercase JSON keys under Gson's default naming, unlike
         * the capitalised fields above.
         */
        public String assetActive = "";
        public String assetInactive = "";
        public String assetLightbeam = "";
        public String assetSelect = "";

        public String state = "";

        public boolean current = false;

        public Camera()
        {
            this.AssetKey = "";
            this.Description = "";
            this.Id = "";
            this.Name = "";
        }

        /**
         * Floats are compared by their bit patterns, so two NaN coordinates count as equal, while
         * 0.0f and -0.0f do not; this keeps equals in line with hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Camera other = (Camera) obj;
            if (AssetKey == null) {
                if (other.AssetKey != null)
                    return false;
            } else if (!AssetKey.equals(other.AssetKey))
                return false;
            if (Description == null) {
                if (other.Description != null)
                    return false;
            } else if (!Description.equals(other.Description))
                return false;
            if (Id == null) {
                if (other.Id != null)
                    return false;
            } else if (!Id.equals(other.Id))
                return false;
            if (Name == null) {
                if (other.Name != null)
                    return false;
            } else if (!Name.equals(other.Name))
                return false;
            // floatToIntBits rather than == is what makes NaN equal to itself here.
            if (Float.floatToIntBits(NormalX) != Float.floatToIntBits(other.NormalX))
                return false;
            if (Float.floatToIntBits(NormalY) != Float.floatToIntBits(other.NormalY))
                return false;
            if (Float.floatToIntBits(RotationDeg) != Float.floatToIntBits(other.RotationDeg))
                return false;
            if (assetActive == null) {
                if (other.assetActive != null)
                    return false;
            } else if (!assetActive.equals(other.assetActive))
                return false;
            if (assetInactive == null) {
                if (other.assetInactive != null)
                    return false;
            } else if (!assetInactive.equals(other.assetInactive))
                return false;
            if (assetLightbeam == null) {
                if (other.assetLightbeam != null)
                    return false;
            } else if (!assetLightbeam.equals(other.assetLightbeam))
                return false;
            if (assetSelect == null) {
                if (other.assetSelect != null)
                    return false;
            } else if (!assetSelect.equals(other.assetSelect))
                return false;
            if (current != other.current)
                return false;
            if (state == null) {
                if (other.state != null)
                    return false;
            } else if (!state.equals(other.state))
                return false;
            return true;
        }

        /**
         * Mixes the same thirteen fields that equals checks, in the same spirit: floats by bit
         * pattern, and the boolean as 1231/1237, the values Boolean.hashCode uses.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((AssetKey == null) ? 0 : AssetKey.hashCode());
            result = prime * result + ((Description == null) ? 0 : Description.hashCode());
            result = prime * result + ((Id == null) ? 0 : Id.hashCode());
            result = prime * result + ((Name == null) ? 0 : Name.hashCode());
            result = prime * result + Float.floatToIntBits(NormalX);
            result = prime * result + Float.floatToIntBits(NormalY);
            result = prime * result + Float.floatToIntBits(RotationDeg);
            result = prime * result + ((assetActive == null) ? 0 : assetActive.hashCode());
            result = prime * result + ((assetInactive == null) ? 0 : assetInactive.hashCode());
            result = prime * result + ((assetLightbeam == null) ? 0 : assetLightbeam.hashCode());
            result = prime * result + ((assetSelect == null) ? 0 : assetSelect.hashCode());
            result = prime * result + (current ? 1231 : 1237);
            result = prime * result + ((state == null) ? 0 : state.hashCode());
            return result;
        }
    }
}
