/*
 * Checks a password against a configurable list of rule codes. buildPasswordCriteriaList reads
 * boolean resources to decide which codes apply, and isValidPassword walks that list in order,
 * stopping at the first rule the password fails. The digit and special-character rules look for
 * plain substrings from RegexHelper's arrays, while the letter rules use one-character regexes.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;

import com.zennevel.mydriveapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidationHelper {
    /**
     * The rule codes are distinct ints, used here only as switch labels and as list entries.
     */
    public static final int HAS_MINIMUM_LENGTH = 100;

    public static final int HAS_DIGIT = 101;

    public static final int HAS_LOWERCASE_LETTER = 102;

    public static final int HAS_UPPERCASE_LETTER = 103;

    public static final int HAS_SPECIAL_CHARACTER = 104;

    public static final int HAS_NO_WHITE_SPACES = 105;

    public static final int HAS_DIGIT_OR_SPECIAL_CHARACTER = 106;

    /**
     * Returns true for an empty criteria list and ignores unknown codes. Because the loop stops at
     * the first false, the result is true only when every listed rule passes. For example, with
     * the digit and uppercase rules, "abc1" passes the digit rule, then fails the uppercase rule,
     * and false is returned.
     */
    public static boolean isValidPassword(Context context, String password, ArrayList<Integer> criteriaList) {
        boolean isValidPassword = true;
        for (int criteria : criteriaList) {
            switch (criteria) {
                case HAS_MINIMUM_LENGTH:
                    // The minimum comes from the PwdMinLength integer resource and is compared
                    // with the String length counted in UTF-16 chars.
                    if (password.length() < context.getResources().getInteger(R.integer.PwdMinLength)) {
                        isValidPassword = false;
                    }
                    break;
                case HAS_DIGIT:
                    isValidPassword = hasDigit(password);
                    break;
                case HAS_LOWERCASE_LETTER:
                    // The classes cover only ASCII letters, so a password whose only lowercase
                    // letter is accented fails this rule. find succeeds on a single match anywhere
                    // in the string.
                    Pattern pattern = Pattern.compile("[a-z]");
                    Matcher matcher = pattern.matcher(password);
                    isValidPassword = matcher.find();
                    break;
                case HAS_UPPERCASE_LETTER:
                    pattern = Pattern.compile("[A-Z]");
                    matcher = pattern.matcher(password);
                    isValidPassword = matcher.find();
                    break;
                case HAS_SPECIAL_CHARACTER:
                    isValidPassword = hasSpecialCharacters(password);
                    break;
                case HAS_NO_WHITE_SPACES:
                    isValidPassword = hasNoWhiteSpace(password);
                    break;
                case HAS_DIGIT_OR_SPECIAL_CHARACTER:
                    isValidPassword = hasDigitOrSpecialCharacters(password);
                    break;
                default:
                    break;
            }
            if (!isValidPassword) {
                break;
            }
        }
        return isValidPassword;
    }

    private static boolean hasSpecialCharacters(String password) {
        for (int i = 0; i < RegexHelper.SPECIAL_CHARACTER_PATTERN.length; i++) {
            // Each entry is matched with String.contains as literal text, not compiled as a regex.
            if (password.contains(RegexHelper.SPECIAL_CHARACTER_PATTERN[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDigit(String password) {
        for (int i = 0; i < RegexHelper.DIGIT_PATTERN.length; i++) {
            if (password.contains(RegexHelper.DIGIT_PATTERN[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDigitOrSpecialCharacters(String password) {
        // The combined array is built again on every call, with digits first and special
        // characters after. The order only decides which match ends the loop first.
        String[] digitAndSpecialCharArray = getCombinedArray(RegexHelper.DIGIT_PATTERN, RegexHelper.SPECIAL_CHARACTER_PATTERN);
        for (int i = 0; i < digitAndSpecialCharArray.length; i++) {
            if (password.contains(digitAndSpecialCharArray[i])) {
                return true;
            }
        }
        return false;
    }

    private static String[] getCombinedArray(String[] digitPattern, String[] specialCharacterPattern) {
        ArrayList<String> combinedPatternArrayList = new ArrayList<>(Arrays.asList(digitPattern));
        combinedPatternArrayList.addAll(Arrays.asList(specialCharacterPattern));
        String[] combinedPatternArray = new String[combinedPatternArrayList.size()];
        combinedPatternArray = combinedPatternArrayList.toArray(combinedPatternArray);
        return combinedPatternArray;
    }

    private static boolean hasNoWhiteSpace(String password) {
        // Only the space character counts here, so tabs and other whitespace pass.
        return !password.contains(" ");
    }

    /**
     * Codes are added in a fixed order, which is the order isValidPassword checks them in, and so
     * decides which failing rule stops the loop.
     */
    public static ArrayList<Integer> buildPasswordCriteriaList(Context context) {
        ArrayList<Integer> criteriaList = new ArrayList<>();
        if (context.getResources().getBoolean(R.bool.password_has_minimum_length)) {
            criteriaList.add(HAS_MINIMUM_LENGTH);
        }
        if (context.getResources().getBoolean(R.bool.password_has_digit)) {
            criteriaList.add(HAS_DIGIT);
        }

        if (context.getResources().getBoolean(R.bool.password_has_lowercase)) {
            criteriaList.add(HAS_LOWERCASE_LETTER);
        }

        if (context.getResources().getBoolean(R.bool.password_has_uppercase)) {
            criteriaList.add(HAS_UPPERCASE_LETTER);
        }

        if (context.getResources().getBoolean(R.bool.password_has_special_char)) {
            criteriaList.add(HAS_SPECIAL_CHARACTER);
        }

        if (context.getResources().getBoolean(R.bool.password_has_no_white_space)) {
            criteriaList.add(HAS_NO_WHITE_SPACES);
        }

        if (context.getResources().getBoolean(R.bool.password_has_digit_or_special_char)) {
            criteriaList.add(HAS_DIGIT_OR_SPECIAL_CHARACTER);
        }
        return criteriaList;
    }
}
