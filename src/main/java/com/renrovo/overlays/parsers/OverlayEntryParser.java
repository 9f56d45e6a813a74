/*
 * Builds an OverlayEntry from markup text. The first OD element supplies the message fields from
 * the text of its first matching descendants, and each PNGOverlay under it becomes a PngEntry.
 * String attributes fall back to an empty string and integer attributes to 0 when absent or
 * unparsable, so fields keep non-null values. Invalid is returned when no OD element is found, and
 * setLogger ignores null.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Func;
import com.renrovo.overlays.data.OverlayEntry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class OverlayEntryParser implements IParser<OverlayEntry> {
	
	private ILogger logger = NullLogger.instance;
	public void setLogger(ILogger logger){
		if(logger == null) return;
		this.logger = logger.getLogger(this);
	}
	
	private final static String OVERLAY_TAG = "OD";
	/**
	 * Reads the alignment, target and size attributes, then takes the text of the first PNGUri,
	 * XMLUri and HTMLUri elements inside this PNGOverlay. XMLUri text is stored in HARXMLUri.
	 */
	private static Func<Element, OverlayEntry.PngEntry> pngEntryFromElement = new Func<Element, OverlayEntry.PngEntry> (){
		@Override
		public OverlayEntry.PngEntry invoke(Element element) {
			OverlayEntry.PngEntry pe = new OverlayEntry.PngEntry();
			
			pe.Alignment = safeAttr(element, "Alignment");
			pe.Target = safeAttr(element, "Target");
			pe.AlignmentBase = safeAttr(element, "AlignmentBase");
			pe.TargetWidth = safeAttrInt(element, "TargetWidth");
			pe.TargetHeight = safeAttrInt(element, "TargetHeight");
			pe.Width = safeAttrInt(element, "Width");
			pe.Height = safeAttrInt(element, "Height");
			
			Element tempEl = element.select("PNGUri").first();
			if (tempEl != null) pe.PNGUri = tempEl.text();
			tempEl = element.select("XMLUri").first();
			if (tempEl != null) pe.HARXMLUri = tempEl.text();
			tempEl = element.select("HTMLUri").first();
			if (tempEl != null) pe.HTMLUri = tempEl.text();
			
			return pe;
		}
	};

	private static String safeAttr(Element odElement, String attrName){
		return safeAttr(odElement, attrName, "");
	}
	
	private static int safeAttrInt(Element odElement, String attrName){
		return safeAttrInt(odElement, attrName, 0);
	}

	private static String safeAttr(Element odElement, String attrName, String defaultValue){
		if (odElement == null) return defaultValue;
		if (!odElement.hasAttr(attrName)) return defaultValue;
		return odElement.attr(attrName);
	}
	
	/**
	 * Example: Width="320" gives 320, while a missing Width, Width="wide" or a value too large for
	 * an int gives 0, because the empty check and NumberFormatException both return defaultValue.
	 */
	private static int safeAttrInt(Element odElement, String attrName, int defaultValue){
		String temp = safeAttr(odElement, attrName, "");
		if (temp.equals("")) return defaultValue;
		try {
			return Integer.parseInt(temp);
		} catch(NumberFormatException e) {
			return defaultValue;
		}
	}
	
	@Override
	public OverlayEntry parse(String input) {
		Document doc = Jsoup.parse(input);

		if (doc == null) {
			logger.error("Parse failed, invalid xml format");
			return OverlayEntry.Invalid;
		}
		// Only the first OD element is used, and any later ones are ignored.
		Element det = doc.select(OVERLAY_TAG).first();
		
		if (det == null) {
			logger.error("Parse failed, invalid content format, tag <" + OVERLAY_TAG + "> is missing");
			return OverlayEntry.Invalid;
		}
		
		OverlayEntry ret = new OverlayEntry();
		
		// Each field keeps its empty-string default when its element is missing.
		Element tempEl = det.select("MsgID").first();
		if (tempEl != null) ret.MsgID = tempEl.text();
		tempEl = det.select("VideoID").first();
		if (tempEl != null) ret.VideoID = tempEl.text();
		tempEl = det.select("TrackID").first();
		if (tempEl != null) ret.TrackID = tempEl.text();
		tempEl = det.select("Title").first();
		if (tempEl != null) ret.Title = tempEl.text();
		tempEl = det.select("Culture").first();
		if (tempEl != null) ret.Culture = tempEl.text();
		// select searches all descendants of OD. If no HTMLUri element comes earlier in the
		// document, one nested inside a PNGOverlay is taken here.
		tempEl = det.select("HTMLUri").first();
		if (tempEl != null) ret.HTMLUri = tempEl.text();
		tempEl = det.select("DataBlob").first();
		if (tempEl != null) ret.DataBlob = tempEl.text();
		
		// Each PNGOverlay element under OD is mapped through pngEntryFromElement and appended to
		// PngEntries.
		ret.PngEntries.addAll(Iterables.monoFrom(det.select("PNGOverlay")).select(pngEntryFromElement).toList());
		return ret;
	}

}
