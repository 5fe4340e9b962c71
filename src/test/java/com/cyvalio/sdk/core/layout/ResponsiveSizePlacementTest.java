/*
 * Pins down the rules ResponsiveSize and Placement follow on a 400x800 px screen. SizeSpec reads
 * one width or height string, and fromJson puts the two axes together with a minimum width.
 * computePixelSizes turns the result into pixels and computeGravity into a Gravity.
 */
package com.cyvalio.sdk.core.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvalio.sdk.core.layout.ResponsiveSize.SizeSpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The size and placement rules the UIstyle.json styles rest on (screen 400x800 px, density 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi", application = android.app.Application.class)
public class ResponsiveSizePlacementTest {

    @Test
    public void sizeSpecsParseClampAndResolveWithMinimumWidth() throws Exception {
        // An empty string reads as the full size, 100%.
        assertTrue(SizeSpec.parse("").isFullPercent());
        // Wrap_Content is read as auto, here written in mixed case.
        assertTrue(SizeSpec.parse("Wrap_Content").isAuto());
        // Zero is raised to 1 and 150% is cut to 100, so these percentages end up between 1 and
        // 100.
        assertEquals(1, SizeSpec.parse("0").getValue());
        assertEquals(100, SizeSpec.parse("150%").getValue());
        assertEquals(SizeSpec.TYPE_DP, SizeSpec.parse("12dp").getType());
        // A dp value is also kept at 1 or more.
        assertEquals(1, SizeSpec.parse("0dp").getValue());
        // Unreadable values fall back to the full size, so they do not count as a style.
        assertTrue(SizeSpec.parse("50.5").isFullPercent());
        // A dp suffix with no number before it is unreadable in the same way.
        assertTrue(SizeSpec.parse("xdp").isFullPercent());
        // A 100% width with no height given is all full size, so the style has no flexible size.
        assertFalse(ResponsiveSize.fromJson(new JSONObject("{\"width\":\"100%\"}")).hasFlexibleSize());

        Context context = RuntimeEnvironment.getApplication();
        // 50% of 400 is 200, raised to the default minimum width of 320 dp; heights are not raised.
        ResponsiveSize half = ResponsiveSize.fromJson(new JSONObject("{\"width\":\"50\",\"height\":\"25%\"}"));
        // Worked: 50 of 400 px is 200, below the 320 minimum, so 320; 25% of 800 px is 200 and is
        // left as it is.
        assertArrayEquals(new int[]{320, 200}, half.computePixelSizes(context));
        ResponsiveSize narrow = ResponsiveSize.fromJson(
                new JSONObject("{\"width\":\"50\",\"height\":\"auto\",\"minWidth\":\"100dp\"}"));
        // With minWidth 100 dp, which is 100 px at density 1, the 200 px width stands; an auto
        // height resolves to WRAP_CONTENT.
        assertArrayEquals(new int[]{200, ViewGroup.LayoutParams.WRAP_CONTENT}, narrow.computePixelSizes(context));
        // An auto width stays WRAP_CONTENT instead of becoming the minimum width.
        ResponsiveSize auto = ResponsiveSize.fromJson(new JSONObject("{\"width\":\"auto\",\"minWidth\":0}"));
        // A minWidth of 0 is not kept, and the default minimum is used instead.
        assertEquals(ResponsiveSize.DEFAULT_MIN_WIDTH, auto.getMinWidth());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, auto.computePixelSizes(context)[0]);
    }

    @Test
    public void placementsParseTheirFirstWordAndGiveGravity() throws Exception {
        // A blank placement gives CENTER.
        assertEquals(Placement.CENTER, Placement.parse(" "));
        // Only the first comma-separated word counts, trimmed and read whatever its case, so this
        // is TOP.
        assertEquals(Placement.TOP, Placement.parse(" Top, Left "));
        // An empty first word, or words joined by | rather than a comma, give DEFAULT.
        assertEquals(Placement.DEFAULT, Placement.parse(",top"));
        assertEquals(Placement.DEFAULT, Placement.parse("left|bottom"));

        ResponsiveSize fullHeight = ResponsiveSize.fromJson(new JSONObject("{\"width\":\"40\"}"));
        ResponsiveSize autoHeight = ResponsiveSize.fromJson(new JSONObject("{\"width\":\"40\",\"height\":\"auto\"}"));
        // With a full height LEFT pins to the top; with an auto height RIGHT is centred
        // vertically.
        assertEquals(Gravity.LEFT | Gravity.TOP, Placement.LEFT.computeGravity(fullHeight));
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, Placement.RIGHT.computeGravity(autoHeight));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Placement.BOTTOM.computeGravity(autoHeight));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, Placement.TOP.computeGravity(fullHeight));
        assertEquals(Gravity.CENTER, Placement.DEFAULT.computeGravity(fullHeight));
        // With no size at all, LEFT falls back to CENTER.
        assertEquals(Gravity.CENTER, Placement.LEFT.computeGravity(null));
    }
}
