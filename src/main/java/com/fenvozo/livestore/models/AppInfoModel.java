/*
 * Holds the app info that Gson reads from JSON. JSON keys map straight onto the snake_case fields,
 * and an absent key leaves its field null. With no setters, an instance cannot be changed once it
 * is parsed.
 */
package com.fenvozo.livestore.models;

/**
 * The app info, read from JSON with Gson: field names follow the JSON keys.
 */
public class AppInfoModel {
    private String home_url1;
    private String noti_title;
    private String noti_content;
    private String qr_url;
    private String theme;

    public String getHome_url1() {
        return home_url1;
    }

    public String getNoti_title() {
        return noti_title;
    }

    public String getNoti_content() {
        return noti_content;
    }

    public String getQr_url() {
        return qr_url;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * A portal or playlist entry.
     */
    public static class UrlModel {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
