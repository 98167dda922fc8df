// Stands in for the speech service the app's TtsServiceClient calls (POST /tts/v1): it speaks the
// text of the posted SSML with Debian's espeak-ng and answers raw 16 kHz 16-bit mono PCM.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Speech {
    static final String FORMAT = "raw-16khz-16bit-mono-pcm";
    static final int RATE = 16000;

    private Speech() {
    }

    /** The text of an SSML document: tags removed, the XML entities decoded, spaces squeezed. */
    static String textOf(String ssml) {
        String text = ssml.replaceAll("(?s)<\\?.*?\\?>", " ").replaceAll("(?s)<[^>]*>", " ");
        text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
        return text.replaceAll("\\s+", " ").trim();
    }

    /** Speaks the text in Arabic with espeak-ng and returns 16 kHz 16-bit little-endian mono PCM. */
    static byte[] speak(String text) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("espeak-ng", "-v", "ar", "--stdout")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] wav;
        try (InputStream out = process.getInputStream()) {
            wav = out.readAllBytes();
        }
        if (process.waitFor() != 0) {
            throw new IOException("espeak-ng failed");
        }
        return toPcm16k(wav);
    }

    /**
     * Reads a 16-bit PCM WAV (espeak-ng writes 22050 Hz mono, with the sizes left open as it
     * streams), mixes it to mono and resamples it to 16 kHz by linear interpolation.
     */
    static byte[] toPcm16k(byte[] wav) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file");
        }
        int rate = 0, channels = 0, bits = 0, dataStart = -1, dataLength = 0;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, StandardCharsets.US_ASCII);
            int size = buffer.getInt(pos + 4);
            if (id.equals("fmt ")) {
                channels = buffer.getShort(pos + 10);
                rate = buffer.getInt(pos + 12);
                bits = buffer.getShort(pos + 22);
            } else if (id.equals("data")) {
                dataStart = pos + 8;
                dataLength = (size < 0 || size > wav.length - dataStart) ? wav.length - dataStart : size;
                break;
            }
            pos += 8 + size + (size & 1);
        }
        if (dataStart < 0 || bits != 16 || channels < 1 || rate <= 0) {
            throw new IOException("unsupported WAV format");
        }
        int frames = dataLength / (2 * channels);
        double[] mono = new double[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += buffer.getShort(dataStart + (i * channels + c) * 2);
            }
            mono[i] = (double) sum / channels;
        }
        int outFrames = (int) ((long) frames * RATE / rate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            double at = (double) i * rate / RATE;
            int j = (int) at;
            double frac = at - j;
            double next = j + 1 < frames ? mono[j + 1] : mono[j];
            long sample = Math.round(mono[j] * (1 - frac) + next * frac);
            out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
        }
        return out.array();
    }
}
