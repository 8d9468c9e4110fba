package unnamed;

/**
 * 资源释放
 */
public interface Releasable {
    /**
     * 回收资源
     */
    public void release();
}
