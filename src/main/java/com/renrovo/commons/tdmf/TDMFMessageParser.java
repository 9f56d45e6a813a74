package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.SelfParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * GSON-based parser for TDMF messages.
 * <p>Supports extensions with sub-parsers for easier mapping and processing of sections from your TDMF messages.
 */
public class TDMFMessageParser implements IParser<TDMFMessage> {
	/**
	 * The formatter reads ISO-8601 date-times and puts the result in the UTC zone.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	
	private Gson gson;
	private ITDMFExtensionProvider provider;
	private ILogger logger = NullLogger.instance;
	
	/**
	 * Creates a new TDMFMessageParser.
	 * @param provider A provider for TDMF extension parsers that check TDMF content for matches using your configured parsers.
	 */
	public TDMFMessageParser(ITDMFExtensionProvider provider) {
		this.provider = provider;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(DateTime.class, TDMFMessageParser.dateSerializer);
		
		// extension parser
		builder.registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {
			public Map<String, Object> deserialize(JsonElement json, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
				return TDMFMessageParser.this.parseExtensions(json);
			}
		});
		
		this.gson = builder.create();
	}
	
	/**
	 * Parses the json element for the item contained in the extensions part of the Item. 
	 * 
	 * @param json The json element representing the extensions.
	 * @return A parsed extension.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parseExtensions(JsonElement json) {
		// A JSON null block gives a null field, not an empty map.
		if (json.isJsonNull()) {
			return null;
		}
		JsonObject extensions = json.getAsJsonObject();
		Map<String, Object> output = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> elem : extensions.entrySet()) {
			String key = elem.getKey();
			JsonElement value = elem.getValue();
			// Keys without a registered parser fall back to SelfParser, so unknown keys still
			// appear in the output.
			IParser<?> parser = this.provider.find(key);
			if (parser == null) {
				this.logger.warning("No parser found for key " + key + " returning raw data instead.");
				parser = SelfParser.instance; 
			}
			
			// A null value keeps its key in the output with a null entry.
			if (value.isJsonNull()) {
				output.put(key, null);
			}
			else {
				if (value.isJsonArray()) {
					this.logger.debug("Parsing key " + key + " for array of objects.");
					// The value is turned back into JSON text because sub-parsers take a String,
					// not a JsonElement.
					output.put(key, ((IParser<Object>) parser).parse(value.getAsJsonArray().toString()));
				}
				else {
					this.logger.debug("Parsing key " + key + " for object.");
					output.put(key, ((IParser<Object>) parser).parse(value.toString()));
				}
			}
		}
		return output;
	}
	
	public void setLogger(ILogger value) {
		this.logger = value.getLogger(this);
	}

	public TDMFMessage parse(String data) {
		this.logger.debug("Parse content for TDMFMessage");
		
		// Only syntax errors are caught here and mapped to the shared empty message.
		TDMFMessage output = TDMFMessage.empty;
		try {
			output = this.gson.fromJson(data, TDMFMessage.class);
		}
		catch (JsonSyntaxException e) {
			this.logger.warning("Parse failed with error " + e);
			return TDMFMessage.empty;
		}
		
		// fromJson gives null for empty input. That case, and a message without an ID, both
		// collapse to the shared empty message. The ID is what marks a message as real.
		if (output == null || output.ID == null || output.ID.equals("")) {
			this.logger.warning("Parse successful, but empty entry received");
			return TDMFMessage.empty;
		}
		else {
			this.logger.debug("Parse successful");
			return output;
		}
	}

}
