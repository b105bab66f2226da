/*
 * Checks ViewFader's colour parsing, code stripping and fade handling through spans and view
 * state.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.usamp.online.AppRun;
import ru.usamp.online.R;

@RunWith(RobolectricTestRunner.class)
public class ViewFaderTest {
    @Test
    public void formatTextColoursEachPartAndDropsCodes() {
        Spanned text = (Spanned) ViewFader.formatText("Счёт: {FF0000}красный\t{00ff00}зелёный");
        assertEquals("Счёт: красный\tзелёный", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // Span indices count output characters: "Счёт: " is 6 long and "красный" ends at 13. The
        // tab also falls in the red span, so green starts at 14.
        assertEquals(List.of(Color.RED, 6, 14), List.of(spans[0].getForegroundColor(), text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])));
        assertEquals(List.of(Color.GREEN, 14, 21), List.of(spans[1].getForegroundColor(), text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])));
    }
    
    @Test
    public void formatTextKeepsTextWithoutCodes() {
        // Three hex digits, a non-hex letter and seven digits do not match, so the same string
        // comes back.
        assertEquals("Без кодов\n{FFF} {GGGGGG} {1234567}", ViewFader.formatText("Без кодов\n{FFF} {GGGGGG} {1234567}"));
    }
    
    @Test
    public void prepareListRemovesCodesAndKeepsRows() {
        ArrayList<String> rows = new ArrayList<>(List.of("{FFFFFF}Первый", "", "Вт{ABCDEF}орой"));
        // Codes are removed even in the middle of a word, and the empty row keeps its place.
        assertEquals(List.of("Первый", "", "Второй"), ViewFader.prepareList(rows));
    }
    
    @Test
    public void showAfterAnimatedHideKeepsViewShown() {
        View view = AppRun.start().findViewById(R.id.dialog);
        // A show right after an animated hide must stop the hide's end action from later setting
        // the view GONE.
        ViewFader.hide(view, true);
        ViewFader.show(view, true);
        AppRun.settle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Alpha must reach 1, since the show fade finishes within the settle time.
        assertEquals(1f, view.getAlpha(), 0f);
    }
}
