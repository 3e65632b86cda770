/*
 * Drives the login, registration, user centre, feedback and password screens in Robolectric
 * against the server set up by ServerTest. Each outcome is checked by the toast the action ends
 * with, the activity it starts, and the User saved to storage or held by Video_Data. Screens are
 * reached the way a user reaches them: startMain, the menu button, then next builds whatever
 * screen the intent started. Server replies come back asynchronously, so click, answer, next and
 * avatarWidthNextVisit poll through idleUntil until the toast, intent or image appears. Video_Data
 * and the stored User are static state shared between tests, so helpers such as logIn set the
 * flags they depend on.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevel.todayvideo.activity.Video_LoginActivity;
import com.renrevel.todayvideo.activity.Video_MainActivity;
import com.renrevel.todayvideo.activity.Video_RegisterActivity;
import com.renrevel.todayvideo.activity.Video_UserCenterActivity;
import com.renrevel.todayvideo.data.Video_Data;
import com.renrevel.todayvideo.model.User;
import com.renrevel.todayvideo.util.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each from the main screen's menu against the stub server: login (also for the
 * live module's result), register, the user centre (avatar, share, about, logout), feedback and
 * the password change; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest extends ServerTest {
	/**
	 * Appended after the nanoTime digits, so two accounts made within one clock tick still get
	 * different names.
	 */
	static int seq;

	@Test
	public void loginFromMenuStoresUserAndReturnsToMain() throws Exception {
		Activity login = fromMenu();
		fill(login, R.id.fg_account, "demo", R.id.fg_password, "123456");
		assertEquals("恭喜你！登录成功！", click(login, R.id.fg_log_submit));
		assertEquals(Video_MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A fresh User loading from storage shows the login was saved, not only held in memory.
		User stored = new User();
		stored.load(login);
		assertTrue(stored.isLogin());
		assertEquals("1001", stored.getUserid());
		assertEquals("http://media.example:8080/img/blue.png", stored.lifePhoto);
	}

	@Test
	public void loginForLiveModuleReturnsResult() throws Exception {
		startMain(); // its gallery binds the emcee rows, the last one is Video_Data.imi
		Video_Data.isImi = true; // as a tap on an emcee before entering the room
		Intent it = new Intent().setClassName("com.renrevel.todayvideo",
				"com.renrevel.todayvideo.activity.Video_LoginActivity");
		Video_LoginActivity login = Robolectric.buildActivity(Video_LoginActivity.class, it).setup().get();
		fill(login, R.id.fg_account, "13800000002", R.id.fg_password, "abcdef");
		assertEquals("恭喜你！登录成功！", click(login, R.id.fg_log_submit));
		// Read by reflection because the field is private.
		Field regtype = Video_LoginActivity.class.getDeclaredField("regtype");
		regtype.setAccessible(true);
		assertEquals("mobile", regtype.get(login)); // chosen for a mobile number
		// With isImi set, login ends with a result and finishes, instead of starting
		// Video_MainActivity as in the first test.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals("1002", result.getStringExtra("USER_ID"));
		assertEquals(1, result.getIntExtra("IS_SUCCESS", 0));
		boolean shown = false;
		// The emcee id has to match one of the emcees bound by startMain, whichever one was
		// picked.
		for (int i = 0; i < ImageAdapter.imiList.size(); i++) {
			shown |= ImageAdapter.imiList.get(i).getUid() == result.getIntExtra("EMCEE_ID", -1);
		}
		assertTrue("EMCEE_ID is a live emcee of the gallery", shown);
	}

	@Test
	public void registeredUserLogsIn() throws Exception {
		Activity login = fromMenu();
		login.findViewById(R.id.fg_tv_register).performClick();
		Activity reg = next(login);
		// nanoTime gives up to nine digits, so repeated runs do not reuse an account that is
		// already registered.
		String acc = "acc" + System.nanoTime() % 1000000000L;
		fill(reg, R.id.reg_account, acc, R.id.reg_password, "pass!word");
		fill(reg, R.id.reg_nickname, "nick" + acc, R.id.reg_email, acc + "@mail.example");
		assertEquals("恭喜你！注册成功，请登录", click(reg, R.id.reg_submit));
		// Registering closes its screen but does not log in; logIn below shows the new account
		// works.
		assertTrue(reg.isFinishing());
		logIn(acc, "pass!word");
		// The email given at registration comes back with the logged-in user.
		assertEquals(acc + "@mail.example", Video_Data.getInstance().user.getEmail());
	}

	@Test
	public void avatarFromGalleryAndCameraReachesServer() throws Exception {
		// A new account, so the uploaded avatars change no account that the other tests log into.
		String acc = register("secret1");
		logIn(acc, "secret1");
		Activity uc = fromMenu();
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		// 300 wide, so the width read back later identifies this upload.
		jpeg(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), pic);
		// The negative button picks from the gallery and the positive one takes a photo, as the
		// two branches of this test assert.
		Intent pick = choose(uc, R.id.custom_dialog_negative);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("上传成功", answer(uc, pick, new Intent().setData(Uri.fromFile(pic))));
		assertEquals(300, avatarWidthNextVisit());

		// The camera intent names its output file in EXTRA_OUTPUT; the test writes the photo there
		// itself, then reports success with no data.
		Intent capture = choose(uc, R.id.custom_dialog_positive);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), new File(out.getPath()));
		shadowOf(uc).receiveResult(capture, Activity.RESULT_OK, null);
		// A camera result is not uploaded directly: it goes to the crop action with the photo's
		// Uri, and only the crop's data bitmap is uploaded, so the final width is 128, not 400.
		Intent crop = shadowOf(uc).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(out, crop.getData());
		assertEquals("上传成功", answer(uc, crop,
				new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888))));
		// The stored avatar is now a URL on the media server.
		assertTrue(Video_Data.getInstance().user.lifePhoto.startsWith("http://media.example:8080/"));
		assertEquals(128, avatarWidthNextVisit());
	}

	@Test
	public void userCentreShares() throws Exception {
		Activity uc = userCentre();
		uc.findViewById(R.id.fg_share).performClick();
		Intent chooser = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void userCentreShowsAbout() throws Exception {
		Activity uc = userCentre();
		uc.findViewById(R.id.fg_aboutus).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("今日视频\r1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void logoutIsStored() throws Exception {
		Activity uc = userCentre();
		// The id is used as it stands in the layout.
		uc.findViewById(R.id.btn_login_resert).performClick();
		assertTrue(uc.isFinishing());
		assertFalse(Video_Data.getInstance().user.isLogin());
		User stored = new User();
		stored.load(uc);
		assertFalse(stored.isLogin());
		// Logging out clears the stored avatar URL as well as the login flag.
		assertNull(stored.lifePhoto);
	}

	@Test
	public void feedbackIsSentWhenNotEmpty() throws Exception {
		Activity uc = userCentre();
		uc.findViewById(R.id.fg_tv_feedback).performClick();
		Activity fb = next(uc);
		// An empty submission gets the failure toast and leaves the screen open.
		assertEquals("反馈意见提交失败！", click(fb, R.id.fg_but_help_feedback));
		assertFalse(fb.isFinishing());
		((EditText) fb.findViewById(R.id.fg_fb_etcontent)).setText("很好看");
		assertEquals("反馈意见已提交成功！", click(fb, R.id.fg_but_help_feedback));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void passwordChangeLetsOnlyTheNewOneIn() throws Exception {
		String acc = register("oldpass");
		logIn(acc, "oldpass");
		Activity uc = fromMenu();
		uc.findViewById(R.id.fg_reset_pwd).performClick();
		Activity rp = next(uc);
		// 'short' is five characters, below the six that registration also requires, and gets the
		// format toast rather than the reset failure.
		fill(rp, R.id.old_pswEt, "oldpass", R.id.new_pswEt, "short");
		assertEquals("密码格式不正确！", click(rp, R.id.psw_commit));
		// A well-formed new password with a wrong old one reaches the reset and is refused.
		fill(rp, R.id.old_pswEt, "wrongpw", R.id.new_pswEt, "newpass");
		assertEquals("密码重置失败！", click(rp, R.id.psw_commit));
		fill(rp, R.id.old_pswEt, "oldpass", R.id.new_pswEt, "newpass");
		assertEquals("密码重置成功！", click(rp, R.id.psw_commit));
		assertTrue(rp.isFinishing());
		// A fresh login screen shows the old password no longer works.
		assertEquals("登录失败", click(loginScreen(acc, "oldpass"), R.id.fg_log_submit));
		logIn(acc, "newpass");
	}

	@Test
	public void loginRefusals() throws Exception {
		Video_LoginActivity login = loginScreen("demo", "");
		// An empty password, then an empty account: neither tap shows a toast, so the count
		// checked below covers both.
		login.findViewById(R.id.fg_log_submit).performClick();
		fill(login, R.id.fg_account, "", R.id.fg_password, "123456");
		login.findViewById(R.id.fg_log_submit).performClick();
		assertEquals(0, ShadowToast.shownToastCount()); // an empty field: the tap is ignored
		// 'de' (two characters) and '12345' (five) each get their own format toast; the last two
		// pass those checks and fail as a login.
		assertEquals("用户名不正确", click(loginScreen("de", "123456"), R.id.fg_log_submit));
		assertEquals("密码不正确", click(loginScreen("demo", "12345"), R.id.fg_log_submit));
		assertEquals("登录失败", click(loginScreen("nobody", "123456"), R.id.fg_log_submit));
		assertEquals("登录失败", click(loginScreen("demo", "654321"), R.id.fg_log_submit));
		assertFalse(Video_Data.getInstance().user.isLogin());
	}

	@Test
	public void registerRefusals() throws Exception {
		// A five-character password, then a clash with the existing 'demo' account, then with an
		// existing nickname.
		assertEquals("密码须为6-16位字母、数字或符号", registerAs("newacc1", "新昵称1", "12345"));
		assertEquals("该帐号已被注册", registerAs("demo", "新昵称1", "123456"));
		assertEquals("该昵称已被使用", registerAs("newacc1", "演示用户", "123456"));
	}

	@Test
	public void userCentreRefusesWhenLoggedOut() throws Exception {
		// Built directly, and nothing in this test logs in first.
		Activity uc = Robolectric.buildActivity(Video_UserCenterActivity.class).setup().get();
		for (int id : new int[] { R.id.fg_tv_feedback, R.id.fg_share, R.id.fg_reset_pwd }) {
			// Reset on each round so the assertion sees this click's toast.
			ShadowToast.reset();
			uc.findViewById(id).performClick();
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		}
		// None of the three taps started a screen.
		assertNull(shadowOf(uc).getNextStartedActivity());
	}

	@Test
	public void failedUploadIsReported() throws Exception {
		User stale = new User(); // stored by an earlier launch; the server no longer knows it
		stale.setUserid("999999");
		stale.setLoginStatus(1);
		stale.save(RuntimeEnvironment.getApplication());
		Activity uc = fromMenu();
		// Camera then crop, as in the avatar test; only the crop's data bitmap is sent, so no
		// photo file is written here.
		Intent capture = choose(uc, R.id.custom_dialog_positive);
		shadowOf(uc).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("上传失败", answer(uc, shadowOf(uc).getNextStartedActivity(),
				new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888))));
		// A failed upload leaves the avatar unset.
		assertNull(Video_Data.getInstance().user.lifePhoto);
	}

	// ---- helpers ----

	/** The system's media scanner: since Android 11 a camera intent's file Uri is scanned first. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers the scan call with EXTRA_STREAM holding a file Uri for the given path; every
		 * other provider method does nothing.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle(); // the file keeps its file Uri, as before Android 11
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The screen the main menu's login button opens: login, or the user centre when logged in. */
	static Activity fromMenu() throws Exception {
		Activity main = startMain();
		main.findViewById(R.id.btn_login).performClick();
		return next(main);
	}

	static Activity userCentre() throws Exception {
		// The demo account is logged in first, so the menu opens the user centre.
		logIn("demo", "123456");
		return fromMenu();
	}

	/** Builds the screen that from starts next, waiting for it. */
	static Activity next(final Activity from) throws Exception {
		// A one-element array so the anonymous Callable can hand the intent back out.
		final Intent[] it = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the wait stops at the
				// first screen started.
				it[0] = shadowOf(from).getNextStartedActivity();
				return it[0] != null;
			}
		});
		// The class comes from the intent's component name, so next works for any screen; setup
		// runs it through create, start and resume.
		Class<? extends Activity> c = Class.forName(it[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, it[0]).setup().get();
	}

	static void fill(Activity a, int id1, String s1, int id2, String s2) {
		((EditText) a.findViewById(id1)).setText(s1);
		((EditText) a.findViewById(id2)).setText(s2);
	}

	/** Clicks a view and waits for the toast that ends the action; its text. */
	static String click(Activity a, int id) throws Exception {
		// Reset first, so a toast left over from an earlier step cannot end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return waitToast();
	}

	/** Answers an intent the screen started for a result; the toast that follows. */
	static String answer(Activity a, Intent started, Intent data) throws Exception {
		ShadowToast.reset();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
		return waitToast();
	}

	/**
	 * Waits for at least one toast and returns the latest one; if an action shows two toasts
	 * before the poll sees them, the second is returned.
	 */
	static String waitToast() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	static Video_LoginActivity loginScreen(String account, String password) {
		// Built directly rather than from the menu, with both fields filled and nothing submitted.
		Video_LoginActivity a = Robolectric.buildActivity(Video_LoginActivity.class).setup().get();
		fill(a, R.id.fg_account, account, R.id.fg_password, password);
		return a;
	}

	/** Logs in through the login screen as opened from the main menu. */
	static void logIn(String account, String password) throws Exception {
		// Cleared so that login goes back to the main screen instead of returning a result, since
		// loginForLiveModuleReturnsResult leaves the static flag true.
		Video_Data.isImi = false;
		assertEquals("恭喜你！登录成功！", click(loginScreen(account, password), R.id.fg_log_submit));
	}

	static String registerAs(String account, String nickname, String password) throws Exception {
		Activity reg = Robolectric.buildActivity(Video_RegisterActivity.class).setup().get();
		fill(reg, R.id.reg_account, account, R.id.reg_password, password);
		// The email is left empty, which registration accepts, as register shows.
		fill(reg, R.id.reg_nickname, nickname, R.id.reg_email, "");
		return click(reg, R.id.reg_submit);
	}

	/** A new account with the given password. */
	static String register(String password) throws Exception {
		// For example, 'u12345678_0': up to eight digits from nanoTime, then the counter.
		String acc = "u" + System.nanoTime() % 100000000L + "_" + seq++;
		assertEquals("恭喜你！注册成功，请登录", registerAs(acc, "n" + acc, password));
		return acc;
	}

	/** Taps the avatar, then a button of the "拍照 / 从相册" dialog; the intent it starts. */
	static Intent choose(Activity uc, int button) {
		// Registered on every call, before the dialog can start either intent, so the camera path
		// finds the stub under the media authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		uc.findViewById(R.id.fg_cover_user_photo).performClick();
		// The buttons are looked up in the latest dialog, which is the one the avatar tap just
		// opened.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(uc).getNextStartedActivity();
	}

	static void jpeg(Bitmap b, File f) throws Exception {
		// Parent directories are created first, because the camera's output path may name a folder
		// that does not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Opens the user centre again from the menu and waits for the avatar from the server. */
	static int avatarWidthNextVisit() throws Exception {
		final ImageView photo = (ImageView) fromMenu().findViewById(R.id.fg_cover_user_photo);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = photo.getDrawable();
				// The wait ends once the avatar is a bitmap whose width is not 64; the width
				// returned then identifies the upload (300 or 128).
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() != 64;
			}
		});
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
	}
}
