/*
 * Stand-in for Play Games Services v2 (not served): with no signed-in player, loading the current
 * player fails.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forException(new IllegalStateException("No player is signed in"));
    }
}
