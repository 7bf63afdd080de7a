package com.camera.photo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives screens a context in the language the settings choose.
 */
public class LanguageUtils {
    /**
     * Language setting 0, the only value the app stores, is the phone's own language. No other
     * value has a known language, so the context is returned as it is for them.
     */
    public static Context wrapContext(Context base) {
        if (AppConfiguration.getLanguageType(base) != 0) {
            return base;
        }
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
