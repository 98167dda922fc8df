/*
 * Turns Arabic text into speech through TtsServiceClient and plays the raw PCM bytes it returns
 * with an AudioTrack on a background thread. A separate static MediaPlayer plays audio from a URL.
 * Speak wraps the text in SSML for SpeakSSML, whose bytes are meant for playSound. Afterwards
 * start replays the last bytes and stopSound toggles pause. For URL audio, initMediaPlayer must
 * run before playMp3 toggles between play and pause, and realeaseMp3Player frees the player.
 */
package com.bratetix.encd.TTS;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;

public class Synthesizer {
    static public enum ServiceStrategy {

        AlwaysService

    }
    interface AudioFinish {
        void onAudioFinish(boolean isSuccess);
    }

    AudioFinish audioFinish;
    public String m_audioOutputFormat = AudioOutputFormat.Raw16Khz16BitMonoPcm;
    private TtsServiceClient m_ttsServiceClient;
    AudioTrack audioTrack ;
    Runnable lastCallback ;
    byte[] lastSound ;
    /**
     * Static, so one MediaPlayer is shared by all Synthesizer instances.
     */
    public static MediaPlayer mediaPlayer;
    boolean play ;

    public Synthesizer(String serverKey){
        this.m_ttsServiceClient = new TtsServiceClient(serverKey);
    }

    public void playSound(byte[] sound, Runnable callback , ProgressBar progressBar ) {
        this.lastCallback = callback ;
        // The callback is kept in a field and read only when the task runs, so a later playSound
        // call before then replaces it. Null or empty sound returns without ever running it.
        if (sound == null || sound.length == 0) return;
        this.lastSound = sound ;
        AsyncTask.execute(new Runnable(){
            @Override
            public void run() {
                // The rate and encoding must match m_audioOutputFormat. At 16 kHz with 2 bytes per
                // sample, one second is 32,000 bytes. The previous sound's track is released first.
                if (audioTrack != null) audioTrack.release();
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
                if(audioTrack.getState()==AudioTrack.STATE_INITIALIZED){
                    audioTrack.play();
                    audioTrack.write(sound, 0, sound.length);
                }
                // The callback runs on the background thread once write returns, not on the UI
                // thread.
                if(lastCallback !=null)lastCallback.run();

            }

        });
    }
    /**
     * Plays the last sound given to playSound again on the calling thread. It does nothing before
     * playSound has created a track.
     */
    public void start (){
        if(audioTrack!=null && audioTrack.getState()==AudioTrack.STATE_INITIALIZED){
            audioTrack.play();
            audioTrack.write(lastSound, 0, lastSound.length);
        }
    }
    /**
     * Toggles playback: a playing track is paused, and a paused or stopped one plays again.
     */
    public void stopSound( ) {

        if(audioTrack!=null && audioTrack.getState()== AudioTrack.STATE_INITIALIZED) {
            if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.pause();
            else
                audioTrack.play();
        }
    }


    public void initMediaPlayer(String url, MediaPlayer.OnPreparedListener onPreparedListener) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            // prepare blocks the calling thread while the URL is loaded; an IOException is only
            // printed, leaving the player unprepared.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public void playMp3(ImageView imageView) {
        try {

            // The first call starts playback and the next pauses, alternating through play. Before
            // initMediaPlayer, the NullPointerException from the null player is caught and
            // ignored.
            play=!play;
            if(play) {
                mediaPlayer.start();
            }else
                mediaPlayer.pause();
        }catch (NullPointerException e){

        }
    }

    public void realeaseMp3Player() {
        if (mediaPlayer!=null){
            mediaPlayer.pause();
            mediaPlayer.release();
            // Nulling the shared static player makes a repeat call do nothing and frees the player
            // for every instance.
            mediaPlayer = null ;
        }
    }




    private Voice m_serviceVoice = new Voice ("ar-EG");
    private Voice m_localVoice = null;
    /**
     * AlwaysService is the only strategy and the default, so every SpeakSSML call goes to the
     * remote service.
     */
    private ServiceStrategy m_eServiceStrategy = ServiceStrategy.AlwaysService;

    public void SetVoice(Voice serviceVoice, Voice localVoice) {
        m_serviceVoice = serviceVoice;


        m_localVoice = localVoice;

    }

    public void SetServiceStrategy(ServiceStrategy serviceStrategy)
    { m_eServiceStrategy = serviceStrategy; }

    public byte[] Speak (String text) {
        // The text is HTML-encoded so characters such as < and & cannot break the surrounding SSML
        // markup.
        return SpeakSSML("<speak version='1.0' xml:lang='ar-EG'><voice xml:lang='ar-EG' xml:gender='Female' name='Microsoft Server Speech Text to Speech Voice (ar-EG, Hoda)'>" + (text == null ? null : TextUtils.htmlEncode(text)) + "</voice></speak>");
    }


    public byte[] SpeakSSML (String ssml)
    {
        byte[] soundData = null;

        if (m_eServiceStrategy == ServiceStrategy.AlwaysService) {
            soundData = m_ttsServiceClient.SpeakSSML(ssml);
            // A null or empty reply from the service is reported to the caller as null, never as
            // an empty array.
            if (soundData == null || soundData.length == 0) {
                return null;
            }
        }

        return soundData;
    }
}
