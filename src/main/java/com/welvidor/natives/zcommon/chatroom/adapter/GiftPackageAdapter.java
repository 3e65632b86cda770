/*
 * Shows gift package items in a list, each row with an icon, a name and a count. getView inflates
 * or reuses a row and lets ViewHolder.show bind one GiftItemInfo. The icon comes from the item's
 * file name when one is set. Otherwise it depends on the type: fixed drawables for coins, sun and
 * experience, or an image loaded by id from the gift, car or badge folder in CommonData.
 * Package-type items and cars get no count; the rest show "x " plus the amount.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.adapter.EntityAdapter;
import com.welvidor.natives.zcommon.chatroom.entity.GiftItemInfo;
import com.welvidor.natives.zcommon.entity.EntityInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;

import java.util.ArrayList;

public class GiftPackageAdapter extends EntityAdapter {

    private ArrayList<GiftItemInfo> mInfos;
    private static final String Tag = "GiftPackageAdapter";


    public GiftPackageAdapter(Context context,
                              ArrayList<? extends EntityInfo> infos) {
        super(context, infos);

        mContext = context;
        // Unchecked cast: a non-GiftItemInfo element only fails with ClassCastException when its
        // row is read.
        mInfos = (ArrayList<GiftItemInfo>) infos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.ivp_common_giftpackage_popview_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        GiftItemInfo info = mInfos.get(position);
        vh.show(info);
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivGift;
        private TextView tvGift;
        private TextView tvNum;

        ViewHolder(View view) {
            ivGift = (ImageView) view.findViewById(R.id.iv_gift);
            tvGift = (TextView) view.findViewById(R.id.tv_gift);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
        }

        void show(GiftItemInfo info) {

            int type = info.getType();
            //type 1金币 2/6礼物 3红太阳 4座驾 5徽章 7经验
            if (info.getFileName() != null && !info.getFileName().equals("")) {
                String imgUrl = CommonData.pngFilePath + info.getFileName();
                BitmapHelper.getBitmapUtils3(mContext).display(ivGift, imgUrl, mCallBack);
            } else {
                // Types other than those listed, when there is no file name, leave the icon
                // untouched, so a reused row keeps the previous item's icon.
                if (type == 1) {
                    // Coin, sun and experience icons are set as the view background, while loaded
                    // images go through the bitmap helper into the image itself.
                    ivGift.setBackgroundResource(R.drawable.ivp_common_giftpackage_gold);
                } else if (type == 2 || type == 6) {
                    // Example: a gift with id 30 and no file name loads pngFilePath + "30.png";
                    // cars and badges use their own folders the same way.
                    String imgUrl = CommonData.pngFilePath
                            + info.getId() + ".png";
                    BitmapHelper.getBitmapUtils3(mContext).display(ivGift, imgUrl, mCallBack);
                } else if (type == 3) {
                    ivGift.setBackgroundResource(R.drawable.ivp_common_giftpackage_sun);

                } else if (type == 4) {
                    String imgUrl = CommonData.carPngFilePath
                            + info.getId() + ".png";
                    BitmapHelper.getBitmapUtils3(mContext).display(ivGift, imgUrl, mCallBack);

                } else if (type == 5) {
                    String imgUrl = CommonData.badgePngFilePath
                            + info.getId() + ".png";
                    BitmapHelper.getBitmapUtils3(mContext).display(ivGift,
                            imgUrl, mCallBack);

                } else if (type == 7) {
                    ivGift.setBackgroundResource(R.drawable.ivp_common_giftpackage_exp);

                }
            }

            // Package items and cars show no count; for names longer than two characters, the last
            // two are compared with the first-charge reward labels for gift and car.
            if (info.getPackageType() > 0 || type == 4) {
                tvNum.setText("");
                String name = info.getName();
                String reName = "";
                String lastName = "";
                if (name.length() > 2) {
                    lastName = name.substring(name.length() - 2,
                            name.length());
                    if (!lastName.equals(mContext
                            .getString(R.string.imi_first_charge_reward_gift))) {
                        lastName.equals(mContext
                                .getString(R.string.imi_first_charge_reward_car));
                    }
                }
                // With reName set, the count line shows whichever first-charge label lastName
                // matched; otherwise the full name is shown.
                if (!reName.equals("")) {
                    tvGift.setText(reName);
                    if (lastName.equals(mContext
                            .getString(R.string.imi_first_charge_reward_gift))) {
                        tvNum.setText(mContext
                                .getString(R.string.imi_first_charge_reward_gift));
                    } else if (lastName.equals(mContext
                            .getString(R.string.imi_first_charge_reward_car))) {
                        tvNum.setText(mContext
                                .getString(R.string.imi_first_charge_reward_car));
                    }

                } else {
                    tvGift.setText(name);
                }
            } else {
                tvGift.setText(info.getName());

                // Other items show the amount, for example num 3 gives "x 3".
                tvNum.setText("x " + info.getNum());
            }
        }

    }
}
