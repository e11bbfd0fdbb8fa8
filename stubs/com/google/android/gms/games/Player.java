/*
 * Stand-in for Play Games Services v2 (not served): a player.
 */
package com.google.android.gms.games;

public interface Player {
}
