/*
 * Holds the strategy that turns a content URL into an ACL field, which is a path pattern plus an
 * escape flag.
 */
package com.renrovo.android.offlinevideo.contentprotection;

/**
 * Configuration holding the {@link AclFieldFiller} used to build ACL fields.
 */
public class ModuleProtectionConfig {

    public final AclFieldFiller aclFieldFiller;


    public ModuleProtectionConfig() {
        this(AclFieldFiller.Default);
    }

    public ModuleProtectionConfig(AclFieldFiller aclFieldsFiller) {
        this.aclFieldFiller = aclFieldsFiller;
    }

    public static interface AclFieldFiller {


        public static AclFieldFiller Default = new AclFieldFiller() {
            @Override
            public AclField getAclField(String url) {
                return new AclField("/*", false);
            }
        };

        public static AclFieldFiller UrlPathFieldFiller = new AclFieldFiller() {
            @Override
            public AclField getAclField(String url) {
                if (url == null)
                    return AclField.Empty;

                int urlPathEnd = url.lastIndexOf('/');

                if (urlPathEnd < 0)
                    return AclField.Empty;

                return new AclField(url.substring(0, urlPathEnd) + "/*", false);
            }
        };

        AclField getAclField(String url);
    }

    public static final class AclField {
        public final String value;
        public boolean escapeValue;

        public AclField(String value, boolean escapeValue) {
            this.value = value;
            this.escapeValue = escapeValue;
        }

        /**
         * A shared instance with an empty pattern, returned when UrlPathFieldFiller finds no path.
         */
        public static final AclField Empty = new AclField("", false);
    }


}
