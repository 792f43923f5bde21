// Stand-in for the Cheetah Mobile mini-game SDK's com.cmcm.cmgame.IGamePlayTimeCallback, not the
// real library. CmGameSdk (also a stand-in) calls it when a game it started ends.
package com.cmcm.cmgame;

/**
 * Receives how long a mini game was played.
 */
public interface IGamePlayTimeCallback {
    /**
     * @param gameKey  id of the game that was played
     * @param playTime play time in seconds
     */
    void gamePlayTimeCallback(String gameKey, int playTime);
}
