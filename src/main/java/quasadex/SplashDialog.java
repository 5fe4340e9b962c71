package quasadex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.R;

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
        super(context, R.style.laya_splash_style);
        setCancelable(false);
        setContentView(R.layout.laya_splash_dialog);
        root = findViewById(R.id.laya_splash_root);
        tipsView = (TextView) findViewById(R.id.laya_splash_tips);
        percentView = (TextView) findViewById(R.id.laya_splash_percent);
        progressBar = (ProgressBar) findViewById(R.id.laya_splash_progress);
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
        percentView.setText(getContext().getString(R.string.laya_splash_percent, percent));
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        tipsView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }
}
