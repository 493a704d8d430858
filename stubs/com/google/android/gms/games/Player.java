// Stand-in for com.google.android.gms.games.Player of Play Games (not served).
package com.google.android.gms.games;

/** A player: the signed-in account's id and display name. */
public final class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
