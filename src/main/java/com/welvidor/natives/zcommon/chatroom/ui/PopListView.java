/*
 * A popup list of gift users' names shown relative to an anchor view through a PopupWindow. Items
 * are added through addItems, addItem or setItems, and the inner adapter reads the current list
 * directly. showAsDropDown sizes the window on every call, fixed for style 0 and from the item
 * count otherwise, then shows it. A tap reports the row position to OnPopItemClickListener and
 * always dismisses the popup. The index argument picks style: 0 removes dividers and sets a
 * background, 1 reveals the tv_popMenuGift view.
 */
package com.welvidor.natives.zcommon.chatroom.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.chatroom.entity.GiftUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PopListView implements AdapterView.OnItemClickListener {

	private Context context;
	private static final String Tag = "PopMenu";
	private List<GiftUserInfo> itemList;
	private int width;
	private int xoff;
	private int yoff;
	DisplayMetrics dm;
	/**
	 * Replaced by the constructor's array; four values in setPadding order left, top, right,
	 * bottom.
	 */
	private int[] paddings = new int[4];
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View view;
	private TextView tvLine;
	private ListView listView;
	private int index;
	private PopAdapter adapter;

	/**
	 * The window starts with height 0 and gets a real height only in showAsDropDown. Its
	 * transparent background drawable is what PopupWindow needs to handle outside touches.
	 */
	public PopListView(Context context,int width,int xoff,int [] paddings, int index) {
		this.context = context;
		itemList = new ArrayList<GiftUserInfo>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ivp_common_chatroom_popmenu, null);
		// The list is found by tag, not by id.
		listView = (ListView) view.findViewWithTag("listView");
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setFastScrollEnabled(false);
		listView.setOnItemClickListener(this);
		
		this.width = width;
		this.xoff = xoff;
		this.paddings = paddings;
		this.index = index;
		popupWindow = new PopupWindow(view, width, 0);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		if (this.index == 0){
			listView.setDivider(null);
			listView.setBackgroundResource(R.drawable.ivp_common_popview_bg);
		}else if (this.index == 1){
			tvLine = (TextView) view.findViewById(R.id.tv_popMenuGift);
			tvLine.setVisibility(View.VISIBLE);
		}
	}

	public PopupWindow getPopUpWindow() {
		return popupWindow;
	}

	public void setWidth(int width) {
		if(popupWindow != null){
			popupWindow.setWidth(width);
		}
	}

	/**
	 * Example with 3 items at density 2: y offset is -((75+40)*2) = -230 and height is 75*2+10*2 =
	 * 170 px, so the popup sits above the anchor and grows with the item count.
	 */
	public void setValues() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		yoff = (int) -((itemList.size()*25+40)*dm.density);//气泡弹窗y坐标
		int vheight = (int) ((itemList.size()*25 *dm.density+10*dm.density));//气泡弹窗高度
		popupWindow.setHeight(vheight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vheight);
		listView.setLayoutParams(lp);
		listView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}
	
	/**
	 * Fixed size for style 0; at density 2 the height is 250 px and the y offset -300 px, whatever
	 * the item count.
	 */
	private void setPaddings(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		yoff = (int) -(150*(dm.density));//气泡弹窗y坐标
		int vheight = (int) (125*dm.density);//气泡弹窗高度
		popupWindow.setHeight(vheight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vheight);
		listView.setLayoutParams(lp);
		listView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick(position);
		}
		dismiss();
	}

	private OnPopItemClickListener listener;

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnPopItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Sizing runs on every show so changes to the item count are picked up; focus and outside
	 * touch are set after showing, and update() applies them to the open window.
	 */
	public void showAsDropDown(View parent) {
		if (index==0)
			setPaddings();
		else
			setValues();
		listView.setSelection(0);
		
		popupWindow.showAsDropDown(parent, xoff, yoff);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Appends only; nothing here notifies the adapter, which getAdapter() exposes for that.
	 */
	public void addItems(final GiftUserInfo[] items) {
		for (GiftUserInfo s : items)
			itemList.add(s);
	}

	public void addItem(GiftUserInfo item) {
		itemList.add(item);
	}
	
	/**
	 * Swaps the list reference; the adapter reads whichever list is current.
	 */
	public void setItems(List<GiftUserInfo> items){
		itemList = items;
	}

	public final class PopAdapter extends BaseAdapter {

		private final class ViewHolder {
			TextView groupItem;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ivp_common_chatroom_popmenu_item, null);
				holder.groupItem = (TextView) convertView.findViewWithTag("tv_item");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.groupItem.setText(itemList.get(position).getUserName());
			if (holder.groupItem.getText().equals(context.getString(R.string.imi_const_tip_moremore))){
				holder.groupItem.setTextColor(context.getResources().getColor(R.color.red));
			}
			return convertView;
		}
	}

	public PopAdapter getAdapter() {
		return adapter;
	}

}
