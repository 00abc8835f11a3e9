// Stand-in for the game framework's basic config reader (outside code, not in this repository).
package com.galvarel.common;

import com.milefen.gaming.GameSDK;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the game's basic config, the properties file basic_config.properties in the app's assets.
 */
public class PropertiesUtils {

    /** The basic config as read from the assets, loaded on first use. */
    public static Properties basicConfig;

    /** The key's value, or null when the key is absent. */
    public static String getBasicConfigValueFromAssets(String key) {
        if (basicConfig == null) {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(
                    GameSDK.getMainActivity().getAssets().open("basic_config.properties"),
                    StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            basicConfig = properties;
        }
        return basicConfig.getProperty(key);
    }
}
