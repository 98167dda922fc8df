/*
 * Holds the format name for raw 16 kHz, 16-bit mono PCM audio.
 */
package com.bratetix.encd.TTS;

public class AudioOutputFormat
{
    public static final String Raw16Khz16BitMonoPcm = "raw-16khz-16bit-mono-pcm";
}
