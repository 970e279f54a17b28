package com.zennevel.mydriveapp.utils;

/**
 * Characters a password is checked for, each used as a literal substring.
 */
public class RegexHelper {

    public static final String[] SPECIAL_CHARACTER_PATTERN = {"!", "\"", "#", "$", "%", "&", "'", "(", ")", "*", "+",
            ",", "-", ".", "/", ":", ";", "<", "=", ">", "?", "@", "[", "\\", "]", "^", "_", "`", "{", "|", "}", "~"};

    public static final String[] DIGIT_PATTERN = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}
