package com.bradatra.app.ymt.view.timepick;

import java.util.Date;

/**
 * 滚动数据改变接口
 **/
public abstract class SlideDateTimeListener {
    // Your picker got canceled
    public void onDateTimeCancel() {
    }

    // Your picker got a date
    public abstract void onDateTimeSet(Date date);
}
