/*
 * Expands {placeholder} tokens in a path string using built-in run-time keys, per-call data
 * objects and stored entries. Data objects become key/value maps through providers registered by
 * class name, or are taken directly when they are PathEntry pairs; compose() merges them into a
 * temporary map, while setEntriesForData() and setEntry() write them into the long-lived entries
 * map. A placeholder may carry an encoding prefix and a fallback, as in {n:key,default}. created()
 * must run through injection before any other call, because it builds both maps.
 */
package com.renrovo.path;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathComposer implements IPathComposer
{
        private Map<String,String> entries;
        
        private static final Pattern keyPattern;
        static {
                // Captures the text inside one pair of braces that contains no nested brace; for
                // example "a/{x}/{N:y,z}" yields "x" and "N:y,z".
                keyPattern = Pattern.compile("\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);
        }
        
        private static final String UNDEFINED = "undefined";
        private static final String RUN_RANDOM = "run.random";
        private static final String RUN_TIME = "run.time";
        private static final String RUN_TIMEMILLIS = "run.timemillis";
        private static final String RUN_SESSIONID = "run.sessionid";
        private static final String RUN_EXTERNAL_ADDRESS = "run.externaladdress";

        @Override
        public Map<String,String> getEntries()
        {
            return Collections.unmodifiableMap(entries);
        }

        @Override
        public String getEntry(String key) {
            // Keys are stored lowercased, so lookups ignore case; a null key throws.
            return entries.get(key.toLowerCase());
        }

        @Override
        public void setEntry(String key, String value) {
            // Null or empty values are ignored, so this method cannot clear an existing entry.
            boolean cond = value != null && !value.equals("");
            if (cond) {
                String v = value == null ? "" : value;
                entries.put(key.toLowerCase(), v);
            }
        }
        
        private Map<String,IPathEntryProvider> providers;

		@Override
		public void registerProvider(Class<?> clazz, IPathEntryProvider provider) {
			// Keyed by exact class name, so a subclass instance does not match its parent's
			// provider; registering the same class again replaces the earlier provider.
			providers.put(clazz.getName(), provider);
		}
		
		@Override
		public void setEntriesForData(Object data) {
			
			Map<String, String> mapResult = searchEntriesFromProvider(data);
				
			// Data with no provider is ignored; null values are dropped and keys lowercased before
			// merging, overwriting stored entries with the same key.
			if (mapResult != null)
				entries.putAll(cleanNullEntries(mapResult));
		} 
        
		@IInjector.Inject
		private Context context;
    	private String resolveWifiIP()
    	{
    		WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                // The int holds the address with its first octet in the lowest byte, which the
                // masks and shifts below print first; for example 0x0100A8C0 becomes 192.168.0.1.
                final int ip = wifiManager.getConnectionInfo().getIpAddress();
                
                return String.format("%d.%d.%d.%d",(ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
    	}
        
        @IInjector.InjectCompleted
        protected void created() {
                // ConcurrentHashMap rejects null keys and values, which is why setEntry and
                // cleanNullEntries filter nulls before writing.
                entries = new ConcurrentHashMap<String,String>();
                providers = new ConcurrentHashMap<String,IPathEntryProvider>();
                
                // standard fallback resolve
                registerProvider(TreeMap.class, new HashMapPathProvider());
                registerProvider(HashMap.class, new HashMapPathProvider());

                // manual entries
                setEntry(RUN_SESSIONID, SingletonDiva.getSessionID());
        }
        
        @IInjector.Inject
        private IProductLogger logger;

        /**
         * Builds a new map with lowercased keys and without null-valued pairs, leaving the
         * argument unchanged.
         */
        private Map<String,String> cleanNullEntries(Map<String,String> entries)
        {
        	HashMap<String, String> cleaned = new HashMap<String,String>();
        	for ( Map.Entry<String, String> e : entries.entrySet() )
        	{
        		if ( e.getValue() != null )
            		cleaned.put(e.getKey().toLowerCase(), e.getValue());
        	}
        	return cleaned;
        }
        
        private String keyToLower(String path)  {
                Matcher m = keyPattern.matcher(path);
                StringBuffer sb = new StringBuffer();
                while(m.find()) {
                        m.appendReplacement(sb, "{"+m.group(1).toLowerCase()+"}");
                }
                m.appendTail(sb);
                return sb.toString();
        }
        
        /**
         * Collects each distinct placeholder body as written, with prefix, fallback and case
         * intact, so a repeated placeholder is resolved once.
         */
        private Set<String> keysFromPath(String path) {
            Set<String> keys = new HashSet<String>();
            Matcher m = keyPattern.matcher(path);
            while(m.find()) {
                    keys.add(m.group(1));
            }
            return keys;
        }
        
        private String getKeyFromPlaceholder(String placeholder) {
            String k = placeholder;
            // The prefix is stripped only when the colon precedes any comma, so a colon in the
            // fallback survives; for example "n:Key,a:b" gives "key", and "Key,a:b" also gives
            // "key".
            if(k.indexOf(':') != -1 && (k.indexOf(',') == -1 || k.indexOf(':') < k.indexOf(','))) {
                    k = k.split(":")[1];
            }
            if(k.indexOf(',') != -1) {
                    k = k.split(",",-1)[0];
            }
            k = k.toLowerCase();
            return k;
        }
        
        private String getFallbackFromPlaceholder(String placeholder) {
            String fallback = UNDEFINED;
            if(placeholder.indexOf(',') != -1) {
                    // Text after the first comma, up to any second comma; "key," gives an empty
                    // fallback, not undefined.
                    fallback = placeholder.split(",",-1)[1];
            }
            return fallback;
        }
        
        private Boolean isToEncodeFromPlaceholder(String placeholder) {
            Boolean encode = true;
            if(placeholder.indexOf(':') != -1) {
				// Only an "n" prefix, in either case, turns encoding off; any other prefix, or
				// none, leaves it on.
				String encString = placeholder.split(":", -1)[0].toLowerCase();
				encode = !encString.equals("n");
			}
            return encode;
        }
        
        private String encodeString(String stringToEncode) {
            String encodedString = stringToEncode;
            try {
                // URLEncoder writes spaces as "+", swapped here for "%20"; if encoding fails, the
                // raw value is returned.
                encodedString = URLEncoder.encode(stringToEncode,"UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {}
                    
            return encodedString;
        }
        
        /**
         * Returns null when no provider matches; otherwise a fresh map with lowercased keys, whose
         * null values the caller drops. Data must be non-null.
         */
        private Map<String, String> searchEntriesFromProvider(Object data)
        {
    		Map<String, String> mapResult = null;
    		// A PathEntry bypasses the provider lookup and supplies its own key and value.
    		if (data instanceof PathEntry)
    		{
    			mapResult = new HashMap<String, String>(1);
    			PathEntry entry = (PathEntry)data;
    			mapResult.put(entry.key.toLowerCase(), entry.val);
    		}
    		else 
    		{
				String className = data.getClass().getName();
				IPathEntryProvider ep = providers.get(className);
				if (ep == null)
					return null; // no more processing for this data ...
				
				mapResult = new HashMap<String, String>(1);
				
				Map<String, String> values = ep.entriesFor(data);
				for ( Map.Entry<String, String> e : values.entrySet() )
				{
					mapResult.put(e.getKey().toLowerCase(), e.getValue());
				}
    		}
    		
    		return mapResult;
        }
        
        @Override
		public String compose(String path, Object ...datas) {
                Map<String, String> mapResult = new HashMap<String, String>();
				
				// setup temp key/values
				for(Object data : datas)
                {
					Map<String, String> dataEntries = searchEntriesFromProvider(data);
					if (dataEntries != null)
	                	mapResult.putAll(cleanNullEntries(dataEntries));
                }
                
                Set<String> keys = keysFromPath(path);
                // Lookup order per key: the four run.* built-ins, then this call's data, then a
                // non-empty stored entry, then the fallback; run.sessionid is an ordinary stored
                // entry.
                for(String placeholder : keys){
                    String key = getKeyFromPlaceholder(placeholder);
                    Boolean encode = isToEncodeFromPlaceholder(placeholder);
                    String fallback = getFallbackFromPlaceholder(placeholder);
					String value;
                    if(key.equals(RUN_RANDOM)) {
                            // Rounded, so the result ranges from 0 to 1000000 inclusive.
                            value = Long.toString(Math.round(Math.random() * 1000000));
                    } else if(key.equals(RUN_TIME)) {
                            value = String.valueOf(System.currentTimeMillis() / 1000L);
                    } else if(key.equals(RUN_TIMEMILLIS)) {
                            value = String.valueOf(System.currentTimeMillis());
                    } else if(key.equals(RUN_EXTERNAL_ADDRESS)) {
                            value = resolveWifiIP();
							if(value.equals("0.0.0.0")) {
								value = fallback;
							}
                            Log.e("EXTERNALADDRESS", "value: " + value);
                    } else if(mapResult.containsKey(key)) {
                            value = mapResult.get(key);
                    } else if(entries.containsKey(key) && !entries.get(key).equals("")) {
                            value = entries.get(key);
                    } else {
                            value = fallback;
                    }
                    
                    if (encode) {
					   String encodedValue = encodeString(value);
					   // Replaces every occurrence of this exact placeholder text, braces
					   // included.
					   path = path.replace("{"+placeholder+"}", encodedValue);
                    } else {
                       path = path.replace("{"+placeholder+"}", value);
                    }
		}
                
        return path;
	}
}
