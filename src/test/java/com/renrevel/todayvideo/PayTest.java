/*
 * Runs the module's pay screens in Robolectric: a room opened through ProfileTest.room starts
 * payment, and the test follows each screen opened with AccountTest.next or reads the next started
 * intent. Amount cells are found by their tag in ll_content, with tag 0 the custom amount.
 * waitPayFailed closes each flow by reading the amount screen's log for an order line and, after
 * it, a failure line.
 */
package com.renrevel.todayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrevel.todayvideo.activity.Video_LoginActivity;
import com.welvidor.natives.ivp.R;
import com.welvidor.natives.ivp.pay.IvpChooseAmountActivity;
import com.welvidor.natives.ivp.pay.IvpFirstChargeActivity;
import com.welvidor.natives.zcommon.chatroom.RoomLayoutInitActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The module's pay screens against the stub server: the room's balance prompt charges through
 * the amount screen (VIP tip, order) and the billing stand-in, which never pays; then the rules:
 * login, first charge or amounts, and the custom amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PayTest extends ServerTest {

	@Test
	public void balancePromptChargesAnAmountAndTheUnpaidOrderFails() throws Exception {
		RoomLayoutInitActivity room = ProfileTest.room("demo"); // demo has charged before
		// The message's object is the room id, which the amount screen is expected to receive
		// below as its roomId extra.
		room.onSendMsg(Message.obtain(null, 1005, "10001")); // a gift the balance does not cover
		shadowOf(Looper.getMainLooper()).idle();
		// The balance prompt is the latest dialog, and its positive button leads to the amount
		// screen.
		ShadowDialog.getLatestDialog().findViewById(com.renrevel.todayvideo.R.id.custom_dialog_positive).performClick();
		Activity pay = AccountTest.next(room);
		assertEquals(IvpChooseAmountActivity.class, pay.getClass());
		assertEquals("10001", pay.getIntent().getStringExtra("roomId"));
		ProfileTest.waitText(pay, R.id.tv_pay_for_vip, "再充值40元即可升级为VIP2"); // 60 of VIP2's 100 yuan charged
		((LinearLayout) pay.findViewById(R.id.ll_content)).findViewWithTag(3).performClick(); // 50 yuan
		pay.findViewById(R.id.btn_charge_immediate).performClick();
		waitPayFailed("transid=T20001");
		// A failed payment leaves the amount screen open rather than finishing it.
		assertFalse(pay.isFinishing());
		room.finish();
	}

	@Test
	public void payLogsInFirstOrOffersTheFirstCharge() throws Exception {
		RoomLayoutInitActivity room = ProfileTest.room(null);
		// With no one logged in, doPay starts the login screen instead of a pay screen.
		room.doPay("10001");
		assertEquals(Video_LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
		room.finish();

		// A freshly registered account has never charged, so doPay opens the first-charge screen,
		// whose charge button leads to the amount screen with the room id passed along.
		room = ProfileTest.room(AccountTest.register("secret")); // never charged
		room.doPay("10001");
		Activity first = AccountTest.next(room);
		assertEquals(IvpFirstChargeActivity.class, first.getClass());
		first.findViewById(R.id.btn_charge).performClick();
		Intent amounts = shadowOf(first).getNextStartedActivity();
		assertEquals(IvpChooseAmountActivity.class.getName(), amounts.getComponent().getClassName());
		assertEquals("10001", amounts.getStringExtra("roomId"));
		room.finish();
	}

	@Test
	public void customAmountIsAPositiveWholeNumberOfSixDigitsAtMost() throws Exception {
		// The room is opened only for its login as demo and is closed at once.
		ProfileTest.room("demo").finish();
		// The amount screen is built directly, with an empty room id, rather than reached from a
		// room.
		Activity pay = Robolectric.buildActivity(IvpChooseAmountActivity.class, new Intent().putExtra("roomId", "")).setup().get();
		View custom = ((LinearLayout) pay.findViewById(R.id.ll_content)).findViewWithTag(0);
		custom.performClick();
		EditText money = (EditText) custom.findViewById(R.id.et_money);
		// Both an empty field and "0" are refused with the no-money toast and place no order.
		for (String refused : new String[] { "", "0" }) {
			money.setText(refused);
			assertEquals(pay.getString(R.string.toast_charge_chooseamount_nomoney), AccountTest.click(pay, R.id.btn_charge_immediate));
		}
		// Eight digits typed keep only the first six.
		money.setText("12345678");
		assertEquals("123456", money.getText().toString());
		// 88 is a valid custom amount, so an order is placed and answered as failed like the
		// preset ones.
		money.setText("88");
		pay.findViewById(R.id.btn_charge_immediate).performClick();
		waitPayFailed("transid=T20001");
	}

	/** Waits for the billing's unpaid answer to the order whose param starts so. */
	static void waitPayFailed(final String param) throws Exception {
		// Clearing the log first keeps lines from an earlier order from satisfying this wait.
		ShadowLog.clear();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// ordered turns true at the first line carrying the param and stays true; only a
				// "failure pay" line after it ends the wait, so a failure logged before the order
				// does not count.
				boolean ordered = false;
				for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("IvpChooseAmountActivity")) {
					ordered |= l.msg.contains("param: " + param);
					if (ordered && l.msg.startsWith("failure pay")) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
