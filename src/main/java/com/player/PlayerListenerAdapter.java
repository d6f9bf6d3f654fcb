/*
 * Combines the seven IMediaPlayer callback interfaces into one abstract type, so a single listener
 * can be passed to every player setter.
 */
package com.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class PlayerListenerAdapter implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
}
