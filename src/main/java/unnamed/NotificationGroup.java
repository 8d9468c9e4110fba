/*
 * Defines a notification channel group with an id and a display name, and exposes one shared ROUTE
 * group. initNotificationGroup has to run before registerChannelGroup so that the group carries
 * its localized name from resources. On Android O and later the group is then registered with the
 * notification manager; on older versions registration does nothing.
 */
package unnamed;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.autonavi.minimap.common.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {
	public static final NotificationGroup ROUTE = new NotificationGroup("ROUTE");

	public String groupName;
	public String groupId;

	public NotificationGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public static void initNotificationGroup(Context context) {
		ROUTE.setGroupName(context.getString(R.string.noti_group_order));
	}

	public static void registerChannelGroup(NotificationManager notificationManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			List<NotificationChannelGroup> groups = new ArrayList<>();
			groups.add(new NotificationChannelGroup(ROUTE.groupId, ROUTE.groupName));
			notificationManager.createNotificationChannelGroups(groups);
		}
	}
}
