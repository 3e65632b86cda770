/*
 * Stateless static text helper.
 */
package com.welvidor.natives.zcommon.chatroom.util;

/**
 * Helpers for text shown in the room.
 */
public class RoomUtil {

    /**
     * Shortens text to maxLen display units (a character above U+00FF counts 2, others 1) and
     * marks the cut with "...". Shorter text and null come back unchanged.
     */
    public static String subTextString(String text, int maxLen) {
        if (text == null) {
            return null;
        }
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            // Example, maxLen 4 on "ab中文": a gives 1, b 2, 中 4, 文 6, which exceeds 4, so the
            // result is "ab中...". The "..." comes on top of maxLen, and maxLen 0 or less turns any
            // nonempty text into "...".
            units += text.charAt(i) > 0xff ? 2 : 1;
            if (units > maxLen) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
