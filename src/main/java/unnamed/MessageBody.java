/*
 * Base of message contents: each subclass writes its own fields into a given JSONObject, and the
 * content type starts as text.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The content of a message of one type, written into the message's JSON for the pages. */
public abstract class MessageBody {
    public ContentType contentType = ContentType.CONTENT_TYPE_TEXT;

    public abstract void toJson(JSONObject jsonObject) throws JSONException;
}
