/*
 * Lists a fixed set of image URLs as plain text rows and opens ImageActivity at the tapped row. On
 * a tap, the URL list and the row index go to ImageActivity through Helper's static fields. The
 * row index is also used as the request code.
 */
package com.dalveno.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private ListView listview;
	private ArrayAdapter<String> picadapter;
	private List<String> urllist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listview=(ListView)findViewById(R.id.picture_listview);
		// The listener reads urllist only when a row is tapped, so building the list after
		// registering it is fine.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in=new Intent(MainActivity.this, ImageActivity.class);
				// The list and the tapped index go through the shared Helper fields, because the
				// intent carries no extras. They must be set before startActivityForResult.
				Helper.list=urllist;
				Helper.i=position;
				// The request code equals the tapped row, for example 3 for the fourth URL.
				startActivityForResult(in, position);
			}
		});
		// Some URLs appear more than once; each copy is its own row and its own pager page.
		urllist=new ArrayList<String>();
		urllist.add("http://e.hiphotos.baidu.com/image/pic/item/ac345982b2b7d0a2d012a39bc9ef76094a369ad9.jpg");
		urllist.add("http://www.lady8844.com/h031/h38/img201309181012022.jpg");
		urllist.add("http://preview.quanjing.com/pic002/02205300_h.jpg");
		urllist.add("http://preview.quanjing.com/west001/buf00087.jpg");
		urllist.add("http://preview.quanjing.com/west002/westf01166.jpg");
		urllist.add("http://b.hiphotos.baidu.com/image/pic/item/63d9f2d3572c11df680dee82602762d0f603c2b7.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/730e0cf3d7ca7bcb453802bebd096b63f724a8e4.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/bf096b63f6246b606be65922e8f81a4c500fa2f8.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/dcc451da81cb39db596cbb2cd2160924ab183018.jpg");
		urllist.add("http://c.hiphotos.baidu.com/image/pic/item/c83d70cf3bc79f3da294b4cdb8a1cd11738b29d1.jpg");
		urllist.add("http://img0.bdstatic.com/img/image/2043d07892fc42f2350bebb36c4b72ce1409212020.jpg");
		urllist.add("http://ww2.sinaimg.cn/mw600/7d4442a6jw1duesa5saohj.jpg");
		urllist.add("http://ww2.sinaimg.cn/mw600/7d4442a6jw1duesaapnsvj.jpg");
		urllist.add("http://preview.quanjing.com/pic002/02205300_h.jpg");
		urllist.add("http://preview.quanjing.com/west001/buf00087.jpg");
		urllist.add("http://preview.quanjing.com/west002/westf01166.jpg");
		urllist.add("http://b.hiphotos.baidu.com/image/pic/item/63d9f2d3572c11df680dee82602762d0f603c2b7.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/730e0cf3d7ca7bcb453802bebd096b63f724a8e4.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/bf096b63f6246b606be65922e8f81a4c500fa2f8.jpg");
		urllist.add("http://h.hiphotos.baidu.com/image/pic/item/dcc451da81cb39db596cbb2cd2160924ab183018.jpg");
		// simple_list_item_1 shows each URL's text in a single TextView row.
		picadapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,urllist);
		listview.setAdapter(picadapter);

	}

}
