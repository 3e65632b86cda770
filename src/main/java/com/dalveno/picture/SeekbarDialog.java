/*
 * AlertDialog subclass whose constructor inflates the seekbar_dialog layout and keeps its SeekBar
 * in brightbar.
 */
package com.dalveno.picture;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

public class SeekbarDialog extends AlertDialog {
	private SeekBar brightbar;
	protected SeekbarDialog(Context context) {
		super(context);
		LayoutInflater inflater = getLayoutInflater();
		View seekbarview = inflater.inflate(R.layout.seekbar_dialog, null);
		brightbar=(SeekBar)seekbarview.findViewById(R.id.seekbar);
	}

}
