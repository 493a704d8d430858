// Stand-in for com.google.android.gms.games.Games of Play Games (not served).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Clients for the signed-in account. */
public final class Games {

    private Games() {
    }

    /**
     * The player id here is the account id, whereas Play Games gives players their own ids.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, new Player(account.getId(), account.getDisplayName()));
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(new Player(account.getId(), account.getDisplayName()));
    }
}
