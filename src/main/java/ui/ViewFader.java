/*
 * Turns server colour codes into coloured text spans, strips them from list rows, and fades views
 * in and out. formatText closes the previous colour's span each time a new code begins; show and
 * hide cancel any running animation first.
 */
package ui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewFader {
    // Цветовой код сервера: {RRGGBB}
    private static final Pattern COLOR_CODE = Pattern.compile("\\{([0-9a-fA-F]{6})\\}");
    private static final long FADE_MILLIS = 200;
    
    public static CharSequence formatText(String text) {
        Matcher matcher = COLOR_CODE.matcher(text);
        SpannableStringBuilder result = new SpannableStringBuilder();
        int color = 0;
        // Stays -1 until a code is seen; after that it marks where the current colour starts in
        // the output.
        int colorStart = -1;
        int last = 0;
        while (matcher.find()) {
            result.append(text, last, matcher.start());
            if (colorStart >= 0) {
                setColor(result, color, colorStart);
            }
            color = Color.parseColor("#" + matcher.group(1));
            colorStart = result.length();
            last = matcher.end();
        }
        if (colorStart < 0) {
            // With no codes, the original String is returned rather than a builder.
            return text;
        }
        result.append(text, last, text.length());
        // Example: "a{FF0000}b{00FF00}c" yields "abc", with red over b and green over c.
        setColor(result, color, colorStart);
        return result;
    }
    
    private static void setColor(SpannableStringBuilder text, int color, int start) {
        // Skips empty ranges, such as a code at the very end or two codes in a row.
        if (start < text.length()) {
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    public static ArrayList<String> prepareList(ArrayList<String> items) {
        ArrayList<String> rows = new ArrayList<>();
        for (String item : items) {
            // Rows keep their order and count, and empty rows stay in place.
            rows.add(COLOR_CODE.matcher(item).replaceAll(""));
        }
        return rows;
    }
    
    public static void show(View view, boolean animate) {
        // Cancelling drops a pending hide whose end action would otherwise set the view GONE after
        // this show.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        if (animate) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(FADE_MILLIS);
        } else {
            view.setAlpha(1f);
        }
    }
    
    public static void hide(View view, boolean animate) {
        view.animate().cancel();
        if (animate) {
            view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(() -> view.setVisibility(View.GONE));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
