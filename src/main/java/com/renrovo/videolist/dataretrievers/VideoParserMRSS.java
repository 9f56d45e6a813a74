package com.renrovo.videolist.dataretrievers;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Videos;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a video list from an MRSS feed: one Video per item with an id, in document order. The
 * title, label and link are the item's elements, the image the url of its videoThumbnail (else
 * videoImage). Addresses are composed by the path composer, and a relative one is put after the
 * base URL. A feed with no item gives Videos.empty.
 */
public class VideoParserMRSS implements IParser<Videos> {
	private final IProductLogger logger;
	private final String baseUrl;
	private final IPathComposer pathComposer;

	public VideoParserMRSS(IProductLogger logger, String baseUrl, IPathComposer pathComposer) {
		this.logger = logger;
		this.baseUrl = baseUrl == null ? "" : baseUrl;
		this.pathComposer = pathComposer;
	}

	@Override
	public Videos parse(String text) {
		Document doc = Jsoup.parse(text, "", Parser.xmlParser());
		List<Video> list = new ArrayList<Video>();
		for (Element item : doc.getElementsByTag("item")) {
			String id = childText(item, "id");
			if (id.equals("")) {
				logger.deliverLog(LoggingLevel.DETAILED, "video list: item without id skipped", "warning", "videolist");
				continue;
			}
			String image = childAttr(item, "videoThumbnail", "url");
			if (image.equals(""))
				image = childAttr(item, "videoImage", "url");
			list.add(new Video(childText(item, "title"), address(image), address(childText(item, "link")), id, childText(item, "label")));
		}
		if (list.isEmpty())
			return Videos.empty;
		return new Videos(list);
	}

	private String address(String path) {
		if (path.equals(""))
			return path;
		String composed = pathComposer.compose(path);
		if (composed.contains("://"))
			return composed;
		return baseUrl + composed;
	}

	private static Element child(Element parent, String name) {
		for (Element e : parent.children())
			if (e.tagName().equalsIgnoreCase(name))
				return e;
		return null;
	}

	private static String childText(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.text().trim();
	}

	private static String childAttr(Element parent, String name, String attr) {
		Element e = child(parent, name);
		return e == null ? "" : e.attr(attr);
	}
}
