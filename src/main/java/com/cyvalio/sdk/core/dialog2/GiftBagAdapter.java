/*
 * Binds a list of gift bags to list rows and handles claiming them. getView fills each row's icon,
 * name, short description and requirement, then picks the action button's look and behavior from
 * the gift's status: "1" is claimable, "2" is already claimed, and anything else is not claimable.
 * A claimed gift shows either a copyable code or a plain claimed label. Claiming runs the receive
 * request on an AsyncLoader behind a waiting dialog, then updates the tapped button and the gift's
 * status from the response. It then asks the owning GiftBagDialog to reload its list, which
 * installs a fresh adapter.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.image.ImageLoader;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.ClipboardUtil;
import com.cyvalio.sdk.core.result.GiftClaimResult;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ActivityGiftBag;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.v2.widget.textview.badge.BadgeView;

import java.util.List;

public class GiftBagAdapter extends BaseAdapter {

    private Activity activity;
    private GiftBagDialog owner;
    private List<ActivityGiftBag> gifts;
    /**
     * Shared by all rows. It holds the last detail notice opened, and each notice's ensure button
     * dismisses whichever dialog this field holds when it is clicked.
     */
    private NoticeDialog dialog;

    /**
     * These view fields are overwritten on every getView call, so they and their getters point at
     * the row bound most recently.
     */
    private ImageView iconView;
    private TextView  nameView;
    private TextView  descView;
    private TextView  actionButton;
    private TextView  requireView;
    private BadgeView badgeView;

    public GiftBagAdapter(Activity activity, GiftBagDialog owner, List<ActivityGiftBag> gifts) {
        this.activity = activity;
        this.gifts = gifts;
        this.owner = owner;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView shows no rows; getItem and getView still
        // index the list directly.
        if (this.gifts == null)
            return 0;
        else
            return this.gifts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids only stay stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;

        // A recycled row keeps its old text, image, tag and listeners. For that reason each field
        // below is set or cleared for every gift, so nothing from the previous binding shows
        // through.
        if (convertView != null)
        {
            view = (RelativeLayout) convertView;
        }
        else
        {
            view = (RelativeLayout) this.activity.getLayoutInflater().inflate(ResUtil.getLayoutId(this.activity, "mqaw_mc_activity_gift_bag_list_view"), null);
        }

        final LayoutInflater  inflater = activity.getLayoutInflater();
        final ActivityGiftBag gift     = gifts.get(position);

        iconView = (ImageView) view.findViewById(ResUtil.getId(this.activity, "mqaw_item_gift_bag_img"));
        // With an empty URL the icon view's tag and any image from a previous binding are cleared.
        if (!StringUtils.isEmpty(gift.getIconUrl())) {
            // The URL is set as the view's tag before loading starts. An exception from loadImage
            // is only printed, and the rest of the row is still bound.
            iconView.setTag(gift.getIconUrl());

            try {
                ImageLoader.getInstance().loadImage(iconView, gift.getIconUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            iconView.setTag(null);
            iconView.setImageDrawable(null);
        }

        nameView = (TextView) view.findViewById(ResUtil.getId(this.activity, "mqaw_item_gift_bag_name"));
        // Empty values clear the existing text, here and for the next two fields.
        if (!StringUtils.isEmpty(gift.getGiftBagName())) {
            nameView.setText(gift.getGiftBagName());
        } else {
            nameView.setText("");
        }

        descView = (TextView) view.findViewById(ResUtil.getId(this.activity, "mqaw_item_gift_bag_short_desc"));
        if (!StringUtils.isEmpty(gift.getShortDesc())) {
            descView.setText(gift.getShortDesc());
        } else {
            descView.setText("");
        }

        requireView = (TextView) view.findViewById(ResUtil.getId(this.activity, "mqaw_item_gift_bag_require_type"));
        if(!StringUtils.isEmpty(gift.getRequireType())) {
            requireView.setText(gift.getRequireType());
        } else {
            requireView.setText("");
        }

        // Tapping the name opens the detailed text only when the gift has some; otherwise a
        // listener left on a recycled row is removed.
        if (!StringUtils.isEmpty(gift.getDetailed())) {
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new NoticeDialog(activity, gift.getDetailed());
                    dialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            nameView.setOnClickListener(null);
        }

        actionButton = (TextView) view.findViewById(ResUtil.getId(this.activity, "mqaw_item_gift_bag_btn"));
        final Drawable doneBg = activity.getResources().
                getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_done_bg"));
        final Drawable receivingBg = activity.getResources().
                getDrawable(ResUtil.getDrawableId(activity, "mqaw_item_rebate_action_receviceing_bg"));
        final Drawable redBg = activity.getResources().
                getDrawable(ResUtil.getDrawableId(activity, "mqaw_red_bag_bg"));

        // Example: a gift with an empty status is stored with "" and, since that matches neither
        // "1" nor "2", gets the not-claimable label.
        if (StringUtils.isEmpty(gift.getStatus())) {
            gift.setStatus("");
        }

        if (gift.getStatus().equals("1")) {

            // mqaw_item_rebate_action_receviceing_bg
            actionButton.setText("领取");
            actionButton.setBackground(receivingBg);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped view is captured so the result of the claim updates that button.
                    final TextView button = (TextView) v;

                    LoginManager.getOrCreateInstance().showWaitingDialog();

                    new AsyncLoader<GiftClaimResult>() {

                        @Override
                        public Activity getActivity() {
                            return activity;
                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public GiftClaimResult doInBackground() {

                            return ApiRequester.getInstance(activity).requestActivityGiftBagReceive(gift);
                        }

                        @Override
                        public void onPostExecute(GiftClaimResult g) {

                            String msg = "";

                            // There are three outcomes. A null response gives a generic failure
                            // toast, code 0 is success, and any other code shows the response's
                            // message. In every case the waiting dialog is dismissed before the
                            // toast.
                            if (g != null) {

                                if (g.code == 0) {

                                    // A returned code turns the button into a copy action for that
                                    // code; without one the button reads claimed and stops taking
                                    // clicks. When a gift bag came back, the local gift's status
                                    // is updated from it in both cases.
                                    if (g.giftBag != null && ! StringUtils.isEmpty(g.giftBag.getCode()) ) {

                                        // 显示礼包码，让用户复制。
                                        gift.setStatus(g.giftBag.getStatus());
                                        final String copyText = activity.getResources().getString(ResUtil.getStringId(activity, "copy"));
                                        button.setText(copyText);
                                        button.setBackground(doneBg);
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ClipboardUtil.copy(activity, g.giftBag.getCode());
                                                showToast("礼包码已复制");
                                            }
                                        });

                                    } else {

                                        // 无礼包码，显示已领取即可
                                        if(g.giftBag != null) {
                                            gift.setStatus(g.giftBag.getStatus());
                                        }
                                        button.setText("已领取");
                                        button.setBackground(doneBg);
                                        button.setClickable(false);
                                    }

                                    //刷新当前的 listview
                                    owner.loadGifts();

                                    msg = "领取成功！";

                                } else {
                                    msg = g.message;
                                }

                            } else {

                                msg = "领取失败！";
                            }

                            LoginManager.getOrCreateInstance().dismissWaitingDialog();
                            showToast(msg);
                        }
                    }.execute();
                }
            });
        } else if (gift.getStatus().equals("2")) {

            // Status "2" repeats the states reached after claiming: copy the stored code if there
            // is one, otherwise show a claimed label that takes no clicks.
            if (! StringUtils.isEmpty(gift.getCode())) {

                //显示礼包码
                final String copyText = activity.getResources().getString(ResUtil.getStringId(activity, "copy"));
                actionButton.setText(copyText);
                actionButton.setBackground(doneBg);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardUtil.copy(activity, gift.getCode());
                        showToast("礼包码已复制");
                    }
                });

            } else {

                actionButton.setText("已领取");
                actionButton.setBackground(doneBg);
                actionButton.setClickable(false);
            }

        } else {

            // Clearing the listener keeps a recycled row from claiming through a listener set for
            // another gift.
            actionButton.setBackground(redBg);
            actionButton.setText("不可领");
            actionButton.setOnClickListener(null);
        }
        return view;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getActionButton() { return actionButton; }

    public TextView getRequireView() {
        return requireView;
    }

    /**
     * Posts to the UI thread, so callbacks on any thread can use it. Does nothing when there is no
     * activity.
     */
    public void showToast(final String message) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
