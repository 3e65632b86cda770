package com.welvidor.natives.zcommon.chatroom.viewflow;

/**
 * View Flow Indicator Interface
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	public abstract void setViewFlow(ViewFlow view);

	/**
	 * Notifies the listener of the new scroll state.
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public abstract void onScrolled(int h, int v, int oldh, int oldv);


}
