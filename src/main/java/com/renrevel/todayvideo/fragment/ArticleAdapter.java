package com.renrevel.todayvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.VideoMessageHandler;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.imi.ImageLoader;
import com.renrevel.todayvideo.model.FirstData;
import com.renrevel.todayvideo.util.Helper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Adapter for text items with ding and cai buttons. Each click sends a request, and the reply
 * updates the count on the row that was clicked.
 */
public class ArticleAdapter extends BaseAdapter {
	/**
	 * Static, so one list is shared by all instances, and each new adapter replaces it.
	 */
	public static List<FirstData> mList;
	private static LayoutInflater mInflater;
	private Context context;
	public VideoMessageHandler messageHandler = null;
	/**
	 * Set by each vote's own reply handler just before mHandler applies the reply, so a reply is
	 * applied to the row and button that sent it.
	 */
	private static FirstData athumbData=null;
	private static int type ;
	ImageView v;
	/**
	 * 构造器
	 * 
	 * @param pContext
	 *            上下文
	 * @param pList
	 *            实体类列表
	 */
	public ArticleAdapter(Context pContext, List<FirstData> pList) {
				
			mInflater = LayoutInflater.from(pContext);
			context = pContext;
			mImage = new ImageLoader(context);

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
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup arg2) {
		// With an empty list no row view is built and null is returned.
		if (getCount() != 0) {
			final FirstData data = mList.get(position);
			ArticleViewHolder aHolder;
			// Recycled views reuse the holder stored in their tag. Text and both listeners are
			// rebound on every call, so clicks act on the current row's data.
			if (view == null) {
				view = mInflater.inflate(R.layout.video_first_textitem, null);
				aHolder = new ArticleViewHolder();
				
				aHolder.mTime = (TextView) view.findViewById(R.id.item_time);
				
				aHolder.ding_num = (TextView) view
						.findViewById(R.id.img_ding_num);
				aHolder.img_ding = (ImageView) view.findViewById(R.id.img_ding);
				aHolder.cai_num = (TextView) view.findViewById(R.id.img_cai_num);
				aHolder.img_cai = (ImageView) view.findViewById(R.id.img_cai);

				aHolder.mContent = (TextView) view
						.findViewById(R.id.hxqz_video_frist_art);
				view.setTag(aHolder);
			} else {
				aHolder = (ArticleViewHolder)view.getTag();
			}
			aHolder.mContent.setText(data.getContent());
			aHolder.ding_num.setText(data.getDingNum()+"");
			aHolder.cai_num.setText(data.getCaiNum()+"");
			aHolder.img_ding.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if(Video_Data.getInstance().user.isLogin()){
							// Operation 1 is ding. The reply handler records type and the row's
							// data so the 128 reply knows which counter to update.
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
			aHolder.img_cai.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					try {
						if(Video_Data.getInstance().user.isLogin()){
							// Operation 2 is cai.
							new VideoMessageHandler(thumbReply(2, data)).sendThumbOperation(Video_Data.getInstance().user.getUserid(), 2, data.id);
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
		} else {
			view = null;
		}
		return view;
	}

	class ArticleViewHolder {
		TextView mTitle;
		TextView mContent;
		TextView mTime;
		TextView cai_num;
		ImageView img_cai;
		TextView ding_num;
		ImageView img_ding;
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the adapter.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 128://赞或踩的消息回调
				{
				// The parsed number replaces the row's count of the button recorded in type, and
				// the rows are bound again. It is ignored if no row was clicked.
				int number=getMessageHandler().parseThumbResp(context, msg);
				if(type==1){
					if(athumbData!=null){
						athumbData.DingNum = number;
					}
					
				}else if(type==2){
					if(athumbData!=null){
						athumbData.CaiNum = number;
					}
				}
				notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Each vote gets its own handler, which records its button and row just before mHandler
	 * applies the reply, so replies that cross still reach their own rows.
	 */
	Handler thumbReply(final int thumb, final FirstData row) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				type = thumb;
				athumbData = row;
				mHandler.handleMessage(msg);
			}
		};
	}
	/**
	 * Created lazily and bound to mHandler, so replies to requests sent through it arrive in
	 * mHandler.
	 */
	VideoMessageHandler getMessageHandler() {
		if (messageHandler == null) {
			messageHandler = new VideoMessageHandler(mHandler);
		}
		return messageHandler;
	}
	ImageLoader mImage;

}
