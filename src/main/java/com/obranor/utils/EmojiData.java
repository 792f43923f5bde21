/*
 * Builds a fresh list of emoji strings from a fixed table of Unicode code points; nothing is
 * cached between calls.
 */
package com.obranor.utils;

import java.util.ArrayList;

/**
 * Emoji put in front of invite texts, so repeated invites do not read exactly the same.
 */
public class EmojiData {

    /**
     * Stored as code points rather than chars, because most lie above U+FFFF and need two UTF-16
     * chars each.
     */
    private static final int[] EMOJI_CODE_POINTS = {
            0x1F389, // party popper
            0x1F381, // wrapped gift
            0x1F4B0, // money bag
            0x1F525, // fire
            0x1F44D, // thumbs up
            0x1F604, // smiling face
            0x1F3AE, // video game
            0x2728,  // sparkles
            0x1F31F, // glowing star
            0x1F60D  // heart eyes
    };

    /**
     * A new list on every call, because the caller clears it after use.
     */
    public static ArrayList<String> initEmojiString() {
        ArrayList<String> list = new ArrayList<>();
        for (int codePoint : EMOJI_CODE_POINTS) {
            // Character.toChars gives two chars (a surrogate pair) for U+1F389 and a single char
            // for U+2728.
            list.add(new String(Character.toChars(codePoint)));
        }
        return list;
    }
}
