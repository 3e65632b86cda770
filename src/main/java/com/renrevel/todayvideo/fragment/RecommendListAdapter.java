/*
 * Binds a list of FirstData rows into picture rows or video rows for a pull-to-refresh list,
 * reusing row views through holder objects. Like and dislike taps send a vote through a
 * VideoMessageHandler that reports to a per-vote Handler from thumbReply; that handler records the
 * vote kind and row, then passes the reply to mHandler, which stores the returned count on the row
 * and rebinds. Tapping a picture row asks the shared getMessageHandler for its picture list, and
 * mHandler opens the reply in a picture viewer or a GIF viewer. Tapping a video thumbnail starts
 * Video_PlayActivity. Thumbnails come from AsyncImageLoader's cache, or load in the background and
 * are applied to whichever ImageView in the list is currently tagged with their URL.
 */
package com.renrevel.todayvideo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photoview.ListPictureIml;
import com.renrevel.beauty.gif.IOpenGifImpl;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.activity.Video_PlayActivity;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.AsyncImageLoader;
import com.renrevel.todayvideo.imi.OnImageLoadListener;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.Helper;
import com.renrevel.todayvideo.view.LikeNeteasePull2RefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come in two layouts keyed by FirstData.getType(): 1 is a picture row using PicViewHolder, 2
 * is a video row using VideoViewHolder. The inflater, the list and thumbtype are static, so a
 * newly built adapter replaces them for every instance.
 */
public class RecommendListAdapter extends BaseAdapter {

	private static LayoutInflater mInflater;
	/**
	 * Shared row data that getCount, getItem, getItemViewType and getView all index into; the
	 * case-128 reply changes its elements in place through thumbData.
	 */
	public static List<FirstData> mList;
	/**
	 * The row that the current vote reply updates, set by a thumbReply handler; it is null until
	 * the first vote reply arrives.
	 */
	private static FirstData thumbData = null;
	private Context context;
	/**
	 * Picture URLs parsed from the latest picture-list reply, which are handed to the viewer that
	 * case 777 opens.
	 */
	private ArrayList<String> list;
	/**
	 * Assigned the reference to Video_Data's own Idlist, so the clear at the start of case 777
	 * empties this same list.
	 */
	private ArrayList<String> Idlist;
	/**
	 * Records which count of thumbData the like/dislike reply being handled updates: 1 picture
	 * like, 2 picture dislike, 3 video like, 4 video dislike. Each vote's own reply handler sets
	 * both just before the reply is applied.
	 */
	private static int thumbtype;
	/**
	 * getItemViewType returns 0, 1 or 2, and BaseAdapter needs every type to lie between 0 and
	 * getViewTypeCount() - 1, hence 3.
	 */
	private final int MAX_TYPE = 3;

	/**
	 * The image loader is created before getView can call setImageViewBg, which depends on it. The
	 * list view is kept so that finished loads can find their ImageView by tag. A null list
	 * becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	public RecommendListAdapter(Context pContext, List<FirstData> pList,
			LikeNeteasePull2RefreshListView _ListView) {
		mInflater = LayoutInflater.from(pContext);
		context = pContext;
		this._ListView = _ListView;
		// 初始化图片加载
		initAsycImageLoader();
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<FirstData>();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id changes whenever rows are inserted above it or
		// removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than 1 or 2 maps to 0; for example, a row of type 5 gets view type 0.
		int type = 0;
		switch (mList.get(position).getType()) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		if (getCount() == 0) {
			return null;
		} 
			final FirstData data = mList.get(position);

			int type = data.getType();
			VideoViewHolder vHolder = null;
			PicViewHolder pHolder = null;

			// A new view is inflated from the layout for the row's type, and its holder caches the
			// child views so later binds skip findViewById; a recycled view brings its holder back
			// through its tag.
			if (convertView == null) {
				switch (type) {
				case 1:
					convertView = mInflater.inflate(
							R.layout.video_picture_item, null);
					pHolder = new PicViewHolder();
					pHolder.mTitle = (TextView) convertView
							.findViewById(R.id.video_picture_item_title);
					pHolder.mTime = (TextView) convertView
							.findViewById(R.id.item_time);
					pHolder.mImg = (ImageView) convertView
							.findViewById(R.id.video_pic_item_img);
					pHolder.pding_num = (TextView) convertView
							.findViewById(R.id.img_ding_num);
					pHolder.pimg_ding = (ImageView) convertView
							.findViewById(R.id.img_ding);
					pHolder.pcai_num = (TextView) convertView
							.findViewById(R.id.img_cai_num);
					pHolder.pimg_cai = (ImageView) convertView
							.findViewById(R.id.img_cai);
					convertView.setTag(pHolder);

					break;

				case 2:
					convertView = mInflater.inflate(R.layout.video_iv_item,
							null);
					vHolder = new VideoViewHolder();
					vHolder.mImage = (ImageView) convertView
							.findViewById(R.id.video_iv_item_img);
					vHolder.mTitle = (TextView) convertView
							.findViewById(R.id.video_iv_item_title);
					vHolder.mTime = (TextView) convertView
							.findViewById(R.id.item_time);
					// The thumbnail is tagged with its URL so that ImageLoadFinished can find it
					// through findViewWithTag; the tag is set again during binding, so a recycled
					// view follows its current row's URL.
					vHolder.mImage.setTag(data.getUrl());
					vHolder.vding_num = (TextView) convertView
							.findViewById(R.id.img_ding_num);
					vHolder.vimg_ding = (ImageView) convertView
							.findViewById(R.id.img_ding);
					vHolder.vcai_num = (TextView) convertView
							.findViewById(R.id.img_cai_num);
					vHolder.vimg_cai = (ImageView) convertView
							.findViewById(R.id.img_cai);
					convertView.setTag(vHolder);
					break;
				}
			} else {
				switch (type) {
				case 1:
					pHolder = (PicViewHolder) convertView.getTag();
					break;
				case 2:
					vHolder = (VideoViewHolder) convertView.getTag();
					break;
				}
			}
			// New listeners are made on every bind, so each one captures the row now shown and not
			// the row a recycled view held before.
			switch (type) {
			case 1:
				pHolder.mTitle.setText(data.getTitle());
				pHolder.mTime.setText(data.getTime());
				pHolder.pcai_num.setText(data.getCaiNum() + "");
				pHolder.pimg_cai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							if (Video_Data.getInstance().user.isLogin()) {
								// The second argument is 1 for a like and 2 for a dislike.
								new VideoMessageHandler(thumbReply(2, data)).sendThumbOperation(
										Video_Data.getInstance().user
												.getUserid(), 2, data.id);

							} else {
								Helper.toast(context, "请先登录");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				pHolder.pding_num.setText(data.getDingNum() + "");
				pHolder.pimg_ding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							if (Video_Data.getInstance().user.isLogin()) {
								new VideoMessageHandler(thumbReply(1, data)).sendThumbOperation(
										Video_Data.getInstance().user
												.getUserid(), 1, data.id);
							} else {
								Helper.toast(context, "请先登录");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				setImageViewBg(pHolder.mImg, data.getUrl(), position,
						R.drawable.default_video);
				// bookId is stored before the request because case 777 reads it back when it opens
				// the viewer.
				pHolder.mImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Video_Data.getInstance().bookId = data.getId();
							getMessageHandler().sendGetPicture(
									Video_Data.getInstance().bookId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 2:
				vHolder.mTitle.setText(data.getTitle());
				vHolder.mTime.setText(data.getTime());

				vHolder.mImage.setTag(data.getUrl());

				vHolder.vcai_num.setText(data.getCaiNum() + "");
				vHolder.vding_num.setText(data.getDingNum() + "");
				vHolder.vimg_cai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							if (Video_Data.getInstance().user.isLogin()) {
								// The local kind, 4, marks this as a video dislike, while the
								// server only receives 2 for a dislike, the same value a picture
								// dislike sends.
								new VideoMessageHandler(thumbReply(4, data)).sendThumbOperation(
										Video_Data.getInstance().user
												.getUserid(), 2, data.id);

							} else {
								Helper.toast(context, "请先登录");

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				vHolder.vimg_ding.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							if (Video_Data.getInstance().user.isLogin()) {
								new VideoMessageHandler(thumbReply(3, data)).sendThumbOperation(
										Video_Data.getInstance().user
												.getUserid(), 1, data.id);

							} else {
								Helper.toast(context, "请先登录");

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// The thumbnail is drawn from getUrl, but tapping it passes getPicUrl as the "url"
				// extra to the player.
				if (data.getPicUrl() != null) {
					vHolder.mImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent mIntent = new Intent(context,
									Video_PlayActivity.class);
							mIntent.putExtra("url", data.getPicUrl());
							context.startActivity(mIntent);
						}
					});
				}
				this.v = vHolder.mImage;
				vHolder.mImage.setTag(data.getUrl());

				setImageViewBg(vHolder.mImage, data.getUrl(), position,
						R.drawable.default_video);
				break;
			}
			// For a row type other than 1 or 2 nothing is inflated, so a blank View is returned
			// instead.
			if (convertView == null) {
				convertView = new View(context);
			}
			v = convertView;
		

		return v;
	}

	/**
	 * A no-argument Handler, so it runs on the looper of the thread that built the adapter; it
	 * receives replies from the shared VideoMessageHandler and, through thumbReply, the vote
	 * replies.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jpresp = null;
			switch (msg.what) {
			// 图片列表响应
			case 777:

				jpresp = (String) msg.obj;
				JSONObject json;
				try {
					/* 清除旧的 Id 列表 */
					if (Video_Data.getInstance().Idlist.size() > 0) {
						Video_Data.getInstance().Idlist.clear();
					}

					json = new JSONObject(jpresp);

					list = getMessageHandler().parsePic(msg);

					Idlist = Video_Data.getInstance().Idlist;

					if (json != null && json.has("presp")) {
						JSONObject jsonPresp = json.getJSONObject("presp");

						// The viewer opens only when the reply has a presp object with a perrcode
						// key and at least one URL was parsed; the value of perrcode itself is not
						// checked.
						if (jsonPresp != null && jsonPresp.has("perrcode")
								&& list.size() > 0) {
							// When extend is 0, ListPictureIml opens with both the URLs and the
							// ids, plus mHandler; any other value opens IOpenGifImpl with the URLs
							// alone.
							if (Video_Data.getInstance().extend == 0) {

								ListPictureIml lpc = new ListPictureIml();
								lpc.open((Activity) context, list, Idlist,
										mHandler,
										Video_Data.getInstance().bookId);
							} else{
								IOpenGifImpl mm = new IOpenGifImpl();
								mm.open((Activity) context, list,
										Video_Data.getInstance().bookId);
							}
								
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 顶/踩操作响应
			case 128:
				// The returned count goes to the like or dislike field of the voted row, and the
				// rows are bound again. If thumbtype is still 0, nothing is updated.
				int number = getMessageHandler().parseThumbResp(context, msg);
				// Example: tapping like on a video row calls thumbReply(3, row), so a parsed reply
				// of 17 sets row.DingNum to 17, and notifyDataSetChanged redraws the row with 17.
				if (RecommendListAdapter.thumbtype == 1 || RecommendListAdapter.thumbtype == 3) {
					RecommendListAdapter.thumbData.DingNum = number;
				} else if (RecommendListAdapter.thumbtype == 2 || RecommendListAdapter.thumbtype == 4) {
					RecommendListAdapter.thumbData.CaiNum = number;
				}
				notifyDataSetChanged();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Each vote gets its own handler, which records its kind and row just before mHandler applies
	 * the reply, so replies that cross still reach their own rows.
	 */
	Handler thumbReply(final int thumb, final FirstData row) {
		// A fresh Handler per vote, created on the thread that handles the click, so it carries
		// that vote's kind and row until its own reply arrives.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				thumbtype = thumb;
				thumbData = row;
				mHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * Lazily builds one VideoMessageHandler bound to mHandler, used for picture requests and for
	 * parsing replies; each vote request builds its own instance instead.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null)
			messageHandler = new VideoMessageHandler(mHandler);
		return messageHandler;
	}

	@SuppressWarnings("unused")
	ImageView v;

	/**
	 * Caches a video row's child views, found once when the row is inflated.
	 */
	class VideoViewHolder {
		ImageView mImage;
		TextView mTitle, mTime, vding_num, vcai_num;
		ImageView vimg_ding, vimg_cai;
	}

	/**
	 * Caches a picture row's child views, found once when the row is inflated.
	 */
	class PicViewHolder {
		ImageView mImg, pimg_ding, pimg_cai;
		TextView mTitle, mTime, pding_num, pcai_num;
	}

	private List<String> mImageUrls;
	public VideoMessageHandler messageHandler = null;
	private AsyncImageLoader mImageLoad = null;
	LikeNeteasePull2RefreshListView _ListView;

	private void initAsycImageLoader() {
		mImageUrls = new ArrayList<String>();
		mImageLoad = new AsyncImageLoader(new OnImageLoadListener() {

			@Override
			public void ImageLoadFinished(Bitmap bitmap, String imageUrl,
					int position) {
				// Only URLs that were bound through setImageViewBg are applied; mImageUrls gains
				// one entry per bind, repeats included.
				if (mImageUrls.contains(imageUrl)) {
					// findViewWithTag returns null once no visible view carries this URL, for
					// example after its row was recycled for another URL; the bitmap is then not
					// applied.
					ImageView iv = (ImageView) _ListView
							.findViewWithTag(imageUrl);
					if (iv != null && bitmap != null && !bitmap.isRecycled()) {
						// 计算缩放比例
						DisplayMetrics dm = new DisplayMetrics();
						((Activity) context).getWindowManager()
								.getDefaultDisplay().getMetrics(dm);
						// Example: a 1080-pixel-wide screen and a 540-pixel-wide bitmap give
						// scalew 2.0, so the image is drawn 1080 pixels wide; the height cap is
						// the larger of screen and bitmap height, so 1920 against 300 gives 1920.
						float scalew = (float) (dm.widthPixels)
								/ (float) (bitmap.getWidth());
						// 设置ImageView的ScaleType为矩阵
						iv.setScaleType(ImageView.ScaleType.MATRIX);
						// 定义矩阵对象
						Matrix matrix = new Matrix();
						iv.setAdjustViewBounds(true);
						// 按scalew缩放图片
						matrix.postScale(scalew, scalew);
						iv.setMaxWidth(dm.widthPixels);
						float ss = dm.heightPixels > bitmap.getHeight() ? dm.heightPixels
								: bitmap.getHeight();
						iv.setMaxHeight((int) ss);
						iv.setImageBitmap(bitmap);
						iv.setImageMatrix(matrix);
					}
				}
			}
		});
	}

	private void setImageViewBg(ImageView iv, String imgUrl,
			int position, int defaultResImg) {
		// On a cache hit the bitmap is scaled and shown at once; on a miss the default drawable is
		// shown and a background load is started, whose result arrives in ImageLoadFinished.
		Bitmap bitmap = mImageLoad.loadBitmapFromCache(imgUrl);
		// The tag and the URL entry are set before loadBitmap starts, so that the listener can
		// match the finished load to this view.
		iv.setTag(imgUrl);
		mImageUrls.add(imgUrl);

		if (bitmap != null && !bitmap.isRecycled()) {
			// 计算缩放比例
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float scalew = (float) (dm.widthPixels) / (float) (bitmap.getWidth());
			// 设置ImageView的ScaleType为矩阵
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			// 定义矩阵对象
			Matrix matrix = new Matrix();
			iv.setAdjustViewBounds(true);
			// The same ratio rule as in ImageLoadFinished: scalew, so the bitmap fills the screen's
			// width.
			// 按scalew缩放图片
			matrix.postScale(scalew, scalew);
			iv.setMaxWidth(dm.widthPixels);
			float ss = dm.heightPixels > bitmap.getHeight() ? dm.heightPixels
					: bitmap.getHeight();
			iv.setMaxHeight((int) ss);
			iv.setImageBitmap(bitmap);
			iv.setImageMatrix(matrix);
		} else {
			iv.setImageResource(defaultResImg);
			mImageLoad.loadBitmap(imgUrl, position);
		}
	}
}
