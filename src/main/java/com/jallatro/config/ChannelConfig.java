/*
 * ChannelConfig: values shipped in assets/channel.properties, read by
 * their key as the callers spell it (nothing is decoded).
 */
package com.jallatro.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ChannelConfig {
    /** The value stored under key, or null when the file or the key is missing. */
    public static String readValue(String key, Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("channel.properties")) {
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
