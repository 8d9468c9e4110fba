/*
 * Routes an incoming Intent to exactly one destination, with all the work done under a lock on the
 * dispatcher. Intents marked as external (`from_inner` false) that carry data are first checked
 * for the `ajx_proxy_h5` query parameter, then against URI substrings from a remote JSON config; a
 * match is posted to the Ajx module and the JS bridge, and dispatch stops. Otherwise an intent
 * with `_for_ajx_scheme` goes to the event bus. Everything else passes through a lazily built
 * handler chain: banner, then hotword, then Ajx, with the system handler as the fallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.utils.encrypt.Base64Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentDispatcher
{
  public final Activity activity;
  public AjxHandler newAjxHandler;
  public SysHandler newSysHandler;
  public String owner;
  public BannerHandler newBannerHandler;
  public IntentRouter newProxyHandler;
  public DefaultHandler newHotwordHandler;
  
  public IntentDispatcher(Activity activity)
  {
    this.activity = activity;
  }
  
  public static String getSafeContainerConfig()
  {
    return ServiceLocator.getService(RemoteConfig.class).getString("safe_container_configV2", "");
  }
  
  public static boolean handleAjxScheme(Intent intent)
  {
    // `isHierarchical` is checked first because `getQueryParameter` throws on opaque URIs such as
    // `mailto:` ones.
    if (intent.getData() != null && intent.getData().isHierarchical() && !TextUtils.isEmpty(intent.getData().getQueryParameter("_for_ajx_scheme"))) {
      NativeEventBus.getInstance().post(intent);
      return true;
    }
    return false;
  }
  
  public void dispatch(Intent intent)
  {
    synchronized (this)
    {
      Uri uri = intent.getData();
      // The extra defaults to true, so intents without it count as internal and skip both proxy
      // checks.
      if (!intent.getBooleanExtra("from_inner", true) && uri != null)
      {
        if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("ajx_proxy_h5")))
        {
          Ajx.getInstance().postModuleMessageToAjx("_on_ajx_proxy_h5_scheme", uri.toString());
          ServiceLocator.getService(JsBridge.class).postEvent("h5Scheme", uri.toString());
          return;
        }
        String config = getSafeContainerConfig();
        // Built-in default used when no remote config is available
        String configJson = TextUtils.isEmpty(config)
            ? new String(Base64Util.decodeString("eyJzdyI6dHJ1ZSwibmVlZEFqeFNjaGVtYSI6WyJoNS5jaGV3ZWlqaWEuY29tIl19"))
            : config;
        try
        {
          JSONObject json = new JSONObject(configJson);
          int i = 0;
          // A missing `sw` key reads as false and disables pattern matching entirely.
          boolean enabled = json.optBoolean("sw", false);
          JSONArray patterns = json.optJSONArray("needAjxSchema");
          if (enabled && patterns != null && patterns.length() > 0)
          {
            String uriString = uri.toString();
            // Matching is plain substring containment and the first hit wins, so an empty pattern
            // entry matches every URI.
            for (; i < patterns.length(); i++)
            {
              if (uriString.contains(patterns.optString(i)))
              {
                Ajx.getInstance().postModuleMessageToAjx("_on_ajx_proxy_h5_scheme", uriString);
                ServiceLocator.getService(JsBridge.class).postEvent("h5Scheme", uri.toString());
                return;
              }
            }
          }
        }
        catch (Exception e)
        {
          // Malformed JSON or a failing service lookup is only logged, and the intent falls
          // through to the normal chain below.
          Logger5.error(e);
        }
      }
      if (handleAjxScheme(intent)) {
        return;
      }
      // All five handlers are created together, so checking one of them is enough to know they all
      // exist.
      if (newProxyHandler == null)
      {
        newProxyHandler = new IntentRouter(activity);
        newBannerHandler = new BannerHandler();
        newHotwordHandler = new DefaultHandler(activity);
        newAjxHandler = new AjxHandler(activity);
        newSysHandler = new SysHandler();
      }
      newAjxHandler.prepare();
      // The owner is overwritten on every dispatch, even with null, and is what
      // `isNotExcludedOwner` inspects.
      owner = intent.getStringExtra("owner");
      IntentTracker.track(intent);
      // The router sees every intent that reaches this point, whatever the handlers below decide.
      newProxyHandler.routeIntent(intent);
      if (newBannerHandler.handle(intent)) {
        return;
      }
      // The static `canHandle` gates the instance call, and a handler that returns false lets the
      // intent fall through to the next one.
      if (DefaultHandler.canHandle(intent) && newHotwordHandler.handle(intent)) {
        return;
      }
      if (AjxHandler.canHandle(intent) && newAjxHandler.handle(intent)) {
        return;
      }
      newSysHandler.handle(intent);
      return;
    }
  }
  
  public boolean isNotExcludedOwner()
  {
    // True only when the owner is none of the listed values (a null owner passes) and the encoded
    // channel is non-null and not `GDSmallA`.
    return (!"banner".equals(owner)) && (!"umengPush".equals(owner)) && (!"splash".equals(owner)) && (!"hotword".equals(owner)) && (!"dirctjump".equals(owner)) && (!"js".equals(owner)) && (!"from_owner".equals(owner)) && (!"geofence".equals(owner)) && (!"GDSmallA".equals(SystemInfo.getEncodedChannel())) && (SystemInfo.getEncodedChannel() != null);
  }
}
