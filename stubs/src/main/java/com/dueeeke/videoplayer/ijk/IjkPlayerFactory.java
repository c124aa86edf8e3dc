package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.PlayerFactory;

/** Stand-in for DKPlayer's factory of ijk players. */
public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        // Plays through MediaPlayer, not ijk's native decoder.
        return new IjkPlayer(context);
    }
}
