package com.renrovo.tokenisation.token;

import android.net.Uri;

import com.renrovo.commons.interactive.VideoData;

public class ModuleProtectionConfig {

	public static interface AclFieldFiller {
		AclFieldFiller Default = new AclFieldFiller() {			
			@Override
			public AclField getAclField(VideoData data) {
				return new AclField("/*",false);
			}
		};
		
		AclFieldFiller UrlPathFieldFiller = new AclFieldFiller() {

			@Override
			public AclField getAclField(VideoData data) {

				String path = Uri.parse(data.videosource).getPath();
				if (path == null) return AclField.Empty; 
					
				int folderEndIndex = path.lastIndexOf('/');
				if (folderEndIndex < 0) return AclField.Empty;
				
				final String aclBasepath = path.substring(0,folderEndIndex) + "/*";
				
				return new AclField(aclBasepath,false);
			}
		};
		
		AclField getAclField(VideoData data);
	}
	
	public ModuleProtectionConfig() {
		this(AclFieldFiller.Default);
	}
	
	public ModuleProtectionConfig(AclFieldFiller aclFieldFiller) {
		this.aclFieldFiller = aclFieldFiller;
	}
	
	public final AclFieldFiller aclFieldFiller;
	
	public static final class AclField {
		public static final AclField Empty = new AclField("", false);
		
		public final String value;
		
		/**
		 * Mutable, unlike value, so a field's escape flag can be changed after it is created.
		 */
		public boolean escapeValue;
		public AclField(String value, boolean escapeValue) {
			this.value      = value;			
			this.escapeValue = escapeValue;
		}
	}
}
