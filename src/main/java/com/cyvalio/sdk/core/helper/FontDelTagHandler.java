/*
 * Styles font size and del tags while HtmlUtils converts HTML into editable text. An opening tag
 * records the current output length, and the matching closing tag spans from that offset to the
 * current end. Both tags push onto the shared startIndexes stack, while sizes go on their own
 * stack, so spans pair correctly only when tags nest properly. Sizes are read as sp and converted
 * to pixels with the context's display metrics.
 */
package com.cyvalio.sdk.core.helper;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;

import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;

public class FontDelTagHandler implements HtmlUtils.HtmlTagHandler {

    public Context context;
    public Stack<Integer> startIndexes;
    public Stack<String> fontSizes;

    public FontDelTagHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns true for del tags, on both opening and closing calls, and false for font and every
     * other tag.
     */
    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            openTag(tag, output, attributes);
        } else {
            closeTag(tag, output, attributes);
        }
        return isDel(tag);
    }

    public final boolean isDel(String tag) {
        if (tag.equalsIgnoreCase("del"))
            return true;
        else
            return false;
    }

    public final void openTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font"))
            openFont(output, attributes);
        else if (tag.equalsIgnoreCase("del"))
            markStart(output);
    }

    public final void closeTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font"))
            applyFontSize(output);
        else if (tag.equalsIgnoreCase("del"))
            applyStrike(output);
    }

    public final void openFont(Editable output, Attributes attributes) {
        if (startIndexes == null)
            startIndexes = new Stack<Integer>();
        startIndexes.push(output.length());

        if (fontSizes == null)
            fontSizes = new Stack<>();
        // Stored as the raw attribute string, possibly null; it is parsed only when the tag
        // closes.
        fontSizes.push(HtmlUtils.getAttribute(attributes, "size"));
    }

    public final void applyFontSize(Editable output) {
        // Both stacks are popped before parsing, so a missing or non-numeric size still keeps them
        // paired. The exception is only printed and no span is added.
        if (!isEmpty(fontSizes)) {
            try {
                int start = startIndexes.pop();
                int size = Integer.parseInt(fontSizes.pop());
                output.setSpan(
                        new AbsoluteSizeSpan(spToPx(context, size)),
                        start,
                        output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precondition: a del opening must have pushed a start index; the span runs from it to the
     * current end.
     */
    public final void applyStrike(Editable output) {
        output.setSpan(
                new StrikethroughSpan(),
                startIndexes.pop(),
                output.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
    }

    public final void markStart(Editable output) {
        if (startIndexes == null)
            startIndexes = new Stack<Integer>();
        startIndexes.push(output.length());
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 14 sp at a scaled density of 2.625
     * gives 36.75 + 0.5 = 37.25, so 37. A null context gives 0.
     */
    public static int spToPx(Context context, float sp) {
        if (context != null)
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
        return 0;
    }
}
