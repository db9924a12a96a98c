/*
 * Gives the whole app a single shared SharedPreferences handle through an eagerly created
 * singleton. setup(Context) has to run before any read, because getOpt returns the stored field,
 * which is null until then. The string constants are the preference keys, and SENS_LOW to
 * SENS_HIGH are the values 0 to 2 stored under SENSITIVITY.
 */
package com.ralrilin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static final int SENS_LOW = 0;
    public static final int SENS_MEDIUM = 1;
    public static final int SENS_HIGH = 2;

    public static final String PROMO_REDEEMED = "PROMO_REDEEMED";
    public static final String SOUND_OFF = "SOUND_OFF";
    public static final String VOTE_OFF = "VOTE_OFF";
    public static final String MUSIC_OFF = "MUSIC_OFF";
    public static final String COINS = "COINS";
    public static final String TANK = "TANK";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String TOTAL_DISTANCE = "TOTAL_DISTANCE";
    public static final String HIGHSCORE = "HIGHSCORE";
    public static final String BULLETS = "BULLETS";
    public static final String ADS_DISABLED = "ADS_DISABLED";
    public static final String TUTORIAL_DISABLED = "TUTORIAL_DISABLED";

    public static final String SENSITIVITY = "SENSITIVITY";

    private SharedPreferences opt;
    /**
     * Created when the class initializes, so getInstance never returns null; only its opt field
     * starts out empty.
     */
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces opt with the default preferences for the given context; later getOpt
     * calls return the new handle.
     */
    public void setup(Context app) {
        opt = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * A static shortcut used by code such as Param.getBonusValidity; it returns null until setup
     * has run.
     */
    public static SharedPreferences getOpt() {
        return PreferenceHelper.getInstance().opt;
    }
}
