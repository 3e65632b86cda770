/*
 * Renders a GLSurfaceView in one of three modes, chosen by which constructor is used. Luxury and
 * egg modes pass setup, resize and drawing to native functions from libraries loaded when the
 * class loads. Egg mode starts the native side on every surface change and then calls the listener
 * with the static mEggNum. Mass mode loads one PNG as a texture on the first frame after a surface
 * is created. It then draws that texture once for each position the caller wrote into the public
 * mX and mY arrays.
 */
package org.libsdl.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlphaRenderer implements GLSurfaceView.Renderer {

	private final String TAG = "AlphaRenderer";
	private int RENDER_LUXURY = 0;
	private int RENDER_MASS = 1;
	private int RENDER_EGG = 2;
	private int type = RENDER_LUXURY;

	private int viewWidth, viewHeight;
	private int mTextureId;
	Context mContext;
	private String mXmlName;
	public float[] mX;
	public float[] mY;
	private int mWidth;
	private int mHeight;
	private int mLength;
	private Texture2D texture;
	public static int mEggNum;
	private onEggPlayer mEggPlayer;

	static {
		System.loadLibrary("fplayer");
		System.loadLibrary("glesrender");
	}

	/**
	 * Luxury mode keeps no context or position arrays, so only the native path is used.
	 */
	public AlphaRenderer(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		type = RENDER_LUXURY;
	}

	public AlphaRenderer(int width, int height, int type, onEggPlayer eggplayer) {
		viewWidth = width;
		viewHeight = height;
		this.type = type;
		mEggPlayer = eggplayer;
		this.type = RENDER_EGG;
	}

	/**
	 * Mass mode: the caller fills mX[0..length-1] and mY[0..length-1] before asking for a render,
	 * and each frame draws all length entries.
	 */
	public AlphaRenderer(Context context, int length, String strXmlName) {
		this.mContext = context;
		this.mLength = length;
		this.mXmlName = strXmlName;
		mX = new float[length];
		mY = new float[length];
		this.type = RENDER_MASS;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");
		// Luxury starts the native side here with the constructor's size; egg mode waits for
		// onSurfaceChanged, and mass mode sets up fixed-function GL.
		if (type == RENDER_LUXURY) nativeInit(viewWidth, viewHeight);
		else surfaceCreated(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.d(TAG, String.format("onSurfaceChanged w=%d, h=%d", w, h));
		if (type == RENDER_LUXURY) nativeResize(w, h);
		else if (type == RENDER_EGG) {
			// Egg mode starts and resizes the native renderer on every size change and then
			// notifies the listener, which must not be null.
			nativeInit(viewWidth, viewHeight);
			nativeResize(w, h);
			mEggPlayer.onEggStartShow(mEggNum);
		} else {
			// Mass mode only sets the viewport here; Texture2D.draw sets the projection on each
			// draw.
			gl.glViewport(0, 0, w, h);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (type == RENDER_LUXURY || type == RENDER_EGG) nativeRender();
		else drawFrame(gl);
	}

	private static native void nativeRender();

	public static native void nativeDone();

	private static native void nativeInit(int width, int height);

	private static native void nativeResize(int w, int h);

	private void surfaceCreated(GL10 gl) {
		// A new GL context has no textures, so the texture is loaded again on the next frame.
		texture = null;
		// The projection matrix stays selected, so glLoadIdentity and glOrthof in Texture2D.draw
		// act on it; alpha blending lets transparent PNG pixels show what lies behind.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Only the colour buffer is cleared because the surface is made without a depth buffer.
	 */
	private void drawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// The texture and quad are built once per GL surface.
		if (texture == null) {
			mTextureId = loadTexture(mXmlName, gl); // 加载纹理贴图
			texture = new Texture2D(mTextureId, mWidth, mHeight); // 创建矩形
		}
		for (int i = 0; i < mLength; i++) {
			texture.draw(gl, mX[i], mY[i]);
		}
	}

	/**
	 * Sets mWidth and mHeight as a side effect, and drawFrame passes them to Texture2D right after
	 * this call, so the order matters; BitmapFactory.decodeFile returns null for a file it cannot
	 * read, and getWidth then throws.
	 */
	public int loadTexture(String fileName, GL10 gl) {
		String pngFileDir = CommonData.PNG32_DIR + fileName;
		Bitmap bitmap = BitmapFactory.decodeFile(pngFileDir); // 从文件读取图片
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0); // 创建texture
		int id = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id); // 绑定texture
		// GL keeps its own copy after this upload, so the bitmap can be recycled once the texture
		// is unbound.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0); // 复制数据
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
		        GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
		        GL10.GL_NEAREST);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle(); // 回收Bitmap
		return id; // 返回纹理ID
	}

	/** 内部类，矩形 */
	class Texture2D {
		private FloatBuffer mVertices; // 顶点缓冲区
		private ShortBuffer mIndices; // 绘制顺序缓冲区
		private FloatBuffer mTextures; // 坐标缓冲区
		private int mTextureId; // 纹理ID
		private int mWidth; // 矩形宽
		private int mHeight; // 矩形高

		/**
		 * GL needs direct buffers in native byte order; the quad is drawn at twice the bitmap
		 * size.
		 */
		public Texture2D(int textureId, int width, int height) {
			mTextureId = textureId;
			// 初始化顶点缓存
			ByteBuffer a = ByteBuffer.allocateDirect(4 * 8); // 4*8,4个顶点，每个顶点两个值
			a.order(ByteOrder.nativeOrder());
			mVertices = a.asFloatBuffer();
			// 初始化顺序缓存
			ByteBuffer s = ByteBuffer.allocateDirect(2 * 6); // 6个参数，每个占2字节
			s.order(ByteOrder.nativeOrder());
			mIndices = s.asShortBuffer();
			short[] arrayOfShort = new short[] { 0, 1, 2, 1, 2, 3 };
			mIndices.put(arrayOfShort); // 顺序为0 1 2，1 2 3
			// 初始化纹理坐标
			ByteBuffer b = ByteBuffer.allocateDirect(4 * 8);// 纹理坐标8个值
			b.order(ByteOrder.nativeOrder());
			mTextures = b.asFloatBuffer();
			// Vertex 0 is (x, y) and gets texture (0,1); vertex 2 is (x, y+h) and gets (0,0), so
			// bitmap row 0 sits at the top in the y-up projection.
			mTextures.put(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
			mWidth = width * 2;
			mHeight = height * 2;
		}

		public void draw(GL10 gl, float x, float y) {
			// Example: a 64x32 bitmap at (10,20) has corners (10,20), (138,20), (10,84) and
			// (138,84).
			float[] arrayOfFloat = new float[] { x, y, mWidth + x, y, x, mHeight
			        + y, mWidth + x, mHeight + y };// 实际绘制坐标
			mVertices.clear(); // 清除缓存
			mVertices.put(arrayOfFloat);
			// The put calls moved the buffer positions, so they go back to 0 so that GL reads from
			// the start.
			mIndices.position(0);
			mVertices.position(0);
			mTextures.position(0);
			gl.glLoadIdentity();
			// A 900x700 unit box centred on the origin, so (0,0) is the middle of the view
			// whatever the surface size.
			gl.glOrthof(-1f * 900 / 2, 1f * 900 / 2, -1f * 700 / 2,
			        1f * 700 / 2, 1, -1);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId); // 选择纹理ID
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextures);
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT,
			        mIndices); // 使用顺序数组绘制
		}
	}

	public interface onEggPlayer {
		public void onEggStartShow(int num);
	}
}
