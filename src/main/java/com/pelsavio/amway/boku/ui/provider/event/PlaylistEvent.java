/*
 * Mutable pair of a playlist position and a play mode string, both given to the constructor and
 * replaceable by setters.
 */
package com.pelsavio.amway.boku.ui.provider.event;

public class PlaylistEvent {

    private int playlistPosition;
    /**
     * Free-form string; no set of allowed modes is checked here.
     */
    private String playMode;

    public PlaylistEvent(int playlistPosition, String playMode) {
        this.playlistPosition = playlistPosition;
        this.playMode = playMode;
    }

    public int getPlaylistPosition() {
        return playlistPosition;
    }

    public void setPlaylistPosition(int playlistPosition) {
        this.playlistPosition = playlistPosition;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }
}
