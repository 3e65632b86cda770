/*
 * Shared ListView adapter base. It holds a context and a list reference, answers count, item and
 * id from that list, and gives subclasses two image-load callbacks for getView.
 */
package com.welvidor.natives.zcommon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.welvidor.natives.zcommon.entity.EntityInfo;
import com.welvidor.natives.zcommon.helper.BitmapHelper;

import java.util.ArrayList;

/**
 * Base of the list adapters over EntityInfo items. The count and items come from the very list
 * passed in, so a caller that changes that list and calls notifyDataSetChanged is seen. Subclasses
 * implement getView and load images with mCallBack (as loaded) or mCallBackCicle (cut to a
 * circle, for avatars).
 */
public abstract class EntityAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Kept by reference, not copied; a null list reads as empty.
     */
    private ArrayList<? extends EntityInfo> mEntities;

    protected BitmapLoadCallBack<ImageView> mCallBack = new SimpleBitmapLoadCallBack<ImageView>();

    protected BitmapLoadCallBack<ImageView> mCallBackCicle = new SimpleBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            // Centre square crop: a 300x200 bitmap gives size 200, taken from x 50, y 0.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                    (bitmap.getHeight() - size) / 2, size, size);
            // A corner radius of half the side rounds the square into a circle.
            container.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(square, size / 2f));
        }
    };

    public EntityAdapter(Context context, ArrayList<? extends EntityInfo> entities) {
        mContext = context;
        mEntities = entities;
    }

    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Only asked for positions below getCount, so a null list is never read here.
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }
}
