/*
 * Shows seal icons in a grid from an array of seal ids, mapping each id to a drawable through
 * UserLevelUtils.getSealResId. Rows reuse a small ViewHolder that keeps only the icon view.
 */
package com.welvidor.natives.zcommon.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

public class SealAdapter extends BaseAdapter {
    private Context mContext;
    private int mSealIds[];

    public SealAdapter(Context context, int sealIds[]) {
        mContext = context;
        mSealIds = sealIds;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the grid shows no cells instead of failing.
        return mSealIds == null ? 0 : mSealIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the seal id boxed as an Integer; getItemId uses the position itself.
        return mSealIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ivp_common_room_seal_gridview_item, null);
            holder = new ViewHolder();
            holder.setIvSeal((ImageView) convertView.findViewById(R.id.iv_sealItem));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a reused cell never keeps the previous seal.
        holder.getIvSeal().setImageResource(UserLevelUtils.getSealResId(mSealIds[position]));

        return convertView;
    }

    public class ViewHolder {
        private ImageView ivSeal;
        public void setIvSeal(ImageView ivSeal) {
            this.ivSeal = ivSeal;
        }

        public ImageView getIvSeal() {
            return ivSeal;
        }
    }
}
