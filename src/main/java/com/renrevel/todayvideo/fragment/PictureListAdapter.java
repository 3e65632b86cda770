/*
 * Backs a pull-to-refresh list of FirstData rows, each showing a thumbnail, time, title and ding
 * and cai counts. Tapping a thumbnail stores the row id in Video_Data and sends a picture request;
 * its reply (what 777) reaches mHandler, which parses the image URLs and opens a viewer. Tapping
 * ding or cai sends a thumb operation whose reply passes through thumbReply into mHandler's case
 * 128, which writes the new count into that row and rebinds. Thumbnails come from
 * AsyncImageLoader's cache or load in the background, and a finished load finds its ImageView by
 * the position tag set during binding. The static type and pthumbData are shared by every instance
 * of the adapter.
 */
package com.renrevel.todayvideo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.photoview.ListPictureIml;
import com.renrevel.beauty.gif.IOpenGifImpl;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.AsyncImageLoader;
import com.renrevel.todayvideo.imi.ImageLoader;
import com.renrevel.todayvideo.imi.OnImageLoadListener;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class PictureListAdapter extends BaseAdapter {
	/**
	 * Static, so each new adapter replaces the inflater used by all instances with one built from
	 * the newest context.
	 */
	private static LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own list, so pages of other categories don't replace it.
	 */
	public List<FirstData> mList; 
	private Context context;
	public VideoMessageHandler messageHandler = null;
	private AsyncImageLoader mImageLoad=null;
	/**
	 * URLs requested during binding; ImageLoadFinished applies a bitmap only if its URL is in this
	 * list.
	 */
	private List<String> mImageUrls;
	/**
	 * Image URLs parsed from the latest picture content reply, handed to the viewer that opens.
	 */
	private ArrayList<String> list;
	private ArrayList<String> Idlist;
	LikeNeteasePull2RefreshListView pictureListView;
	ImageLoader mImage;
	ImageView v;
	/**
	 * 1 means the thumb being answered was a ding, 2 a cai. Set together with pthumbData by the
	 * vote's own reply handler and read when response 128 arrives.
	 */
	private static int type;
	/**
	 * Data of the row whose thumb is being answered, so a thumb response updates only that row.
	 */
	private static FirstData pthumbData = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// picture content response
			case 777:
				String jpresp = (String)msg.obj;
				try {
					// The shared id list is emptied before the reply is parsed, so it holds
					// nothing from an earlier picture when it is passed to the viewer.
					if(Video_Data.getInstance().Idlist.size()>0)
						Video_Data.getInstance().Idlist.clear();
		            JSONObject json = new JSONObject(jpresp);
					list = getMessageHandler().parsePic(msg);
					// Refers to the same list object held by Video_Data, not a copy.
					Idlist = Video_Data.getInstance().Idlist;
					JSONObject jsonPresp = null;
	            	// A viewer opens only when the reply has a presp object containing perrcode
	            	// and at least one URL was parsed; any other reply does nothing.
	            	if(json!=null&&json.has("presp")){
	            		 jsonPresp = json.getJSONObject("presp");
	            		 if(jsonPresp!=null&&jsonPresp.has("perrcode")){
	            			 if(list.size()>0){
	            				// Video_Data.extend 0 opens ListPictureIml with the ids and
	            				// mHandler; any other value opens the gif viewer and finishes the
	            				// hosting Activity. Both branches cast context, so the adapter
	            				// must be built with an Activity.
	            				if(Video_Data.getInstance().extend == 0){
	            					ListPictureIml lpc = new ListPictureIml();
	            					lpc.open((Activity)context, list,Idlist,mHandler,Video_Data.getInstance().bookId);
	            				}else{
	            					IOpenGifImpl gif = new IOpenGifImpl();
	            					gif.open((Activity)context, list,Video_Data.getInstance().bookId);
		            				((Activity) context).finish();
		            			} 	
	            			}
	            		}			
	            	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// thumb (support / oppose) response
			case 128:
				// The parsed count goes to the ding or cai count of the voted row, chosen by type,
				// and the rows are bound again.
				int number = getMessageHandler().parseThumbResp(context,msg);
				if (type==1) {
					if(pthumbData != null)
						pthumbData.DingNum = number;
				}else if(type==2) {
					if(pthumbData != null)
						pthumbData.CaiNum = number;
				}
				notifyDataSetChanged();
				break;
			}
		};
	};
	

	/**
	 * A null list becomes an empty one; a non-null list is kept by reference, so the caller's
	 * later changes show after notifyDataSetChanged.
	 */
	public PictureListAdapter(Context pContext, List<FirstData> pList,LikeNeteasePull2RefreshListView picturelistView) {
		super();
		mInflater = LayoutInflater.from(pContext);
		context = pContext;
		pictureListView = picturelistView;
		this.initAsycImageLoader();
		mImage=new ImageLoader(context);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<FirstData>();
		}

	}

	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		}
		final FirstData picture;
		final ViewHolder holder;
		// The row layout is inflated and its views looked up only when the list has no view to
		// reuse; reused views carry their holder as a tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.picture_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.imi_iv);
			holder.tiTle = (TextView) convertView
					.findViewById(R.id.video_picture_item_title);
			holder.ding_num = (TextView) convertView
					.findViewById(R.id.img_ding_num);
			holder.img_ding = (ImageView) convertView
					.findViewById(R.id.img_ding);
			holder.cai_num = (TextView) convertView
					.findViewById(R.id.img_cai_num);
			holder.img_cai = (ImageView) convertView.findViewById(R.id.img_cai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		picture = mList.get(position);
		// Also tags ivIcon with this position, which the async loader needs to find the view once
		// the bitmap arrives.
		setImageViewBg(holder.ivIcon, picture.PicUrl, position, R.drawable.default_video);
		holder.tvName.setText(picture.getTime());
		holder.tiTle.setText(picture.getName());
		holder.ding_num.setText(picture.getDingNum()+"");
		holder.cai_num.setText(picture.getCaiNum()+"");
		// Listeners are set again on every bind so they capture the row now shown, not the one a
		// reused view was first built for.
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					// bookId is stored globally before the request because the 777 reply reads it
					// to tell the viewer which picture it shows.
					Video_Data.getInstance().bookId = picture.getId();
					getMessageHandler().sendGetPicture(Video_Data.getInstance().bookId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		holder.img_ding.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Without a login only a toast appears and nothing is sent. Each vote builds
					// its own VideoMessageHandler, and code 1 marks a ding.
					if (Video_Data.getInstance().user.isLogin()) {
						new VideoMessageHandler(thumbReply(1, picture)).sendThumbOperation(Video_Data.getInstance().user.getUserid(),1,picture.id);	
					}else {
						Helper.toast(context, "请先登录");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		holder.img_cai.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (Video_Data.getInstance().user.isLogin()) {
						// Code 2 marks a cai; the same value is passed to thumbReply, so the reply
						// updates CaiNum.
						new VideoMessageHandler(thumbReply(2, picture)).sendThumbOperation(Video_Data.getInstance().user.getUserid(),2,picture.id);
					}else {
						Helper.toast(context, "请先登录");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	

	public class ViewHolder {
		public TextView tvName;
		public ImageView ivIcon;
		TextView tiTle;
		TextView ding_num;
		ImageView img_ding;
		TextView cai_num;
		ImageView img_cai;
		public TextView ivNumber;
	}


	/**
	 * Each vote gets its own handler, which records its kind and row just before mHandler applies
	 * the reply, so replies that cross still reach their own rows.
	 */
	Handler thumbReply(final int thumb, final FirstData row) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Handler messages are handled one at a time on the thread the handler belongs to,
				// so the kind and row set here are still current when case 128 reads them.
				type = thumb;
				pthumbData = row;
				mHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * Created once on first use and reused for every picture request, all replying to mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
	
	/**
	 * 初始化AsyncImageLoader 
	 */
	private void initAsycImageLoader(){
		mImageUrls=new ArrayList<String>();
		mImageLoad=new AsyncImageLoader(new OnImageLoadListener() {
			public void ImageLoadFinished(Bitmap bitmap, String imageUrl, int mPosition) {
				// The view is looked up by position tag, so a reused view that has been rebound to
				// another position is not found and keeps its own image.
				if(mImageUrls.contains(imageUrl)){
					ImageView iv =  (ImageView) pictureListView.findViewWithTag(mPosition);
					if(iv!=null){
						if(bitmap==null)
							return;
						if(bitmap.isRecycled())
							return;		
						DisplayMetrics displayMetrics = new DisplayMetrics();
						((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// Scales the bitmap so its width fills the screen width.
						float scalew = 1.0f * displayMetrics.widthPixels / bitmap.getWidth();
						iv.setScaleType(ImageView.ScaleType.MATRIX);	
						Matrix matrix = new Matrix();
						iv.setAdjustViewBounds(true);
						matrix.postScale(scalew, scalew);
						iv.setMaxWidth(displayMetrics.widthPixels);						
						float ss;
						// The maximum height is the larger of screen height and bitmap height: a
						// 1920-pixel screen and an 800-pixel bitmap give 1920.
						if(displayMetrics.heightPixels > bitmap.getHeight())
							ss = displayMetrics.heightPixels;
						else
							ss = bitmap.getHeight();
						iv.setMaxHeight((int)ss);
						iv.setImageMatrix(matrix);
					    iv.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	private void setImageViewBg(ImageView iv,String imgUrl,int position, int defaultResImg){
		Bitmap bitmap=mImageLoad.loadBitmapFromCache(imgUrl);						
		iv.setTag(position);						
		// A URL is added on every bind, so it may appear more than once; the check in
		// ImageLoadFinished only needs it present.
		mImageUrls.add(imgUrl);
		// On a cache miss or a recycled bitmap the default drawable shows until the background
		// load finishes in ImageLoadFinished.
		if(bitmap==null || bitmap.isRecycled()){
				iv.setImageResource(defaultResImg);
				mImageLoad.loadBitmap(imgUrl,position);	
		}
		else{
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Example: a 1080-pixel-wide screen and a 540-wide bitmap give scalew 2.0. A 2160-wide
			// bitmap gives scalew 0.5.
			float scalew = 1.0f * displayMetrics.widthPixels / bitmap.getWidth();
			iv.setScaleType(ImageView.ScaleType.MATRIX);	
			Matrix matrix = new Matrix();
			iv.setAdjustViewBounds(true);
			matrix.postScale(scalew, scalew);
			iv.setMaxWidth(displayMetrics.widthPixels);						
			float ss;
			if(displayMetrics.heightPixels > bitmap.getHeight())
				ss = displayMetrics.heightPixels;
			else
				ss = bitmap.getHeight();
			iv.setMaxHeight((int)ss);
			iv.setImageMatrix(matrix);
		    iv.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Decodes a drawable resource only to size an ImageView against the screen and add it to the
	 * given layout.
	 */
	public static void setImageViewMathParent(Activity context,LinearLayout view,ImageView image, int source){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), source);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float scalew = 1.0f * displayMetrics.widthPixels / bitmap.getWidth();
		image.setScaleType(ImageView.ScaleType.MATRIX);	
		Matrix matrix = new Matrix();
		image.setAdjustViewBounds(true);
		if(displayMetrics.widthPixels < bitmap.getWidth())
			matrix.postScale(scalew, scalew);
		else{
			float sctemp = 1.0f / scalew;
			matrix.postScale(sctemp, sctemp);					
		}
		image.setMaxWidth(displayMetrics.widthPixels);						
		float ss;
		if(displayMetrics.heightPixels > bitmap.getHeight())
			ss = displayMetrics.heightPixels;
		else
			ss = bitmap.getHeight();
		image.setMaxWidth((int)ss);
		// The decoded bitmap is never set on the image; it is recycled once its sizes have been
		// read.
		view.addView(image);
		if(bitmap!=null)
			if(!bitmap.isRecycled())
		        bitmap.recycle();
	}

	
}
