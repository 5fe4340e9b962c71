/*
 * Binds a list of ActivityCoupon objects to rows of the coupon picker, one row per coupon, and
 * sends row taps back to the owning CouponListDialog. The dialog owns the selection: a tap on a
 * usable coupon calls dialog.refreshList, which sets each coupon's selected flag and builds a new
 * adapter, so this class only reads isSelected when it draws. Coupons whose getAvailable() is 0
 * are greyed out and cannot be chosen.
 */
package com.cyvalio.sdk.core.paydialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * The dialog passes the same list instance to refreshList, which writes the selected flag on
     * these objects.
     */
    public List<ActivityCoupon> coupons;
    public PayActivity activity;
    public NoticeDialog payListener;
    public CouponListDialog dialog;
    /**
     * moneyView, descView and nameView are reassigned on every getView call, so they refer only to
     * the most recently bound row.
     */
    public TextView moneyView;
    public TextView descView;
    public TextView nameView;

    public CouponAdapter(PayActivity activity, List<ActivityCoupon> coupons, CouponListDialog dialog) {
        this.activity = activity;
        this.coupons = coupons;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list, while getItem and getView still index into the list
        // directly.
        if (coupons == null)
            return 0;
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive as convertView, and the cast requires the root of
        // mqaw_pay_coupon_adapter_view to be a RelativeLayout.
        RelativeLayout layout = (RelativeLayout) convertView;
        if (layout == null) {
            layout = (RelativeLayout) activity.getLayoutInflater()
                    .inflate(ResUtil.getLayoutId(activity, "mqaw_pay_coupon_adapter_view"), null);
        }
        Drawable on_select = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_on"));
        Drawable off_select = activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_off"));
        final ActivityCoupon coupon = coupons.get(position);
        moneyView = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_money"));
        moneyView.setText(coupon.getMoney());
        descView = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_desc"));
        descView.setText(coupon.getValidityDate());
        nameView = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_name"));
        nameView.setText(coupon.getCouponName());
        TextView limitView = (TextView) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_limit"));
        limitView.setText(coupon.getLimitUse());
        RelativeLayout mqaw_pay_type_Layout = (RelativeLayout) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_Layout"));
        ImageView selectImage = (ImageView) layout.findViewById(ResUtil.getId(activity, "mqaw_pay_coupon_adapter_select"));
        coupon.getCouponId();
        // Rows are recycled, so both branches set the image; otherwise a reused row would keep the
        // previous coupon's mark.
        if (coupon.isSelected()) {
            selectImage.setImageDrawable(on_select);
        } else {
            selectImage.setImageDrawable(off_select);
        }
        //不可用优惠券显示
        if (coupon.getAvailable() == 0) {
            // An available value of 0 marks the coupon unusable: the money, validity and name
            // texts turn mqaw_light_grey and the selector image is hidden.
            moneyView.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity, "mqaw_light_grey")));
            descView.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity, "mqaw_light_grey")));
            nameView.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity, "mqaw_light_grey")));
            selectImage.setVisibility(View.GONE);
        }
        // The listener captures this row's coupon; a usable coupon becomes the dialog's choice and
        // every row is redrawn through refreshList, otherwise the activity shows a toast saying
        // the coupon's conditions are not met.
        mqaw_pay_type_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon != null && coupon.getAvailable() != 0) {
                    dialog.refreshList(coupon, coupons);
                } else {
                    if (activity != null) {
                        activity.showToastMsg("当前优惠券不可用，未满足使用条件");
                    }
                }
            }
        });
        return layout;
    }
}
