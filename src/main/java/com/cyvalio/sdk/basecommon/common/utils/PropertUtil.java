package com.cyvalio.sdk.basecommon.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads .properties files from the app's assets.
 */
public class PropertUtil {
    /**
     * The SDK's core configuration, read when no file name is given.
     */
    public static final String CORE_CONF_FILE = "mqaw_sdk_core_conf.properties";

    /**
     * Loads the named assets file (the core configuration for an empty name). A missing or
     * unreadable file gives empty Properties, never null.
     */
    public static Properties loadPropertiesFromAssets(Context context, String fileName) {
        Properties properties = new Properties();
        String name = StringUtils.isEmpty(fileName) ? CORE_CONF_FILE : fileName;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Logger.e(Logger.TAG, "properties not read: " + name + " " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
