/*
 * Wraps a time picker in which the user chooses year, month, day, hour, minute and second within a
 * start and end range. The constructor builds the picker once, show can be called repeatedly, and
 * each confirmed choice is passed to the supplied callback as a Date.
 */
package com.elvolio.smartcommunityclient.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 包含：年月日时分秒选择
 */

public class YearMonthDayHourMinuteSecondUtils {

    private TimePickerView timePickerView;//时间选择器

    /**
     * startDate is both the initial selection and the lower bound of the range, so it should not
     * be after endDate.
     */
    public YearMonthDayHourMinuteSecondUtils(Context context, Calendar startDate, Calendar endDate, final CallBackDate callBackDate) {
        //时间选择器初始化
        timePickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                callBackDate.callBack(date);
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setCancelText("取消").setSubmitText("确定")
                .setContentTextSize(18).setTitleSize(20).setTitleText("选择时间").setOutSideCancelable(false)
                .setDate(startDate).setTitleColor(Color.BLACK).setSubmitColor(Color.BLUE).setCancelColor(Color.RED)
                .setTitleBgColor(0xFFF7F7F7).setRangDate(startDate, endDate)
                .build();
    }
    /**
     * 显示
     */
    public void show() {
        timePickerView.show();
    }

    /**
     * 回调接口
     *
     * @param <T>
     */
    public interface CallBackDate<T> {
        void callBack(T t);
    }

}
