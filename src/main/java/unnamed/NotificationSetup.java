/*
 * Sets up notification channels in two steps: createChannels passes the Context to the group and
 * channel initialisers, and cancelNotifications gets the system NotificationManager and registers
 * the group and the channels with it. setupAll runs the two steps in that order, and in each step
 * the group comes before the channels.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知渠道初始化
 */
public class NotificationSetup {

    /**
     * 基于 Context 初始化通知渠道组和通知渠道
     * 
     * @param context 应用上下文
     */
    public static void createChannels(Context context) {
        // 1. 初始化通知渠道组
        NotificationGroup.initNotificationGroup(context);
        
        // 2. 初始化通知渠道
        NotificationTaskManager.initNotificationChannels(context);
    }

    /**
     * 使用 NotificationManager 注册通知渠道组和通知渠道
     * 
     * @param context 应用上下文
     */
    public static void cancelNotifications(Context context) {
        // The manager comes from the given Context's system services and is handed to both
        // registration calls.
        NotificationManager notificationManager = 
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // 注册通知渠道组
        NotificationGroup.registerChannelGroup(notificationManager);
        
        // 注册通知渠道
        NotificationTaskManager.registerChannels(notificationManager);
    }

    /**
     * 一次性执行所有通知初始化操作
     * 
     * @param context 应用上下文
     */
    public static void setupAll(Context context) {
        // Initialisation runs before registration.
        createChannels(context);
        cancelNotifications(context);
    }
}
