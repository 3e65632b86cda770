/*
 * Shows a fan ranking list that the caller passes in the fragment arguments under "fansRank". Each
 * row has a rank badge, a round-cornered avatar, the nickname, wealth and VIP level images, and
 * the score. Tapping a row opens IvpProfileActivity with that fan's uid and nickname. onCreateView
 * creates the ListView first, and only then does onActivityCreated read the data and attach the
 * adapter. The first avatar that finishes loading calls the listener's removeDialog, and later
 * loads do not call it again.
 */
package com.welvidor.natives.zcommon.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.IvpProfileActivity;
import com.welvidor.natives.zcommon.entity.FansRankEntity;
import com.welvidor.natives.zcommon.helper.BitmapHelper;
import com.welvidor.natives.zcommon.util.Log;
import com.welvidor.natives.zcommon.util.OnImgLoadListener;
import com.welvidor.natives.zcommon.util.UserLevelUtils;

import java.util.ArrayList;

public class FansRankFrag extends Fragment implements AdapterView.OnItemClickListener
{
    private static String TAG = "FansRankFrag";

    private  ListView mListView;
    private  FansInfoAdapter mAdapter;
    /**
     * Starts empty and is replaced in onActivityCreated by the list from the arguments. The
     * adapter reads this field on every call, so it always sees the replacement.
     */
    private  ArrayList<FansRankEntity> mListData = new ArrayList<FansRankEntity>();
    /**
     * Set only by the one-argument constructor, so it stays null when the no-argument constructor
     * is used; the load callback checks for null.
     */
    private  OnImgLoadListener listener = null;
    /**
     * Turns true on the first completed avatar load, so removeDialog runs at most once per
     * fragment instance.
     */
    private boolean bImgLoadFinished = false;

    /**
     * Has one slot per ranked entry and is sized in onActivityCreated. getView stores each row's
     * avatar view here at that row's position, so one recycled row's ImageView can end up in
     * several slots.
     */
    private ImageView[] ivs  = null;

    public FansRankFrag()
    {
    }

    //创建
    public FansRankFrag(OnImgLoadListener listener1)
    {
        listener = listener1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without a parent, so the layout parameters of the XML root are not applied
        // against a container.
        View v = inflater.inflate(R.layout.ivp_common_rank_fans_list, null);
        mListView = (ListView) v.findViewById(R.id.lv_fans_list);
        // The fragment handles row taps itself, and onItemClick maps the tapped position back into
        // mListData.
        mListView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The arguments must hold an ArrayList of FansRankEntity under "fansRank". If that key is
        // absent, mListData becomes null and the next line throws a NullPointerException.
        mListData = (ArrayList<FansRankEntity>) this.getArguments().get("fansRank");
        // Must be sized before the adapter is attached, because getView writes ivs[position] for
        // every position up to getCount() - 1.
        ivs = new ImageView[mListData.size()];

        // Created only after mListData and ivs are set, because getCount and getView read both
        // fields directly.
        mAdapter = new FansInfoAdapter();
        mListView.setAdapter(mAdapter);

    }

    public class FansInfoAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mListData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is just the position; onItemClick ignores it and indexes the list by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Only new rows are inflated and have their child views looked up. Recycled rows reuse
            // the ViewHolder kept in their tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ivp_common_rank_fans_item, null);
                ViewHolder viewHolder = new ViewHolder();

                viewHolder.ivIndex = (ImageView)convertView.findViewById(R.id.iv_index);
                viewHolder.tvNickName = (TextView)convertView.findViewById(R.id.tv_nick_name);
                viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.ivRichlevel = (ImageView) convertView.findViewById(R.id.iv_richlevel);
                viewHolder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
                viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);

                convertView.setTag(viewHolder);
            }

            FansRankEntity fansInfo = mListData.get(position);
            Log.i(TAG, "user: " + fansInfo.getNickname());
            ViewHolder holder = (ViewHolder)convertView.getTag();

            // 领先排名序号
            holder.ivIndex.setBackgroundResource(UserLevelUtils.getRankIndexId(position));

            // 头像和昵称
            ivs[position] =  holder.ivAvatar;
            // The load runs asynchronously; the image is set only in onLoadCompleted, and then
            // with rounded corners.
            setImageView(ivs[position], fansInfo.getImgUrl());
            holder.tvNickName.setText(fansInfo.getNickname());
            // 财富级别
            holder.ivRichlevel.setImageResource(UserLevelUtils.getRichLevelDrawableID(fansInfo.getRichLevel()));
            // VIP级别
            holder.ivVip.setImageResource(UserLevelUtils.getVipLevelDrawableID(fansInfo.getVip()));
            // Appending "" makes the argument a String, so setText shows the score as text instead
            // of taking a numeric value as a resource id.
            holder.tvScore.setText(fansInfo.getScore() + "");

            return convertView;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        FansRankEntity hostInfo = mListData.get(position);
        Log.i(TAG, "userId: " + hostInfo.getUserId());
        hostClick(hostInfo.getUserId(), hostInfo.getNickname());
    }

    private void hostClick(String userId, String nickname)
    {
        Log.i(TAG, "==> Host Clicked: |" + userId + " | " + nickname + "|");
        getResources().getString(R.string.toast_host_not_live,
                nickname);
        Intent z2Zone = new Intent(getActivity(), IvpProfileActivity.class);
        // userId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException for anything else; the profile screen receives "uid" as an int.
        z2Zone.putExtra("uid", Integer.parseInt(userId));
        z2Zone.putExtra("nickname", nickname);
        getActivity().startActivity(z2Zone);

    }

    /**
     * Caches a row's child views in that row's tag, so getView does not look them up again on each
     * bind.
     */
    public class ViewHolder
    {
        public ImageView ivIndex;
        public ImageView ivAvatar;
        public TextView tvNickName;
        public ImageView ivRichlevel;
        public ImageView ivVip;
        public TextView tvScore;
    }

    /**
     * Loads url into iv through the BitmapUtils returned by BitmapHelper.getBitmapUtils3 for this
     * fragment's activity.
     */
    public void setImageView(final ImageView iv, String url)
    {
        BitmapHelper.getBitmapUtils3(this.getActivity()).display(iv, url, new SimpleBitmapLoadCallBack<ImageView>()
        {

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable)
            {
                super.onLoadFailed(container, uri, drawable);
            }

            @Override
            public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config)
            {
                super.onLoadStarted(container, uri, config);
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from)
            {
                // Replaces the plain bitmap the loader would show with a copy whose corners are
                // rounded with radius 2.0F.
                container.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(bitmap, 2.0F));

                //每个头像图片都有一个回调，但是listener只通知一次
                if(!bImgLoadFinished)
                {
                    // The listener is absent when the system recreated the fragment.
                    if (listener != null)
                    {
                        listener.removeDialog();
                    }
                    // Set even when there is no listener, so every later load skips this block.
                    bImgLoadFinished = true;
                }
            }
        });
    }

}
