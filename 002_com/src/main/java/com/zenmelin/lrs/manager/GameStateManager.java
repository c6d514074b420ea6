/*
 * One volatile flag behind a singleton. A write on one thread becomes visible on others, but each
 * set and read is a separate, unguarded step.
 */
package com.zenmelin.lrs.manager;

/** Whether a game room's screen is open; the game screens set it while they live. */
public class GameStateManager {

    private static final GameStateManager INSTANCE = new GameStateManager();

    private volatile boolean inGame;

    public static GameStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }
}
