/*
 * Shows a full-screen popup built from the attention layout and tells the caller when its confirm
 * image is tapped. The constructor inflates the layout, sizes the PopupWindow to fill its parent
 * and wires the confirm tap. showCharmPop sets focus and touch flags and shows the window at the
 * top-left corner, and hidePop dismisses it. isShowFlg is shared by these methods and read through
 * isShowing.
 */
package com.welvidor.natives.zcommon.effect;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.util.Log;

public class AttentionForHallPagePop {

    private RelativeLayout view;
    private PopupWindow fansPop;
    private final String TAG = "CharmFansPopWindow";
    private boolean isShowFlg = false;//是否正在显示
    /**
     * Callback run on each confirm tap, after the popup has been hidden.
     */
    private ShowPopCallBack sp;
    private ImageView attentionConfirm;

    public interface ShowPopCallBack {// 更新活动界面UI
        public void showpop();// 点击确认关闭弹窗后需执行的操作
    }

    public AttentionForHallPagePop(Context context, ShowPopCallBack spcback) {
        sp = spcback;
        // 获取屏幕分辨率
        WindowManager manager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(display);
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ivp_common_effect_attention, null);
        fansPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        attentionConfirm = (ImageView) view.findViewById(R.id.attention_confirm);
        attentionConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding comes first, so the popup is already dismissed when the callback runs.
                hidePop();
                sp.showpop();
            }
        });
    }

    /**
     * 显示关注弹窗
     */
    public void showCharmPop() {
        try {
            Log.e("jdoe", "try---");
            fansPop.setFocusable(true);
            fansPop.setTouchable(true);
            // PopupWindow needs a non-null background before outside taps and the Back key can
            // close it; update then applies the changed flags to the window.
            fansPop.setBackgroundDrawable(new BitmapDrawable());
            fansPop.setOutsideTouchable(true);
            fansPop.update();
            isShowFlg = true;
            // With MATCH_PARENT size and offset 0,0 the popup covers the whole window.
            fansPop.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }catch(Exception e){
            Log.e("jdoe", "exception---");
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return isShowFlg;
    }

    /**
     * 隐藏悬浮窗口.
     */
    public void hidePop() {
        try {
            // The window's own showing state decides here, not isShowFlg, so calling hidePop when
            // nothing is shown does nothing.
            if (fansPop.isShowing()) {
                isShowFlg = false;
                Log.e(TAG, "hidePop---hidePop");
                fansPop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
