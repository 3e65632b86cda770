package com.welvidor.natives.zcommon.ui;

import com.welvidor.natives.zcommon.effect.BmpLoadedCallBack;

/**
 * The full-screen viewer's name for BmpLoadedCallBack: shows the loaded image in its view.
 */
public class CustomBitmapCallBack extends BmpLoadedCallBack {
}
