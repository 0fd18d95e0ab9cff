package com.brametro.dalvetor.v1.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The number in s, or 0 when s is null or not a number.
     */
    public static int getParseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether s holds an emoji: a code point outside the Basic Multilingual Plane (surrogate pair)
     * or one of the BMP symbol blocks emoji live in.
     */
    public static boolean hasEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)   // Miscellaneous Symbols, Dingbats
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)   // Miscellaneous Symbols and Arrows
                    || codePoint == 0xFE0F) {                          // emoji presentation selector
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
