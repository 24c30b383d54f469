// Stand-in for FlycoDialog (com.flyco.dialog): the click of one NormalDialog button.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
	void onBtnClick();
}
