/*
 * Binds the ChargeItem payment channels into rows with an icon, a name, an optional red
 * description and a selection mark. The icon comes from the channel's http URL through
 * ImageLoader, or else from a bundled drawable picked by pay id. Whether a row can be chosen
 * depends on PayHost state: with coupon limit "1" and a coupon selected on the host, pay id 20
 * loses its selector, and if the host had chosen 20 its id is reset to 0 during binding. Selection
 * marks come from each ChargeItem's selected flag, which this class only reads.
 */
package com.cyvalio.sdk.core.paydialog;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.image.ImageLoader;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * One row per ChargeItem. Rows are recycled, so each bind sets the state it needs. Taps go to
 * payHost.selectPayType with the row's pay id.
 */
public class PayTypeAdapter extends BaseAdapter {

    /**
     * The whole list is passed to selectPayType on every tap.
     */
    public List<ChargeItem> channels;
    public PayActivity activity;
    public NoticeDialog payListener;
    public PayHost payHost;

    public PayTypeAdapter(PayActivity activity, List<ChargeItem> channels, PayHost payHost) {
        this.activity = activity;
        this.channels = channels;
        this.payHost = payHost;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView still index it directly.
        if (channels == null)
            return 0;
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of mqaw_pay_type_item to be a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) convertView;
        if (linearLayout == null) {
            linearLayout = (LinearLayout) activity.getLayoutInflater()
                    .inflate(ResUtil.getLayoutId(activity, "mqaw_pay_type_item"), null);
        }
        // These drawables come from SkinManager, unlike the coupon rows, which load them from the
        // activity's resources.
        Drawable on_select = SkinManager.getInstance().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_on"));
        Drawable off_select = SkinManager.getInstance().getDrawable(ResUtil.getDrawableId(activity, "mqaw_select_off"));
        ChargeItem channel = channels.get(position);
        RelativeLayout mqaw_pay_type_Layout = (RelativeLayout) linearLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_Layout"));
        ImageView image = (ImageView) linearLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_image"));
        TextView title = (TextView) linearLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_title"));
        TextView context = (TextView) linearLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_context"));
        // The description is HTML; when it is empty the view is set to GONE so a recycled row does
        // not show an earlier channel's text.
        if (!StringUtils.isEmpty(channel.getDesc())) {
            Spanned span = Html.fromHtml(channel.getDesc());
            context.setVisibility(View.VISIBLE);
            context.setTextColor(activity.getResources().getColor(ResUtil.getColorId(activity, "mqaw_red")));
            context.setText(span);
        } else {
            context.setVisibility(View.GONE);
        }
        // Set to true for every row except the blocked pay id 20 case below.
        boolean isAvailable = false;
        ImageView select = (ImageView) linearLayout.findViewById(ResUtil.getId(activity, "mqaw_pay_type_select"));
        int index = channel.getPayId();
        String url = channel.getIconUrl();
        // Only URLs starting with "http", which includes https, go to ImageLoader; any exception
        // from loading is printed and binding continues.
        if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                ImageLoader.getInstance().loadImage(image, url);
                image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Pay ids with no case here leave the image view untouched.
            switch (index) {
                case 13:
                    image.setImageDrawable(activity.getResources().getDrawable(
                            ResUtil.getDrawableId(activity, "mqaw_pay_type_alipay")));
                    image.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    image.setImageDrawable(activity.getResources().getDrawable(
                            ResUtil.getDrawableId(activity, "mqaw_pay_type_alipay")));
                    image.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    image.setImageDrawable(activity.getResources().getDrawable(
                            ResUtil.getDrawableId(activity, "mqaw_pay_type_wx")));
                    image.setVisibility(View.VISIBLE);
                    break;
                case 23:
                    image.setImageDrawable(activity.getResources().getDrawable(
                            ResUtil.getDrawableId(activity, "mqaw_pay_type_wx")));
                    image.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // balance payment (id 20) cannot be combined with a selected coupon
        if (!StringUtils.isEmpty(channel.getCouponLimit()) && channel.getCouponLimit().equals("1") && payHost.getSelectActivityCoupon() != null && index == 20) {
            select.setVisibility(View.GONE);
            // Drawing the list alone can change host state: a host choice of 20 is reset to 0
            // here.
            if (payHost.getSelectPayId() == 20)
                payHost.setSelectPayId(0);
        } else {
            select.setVisibility(View.VISIBLE);
            if (channel.isSelected()) {
                select.setImageDrawable(on_select);
            } else {
                select.setImageDrawable(off_select);
            }
            isAvailable = true;
        }
        // The per-row flag is copied to a final local so the anonymous listener can capture it.
        final boolean finalIsAvailable = isAvailable;
        mqaw_pay_type_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked row only shows a toast that balance payment cannot be used this time,
                // and selectPayType is not called.
                if (!finalIsAvailable) {
                    if (activity != null) {
                        activity.showToastMsg("本次不能使用余额支付");
                    }
                    return;
                }
                // The host receives this row's pay id and the full channel list.
                payHost.selectPayType(index, channels);
            }
        });
        title.setText(channel.getName());
        return linearLayout;
    }
}
