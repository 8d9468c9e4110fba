package unnamed;

import com.valdevia.widget.wheel.TimePickerWidgetView;

/**
 * Callback from TimePickerWidgetView when its selected hour or minute changes.
 */
public interface TimePickerListener {
    /**
     * 时间发生改变回调
     *
     * @param view 时间选择器
     * @param hour 小时
     * @param min  分钟
     */
    void onTimeChanged(TimePickerWidgetView view, int hour, int min);
}
