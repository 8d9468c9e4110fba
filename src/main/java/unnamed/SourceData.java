/*
 * Holds the fields of one H5 resource record and turns them into JSON or a readable string.
 * Equality and hashing look only at h5Id. Two instances with the same h5Id but a different version
 * or url are therefore equal and collide in sets and maps.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceData {
   public final long createTime;
   public final String h5Name;
   public final int h5Id;
   public final String version;
   public final String url;
   public final String sourceUrl;
   public final String checkCode;
   public final int actionCode;

   public SourceData(String h5Name, int h5Id, String version, String url, String sourceUrl, String checkCode, int actionCode, long createTime) {
      this.h5Name = h5Name;
      this.h5Id = h5Id;
      this.version = version;
      this.url = url;
      this.sourceUrl = sourceUrl;
      this.checkCode = checkCode;
      this.actionCode = actionCode;
      this.createTime = createTime;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else {
         // Matching requires the exact class, so a subclass instance never equals a SourceData.
         return o != null && SourceData.class == o.getClass() ? this.h5Id == ((SourceData)o).h5Id : false;
      }
   }

   @Override
   public int hashCode() {
      // Hashes only h5Id to stay consistent with equals.
      return Objects.hash(new Object[]{this.h5Id});
   }

   public String getSourceUrl() {
      return this.sourceUrl;
   }

   public String getVersion() {
      return this.version;
   }

   public String getCheckCode() {
      return this.checkCode;
   }

   public String getUrl() {
      return this.url;
   }

   public int getActionCode() {
      return this.actionCode;
   }

   /**
    * Keys match the field names. org.json's put drops a key whose value is null, so null string
    * fields are absent from the output. Returns null if building the object throws.
    */
   public JSONObject toJson() {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("h5Name", this.getH5Name());
         jsonObject.put("h5Id", this.getH5Id());
         jsonObject.put("sourceUrl", this.getSourceUrl());
         jsonObject.put("checkCode", this.getCheckCode());
         jsonObject.put("createTime", this.getCreateTime());
         jsonObject.put("url", this.getUrl());
         jsonObject.put("actionCode", this.getActionCode());
         jsonObject.put("version", this.getVersion());
         return jsonObject;
      } catch (JSONException e) {
         Logger5.logError(e);
         return null;
      }
   }

   public int getH5Id() {
      return this.h5Id;
   }

   public long getCreateTime() {
      return this.createTime;
   }

   public String getH5Name() {
      return this.h5Name;
   }

   @Override
   public String toString() {
      return "SourceData{h5Name='"
         + this.h5Name
         + '\''
         + ", h5Id="
         + this.h5Id
         + ", version='"
         + this.version
         + '\''
         + ", url='"
         + this.url
         + '\''
         + ", sourceUrl='"
         + this.sourceUrl
         + '\''
         + ", checkCode='"
         + this.checkCode
         + '\''
         + ", actionCode="
         + this.actionCode
         + ", createTime="
         + this.createTime
         + '}';
   }
}
