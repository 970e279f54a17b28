/*
 * Turns driving scores into display pieces. getScoreStats sorts an integer score into one of four
 * categories using bounds read from integer resources, and getScoreText maps that category to a
 * sentence. getSubScoreStats sorts a float sub-score into low, medium, high or unknown. statsIcon
 * builds on it, choosing a smiley drawable and tint for the sub-score and storing the title,
 * header, message, icon and color resource ids for the named technique in the button's tag.
 * setSubSmile works the other way, choosing a tint from a smiley drawable id; every method is
 * static, keeps no state and reads the bounds from the Context's resources on each call.
 */
package com.zennevel.mydriveapp.profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zennevel.mydriveapp.R;

import java.util.HashMap;

public class ProfileScoreHelper {

    /**
     * Main score categories returned by getScoreStats; getScoreText switches on these values, 0 to
     * 3.
     */
    public static final int SCORE_BAD = 0;
    public static final int SCORE_LOW = 1;
    public static final int SCORE_AVERAGE = 2;
    public static final int SCORE_EXPERT = 3;
    /**
     * Sub-score categories returned by getSubScoreStats; they start at 100, so they never overlap
     * the main score categories above.
     */
    public static final int SUB_SCORE_UNKNOWN = 100;
    public static final int SUB_SCORE_LOW = 101;
    public static final int SUB_SCORE_MEDIUM = 102;
    public static final int SUB_SCORE_HIGH = 103;

    /**
     * Get score text in an human understandable sentence
     * @param context   Context
     * @param score     Driving score
     * @return          Sentence
     */
    public static String getScoreText(Context context, int score) {

        String result = "";

        // getScoreStats only ever returns one of the four SCORE_ constants, so exactly one case
        // assigns result.
        switch (getScoreStats(context, score)) {

            case SCORE_BAD:
                result = context.getString(R.string.profile_bad_score_text);
                break;
            case SCORE_LOW:
                result = context.getString(R.string.profile_low_score_text);
                break;
            case SCORE_AVERAGE:
                result = context.getString(R.string.profile_average_score_text);
                break;
            case SCORE_EXPERT:
                result = context.getString(R.string.profile_expert_score_text);
                break;
        }

        return result;

    }

    /**
     * Get the stats regarding the score value
     * @param context   Context
     * @param score     Driving score
     * @return          Driving stats
     */
    public static int getScoreStats(Context context, int score) {

        //default stats is bad
        int result = SCORE_BAD;

        //if the score is bad
        if (score >= context.getResources().getInteger(R.integer.profile_bad_score_start) &&
                score <= context.getResources().getInteger(R.integer.profile_bad_score_end)) {

            // The bad range includes both of its bounds, while every later range excludes its
            // start value.
            result = SCORE_BAD;
        }

        //if the score is low
        else if (score > context.getResources().getInteger(R.integer.profile_low_score_start) &&
                score <= context.getResources().getInteger(R.integer.profile_low_score_end)) {

            // The low range excludes its start, so a boundary value shared with the bad range
            // counts as bad: with bad 0..40 and low 40..60, a score of 40 is bad and 41 is low.
            result = SCORE_LOW;
        }
        else if (score > context.getResources().getInteger(R.integer.profile_average_score_start) &&
                score <= context.getResources().getInteger(R.integer.profile_average_score_end)) {

            result = SCORE_AVERAGE;
        }
        else if (score > context.getResources().getInteger(R.integer.profile_expert_score_start)) {
            // Expert has no upper bound, so any score above its start is expert.
            result = SCORE_EXPERT;
        }

        // A score that matches no range, such as one below profile_bad_score_start or in a gap
        // between ranges, keeps the SCORE_BAD default.
        return result;
    }

    /**
     * Get the stats regarding the sub score value
     * @param context   Context
     * @param score     Sub driving score
     * @return          Sub driving stats
     */
    public static int getSubScoreStats(Context context, float score) {

        //default stats is unknown
        int result = SUB_SCORE_UNKNOWN;

        //if the score is low
        if (score > context.getResources().getInteger(R.integer.profile_stats_sad_start) &&
                score <= context.getResources().getInteger(R.integer.profile_stats_sad_end)) {

            // The float sub-score is compared with integer bounds, and each of the three ranges
            // excludes its start and includes its end. With sad 0..1, a score of exactly 0 stays
            // unknown unless another range covers it.
            result = SUB_SCORE_LOW;
        }
        else if (score > context.getResources().getInteger(R.integer.profile_stats_neutral_start) &&
                score <= context.getResources().getInteger(R.integer.profile_stats_neutral_end)) {

            // Checked only when the low range failed, so where ranges overlap, the earlier
            // category wins.
            result = SUB_SCORE_MEDIUM;
        }
        else if (score > context.getResources().getInteger(R.integer.profile_stats_happy_start) &&
                score <= context.getResources().getInteger(R.integer.profile_stats_happy_end)) {

            // Unlike the expert main score, the high sub-score range has an upper bound, so a
            // score above profile_stats_happy_end stays SUB_SCORE_UNKNOWN.
            result = SUB_SCORE_HIGH;
        }

        return result;
    }

    /**
     * Set the proper image and information on the stats icon item
     * @param context           Context
     * @param forTechnique      Technique stats linked
     * @param forSubScore       Score of the stats
     * @param imageButton       Stats imageview
     */
    public static void statsIcon(Context context, String forTechnique, float forSubScore, ImageButton imageButton) {
        // Every branch of the switch below assigns drawable, resource and colorFilter, so all
        // three are set before they are used after the switch.
        Drawable drawable = null;
        int colorFilter;
        int resource;
        // Stays -1 when forTechnique is not one of the four names, which skips the inner switch
        // and leaves title, header and message out of the tag.
        int techniqueIndex = -1;
        // Tag payload whose values are resource ids (string, drawable and color), not resolved
        // strings or colors, so whoever reads the tag must resolve them with a Context.
        HashMap<String, Integer> infos = new HashMap<>();
        // The sub-score category picks the smiley, the tint, and whether the low, medium or high
        // texts apply.
        switch (getSubScoreStats(context, forSubScore)) {
            case SUB_SCORE_LOW: {
                // Technique names are matched exactly and case-sensitively; the same name-to-index
                // mapping is repeated in each category branch.
                switch (forTechnique){
                    case "smoothness":
                        techniqueIndex = 2;
                        break;
                    case "calmness":
                        techniqueIndex = 1;
                        break;
                    case "pace":
                        techniqueIndex = 3;
                        break;
                    case "anticipation":
                        techniqueIndex = 0;
                        break;
                }
                // Index 0 is anticipation, 1 calmness, 2 smoothness and 3 pace; each case stores
                // that technique's title plus the header and advice for this category.
                switch (techniqueIndex){
                    case 0: {
                        infos.put("title", R.string.anticipation);
                        infos.put("header", R.string.profile_detail_score_anticipation_low_title);
                        infos.put("message", R.string.score_advice_anticipation_low);
                        break;
                    }
                    case 1: {
                        infos.put("title", R.string.calmness);
                        infos.put("header", R.string.profile_detail_score_calmness_low_title);
                        infos.put("message", R.string.score_advice_calmness_low);
                        break;
                    }
                    case 2: {
                        infos.put("title", R.string.smoothness);
                        infos.put("header", R.string.profile_detail_score_smoothness_low_title);
                        infos.put("message", R.string.score_advice_smoothness_low);
                        break;
                    }
                    case 3: {
                        infos.put("title", R.string.pace);
                        infos.put("header", R.string.profile_detail_score_pace_low_title);
                        infos.put("message", R.string.score_advice_pace_low);
                        break;
                    }
                }
                infos.put("icon", R.drawable.ico_smiley_sad);
                resource = R.drawable.ico_smiley_sad;
                drawable = ContextCompat.getDrawable(context, resource);
                // colorFilter holds the resolved color used for tinting, while the tag stores the
                // color resource id.
                colorFilter = ContextCompat.getColor(context, R.color.profile_score_low);
                infos.put("colorFilter", R.color.profile_score_low);
                break;
            }
            // Same steps as the low branch, using the medium texts, the neutral smiley and the
            // medium color.
            case SUB_SCORE_MEDIUM: {
                switch (forTechnique){
                    case "smoothness":
                        techniqueIndex = 2;
                        break;
                    case "calmness":
                        techniqueIndex = 1;
                        break;
                    case "pace":
                        techniqueIndex = 3;
                        break;
                    case "anticipation":
                        techniqueIndex = 0;
                        break;
                }
                switch (techniqueIndex){
                    case 0: {
                        infos.put("title", R.string.anticipation);
                        infos.put("header", R.string.profile_detail_score_anticipation_medium_title);
                        infos.put("message", R.string.score_advice_anticipation_medium);
                        break;
                    }
                    case 1: {
                        infos.put("title", R.string.calmness);
                        infos.put("header", R.string.profile_detail_score_calmness_medium_title);
                        infos.put("message", R.string.score_advice_calmness_medium);
                        break;
                    }
                    case 2: {
                        infos.put("title", R.string.smoothness);
                        infos.put("header", R.string.profile_detail_score_smoothness_medium_title);
                        infos.put("message", R.string.score_advice_smoothness_medium);
                        break;
                    }
                    case 3: {
                        infos.put("title", R.string.pace);
                        infos.put("header", R.string.profile_detail_score_pace_medium_title);
                        infos.put("message", R.string.score_advice_pace_medium);
                        break;
                    }
                }
                infos.put("icon", R.drawable.ico_smiley_neutral);
                resource = R.drawable.ico_smiley_neutral;
                drawable = ContextCompat.getDrawable(context, resource);
                colorFilter = ContextCompat.getColor(context, R.color.profile_score_medium);
                infos.put("colorFilter", R.color.profile_score_medium);
                break;
            }
            // Same steps again with the high texts, the happy smiley and the high color.
            case SUB_SCORE_HIGH: {
                switch (forTechnique){
                    case "smoothness":
                        techniqueIndex = 2;
                        break;
                    case "calmness":
                        techniqueIndex = 1;
                        break;
                    case "pace":
                        techniqueIndex = 3;
                        break;
                    case "anticipation":
                        techniqueIndex = 0;
                        break;
                }
                switch (techniqueIndex){
                    case 0: {
                        infos.put("title", R.string.anticipation);
                        infos.put("header", R.string.profile_detail_score_anticipation_high_title);
                        infos.put("message", R.string.score_advice_anticipation_high);
                        break;
                    }
                    case 1: {
                        infos.put("title", R.string.calmness);
                        infos.put("header", R.string.profile_detail_score_calmness_high_title);
                        infos.put("message", R.string.score_advice_calmness_high);
                        break;
                    }
                    case 2: {
                        infos.put("title", R.string.smoothness);
                        infos.put("header", R.string.profile_detail_score_smoothness_high_title);
                        infos.put("message", R.string.score_advice_smoothness_high);
                        break;
                    }
                    case 3: {
                        infos.put("title", R.string.pace);
                        infos.put("header", R.string.profile_detail_score_pace_high_title);
                        infos.put("message", R.string.score_advice_pace_high);
                        break;
                    }
                }
                infos.put("icon", R.drawable.ico_smiley_happy);
                resource = R.drawable.ico_smiley_happy;
                drawable = ContextCompat.getDrawable(context, resource);
                colorFilter = ContextCompat.getColor(context, R.color.profile_score_high);
                infos.put("colorFilter", R.color.profile_score_high);
                break;
            }
            // Reached for SUB_SCORE_UNKNOWN; no technique lookup happens, so whatever forTechnique
            // is, the tag holds only icon and colorFilter.
            default: {
                infos.put("icon", R.drawable.ico_smiley_neutral);
                resource = R.drawable.ico_smiley_neutral;
                drawable = ContextCompat.getDrawable(context, resource);
                colorFilter = ContextCompat.getColor(context, R.color.profile_disabled_stats);
                // Unknown score: neutral smile with the disabled stats color
                infos.put("colorFilter", R.color.profile_disabled_stats);
            }
        }
        assert drawable != null;
        // Replaces any earlier tag on the button, so repeated calls leave only the latest map.
        imageButton.setTag(infos);
        imageButton.setImageDrawable(drawable);
        // SRC_IN keeps the drawable's shape and alpha but paints it entirely in the chosen color.
        imageButton.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Set the proper color according to the smile
     * @param context       Context
     * @param imageView     Sub expert score smile
     * @param smileId       Id of the smile icon
     */
    public static void setSubSmile(Context context, ImageView imageView, int smileId) {

        //default color
        int color;

        //depending on the drawable resource id
        switch (smileId) {

            // The case labels are the three smiley drawable ids statsIcon uses, and each gets the
            // same low, medium or high tint statsIcon gives it.
            case R.drawable.ico_smiley_sad:
                color = ContextCompat.getColor(context, R.color.profile_score_low);
                break;
            case R.drawable.ico_smiley_neutral:
                color = ContextCompat.getColor(context, R.color.profile_score_medium);
                break;
            case R.drawable.ico_smiley_happy:
                color = ContextCompat.getColor(context, R.color.profile_score_high);
                break;
            // Any other drawable id gets the low-score tint.
            default:
                color = ContextCompat.getColor(context, R.color.profile_score_low);
        }

        //set the proper values
        Drawable drawable = ContextCompat.getDrawable(context, smileId);
        // The drawable is loaded from smileId itself, so the icon shown is the id passed in, even
        // when the default tint was applied.
        imageView.setImageDrawable(drawable);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
