/*
 * Checks under Robolectric that ResUtil turns resource names into ids from the app's package. A
 * known layout name gives a non-zero id, and the view inflated from it holds a child found by
 * name. An unknown name gives 0.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {
    @Test
    public void layoutAndIdResolveByNameFromTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResUtil.getLayoutId(context, "mqaw_toast_layout");
        assertNotEquals(0, layout);
        // Inflating the id shows it names a real layout and not just any non-zero number.
        View root = LayoutInflater.from(context).inflate(layout, null);
        assertNotNull(root.findViewById(ResUtil.getId(context, "mqaw_toast_game")));
        assertEquals(0, ResUtil.getLayoutId(context, "no_such_layout"));
    }
}
