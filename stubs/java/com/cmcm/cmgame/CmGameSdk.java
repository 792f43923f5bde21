// Stand-in for the Cheetah Mobile mini-game SDK's com.cmcm.cmgame.CmGameSdk, not the real
// library, which is not served here. It opens no game: it keeps the list of games it "has"
// (set by the app or a test through setGames), remembers which game was started, and reports the
// play time through IGamePlayTimeCallback when exitH5Game is called.
package com.cmcm.cmgame;

import android.os.SystemClock;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton entry of the mini-game SDK (INSTANCE, as the Kotlin object of the real SDK).
 */
public final class CmGameSdk {
    public static final CmGameSdk INSTANCE = new CmGameSdk();

    private final Set<String> games = new LinkedHashSet<>();
    private boolean accountReady = false;
    private IGamePlayTimeCallback playTimeCallback;
    private String playingGame;
    private long startedAt;

    private CmGameSdk() {
    }

    /** Sets up the player's game account; games can be started only after this. */
    public synchronized void initCmGameAccount() {
        accountReady = true;
    }

    /** True when gameId is in the list of games the SDK has. */
    public synchronized boolean hasGame(String gameId) {
        return games.contains(gameId);
    }

    /**
     * Starts a game the SDK has, once the account is set up; otherwise nothing happens. The
     * start time is kept for the play-time report.
     */
    public synchronized void startH5Game(String gameId) {
        if (!accountReady || !games.contains(gameId)) {
            return;
        }
        playingGame = gameId;
        startedAt = SystemClock.elapsedRealtime();
    }

    /** The callback that gets the play time when the running game ends. */
    public synchronized void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        this.playTimeCallback = callback;
    }

    /** Stand-in only: replaces the list of games the SDK has. */
    public synchronized void setGames(Collection<String> gameIds) {
        games.clear();
        games.addAll(gameIds);
    }

    /**
     * Stand-in only: ends the running game and reports its play time in whole seconds to the
     * callback, on the calling thread. Does nothing when no game is running.
     */
    public void exitH5Game() {
        String gameKey;
        int playTime;
        IGamePlayTimeCallback callback;
        synchronized (this) {
            if (playingGame == null) {
                return;
            }
            gameKey = playingGame;
            playTime = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
            callback = playTimeCallback;
            playingGame = null;
        }
        if (callback != null) {
            callback.gamePlayTimeCallback(gameKey, playTime);
        }
    }
}
