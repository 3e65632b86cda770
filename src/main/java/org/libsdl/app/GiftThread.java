/*
 * Plays one gift animation as a Runnable and then tells a shared play stack that it has finished.
 * Luxury mode runs native SWF playback on the calling thread, then removes the stack's first entry
 * and calls onGiftPlayOver. Mass mode picks a layout XML by gift count and computes random start
 * points with per-tick steps toward the parsed targets. It adds a GLSurfaceView with a mass-mode
 * AlphaRenderer on the UI thread and, on a Timer, moves the points and requests renders. The
 * activity, root view, both surfaces and the instance counter are static, so they are shared by
 * every instance and belong to the one built most recently.
 */
package org.libsdl.app;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.SaxMassGiftService;
import com.welvidor.natives.zcommon.util.Log;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GiftThread implements Runnable {

	public static final int RUN_LUXURY = 0;
	public static final int RUN_MASS = 1;
	private int mType = -1;

	private int mLength;
	private long mFramePerSecond;
	private int mIndex;
	private long mIndexLimit;
	private Timer mTimer;
	public Float[] mXFrom;
	private Float[] mYFrom;
	private Float[] mXSpan;
	private Float[] mYSpan;
	private Float[] mXTo;
	private Float[] mYTo;
	private int time;
	private int mEggNum;

	private static Activity mAct;
	public static ViewGroup mRootView;
	/**
	 * Goes up with each construction, and each instance keeps the value after the increment as
	 * index, so the first instance gets 1.
	 */
	public static int count = 0;

	private String preDir;
	private int w;
	private int h;
	private int fps = 12;
	private String swfFile;
	private static GLSurfaceView gift_sf;
	private static GLSurfaceView egg_sf;

	private StackQueryInterface mStack;

	private int giftNum = 0;
	private String giftName;

	/**
	 * Mass-mode constructor; name is passed to AlphaRenderer as the PNG file name for the texture.
	 */
	public GiftThread(Activity a, GLSurfaceView surfaceView,
	        GLSurfaceView surface, ViewGroup v, int giftNum, String name,
	        StackQueryInterface inf) {
		mAct = a;
		mType = RUN_MASS;
		gift_sf = surfaceView;
		egg_sf = surface;
		mRootView = v;
		this.giftNum = giftNum;
		this.giftName = name;
		mStack = inf;
		count++;
		index = count;
	}

	public int index = 0;

	public GiftThread(Activity a, StackQueryInterface stack,
	        GLSurfaceView giftSurface, GLSurfaceView eggSurface, int width,
	        int height, String swfFile, String path) {
		this.mType = RUN_LUXURY;
		this.mStack = stack;
		this.mAct = a;
		gift_sf = giftSurface;
		egg_sf = eggSurface;
		this.w = width;
		this.h = height;
		this.swfFile = swfFile;
		this.preDir = path;
		count++;
		index = count;
	}

	public int getPlayType() {
		return mType;
	}

	/**
	 * In mass mode, cancelling the timer ends the frame loop before its closing branch, which
	 * removes the view and pops the stack; glView is null if the UI-thread setup has not run yet.
	 */
	public void stop() {
		if (mType == RUN_LUXURY) {
			Log.e(TAG, "==> NativeStop()");
			NativeStop();
			NativeDeInit();
		} else {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (glView != null) {
				glView.setVisibility(View.GONE);
			}
		}
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void run() {
		if (mType == RUN_LUXURY) {
			runLuxury();
		} else if (mType == RUN_MASS) {
			runMass();
		}
	}

	public native static void NativeStop();

	public native static void NativeDeInit();

	protected final static String TAG = "GiftThread";

	// ---------------------------------------luxury---------------------------------------------------------
	private void runLuxury() {
		// The log line, the stack removal and the callback run after LoadSwfFile returns.
		NativeInit(w, h, fps);
		File filepath = new File(preDir, swfFile);
		Log.e(TAG, "==> load file: " + filepath.getAbsolutePath());
		LoadSwfFile(filepath.getAbsolutePath(), mType);
		Log.e(TAG, String.format("==> GiftThread %s Over !!!", Long.toString(
		        Thread.currentThread().getId()).toString()));
		Runnable tmp = null;
		try {
			// firstElement throws on an empty Vector; the catch leaves tmp null, so nothing is
			// removed but onGiftPlayOver still runs.
			tmp = mStack.getGiftPlayStack().firstElement();
		} catch (NoSuchElementException e) {
		}
		if (tmp != null)
			mStack.getGiftPlayStack().remove(tmp);
		mStack.onGiftPlayOver();
	}

	// ---------------------------------------luxury---------------------------------------------------------

	// ---------------------------------------mass---------------------------------------------------------
	private void runMass() {
		String strXmlName = "";
		// Thresholds are checked from high to low; for example 1000 fails 3344 and 1314 and
		// matches 999. Below 50 no branch matches and the initial value is passed on.
		if (giftNum >= 3344) {
			strXmlName = "v3344.xml";
		} else if (giftNum >= 1314) {
			strXmlName = "v1314.xml";
		} else if (giftNum >= 999) {
			strXmlName = "v520.xml";
		} else if (giftNum >= 520) {
			strXmlName = "x.xml";
		} else if (giftNum >= 100) {
			strXmlName = "xiaolian.xml";
		} else if (giftNum >= 99) {
			strXmlName = "xin.xml";
		} else if (giftNum >= 50) {
			strXmlName = "v.xml";
		}
		getData(strXmlName);
		// The view must be created and added on the UI thread, and display() runs there too, so
		// the timer starts only once the view is attached.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				glView = new GLSurfaceView(mAct);
				mRender = new AlphaRenderer(mAct, mLength, giftName);
				glView.setZOrderOnTop(true);
				glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
				glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				glView.setRenderer(mRender);
				// Frames are drawn only when the timer calls requestRender.
				glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				int screen_width = mAct.getWindow().getWindowManager()
				        .getDefaultDisplay().getWidth();
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				        screen_width, screen_width * 3 / 4);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				glView.setLayoutParams(params);
				mRootView.addView(glView);

				display();
			}
		});
	}

	AlphaRenderer mRender;
	public GLSurfaceView glView;

	private void getData(String str) {
		time = 3000;
		mFramePerSecond = 30;
		// 3000/1000 is 3 in integer maths, so the limit is 3*30 = 90 steps.
		mIndexLimit = ((time / 1000) * mFramePerSecond);
		mIndex = 0;
		SaxMassGiftService sgs = new SaxMassGiftService(mAct, str);
		sgs.resolveGifts();
		mXTo = sgs.getXTo();
		mYTo = sgs.getYTo();
		mLength = mXTo.length;

		// getRandom sizes its arrays with mLength, so mLength must be set from the parsed targets
		// first; the Y targets are read with the same length.
		mXFrom = getRandom(CommonData.mCurWidthPixels);
		mYFrom = getRandom(CommonData.mCurHeightPixels);
		mXSpan = new Float[mLength];
		mYSpan = new Float[mLength];
		for (int i = 0; i < mLength; i++) {
			// Each step is one ninetieth of the distance; for example, from -300 to 150 gives 5
			// per tick, so tick k shows from+5k and tick 90 lands exactly on the target.
			mXSpan[i] = (mXTo[i] - mXFrom[i]) / mIndexLimit;
			mYSpan[i] = (mYTo[i] - mYFrom[i]) / mIndexLimit;
		}
	}

	private void display() {
		glView.setVisibility(View.VISIBLE);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Ticks 0 to 90 each copy the current points, request a render and then advance,
				// which gives 91 renders.
				if (mIndex <= mIndexLimit) {
					for (int i = 0; i < mLength; i++) {
						mRender.mX[i] = mXFrom[i];
						mRender.mY[i] = mYFrom[i];
					}
					glView.requestRender();
					for (int i = 0; i < mLength; i++) {
						mXFrom[i] = mXFrom[i] + mXSpan[i];
						mYFrom[i] = mYFrom[i] + mYSpan[i];
					}
					mIndex++;
				} else {
					// After the last tick, the timer thread waits 3 seconds with the final picture
					// shown, then removes the view on the UI thread and pops the stack.
					mTimer.cancel();
					mTimer = null;
					try {
						Thread.sleep(3000);
						mAct.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								glView.setVisibility(View.GONE);
								mRootView.removeView(glView);
							}
						});
						Runnable tmp = null;
						try {
							tmp = mStack.getGiftPlayStack().firstElement();
						} catch (NoSuchElementException e) {
						}
						if (tmp != null)
							mStack.getGiftPlayStack().remove(tmp);
						mStack.onGiftPlayOver();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// 1000/30 is 33 ms in long division, about 30 ticks a second.
		long interval = 1000 / mFramePerSecond;
		mTimer.schedule(task, 0, interval);
	}

	private Float[] getRandom(int arg) {
		Float[] f = new Float[mLength];
		for (int i = 0; i < mLength; i++) {
			// Magnitude is uniform over 0 to 0.75*arg and the sign flips half the time; for
			// example, arg 1080 gives values from -810 to 810.
			long x = Math.round(Math.random() * (0.75 * arg));
			int max = 2;
			Random rand = new Random();
			int j = rand.nextInt(max);
			if (j == 0) {
				x = -x;
			}
			f[i] = (float) x;
		}
		return f;
	}

	// ---------------------------------------mass---------------------------------------------------------

	public static void notify(final int msg, int type) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gift_sf.setVisibility(View.VISIBLE);
				gift_sf.requestRender();
			}
		});
	}

	/**
	 * Both modes end by removing the Vector's first element, whichever instance it is, and then
	 * calling onGiftPlayOver.
	 */
	public interface StackQueryInterface {
		public Vector<GiftThread> getGiftPlayStack();

		public void onGiftPlayOver();
	}

	public native static void NativeInit(int width, int height, int fps);

	public static native void LoadSwfFile(String filename, int rendertype);
}
