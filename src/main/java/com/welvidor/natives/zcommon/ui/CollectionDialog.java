/*
 * AlertDialog built entirely in the constructor, so the caller only needs show(). The name comes
 * from a linear scan of ChatEmotion.giftList, and the icon is read from the PNG directory by gift
 * number.
 */
package com.welvidor.natives.zcommon.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.welvidor.natives.ivp.R;
import com.welvidor.natives.zcommon.CommonData;
import com.welvidor.natives.zcommon.chatroom.ChatEmotion;
import com.welvidor.natives.zcommon.chatroom.entity.GiftInfo;

import java.io.File;

/**
 * Tells the user that the gift giftSn has been collected for them (chat message code 34,
 * "collectRule"): a tip with the gift's icon, when it is on disk, and its name.
 */
public class CollectionDialog extends AlertDialog {

	public CollectionDialog(Context context, int giftSn) {
		super(context);
		// If no gift in the list matches, the tip names the gift by its number, for example "35".
		String name = String.valueOf(giftSn);
		for (GiftInfo gift : ChatEmotion.giftList) {
			if (gift.getGiftId() == giftSn) {
				name = gift.getGiftName();
				break;
			}
		}
		setTitle(R.string.imi_const_tip_tip);
		setMessage(context.getString(R.string.imi_room_gift_collected, name));
		File icon = new File(CommonData.PNG_DIR + giftSn + ".png");
		if (CommonData.PNG_DIR != null && icon.exists()) {
			setIcon(Drawable.createFromPath(icon.getPath()));
		}
		// A null listener makes the button just dismiss the dialog.
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.positive_btn_text_known),
				(DialogInterface.OnClickListener) null);
	}
}
