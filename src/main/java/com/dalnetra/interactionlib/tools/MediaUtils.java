package com.dalnetra.interactionlib.tools;

import android.media.MediaPlayer;

public class MediaUtils {

    /**
     * 开启声音
     */
    public static void openVoice(MediaPlayer player) {
        // Gains run from 0.0 (silent) to 1.0 (full) for the left and right channels.
        player.setVolume(1.0f, 1.0f);
    }

    /**
     * 关闭声音
     */
    public static void closeVoice(MediaPlayer player) {
        player.setVolume(0.0f, 0.0f);
    }

}
