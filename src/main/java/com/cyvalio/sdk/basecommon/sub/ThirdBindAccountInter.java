package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.view.View;

/**
 * 用户中心三方账号绑定页中子渠道插件的一行
 */
public interface ThirdBindAccountInter {
    /** 显示的渠道名 */
    String getItemName(Activity activity);

    /** 绑定列表的一行（SuperTextView），没有则返回 null */
    View getBindListItemView(Activity activity);
}
