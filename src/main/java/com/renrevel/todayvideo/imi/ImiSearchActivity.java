/*
 * Search screen that looks up emcees in the local database by name and shows them in a
 * pull-to-refresh grid. Both the search button and the keyboard's editor action call search, which
 * loads the list through Video_Data's imiDao and builds a new RoomAdapter and a new
 * AsyncImageLoader. As rows are drawn, setImageViewBg tags each image view with its position and
 * records its URL. The loader callback uses that tag and the URL list to put a finished bitmap on
 * the right view. Tapping a cell opens the chat room screen for that emcee.
 */
package com.renrevel.todayvideo.imi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renrevel.todayvideo.R;
import com.renrevel.todayvideo.data.Video_Data;

import java.util.ArrayList;
import java.util.List;

public class ImiSearchActivity extends Activity {
    PullToRefreshGridView imigridview;
    /**
     * Shared by the adapter, whose constructor replaces it, and by the item click listener, which
     * reads it by position.
     */
    List<ImiData> imilist;
    private EditText keywords;
    private RoomAdapter mAdapter;
    /**
     * URLs requested since the last search; the loader callback ignores any bitmap whose URL is
     * not in this list.
     */
    private List<String> mImageUrls;
    private AsyncImageLoader mImageLoad = null;
    private LayoutInflater mInflater;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imi_search);

        mInflater = LayoutInflater.from(this);
        keywords = (EditText) findViewById(R.id.imi_search_keywords);
        findViewById(R.id.imi_search_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String words = keywords.getText().toString();
                        search(words);
                    }
                });
        findViewById(R.id.imi_search_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ImiSearchActivity.this, ImiActivity.class);
                        startActivity(intent);

                    }
                });

        keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Runs for any editor action id or key event, and returning true consumes it.
                String words = keywords.getText().toString();
                search(words);
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when an input method is active and the focused view
                // has a window token, since hideSoftInputFromWindow needs that token.
                if (im.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        im.hideSoftInputFromWindow(ImiSearchActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return true;
            }
        });
    }

    private void search(String words) {
        // The DAO does the matching on words; the text is passed on as typed, including when it is
        // empty.
        imilist = Video_Data.getInstance().imiDao.getImiListByName(words);
        imigridview = (PullToRefreshGridView) findViewById(R.id.gridsearch_imi);
        imigridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mAdapter = new RoomAdapter(imilist);
            imigridview.setAdapter(mAdapter);
            imigridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Flag set on the shared Video_Data before the chat room starts.
                    Video_Data.getInstance().isImi = true;
                    ImiData imi = imilist.get((int) arg2);
                    Intent it = new Intent();
                    // Starts the room screen by class name. The bundle carries USER_ID only when
                    // the user is logged in, IS_SUCCESS as 1 or 0 for the login state, and
                    // EMCEE_ID from the tapped emcee's uid.
                    it.setClassName(getApplication(),
                            "com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity");
                    Bundle bundle = new Bundle();
                    if (Video_Data.getInstance().user.isLogin()) {
                        bundle.putString("USER_ID", Video_Data
                                .getInstance().user.getUserid());
                        bundle.putInt("IS_SUCCESS", 1);
                    } else {
                        bundle.putInt("IS_SUCCESS", 0);
                    }
                    bundle.putInt("EMCEE_ID", imi.getUid());
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
            // Each search creates a new loader and a fresh URL list.
            initAsycImageLoader();
    }

    private void initAsycImageLoader() {
        mImageUrls = new ArrayList<String>();
        mImageLoad = new AsyncImageLoader(new OnImageLoadListener() {

            @Override
            public void ImageLoadFinished(Bitmap bitmap, String imageUrl,
                                          int position) {
                if (mImageUrls.contains(imageUrl)) {
                    // Finds the view by the position tag set in setImageViewBg. If that view has
                    // since been rebound to another row, its tag has changed, so nothing matches
                    // and the bitmap is skipped. Recycled bitmaps are also skipped.
                    ImageView iv = (ImageView) imigridview.findViewWithTag(position);
                    if (null != iv && null != bitmap && !bitmap.isRecycled()) {
                        iv.setImageBitmap(bitmap);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
            }
        });
    }

    private void setImageViewBg(ImageView iv, String imgUrl, int position,
                                int defaultResImg) {
        // A cache hit is drawn at once. On a miss, the default image shows and loadBitmap is asked
        // for the URL, whose result comes back through ImageLoadFinished.
        Bitmap bitmap = mImageLoad.loadBitmapFromCache(imgUrl);
        // The tag has to be set before loading starts, so the callback can find this view by its
        // position.
        iv.setTag(position);
        // URLs are added on every bind, so the list can hold duplicates as rows scroll.
        mImageUrls.add(imgUrl);
        if (null != bitmap && !bitmap.isRecycled()) {
            iv.setImageBitmap(bitmap);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            iv.setImageResource(defaultResImg);
            mImageLoad.loadBitmap(imgUrl, position);
        }
    }


    /**
     * Adapter over the activity's imilist field. Its constructor overwrites that field, so the
     * list passed in is also the one item clicks index into.
     */
    public class RoomAdapter extends BaseAdapter {
        public RoomAdapter(List<ImiData> lst) {
            imilist = lst;
        }

        public int getCount() {

            return imilist.size();
        }


        public Object getItem(int arg0) {

            return imilist.get(arg0);
        }


        public long getItemId(int arg0) {

            return arg0;
        }


        public View getView(final int position, View contentView, ViewGroup arg2) {
            // A view is inflated and given a ViewHolder only when none is recycled, and a reused
            // view keeps its holder. The holder sits on the row view's tag, while setImageViewBg
            // tags the inner ImageView with the position, so the two tags don't clash.
            if (null == contentView) {
                contentView = mInflater.inflate(R.layout.imi_item, null);
                ViewHolder holder = new ViewHolder();
                holder.ivIcon = (ImageView) contentView
                        .findViewById(R.id.imi_iv);
                holder.tvName = (TextView) contentView
                        .findViewById(R.id.people_nikname);
                holder.ivNumber = (TextView) contentView
                        .findViewById(R.id.people_number);
                contentView.setTag(holder);
            }

            ImiData imi = imilist.get((int) position);
            // Each bind overwrites Video_Data's imi with the row being drawn, so it holds
            // whichever row was bound last, not the clicked one.
            Video_Data.getInstance().imi = imi;
            ViewHolder h = (ViewHolder) contentView.getTag();

            h.tvName.setText(imi.getNickName());
            // isLive must parse as an integer. 1 shows the viewer count, or clears the row's
            // text when the count is 0; any other value shows the resting text.
            if (Integer.parseInt(imi.isLive) == 1) {
                if (imi.getRoomPeople() != 0) {
                    h.ivNumber.setText(imi.getRoomPeople() + "");
                } else {
                    h.ivNumber.setText("");
                }
            } else {
                h.ivNumber.setText("休息中");
            }
            // For example, position 3 with a cached imgUrl shows its bitmap right away; if
            // uncached, it shows defaultpic until the callback finds the view tagged 3.
            setImageViewBg(
                    (ImageView) contentView.findViewById(R.id.imi_iv),
                    imi.imgUrl, position, R.drawable.defaultpic);
            return contentView;
        }
    }

    /**
     * Holds a row's views for the name and the count text, so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public ImageView ivIcon;
        /**
         * 昵称
         */
        public TextView tvName;
        /**
         * 人数
         */
        public TextView ivNumber;
    }

}
