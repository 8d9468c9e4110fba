/*
 * Holds app build and install details parsed from, and written back to, a JSON string. fromJson
 * and toString use the same key spellings ("chanel", "firstInstalTime"), so one reads what the
 * other writes. equals and hashCode both cover all six fields null-safely.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfo {
	public String channel;
	public String versionName;
	public String buildNumber;
	public String firstInstallTime;
	public String lastUpdateTime;
	public String cpuType;

	/**
	 * Returns null for null or empty input. If the text is not valid JSON the error is reported
	 * and an object with all fields null is returned, not null; optString fills absent keys with
	 * "".
	 */
	public static AppVersionInfo fromJson(final String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		final AppVersionInfo info = new AppVersionInfo();
		try {
			final JSONObject jsonObj = new JSONObject(json);
			info.versionName = jsonObj.optString("versionName");
			info.channel = jsonObj.optString("chanel");
			info.buildNumber = jsonObj.optString("buildNumber");
			info.firstInstallTime = jsonObj.optString("firstInstalTime");
			info.lastUpdateTime = jsonObj.optString("lastUpdateTime");
			info.cpuType = jsonObj.optString("cpuType");
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}
		return info;
	}

	/**
	 * Compares all six string fields, each treating two nulls as equal, matching the fields folded
	 * into hashCode.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || AppVersionInfo.class != o.getClass()) {
			return false;
		}
		final AppVersionInfo info = (AppVersionInfo) o;
		if (this.versionName != null ? !this.versionName.equals(info.versionName) : info.versionName != null) {
			return false;
		}
		if (this.channel != null ? !this.channel.equals(info.channel) : info.channel != null) {
			return false;
		}
		if (this.cpuType != null ? !this.cpuType.equals(info.cpuType) : info.cpuType != null) {
			return false;
		}
		if (this.buildNumber != null ? !this.buildNumber.equals(info.buildNumber) : info.buildNumber != null) {
			return false;
		}
		if (this.firstInstallTime != null ? !this.firstInstallTime.equals(info.firstInstallTime) : info.firstInstallTime != null) {
			return false;
		}
		return this.lastUpdateTime != null ? this.lastUpdateTime.equals(info.lastUpdateTime) : info.lastUpdateTime == null;
	}

	@Override
	public int hashCode() {
		int result = (this.versionName != null) ? this.versionName.hashCode() : 0;
		result = 31 * result + ((this.channel != null) ? this.channel.hashCode() : 0);
		result = 31 * result + ((this.buildNumber != null) ? this.buildNumber.hashCode() : 0);
		result = 31 * result + ((this.firstInstallTime != null) ? this.firstInstallTime.hashCode() : 0);
		result = 31 * result + ((this.lastUpdateTime != null) ? this.lastUpdateTime.hashCode() : 0);
		result = 31 * result + ((this.cpuType != null) ? this.cpuType.hashCode() : 0);
		return result;
	}

	/**
	 * JSONObject.put with a null value leaves the key out, so a null field comes back from
	 * fromJson as "", and the round-tripped object no longer equals the original.
	 */
	@Override
	public String toString() {
		final JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("versionName", this.versionName);
			jsonObj.put("chanel", this.channel);
			jsonObj.put("buildNumber", this.buildNumber);
			jsonObj.put("firstInstalTime", this.firstInstallTime);
			jsonObj.put("lastUpdateTime", this.lastUpdateTime);
			jsonObj.put("cpuType", this.cpuType);
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}
		return jsonObj.toString();
	}
}
