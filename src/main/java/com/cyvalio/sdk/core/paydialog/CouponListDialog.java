/*
 * Modal dialog that lets the user pick one ActivityCoupon, or none, for the current payment. The
 * pending choice is kept in selectedCoupon and mirrored in each coupon's selected flag by
 * refreshList, which both the row adapter and the "not use" row call. The choice reaches PayHost
 * only when the confirm button is pressed, so closing through the close area leaves the host's
 * coupon unchanged. After each refresh the list height is set by hand from the first row's
 * measured height.
 */
package com.cyvalio.sdk.core.paydialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.user.CallbackResult;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

public class CouponListDialog extends Dialog {

    /**
     * Shared with every CouponAdapter this dialog creates; refreshList changes the selected flag
     * on its elements.
     */
    public List<ActivityCoupon> coupons;
    public PayActivity activity;
    public View contentView;
    public AsyncLoader<CallbackResult> callback = null;
    //取消按钮
    public FrameLayout closeLayout;
    public RelativeLayout notUseLayout;
    public Button confirmButton;
    public PayHost payHost;
    public ImageView not_select_image;
    /**
     * Pending choice, where null means no coupon; written by refreshList and read by the confirm
     * button.
     */
    public ActivityCoupon selectedCoupon;
    public ListView listView;
    public AccountStore cacheStore;
    public CouponAdapter adapter;

    public CouponListDialog(PayActivity activity, PayHost payHost, List<ActivityCoupon> coupons) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        this.payHost = payHost;
        this.coupons = coupons;
        this.cacheStore = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Runs from onCreate; findViewById needs the content view set here, and the final refreshList
     * relies on listView and not_select_image being assigned before it.
     */
    public final void initViews() {
        contentView = getLayoutInflater().inflate(
                ResUtil.getLayoutId(activity, "mqaw_pay_coupon_list_view"), null);
        setContentView(contentView);
        // Outside taps and back presses are both disabled, so the dialog closes only through the
        // close area or the confirm button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        closeLayout = (FrameLayout) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list_close"));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        notUseLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list_not_use"));
        notUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears every coupon's flag and marks the "not use" row as selected.
                refreshList(null, coupons);
            }
        });
        confirmButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list_btn"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payHost != null) {
                    // selectedCoupon is pushed to the host as is, so null is passed through when
                    // no coupon is chosen.
                    payHost.setSelectActivityCoupon(selectedCoupon);
                }
                dismiss();
            }
        });
        listView = (ListView) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_list_lt"));
        not_select_image = (ImageView) findViewById(ResUtil.getId(activity, "mqaw_pay_type_not_select"));
        // Starts from the host's current coupon so the last confirmed choice shows as selected.
        refreshList(payHost.getSelectActivityCoupon(), coupons);
    }

    /**
     * Coupons are matched by getCouponId equality, so the argument may be a different instance
     * from the list element, and selectedCoupon stores the argument itself. Example: passing a
     * coupon with id "A" over [A, B] selects A, unselects B and shows off_select on the "not use"
     * image. If no element matches, every flag is cleared and selectedCoupon keeps its previous
     * value.
     */
    public void refreshList(ActivityCoupon activityCoupon, List<ActivityCoupon> data) {
        Drawable on_select = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_on"));
        Drawable off_select = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_off"));
        if (data != null && data.size() > 0) {
            if (activityCoupon != null) {
                for (ActivityCoupon coupon : data) {
                    // equals is called on the argument's id, so that id must be non-null.
                    if (activityCoupon.getCouponId().equals(coupon.getCouponId())) {
                        coupon.setSelected(true);
                        this.selectedCoupon = activityCoupon;
                    } else {
                        coupon.setSelected(false);
                    }
                }
                not_select_image.setImageDrawable(off_select);
            } else {
                for (ActivityCoupon coupon : data) {
                    coupon.setSelected(false);
                }
                this.selectedCoupon = null;
                not_select_image.setImageDrawable(on_select);
            }
        } else {
            // Null or empty data clears the choice and builds no adapter, so the list keeps
            // whatever adapter it already had.
            this.selectedCoupon = null;
            not_select_image.setImageDrawable(on_select);
        }
        if (data != null && data.size() > 0) {
            // A fresh adapter on each refresh redraws every row with the updated flags.
            adapter = new CouponAdapter(activity, data, CouponListDialog.this);
            listView.setAdapter(adapter);
            adjustListHeight(listView);
        }
    }

    /**
     * The height comes from the first row's natural height: up to three rows get itemHeight *
     * count + 50, and more rows get itemHeight * (count + 1). Example: itemHeight 120 gives 290
     * for two rows and 720 for five rows. getView(0) needs at least one row; refreshList calls
     * this only with non-empty data. The params are LinearLayout.LayoutParams, so the list's
     * parent must be a LinearLayout.
     */
    public final void adjustListHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height;
        View item = adapter.getView(0, null, listView);
        // UNSPECIFIED specs give the row's natural size, independent of the list's width.
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int itemHeight = item.getMeasuredHeight();
        int count = adapter.getCount();
        LinearLayout.LayoutParams params = null;
        if (count <= 3) {
            height = itemHeight * count + 50;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else if (count > 3) {
            height = itemHeight * count + itemHeight;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
        listView.setLayoutParams(params);
    }
}
