package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 权限请求器接口
 */
public interface PermissionRequester {
    
    /**
     * 请求权限
     * 
     * @param permission 权限名称
     * @param explainMsg 权限说明消息
     * @param callback 回调接口
     */
    void requestPermission(@NonNull String permission, String explainMsg, @NonNull PermissionCallback callback);
    
    /**
     * 批量请求权限
     * 
     * @param permissions 权限数组
     * @param callback 回调接口
     */
    void requestPermissions(@NonNull String[] permissions, @NonNull PermissionCallback callback);
    
    /**
     * 请求单个权限
     * 
     * @param permission 权限名称
     * @param callback 回调接口
     */
    void requestSinglePermission(@NonNull String permission, @NonNull PermissionCallback callback);
    
    /**
     * 请求权限并在需要时显示说明
     */
    void requestPermissionWithTip(@NonNull String permission, String explainMsg, @NonNull PermissionCallback callback);
    
    /**
     * 处理权限请求结果
     * 
     * @param activity 触发权限请求的Activity
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    
    /**
     * 请求多个权限并在需要时显示说明
     */
    void requestPermissionsWithTip(@NonNull String[] permissions, String explainMsg, @NonNull PermissionCallback callback);

    /**
     * 取消所有权限请求
     */
    void cancelRequests();
    
    /**
     * 判断权限是否已被拒绝
     */
    boolean isDenied(String permission);
    
    /**
     * 判断权限是否被拒绝并且不再询问
     */
    boolean isPermissionRevoked(String permission);
    
    /**
     * 判断权限是否已授予
     */
    boolean isGranted(String permission);
    
    /**
     * 判断多个权限是否全部授予
     */
    boolean areAllGranted(@NonNull String[] permissions);
    
    /**
     * 获取指定权限的状态
     */
    int getPermissionStatus(String permission);
    
    /**
     * 是否存在未处理的权限请求回调
     */
    boolean hasPendingCallbacks();
    
    /**
     * 是否存在等待请求的权限
     */
    boolean hasPendingRequest();
    
    /**
     * 重置当前状态
     */
    void resetState();
    
    /**
     * 获取最新的权限请求码
     */
    int getRequestCode();
    
    /**
     * 解析权限在数组中的索引
     */
    int indexOfPermission(String permission);
    
    /**
     * 拼接权限数组为单个字符串描述
     */
    String joinPermissions(@NonNull List<String> permissionList);
    
    /**
     * 判断是否应展示权限说明
     */
    boolean shouldShowRationale(@NonNull String permission);

    /**
     * 判断是否需要展示说明
     */
    boolean isRationaleShown();

    /**
     * 清理请求
     */
    void clearRequests();
}
