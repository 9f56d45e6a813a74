package com.renrovo.videolist.dataretrievers;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.tdmf.ITDMFExtensionProvider;
import com.renrovo.commons.tdmf.Image;
import com.renrovo.commons.tdmf.Item;
import com.renrovo.commons.tdmf.Section;
import com.renrovo.commons.tdmf.TDMFMessage;
import com.renrovo.commons.tdmf.TDMFMessageParser;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a video list from a TDMF message: one Video per item of every section, in order, with the
 * item's image of the given tag and size. A message that does not parse gives Videos.empty.
 */
public class VideoParserTdmf implements IParser<Videos> {
	private final String imageTag;
	private final String imageSize;
	private final TDMFMessageParser parser;

	public VideoParserTdmf(String imageTag, String imageSize) {
		this.imageTag = imageTag;
		this.imageSize = imageSize;
		// Extensions have no parser here and stay raw.
		this.parser = new TDMFMessageParser(new ITDMFExtensionProvider() {
			@Override
			public IParser<?> find(String key) {
				return null;
			}
		});
		this.parser.setLogger(NullLogger.instance);
	}

	@Override
	public Videos parse(String text) {
		TDMFMessage message = parser.parse(text);
		if (message == TDMFMessage.empty)
			return Videos.empty;
		List<Video> list = new ArrayList<Video>();
		for (Section section : message.Sections) {
			for (Item item : section.Items) {
				Image image = item.imageFor(imageTag, imageSize);
				list.add(new Video(item.Title, image.Url, item.Url, item.ID, item.StateLabel));
			}
		}
		return new Videos(list);
	}
}
