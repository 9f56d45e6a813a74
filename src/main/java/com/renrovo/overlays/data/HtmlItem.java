/*
 * Describes an HTML item by URI, location and pixel size. Equality covers all four fields, and the
 * hash code is built from the same fields, so equal items hash alike.
 */
package com.renrovo.overlays.data;

public class HtmlItem {

	public String Uri;
	public String location;
	public int width;
	public int height;
	
	public HtmlItem() {
		Uri = "";
		location = "";
		width = 0;
		height = 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (HtmlItem.class != obj.getClass()) return false;
		final HtmlItem other = (HtmlItem)obj;
		if (this.Uri == null) {
            if (other.Uri != null) return false;
        }
		else if (!this.Uri.equals(other.Uri)) return false;
		if (this.height != other.height) return false;
		if (this.location == null) {
            if (other.location != null) return false;
        }
		else if (!this.location.equals(other.location)) return false;
		if (this.width != other.width) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
        int result = 1;
        // For a default item, the empty strings hash to 0 and both sizes are 0, so the result goes
        // 31, 961, 29791, then 923521.
        result = prime * result + ((this.Uri == null) ? 0 : this.Uri.hashCode());
        result = prime * result + this.height;
        result = prime * result + ((this.location == null) ? 0 : this.location.hashCode());
        result = prime * result + this.width;
        return result;
	}
	
}
