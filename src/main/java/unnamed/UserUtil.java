/*
 * Keeps the current user's id and type in unsynchronized static fields and builds `AIMUserId`
 * values from them. `saveUserId` clears the state and then sets both `userId` and `currentUserId`,
 * using whatever `userType` holds at that moment. `setUserType` therefore has to run first for the
 * type to appear in new ids.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMUserId;

public class UserUtil
{
  public static String userId;
  public static String userType;
  public static AIMUserId currentUserId;
  
  public static boolean isCurrentUser(AIMUserId id)
  {
    if (id == null) {
      return false;
    }
    String uid = id.uid;
    if (TextUtils.isEmpty(uid)) {
      return false;
    }
    // If no user is saved, `userId` is null and this returns false.
    return uid.equals(userId);
  }
  
  public static void saveUserId(String uid)
  {
    resetUserId();
    userId = uid;
    currentUserId = new AIMUserId(uid, userType);
    Log2.logVerbose("UserUtil", "save uid: " + uid);
  }
  
  public static String getUserId()
  {
    String uid = userId;
    // Callers get an empty string, never null, before any save or after a reset.
    return uid == null ? "" : uid;
  }
  
  public static void resetUserId()
  {
    userId = null;
    currentUserId = null;
    Log2.logVerbose("UserUtil", "reset uid.");
  }
  
  public static AIMUserId createUserId(String uid)
  {
    return new AIMUserId(uid, userType);
  }
  
  public static void setUserType(String type)
  {
    userType = type;
  }
  
  public static String getUserType()
  {
    return userType;
  }
  
  public static AIMUserId getCurrentUserId()
  {
    return currentUserId;
  }
  
  /**
   * Prefers `first`'s uid unless it is empty or belongs to the current user; for example, with
   * `first` equal to the current user and `second.uid` "42", the result is "42". Returns an empty
   * string when neither uid qualifies.
   */
  public static String selectUid(AIMUserId first, AIMUserId second)
  {
    if (first != null && !TextUtils.isEmpty(first.uid) && !first.uid.equals(userId)) {
      return first.uid;
    }
    if (second != null && !TextUtils.isEmpty(second.uid)) {
      return second.uid;
    }
    return "";
  }
}
