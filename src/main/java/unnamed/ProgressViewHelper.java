package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 实现此接口后，可在页面加载过程中控制进度条逻辑
 */
public interface ProgressViewHelper {

    /**
     * 页面加载进度条样式（页面加载过程中的样式）
     */
    @Nullable
    Dialog2 getProgressStyle();

    /**
     * 控制进度条布局
     *
     * @param page     当前页面的布局
     * @param toolbar  工具栏
     * @param progress 进度条
     */
    boolean handleProgressLayout(@NonNull RelativeLayout page, @NonNull View toolbar, @NonNull ProgressBar progress);

    /**
     * May return null, so callers must check before using the bar.
     */
    @Nullable
    ProgressBar getProgressBar();
}
