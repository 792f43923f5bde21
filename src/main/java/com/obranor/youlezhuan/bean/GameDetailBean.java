/*
 * Gson target whose four fields match the reply keys by name; either list is null when its key is
 * absent, so check before iterating.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Game notice (GET task/game/detail/{gameId}): title, description, tags and screenshot URLs shown
 * in the game detail popup.
 */
public class GameDetailBean {
    private String gameTitle;
    private String gameDesc;
    private List<String> gameTags;
    private List<String> gameDescImg;

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public List<String> getGameTags() {
        return gameTags;
    }

    public List<String> getGameDescImg() {
        return gameDescImg;
    }
}
