/*
 * Feeds an endless gallery of ImiData items, each shown as a nickname, an optional live viewer
 * count and a cover image. getView binds the item at position modulo the list size. setImageViewBg
 * then shows a cached, rounded bitmap at once, or a default picture while AsyncImageLoader fetches
 * the image. When a load finishes, the listener finds the ImageView tagged with that position in
 * Video_MainActivity.images_ga and sets the bitmap, so a view already reused for another position
 * is not touched.
 */
package com.renrevel.todayvideo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.AsyncImageLoader;
import com.renrevel.todayvideo.imi.ImiData;
import com.renrevel.todayvideo.imi.OnImageLoadListener;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	Intent intent;  
	Uri uri;  
	/**
	 * Static, so every adapter instance reads the list passed to the latest constructor. It must
	 * be non-empty, because position % 0 throws ArithmeticException.
	 */
	public static List<ImiData> imiList;
	private AsyncImageLoader mImageLoad = null;
    /**
     * One URL is added per bind, repeats included, and the load listener ignores URLs not in this
     * list.
     */
    private List<String> mImageUrls;
    private ImageAdapter self;
    private Context context;
    ImageView imageView;
	public ImageAdapter(List<ImiData> imiRecList,Context context)  
    {     
		imiList = imiRecList;
		this.context = context;
		self = this;
		initAsycImageLoader();
    }  
  
    @Override  
    public int getCount() {  
    	// endless gallery: positions wrap around imiList
    	return Integer.MAX_VALUE;
       
    }  
  
    @Override  
    public Object getItem(int position) {  
    	// With 5 items, position 12 maps to index 2.
    	return (ImiData) imiList.get(position % imiList.size());
    }  
  
    @Override  
    public long getItemId(int position) {    
        return position;  
    }  
  
    @Override  
    public View getView(int position,View contentView, ViewGroup parent) {  
    	 
    	if (contentView == null) {
    		contentView = (View)LayoutInflater.from(context).inflate(R.layout.imi_rec_item, null);
		}
		
        // A fresh holder is built and stored on every call, even for a reused view.
        ViewHolder holder = new ViewHolder();  
        holder.iv_imi_icon = (ImageView)contentView.findViewById(R.id.imi_rec_iv);
        holder.tvName = (TextView)contentView.findViewById(R.id.imi_rec_people_nikname);
        holder.ivNumber = (TextView)contentView.findViewById(R.id.imi_rec_people_number);
        contentView.setTag(holder);
        
        ImiData imi = imiList.get(position % imiList.size());
        // Leaves the shared Video_Data pointing at the last item bound.
        Video_Data.getInstance().imi = imi;	
        holder = (ViewHolder)contentView.getTag();
		
		holder.tvName.setText(imi.getNickName());
		// getIsLive must be numeric, or parseInt throws. When the item is not live or has no
		// people, the count text is cleared.
		holder.ivNumber.setText("");
		if( Integer.parseInt( imi.getIsLive() ) == 1 ){
	    	 if( imi.getRoomPeople() != 0 )holder.ivNumber.setText(imi.getRoomPeople()+"");
	    }
		setImageViewBg(holder.iv_imi_icon, imi.getImgUrl(),position, R.drawable.defaultpic);
  
        return contentView;  
    }  
    
    public class ViewHolder  
    { 
    	public ImageView iv_imi_icon; 
    	public TextView tvName;
    	public TextView ivNumber;
    }
    
    /**
     * Created at field initialization, so it delivers on the Looper of the thread that constructs
     * the adapter. Message 0 refreshes the views, and any exception during handling is dropped.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
	
				case 0:
					self.notifyDataSetChanged();
					break;
	
				default:
					break;
				}
				super.handleMessage(msg);
			}catch (Exception e) {
			}
		}

	};
	
	private void initAsycImageLoader(){
		mImageUrls = new ArrayList<String>();
		mImageLoad = new AsyncImageLoader(new OnImageLoadListener() {
			
			@Override
			public void ImageLoadFinished(Bitmap mBitmap, String imageUrl, int position) {
				if (mImageUrls.contains(imageUrl)) {

					// Tags are boxed Integer positions set in setImageViewBg, so findViewWithTag
					// matches them by equals.
					final ImageView iv = (ImageView) Video_MainActivity.images_ga.findViewWithTag(position);
					if(iv!=null){
						if (mBitmap != null &&! mBitmap.isRecycled()) {
							// The loaded bitmap is applied as is; rounding is done only on the
							// cache path in setImageViewBg.
							iv.setImageBitmap(mBitmap);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
			   		     }
					}
				} 
				
			}
		});
	}
	
	private void setImageViewBg(ImageView iv, String imgUrl,final int position, int defaultResImg) {

		Bitmap mBitmap = null;
		// A cache hit is rounded before use; a miss leaves mBitmap null and falls through to the
		// default image.
		mBitmap = mImageLoad.loadBitmapFromCache(imgUrl);
		if(mBitmap != null)
		mBitmap = getRoundedCornerBitmap(mBitmap);

		// Tagging before any load lets the listener find this view when the bitmap arrives.
		iv.setTag(position);
		mImageUrls.add(imgUrl);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			iv.setImageBitmap(mBitmap);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			iv.setImageResource(defaultResImg);
			mImageLoad.loadBitmap(imgUrl, position);
		}
		
	}
	
	/**
	 * Returns an ARGB_8888 copy the same size as the input, clipped to a rounded rectangle with a
	 * 50 px radius on both axes.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundedCornerBitmap(bitmap, 50);
	}

	/** The same with the given corner radius in pixels (the live module's BitmapHelper uses it). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Draws an opaque rounded rectangle, then draws the source with SRC_IN, so source pixels
        // survive only where that shape has alpha and the corners stay transparent. Only the alpha
        // of color matters. For a 200x100 bitmap with radius 50, the short ends become full half
        // circles.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
