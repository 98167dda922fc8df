package com.bratetix.encd.TTS;

/**
 * A voice of the speech service: its language (e.g. "ar-EG"), its full service name, its gender,
 * and whether the service (rather than the device) speaks it.
 */
public class Voice {

    public enum Gender {
        Male, Female
    }

    public final String lang;
    public final String name;
    public final Gender gender;
    public final boolean isServiceVoice;

    /**
     * The service's default voice for the language.
     */
    public Voice(String lang) {
        this(lang, null, null, true);
    }

    public Voice(String lang, String name, Gender gender, boolean isServiceVoice) {
        this.lang = lang;
        this.name = name;
        this.gender = gender;
        this.isServiceVoice = isServiceVoice;
    }
}
