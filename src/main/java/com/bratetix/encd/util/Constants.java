/*
 * Shared string constants. They hold keys for saved settings and request fields, user-facing
 * labels, a storage folder path and three video addresses. ENCDUtil uses
 * PREFERENCES_KEY_PATIENT_TYPE as an intent extra key and opens the VIDEO_URL values in a viewer.
 * Each value is a plain compile-time string except DEFAULT_PROJECT_DIRECTORY_PATH, which is
 * computed when the class loads.
 */
package com.bratetix.encd.util;

import android.os.Environment;

public class Constants {

    public static final String PREFERENCES_KEY_ACCESS_TOKEN = "access_token";
    public static final String PREFERENCES_KEY_TOKEN_TYPE = "token_type";
    public static final String PREFERENCES_KEY_EXPIRES_IN = "expires_in";
    public static final String PREFERENCES_KEY_EXPIRES = "expires";
    public static final String PREFERENCES_KEY_ISSUED = "issued";

    public static final String PREFERENCES_KEY_IS_LOGGED_IN = "isLoggedIn";

    /**
     * Holds the same text as CLIENT_ID below, so either constant reads or writes the same entry.
     */
    public static final String PREFERENCES_KEY_CLIENT_ID = "client_id";

    public static final String PREFERENCES_KEY_USER_NAME = "userName";
    public static final String PREFERENCES_KEY_USER_ID = "userID";
    public static final String PREFERENCES_KEY_USER_PASSWORD = "userPassword";
    public static final String PREFERENCES_KEY_USER_ROLE = "Role";

    public static final String PREFERENCES_KEY_FILTER_COUNT = "FilterCount";
    public static final String PREFERENCES_KEY_MOTHER_IMAGE = "motherImage";
    public static final String PREFERENCES_KEY_MOTHER_BD = "motherBD";
    public static final String PREFERENCES_KEY_MOTHER_CARD_NUMBER = "card_number";
    public static final String PREFERENCES_KEY_PATIENT_TYPE = "PatientType";

    public static final String RIIS = "RIIS";
    public static final String LOGIN_TYPE = "LoginType";
    public static final String GRANT_TYPE = "grant_type";
    public static final String CLIENT_ID = "client_id";
    public static final String SCOPE = "scope";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "old_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String HealthTeamId = "HealthTeamId";
    /**
     * This and Mother differ only in case, and Java string comparison is case-sensitive, so they
     * do not match each other.
     */
    public static final String mother = "mother";
    public static final String RESPONSE = "response";
    public static final String Mother = "Mother";
    public static final String Child = "Child";
    public static final String Female = "Female";
    public static final String ConfirmPassword = "ConfirmPassword";

    public static final String FONT_SIZE = "FontSize";
    public static final String LANGUAGE = "Language";
    public static final String NOTIFICATION_ENABLED = "NotificationEnabled";
    /**
     * Computed once, on first use of the class, from the external storage root. The trailing slash
     * lets callers append a file name directly.
     */
    public static final String DEFAULT_PROJECT_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getPath() + "/MCH/";

    /**
     * ENCDUtil opens these three addresses with an ACTION_VIEW intent, which hands them to
     * whichever installed app handles the link.
     */
    public static final String VIDEO_URL_NCD = "http://media.example/video/NCD.mp4";
    public static final String VIDEO_URL_NON_NCD = "http://media.example/video/Non_NCD.mp4";
    public static final String VIDEO_URL_NON_BRATETIX = "http://media.example/video/Non_BRATETIX.mp4";

}
