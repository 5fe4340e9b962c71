package com.cyvalio.sdk.core.skin;

import static org.junit.Assert.*;

import android.app.Application;

import com.cyvalio.sdk.core.skinlistener.SkinLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SkinScratchTest {
    @Test
    public void loads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkinManager m = SkinManager.getInstance();
        m.init(app);
        final String[] r = new String[1];
        m.loadSkinPackage("orange.skin", new SkinLoadCallback() {
            public void onStart() {}
            public void onSuccess() { r[0] = "ok"; }
            public void onFailed() { r[0] = "fail"; }
        });
        for (int i = 0; i < 200 && r[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        System.out.println("RESULT " + r[0] + " pkg=" + m.getSkinPackage());
        int id = m.getSkinIdentifier("mqaw_light_orange2", "color");
        System.out.println("id=" + Integer.toHexString(id) + " color=" + Integer.toHexString(m.getResources().getColor(id, null)));
        int d = m.getSkinIdentifier("mqaw_dialog_card_bg", "drawable");
        System.out.println("drawable=" + m.getResources().getDrawable(d, null));
    }
}
