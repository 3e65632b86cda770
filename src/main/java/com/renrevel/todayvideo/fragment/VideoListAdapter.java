/*
 * Binds FirstData rows to recycled list items that show a thumbnail, title, time and up/down vote
 * counts, and sends a vote when either vote icon is tapped. Each vote uses its own
 * VideoMessageHandler, whose reply goes to a handler from thumbReply. That handler stores the vote
 * kind and row in static fields and then calls mHandler directly, which parses the new count,
 * writes it into the row and redraws the list. Tapping the thumbnail opens the play screen.
 */
package com.renrevel.todayvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.activity.Video_PlayActivity;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.ImageLoader;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.Helper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VideoListAdapter extends BaseAdapter{

	/**
	 * Each adapter keeps its own list, which VideoFragment replaces on refresh.
	 */
	public List<FirstData> mList = null;
	
	
	/**
	 * Static, so all adapters share it, and each constructor replaces it with one built from its
	 * own context.
	 */
	private static LayoutInflater mInflater;
	private Context context;
	public VideoListAdapter(Context pContext, List<FirstData> pList){
		mInflater = LayoutInflater.from(pContext);
		context = pContext;
		mImage = new ImageLoader(context);
		// A null list becomes an empty one, so getCount and getItem never work on null.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<FirstData>();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a slot, not an item, and it changes meaning when the
		// list is replaced.
		return position;
	}
	
	ImageLoader mImage;
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (getCount() == 0) {
			return view;
		}

		final FirstData data = mList.get(position);
		// 初始化控件
		VideoViewHolder vHolder = null;
			
		// New rows inflate the item layout and cache their views in a VideoViewHolder tag.
		// Recycled rows reuse that holder, so every field below must be rebound for the current
		// position.
		if (convertView == null) {
			
				convertView = mInflater.inflate(R.layout.video_iv_item, null);
				vHolder = new VideoViewHolder();
				vHolder.mImage = (ImageView) convertView.findViewById(R.id.video_iv_item_img);
				vHolder.mTitle = (TextView)convertView.findViewById(R.id.video_iv_item_title);
				vHolder.mTime = (TextView) convertView.findViewById(R.id.item_time);
				vHolder.mImage.setTag(data.getUrl());
				vHolder.ding_num = (TextView)convertView.findViewById(R.id.img_ding_num);
				vHolder.img_ding = (ImageView)convertView.findViewById(R.id.img_ding);
				vHolder.cai_num = (TextView)convertView.findViewById(R.id.img_cai_num);
				vHolder.img_cai = (ImageView)convertView.findViewById(R.id.img_cai);
				convertView.setTag(vHolder);
		} else {
				vHolder = (VideoViewHolder) convertView.getTag();
		}
		
		vHolder.mTitle.setText(data.getTitle());
		vHolder.mTime.setText(data.getTime());
		// Set on every bind, recycled rows included, so the tag always carries this row's URL when
		// loadImage gets the view and that same URL.
		vHolder.mImage.setTag(data.getUrl());
		vHolder.ding_num.setText(data.getDingNum()+"");
		vHolder.cai_num.setText(data.getCaiNum()+"");
		// Click handlers, thumbnail and voting are set only when the item has a getPicUrl value.
		// Otherwise the row's listeners and image stay cleared.
		vHolder.mImage.setOnClickListener(null);
		vHolder.mImage.setImageBitmap(null);
		vHolder.img_ding.setOnClickListener(null);
		vHolder.img_cai.setOnClickListener(null);
		if (data.getPicUrl() != null) {
			vHolder.mImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The play screen gets getPicUrl under the extra "url", while the thumbnail
					// comes from getUrl.
					Intent intent = new Intent(context, Video_PlayActivity.class);
					intent.putExtra("url",data.getPicUrl());
					context.startActivity(intent);
					
				}
			});
			v = vHolder.mImage;
			v.setTag(data.getUrl());
			Bitmap bitmap = mImage.loadImage(vHolder.mImage, data.getUrl());
			vHolder.mImage.setImageBitmap(bitmap);
			
			vHolder.img_ding.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						try {
							// Only logged-in users send a vote (kind 1 here, 2 for the down icon);
							// others get a toast.
							if(Video_Data.getInstance().user.isLogin()){
								// The vote's own reply handler records which vote kind and which
								// row its 128 reply updates, so replies that cross stay apart.
								new VideoMessageHandler(thumbReply(1, data)).sendThumbOperation(Video_Data.getInstance().user.getUserid(), 1, data.id);
							}else{
								Helper.toast(context, "请先登录");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
			vHolder.img_cai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				try {
					if(Video_Data.getInstance().user.isLogin()){
					new VideoMessageHandler(thumbReply(2, data)).sendThumbOperation(Video_Data.getInstance().user.getUserid(), 2, data.id);
					}
					else{
						Helper.toast(context, "请先登录");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
			
			
	}
		
		return convertView;
	}
	ImageView v;
	
	/**
	 * Set by thumbReply just before mHandler runs: 1 makes the reply update DingNum, 2 makes it
	 * update CaiNum. Static, so shared by every adapter.
	 */
	private static int type;
	private static FirstData vthumbData = null;
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:// 顶/踩操作的响应
				// parseThumbResp yields the new count, which overwrites the chosen counter of
				// vthumbData; notifyDataSetChanged then shows it.
				int number = getMessageHandler().parseThumbResp(context, msg);
				
				if(type == 1){
					if(vthumbData != null){
						vthumbData.DingNum = number;
					}
				}else if(type == 2){
					if(vthumbData != null){
						vthumbData.CaiNum = number;
					}
				}
				notifyDataSetChanged();
			default:

				break;

			}

			super.handleMessage(msg);
		}

	};
	
	public VideoMessageHandler messageHandler = null;

	/**
	 * Each vote gets its own handler, which records its kind and row just before mHandler applies
	 * the reply.
	 */
	Handler thumbReply(final int thumb, final FirstData row) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				type = thumb;
				vthumbData = row;
				// Called directly, not posted, so type and vthumbData are read within the same
				// call, before any other reply on this thread can set them.
				mHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * Created on first use and reused. mHandler uses it only to parse 128 replies; votes are sent
	 * through per-vote handlers.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
	
	class VideoViewHolder {
		ImageView mImage;
		TextView mTitle;
		TextView mTime;
		TextView ding_num;
		TextView cai_num;
		ImageView img_ding;
		ImageView img_cai;
	}

}
