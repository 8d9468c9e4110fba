package unnamed;

import androidx.annotation.Nullable;

/**
 * An interface for listening to load events.
 * 加载的事件监听
 * @param <R> The type of resource that has been loaded.
 */
public interface RequestListener<R> {

    /**
     * 失败监听
     *
     * @param e               失败原因，可以为 null
     * @param model           加载所用的模型
     * @param target          加载目标
     * @param isFirstResource 是否为第一个资源
     */
    boolean onLoadFailed(@Nullable LoadException2 e,
                         Object model,
                         Target<R> target,
                         boolean isFirstResource);

    /**
     * 加载请求成功完成监听
     *
     * @param resource        获得的实际资源
     * @param model           用于加载资源的模型
     * @param target          加载目标
     * @param dataSource      请求成功的数据源的类型
     * @param isFirstResource 是否为第一个资源
     */
    boolean onResourceReady(R resource,
                            Object model,
                            Target<R> target,
                            DataSource dataSource,
                            boolean isFirstResource);
}
