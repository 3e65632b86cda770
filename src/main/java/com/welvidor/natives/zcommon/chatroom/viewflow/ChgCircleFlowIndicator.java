/*
 * A page indicator view that draws one bitmap per page of a ViewFlow: a highlighted bitmap for the
 * current page and a normal one for the rest. It can also pulse a circle around the second dot.
 * ViewFlow scroll callbacks reduce the offset to one cycle of pages, and the current page changes
 * only when the scroll lands exactly on a page boundary. showFadeCircle starts a background thread
 * that grows and shrinks the circle every 300 ms while isDoing is set. Reaching the second page
 * stops that thread. A positive fadeOutTime makes FadeTimer fade the view out and hide it after
 * scrolling stops.
 */
package com.welvidor.natives.zcommon.chatroom.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvidor.natives.ivp.R;

public class ChgCircleFlowIndicator extends View implements FlowIndicator, Animation.AnimationListener {
	
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	/**
	 * Both bitmaps share curBmpWdh, which drives all spacing and measuring.
	 */
	private Bitmap curBmp, elseBmp;
	private Animation animation;
	private int fadeOutTime = 0;
	private FadeTimer timer;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(
			Paint.ANTI_ALIAS_FLAG);

	public int currentScroll = 0;

	private int flowWidth = 0;

	public Animation.AnimationListener animationListener = this;

	private ViewFlow viewFlow;
	private int curBmpWdh = 0;


	public ChgCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The XML constructor ignores attrs and uses fixed colours; fadeOutTime 0 disables fading.
		int activeType = STYLE_FILL;
		int activeDefaultColor = -10329502;
		int activeColor = activeDefaultColor;
		int inactiveType = STYLE_STROKE;
		int inactiveDefaultColor = -492800;
		int inactiveColor = inactiveDefaultColor;
		fadeOutTime = 0;
				
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	public ChgCircleFlowIndicator(Context context) {
		super(context);
		initColors(0xFFFFFFFF, 0xFFF87B00, STYLE_FILL, STYLE_STROKE);
	}

	private void initColors(int activeColor, int inactiveColor,
			int activeType, int inactiveType) {

		switch (inactiveType) {
		case STYLE_FILL:
			mPaintInactive.setStyle(Paint.Style.FILL);
			break;
		case STYLE_STROKE:
		default:
			mPaintInactive.setStyle(Paint.Style.STROKE);
		}

		mPaintInactive.setColor(inactiveColor);
		mPaintInactive.setAntiAlias(true);
		mPaintInactive.setDither(true);

		switch (activeType) {
		case STYLE_STROKE:
			mPaintActive.setStyle(Paint.Style.STROKE);
			break;
		case STYLE_FILL:
		default:
			mPaintActive.setStyle(Paint.Style.FILL);
		}

		mPaintActive.setColor(activeColor);
		// With a bitmap width of 20, wdhSep is 30, gapSep 50 and bmpRadius 10.
		curBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ivp_common_room_gift_highlight);
        elseBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ivp_common_room_gift_normal);
        curBmpWdh = curBmp.getWidth();
        
        wdhSep = curBmpWdh * 3 / 2;
        gapSep = curBmpWdh * 5 / 2;
        bmpRadius = curBmpWdh / 2;
	}

	int bmpRadius = 0;


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// PAGECNT is the dot count until a ViewFlow is attached.
		int count = PAGECNT;
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		} 
	
		// With flowWidth 480, a scroll of 960 selects page 2; a scroll of 700 leaves the previous
		// page highlighted during the drag.
		if (flowWidth != 0 && currentScroll % flowWidth == 0) {
			curPage = currentScroll / flowWidth;
		}
		
		int paddingTop = (getMeasuredHeight() - curBmpWdh)/2;
		for (int iLoop = 0; iLoop < count; iLoop ++) {
			if (iLoop == curPage) {	
				// Dots are placed gapSep apart from the left edge, e.g. x = 0, 50, 100.
				canvas.drawBitmap(curBmp, gapSep * iLoop, paddingTop, null);
			} else {
				canvas.drawBitmap(elseBmp, gapSep * iLoop, paddingTop, null);
			}
			
		}

		// The pulse is drawn only on the first page, centred on the second dot, with its radius
		// enlarged by frame.
		if (currentScroll == 0 && isDoing) {
			
			canvas.drawCircle(gapSep + curBmpWdh/2, getMeasuredHeight()/2, bmpRadius + frame, mPaintInactive);
		}

	}
	
	@Override
	public void onSwitched(View view, int position) {
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		resetTimer();
		this.viewFlow = view;
		// The width may still be 0 before layout; onScrolled re-reads it every time.
		this.flowWidth = viewFlow.getWidth();
		invalidate();
	}
	
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setVisibility(View.VISIBLE);
		resetTimer();
		this.flowWidth = viewFlow.getWidth();
		
		if (viewFlow.getViewsCount() * flowWidth != 0) {
			// Wraps the scroll into one cycle, e.g. 3 views of width 480 and h 1500 give 1500 %
			// 1440 = 60.
			currentScroll = h % (viewFlow.getViewsCount() * flowWidth);
		} else {
			currentScroll = h;
		}
		
		// Landing exactly on the second page ends the pulse thread's loop and resets its counters.
		if(currentScroll == flowWidth) {
			isDoing = false;
			frame = 0;
			cnt = 1;
			flag = 1;
		}

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int count = PAGECNT;
			if (viewFlow  != null){
				 count = viewFlow.getViewsCount();
			}
	
			// The cast truncates before multiplying: 3 pages give (int) 7.5 = 7, so 7 × 20 = 140
			// px.
			result = (int) (count * 3 - 1.5) * curBmpWdh;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}

		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = curBmpWdh * 2;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}

		}
		return result;
		
	}

	public void setFillColor(int fillColor) {
		mPaintActive.setColor(fillColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		// mPaintInactive is the paint of the pulse circle.
		mPaintInactive.setColor(strokeColor);
		invalidate();
	}

	
	/**
	 * A running timer is reused by zeroing its count; otherwise a new one is started.
	 */
	private void resetTimer() {
		if (fadeOutTime > 0) {
			if (timer != null && timer._run) {
				timer.resetTimer();
			} else {
				timer = new FadeTimer();
				timer.execute();
			}
		}
	}
		
	private class FadeTimer extends AsyncTask<Void, Void, Void> {
		private int timer = 0;
		private boolean _run = true;
	
		public void resetTimer() {
			timer = 0;
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			// Each loop sleeps about 1 ms, so fadeOutTime is roughly a delay in milliseconds
			// counted from the last reset.
			while (_run) {
				try {
					Thread.sleep(1);
					timer++;
					if (timer == fadeOutTime) {
						_run = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once counting ends; onAnimationEnd hides the view and the next
			// onScrolled shows it again.
			animation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			animation.setAnimationListener(animationListener);
			startAnimation(animation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	/*** for chg gift window begin */
	public int frame = 0;
	public boolean isDoing =  false;
	public int flag = 1;
	public int cnt = 1;
	public int curPage = 0;
	int wdhSep = 0;
	int gapSep = 0;
	public int PAGECNT = 0;
	
	public void showFadeCircle() {
		
		
		isDoing = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		
				// Steps the cnt counter 1→2→3→2→1 while frame moves 0→3→6→3→0, so the radius
				// pulses between bmpRadius and bmpRadius+6.
				while (isDoing) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// postInvalidate is used because this loop runs off the UI thread.
					postInvalidate();
					if (cnt == 3) {
						flag = -1;
					}
					
					if (cnt == 1) {
						flag = 1;
					}
					cnt += flag;
					frame += flag*3;
				
				}
				
			}
		}).start();
	}

	/**
	 * Reloads the same bitmaps and recomputes the spacing exactly as initColors does.
	 */
	public void setSmallPoint() {
		 curBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ivp_common_room_gift_highlight);
        elseBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ivp_common_room_gift_normal);
        curBmpWdh = curBmp.getWidth();
        
        wdhSep = curBmpWdh * 3 / 2;
        gapSep = curBmpWdh * 5 / 2;
        bmpRadius = curBmpWdh / 2;
	}
	/*** for chg gift window end */
	
}
