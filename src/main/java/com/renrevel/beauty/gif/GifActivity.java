/*
 * Shows a swipeable pager of GIF views built from a URL list passed in the launching Intent under
 * "urlist", plus an int under "bookid". onCreate builds a view for the first URL, attaches
 * MyAdapter, then adds views for the remaining URLs, and the page listener keeps curPos and the
 * page counter in step. Four buttons share one listener: close, a toast, a share chooser, and
 * saving a tag for bookid. Saved tags live in two SharedPreferences files, "save_name" and
 * "sp_bookId", keyed by the same running index "0", "1", ..., so entry n in one belongs with entry
 * n in the other; checkTaged scans the second file to tell whether bookid is already saved.
 */
package com.renrevel.beauty.gif;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test.R;

import java.util.ArrayList;

import net.frakbot.imageviewex.ImageViewNext;

public class GifActivity extends Activity {
	private Button btn_back;
	private Button btn_download;
	private Button btn_share;
	private Button btn_save;
	private TextView tv_pageNum;
	private ViewPager viewPager;
	private ArrayList<ImageViewNext> gifList;
	private ProgressDialog dialog;
	private ArrayList<String> urlList;
	MyAdapter adapter;
	/**
	 * Read from the "bookid" extra; it is the value stored alongside a new tag and the one
	 * checkTaged looks for.
	 */
	public int bookid;	                                     
	/**
	 * Static, shared by every instance: onCreate starts it at the first page, and the share button
	 * reads the page last selected.
	 */
	public static int curPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gif);
		curPos = 0;
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_pageNum = (TextView) findViewById(R.id.txtcount);
		btn_back=(Button) findViewById(R.id.picture_back);
		btn_download=(Button) findViewById(R.id.picture_loading);
		btn_share=(Button) findViewById(R.id.picture_share);
		btn_save=(Button) findViewById(R.id.picture_save);
		BtnOnClickListener btnListener=new BtnOnClickListener();
		btn_back.setOnClickListener(btnListener);
		btn_download.setOnClickListener(btnListener);
		btn_share.setOnClickListener(btnListener);
		btn_save.setOnClickListener(btnListener);
		gifList = new ArrayList<ImageViewNext>();
		urlList = new ArrayList<String>();
		Intent intent=this.getIntent();
		// A missing "bookid" extra reads as 0, so such a screen saves and checks tags under id 0.
		bookid=intent.getIntExtra("bookid", 0);
		// Missing extras read as a null list. A null or empty list closes the screen.
		ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra(
				"urlist");
		if (list != null && list.size() > 0) {
			urlList = list;
		} else {
			finish();
			return;
		}
		// 先放置当前第一页
		ImageViewNext ivn = new ImageViewNext(getApplicationContext());
		ivn.setUrl(urlList.get(0));
		gifList.add(ivn);
		// Counter starts at the first page, e.g. 12 URLs show "1/12"; onPageSelected rewrites it
		// on every swipe.
		tv_pageNum.setText("1" + "/" + urlList.size());
		adapter = new MyAdapter();
		// The adapter starts with one view; setOtherGif then grows gifList, which getCount reads.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 集合分配给其他视图
		setOtherGif(urlList);
	}
	/**
	 * One listener serves all four buttons and dispatches on the clicked view's id; the ids
	 * differ, so only one branch runs per click.
	 */
	class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.picture_back){
				GifActivity.this.finish();	
			}
			// The download button only shows a short toast.
			if(id==R.id.picture_loading){
				Toast.makeText(GifActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}
			if(id==R.id.picture_share){
				String url = urlList.get(curPos);
				Intent share_intent = new Intent();
				share_intent.setAction(Intent.ACTION_SEND);// action是发送
				share_intent.setType("text/plain");// 纯文本
				share_intent.putExtra(
								Intent.EXTRA_TEXT,
								"http://app.example:9000/project/library/download/TodayBeauty.apk");
				share_intent.putExtra(Intent.EXTRA_SUBJECT, "\ufffd\ufffd\ufffd\ufffd");
				share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GifActivity.this.startActivity(Intent.createChooser(share_intent,"\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd"));
			}
			if(id==R.id.picture_save){
				//保存收藏
				if(checkTaged(getTagBookid())){
					Toast.makeText(GifActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0572\u0623\ufffd", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder builder=new AlertDialog.Builder(GifActivity.this);
					View view = getLayoutInflater().inflate(R.layout.save_dialog,null);
					builder.setView(view);
					builder.setPositiveButton("\ufffd\u0572\ufffd", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The EditText belongs to the inflated save_dialog layout, so it is
							// looked up in that view rather than in the activity.
							EditText et=(EditText) view.findViewById(R.id.et_save);
							String tag=et.getText().toString();
							// An empty tag saves nothing and shows no toast; the dialog still
							// closes, as AlertDialog buttons dismiss it by default.
							if(tag.length()!=0){
								saveTag(tag, bookid);
								Toast.makeText(GifActivity.this, "\ufffd\u0572\u0633\u0279\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
							}
						}
					});
					// The cancel listener is empty because the dialog dismisses itself when a
					// button is pressed.
					builder.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					//设置dialog大小
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = 550;
					lp.height = 600;
					lp.alpha = 0.6f;
					lp.y = 100;
					dialog.getWindow().setAttributes(lp);	
					}
				}
			}

		}
	/**
	 * The new index is the number of entries already in save_name, and both files get their entry
	 * under that same key; e.g. with keys "0" and "1" present, the next tag and id go under "2".
	 * This keeps the two files in step as long as each holds keys 0 to n-1 with no gaps, which is
	 * the range getTagBookid reads.
	 */
	public void saveTag(String tag,int id){
		SharedPreferences sp_name=getSharedPreferences("save_name", Context.MODE_APPEND);
		SharedPreferences.Editor name_editor=sp_name.edit();
		
		SharedPreferences sp_bookId=getSharedPreferences("sp_bookId", Context.MODE_APPEND);	
		SharedPreferences.Editor bookid_editor=sp_bookId.edit();
		
		int num=sp_name.getAll().size();
		name_editor.putString(""+num, tag);
		name_editor.commit();	
		bookid_editor.putInt(""+num, id);
		bookid_editor.commit();
	}
	
	/**
	 * Reads keys "0" up to the entry count minus one from sp_bookId; a missing key reads as 0, and
	 * an empty file gives an empty list.
	 */
	public ArrayList<Integer> getTagBookid(){
		ArrayList<Integer> list=new ArrayList<Integer>();
		SharedPreferences sp_bookId=getSharedPreferences("sp_bookId", Context.MODE_APPEND);
		for(int i=0;i<sp_bookId.getAll().size();i++){
			list.add(sp_bookId.getInt(""+i, 0));
		}
		return list;	
	}
	
	/**
	 * Linear scan that stops at the first match; comparing the int field with an Integer element
	 * unboxes it, so values are compared, not references. An empty list gives false.
	 */
	public Boolean checkTaged(ArrayList<Integer> list){
		Boolean result=false;
		for(int i=0;i<list.size();i++){
			if(bookid==list.get(i)){
				result=true;
				break;
			}
		}
		return result;		
	}
	// 设置集合
	private void setUrlList() {

		String url1 = "http://img4.duitang.com/uploads/item/201411/12/20141112224456_xyc4P.thumb.700_0.gif";
		String url2 = "http://img4.duitang.com/uploads/item/201205/07/20120507202418_uLNiM.gif";
		String url3 = "http://pic38.nipic.com/20140217/14150008_154912123000_2.gif";
		String url4 = "http://img1.guokr.com/image/KJ7csCmLpYW711c0sgplPO7rQNDx1S6JUbknH4Z8seD0AQAAGQEAAEdJ.gif";
		String url5 = "http://img4.duitang.com/uploads/item/201302/15/20130215100358_GFHws.thumb.600_0.gif";
		String url6 = "http://img3.100bt.com/upload/ttq/20130102/1357110064365.gif";
		String url7 = "http://photo.l99.com/source/12/1332730423775_4719ra.gif";
		String url8 = "http://img4.goumin.com/attachments/photo/0/0/47/12274/3142245.gif";
		String url9 = "http://pic.qqtn.com/file/2012/2012-6/20126629291059148744.gif";
		String url10 = "http://s1.dwstatic.com/group1/M00/8B/68/fd5430ef9a6bbf8ab5282cd63c5c6e71.gif";
		String url11 = "http://cdnq.duitang.com/uploads/item/201206/19/20120619132301_wQsBP.gif";
		String url12 = "http://photo.l99.com/source/00/1332254719460_84b5v9.gif";
		urlList.add(url1);
		urlList.add(url2);
		urlList.add(url3);
		urlList.add(url4);
		urlList.add(url5);
		urlList.add(url6);
		urlList.add(url7);
		urlList.add(url8);
		urlList.add(url9);
		urlList.add(url10);
		urlList.add(url11);
		urlList.add(url12);
	}

	// 设置其他视图
	private void setOtherGif(ArrayList<String> list) {
		for (int i = 1; i < list.size(); i++) {
			ImageViewNext ivn = new ImageViewNext(getApplicationContext());
			ivn.setUrl(list.get(i));
			gifList.add(ivn);
			adapter.notifyDataSetChanged();
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// position is zero-based, so the counter shows position + 1, e.g. position 4 of 12 shows
		// "5/12"; reaching position 11 of 12, the last page, also shows a toast.
		public void onPageSelected(int position) {
			curPos = position;
			tv_pageNum.setText((position + 1)  + "/" + urlList.size());
			if (position == urlList.size() - 1) {
				Toast.makeText(GifActivity.this, "\ufffd\ufffd\ufffd\u04bb\u04b3", Toast.LENGTH_SHORT)
						.show();
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Each page is the ImageViewNext object kept in gifList, so the object returned as the page
	 * key is the view itself and isViewFromObject compares identity.
	 */
	public class MyAdapter extends PagerAdapter {

		public int getCount() {
			return gifList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


		/**
		 * Removes the same view that instantiateItem added for this position; the view stays in
		 * gifList so it can be added again.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(gifList.get(position
					% gifList.size()));
		}

		/**
		 * Adds the view for this position to the pager and returns it as the page key; position %
		 * size keeps the index within gifList.
		 */
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(
					gifList.get(position % gifList.size()), 0);

			return gifList.get(position % gifList.size());
		}
	}

}
