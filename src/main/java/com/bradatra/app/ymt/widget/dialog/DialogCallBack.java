/*
 * Callback that receives the index of a clicked dialog option.
 */
package com.bradatra.app.ymt.widget.dialog;

public interface DialogCallBack {
	public void onClick(int index);
}
