package com.renrovo.chromecast;

/**
 * The message sent on the DIVA cast namespace: Gson writes it as {"MediaInfo":{"D3Title":..,
 * "D3Error":..,"D3Command":..}}.
 */
public class MediaInfoData {
    public final Info MediaInfo = new Info();

    public static class Info {
        public String D3Title;
        public String D3Error;
        public String D3Command;
    }
}
