/*
 * Counts uses per calendar day in a preferences entry stored as "yyyyMMdd|count" under storageKey,
 * and reports whether today's count is still below maxCount. A daily state of 1 from DeviceUtil
 * bypasses counting: addCount does nothing and isAvailable returns true. getMaxCount picks a
 * configured cap and takes the larger of it and the chained option's cap.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class DailyLimitCounter extends BooleanOption {
   public Context context;
   public boolean enabled;
   public int dailyLimit;
   public String storageKey = "iKey";
   public int maxCount;
   public int defaultLimit = 0;

   public DailyLimitCounter(Context context, boolean enabled, int dailyLimit, int maxCount, String storageKey, int defaultLimit) {
      this.initConfig(context, enabled, dailyLimit, maxCount, storageKey, defaultLimit);
   }

   public final void initConfig(Context context, boolean enabled, int dailyLimit, int maxCount, String storageKey, int defaultLimit) {
      this.context = context;
      this.enabled = enabled;
      this.dailyLimit = dailyLimit;
      this.maxCount = maxCount;
      this.storageKey = storageKey;
      this.defaultLimit = defaultLimit;
   }

   @Override
   public void addCount(int count) {
      if (DeviceUtil.getDailyState(this.context) == 1) {
         return;
      }
      // Only a same-day entry is added to: a stored today|3 plus 2 writes today|5, while an entry
      // from any other day is replaced by today|2.
      String today = Base64Util2.formatTime(System.currentTimeMillis(), "yyyyMMdd");
      String stored = PrefsHelper.getString(this.context, this.storageKey);
      if (!TextUtils.isEmpty(stored)) {
         String[] parts = stored.split("\\|");
         if (parts != null && parts.length >= 2) {
            String day = parts[0];
            if (today.equals(day)) {
               count = Integer.parseInt(parts[1]) + count;
            }
         } else {
            // An entry without a | separator is removed, then overwritten below with today's
            // count.
            PrefsHelper.remove(this.context, this.storageKey);
         }
      }
      PrefsHelper.putString(this.context, this.storageKey, today + "|" + count);
   }

   @Override
   public boolean isAvailable() {
      if (DeviceUtil.getDailyState(this.context) == 1) {
         return true;
      }
      if (!this.enabled) {
         return false;
      }
      String stored = PrefsHelper.getString(this.context, this.storageKey);
      // No entry yet means nothing has been counted, so the option is available.
      if (TextUtils.isEmpty(stored)) {
         return true;
      }
      String[] parts = stored.split("\\|");
      if (parts != null && parts.length >= 2) {
         String day = parts[0];
         String today = Base64Util2.formatTime(System.currentTimeMillis(), "yyyyMMdd");
         // Available when the entry is from another day or its count is under maxCount; with
         // maxCount 3, today|2 gives true and today|3 gives false.
         return !today.equals(day) || Integer.parseInt(parts[1]) < this.maxCount;
      }
      // A malformed entry is removed and treated as no count.
      PrefsHelper.remove(this.context, this.storageKey);
      return true;
   }

   @Override
   public int getMaxCount() {
      int ret;
      // dailyLimit applies only outside daily state 1 and when positive; otherwise a positive
      // defaultLimit applies, else no cap (Integer.MAX_VALUE). With dailyLimit 0, defaultLimit 5
      // and a chained cap of 8, the result is 8.
      if (DeviceUtil.getDailyState(this.context) != 1 && this.dailyLimit > 0) {
          ret = this.dailyLimit;
      } else if (this.defaultLimit > 0 && this.defaultLimit < Integer.MAX_VALUE) {
          ret = this.defaultLimit;
      } else {
          ret = Integer.MAX_VALUE;
      }

      // The chained option's cap can only raise the result, never lower it.
      if (this.next != null) {
          ret = Math.max(ret, this.next.getMaxCount());
      }
      return ret;
   }
}
