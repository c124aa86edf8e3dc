package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.AndroidMediaPlayer;

/**
 * Stand-in for DKPlayer's ijkplayer: the native ijk decoder can't be had, so this one plays
 * through Android's MediaPlayer.
 */
public class IjkPlayer extends AndroidMediaPlayer {
    public IjkPlayer(Context context) {
        super(context);
    }
}
