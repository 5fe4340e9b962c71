package quasadex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * The splash over the game while the page loads: a tip, a progress bar and its percentage. The
 * game page drives it through JSBridge (colours, tip, percentage, text shown or hidden) and hides
 * it once the game is up.
 */
public class SplashDialog extends Dialog {
    private View root;
    private TextView tipsView;
    private TextView percentView;
    private ProgressBar progressBar;

    public SplashDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "laya_splash_style"));
        setCancelable(false);
        setContentView(ResUtil.getLayoutId(context, "laya_splash_dialog"));
        root = findViewById(ResUtil.getId(context, "laya_splash_root"));
        tipsView = findViewById(ResUtil.getId(context, "laya_splash_tips"));
        percentView = findViewById(ResUtil.getId(context, "laya_splash_percent"));
        progressBar = findViewById(ResUtil.getId(context, "laya_splash_progress"));
        setPercent(0);
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
        percentView.setTextColor(color);
    }

    public void showTips(String tips) {
        tipsView.setText(tips);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        progressBar.setProgress(percent);
        percentView.setText(getContext().getString(ResUtil.getStringId(getContext(), "laya_splash_percent"), percent));
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        tipsView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }
}
