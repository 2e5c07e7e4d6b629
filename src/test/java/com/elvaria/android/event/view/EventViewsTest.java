/*
 * Checks game center views by laying each one out at its own measured size and drawing it onto a
 * Canvas subclass. Instead of painting, that canvas records each drawn string's x position and
 * measured width. Column alignment is then checked by comparing the right edges or centres of
 * those records.
 */
package com.elvaria.android.event.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elvaria.android.model.schedule.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game center's play row and stat tables, drawn on a canvas that records where each text goes.
 */
@RunWith(RobolectricTestRunner.class)
public class EventViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPlayRowWithoutChildrenTakesAPlay() {
        // the editor preview inflates no children
        EventDetailPlayView view = new EventDetailPlayView(context) {
            @Override
            public boolean isInEditMode() {
                return true;
            }
        };
        // setPlay must not throw when the children are missing, and getScoreText then gives null.
        view.setPlay(new Play());
        assertEquals(null, view.getScoreText());
    }

    @Test
    public void statLabelsSitOverTheirOwnColumns() {
        StatTableView table = new StatTableView(context);
        // One label over a row of two cells, so the labels cover fewer columns than the row.
        table.setLabels(new String[]{"Yds"});
        table.addRow(new String[]{"120", "7"});
        // The label is recorded as "YDS", so the table upper-cases its labels before drawing them.
        Map<String, int[]> drawn = draw(table);
        // label 0 and cell 0 end at the right edge of column 0
        assertEquals(rightEdge(drawn.get("120")), rightEdge(drawn.get("YDS")));
    }

    @Test
    public void tabularRowsOfDifferentLengthsAndWidthsStayInTheirColumns() {
        TabularDataView table = new TabularDataView(context);
        // The first row has two cells and the second only one.
        table.setData(Arrays.<List<String>>asList(Arrays.asList("10", "20"), Arrays.asList("30")));
        Map<String, int[]> drawn = draw(table);
        // a shorter row fills the leftmost columns (texts are centred in their slots)
        assertEquals(center(drawn.get("10")), center(drawn.get("30")));

        // columns of their own widths (the default) all lie inside the view
        table.setData(Arrays.<List<String>>asList(Arrays.asList("A much wider entry than the other one", "1")));
        drawn = draw(table);
        // The wide first column starts at or right of x 0, and the last column ends within the
        // view's width.
        assertTrue(drawn.get("A much wider entry than the other one")[0] >= 0);
        assertTrue(rightEdge(drawn.get("1")) <= table.getWidth());
    }

    private static int rightEdge(int[] xAndWidth) {
        return xAndWidth[0] + xAndWidth[1];
    }

    private static int center(int[] xAndWidth) {
        return xAndWidth[0] + xAndWidth[1] / 2;
    }

    /** Lays the view out at its own size and draws it; gives each text's x and measured width. */
    private static Map<String, int[]> draw(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions lets the view choose its own size.
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Map<String, int[]> drawn = new HashMap<>();
        // The height is raised to at least 1 because createBitmap rejects a zero size; the width
        // is not, so the view must measure wider than 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The same text drawn twice keeps only its last position, so the tests use
                // distinct strings.
                drawn.put(text, new int[]{(int) x, (int) paint.measureText(text)});
            }
        });
        return drawn;
    }
}
