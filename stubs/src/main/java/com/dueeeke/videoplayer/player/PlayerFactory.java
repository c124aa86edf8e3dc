package com.dueeeke.videoplayer.player;

import android.content.Context;

/** Stand-in for DKPlayer's player factory: makes the player a VideoView plays through. */
public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
