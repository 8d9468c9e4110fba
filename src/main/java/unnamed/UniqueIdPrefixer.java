/*
 * Prepends a "timestamp uuid " text prefix to the content bytes, as one step of a ByteTransform
 * chain built from the next transform.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UniqueIdPrefixer extends ByteTransform {
   public UniqueIdPrefixer(ByteTransform next) {
      super(next);
   }

   @Override
   public byte[] process(byte[] content) {
      // Prefix is "<timestamp> <uuid> ", expected to be exactly 53 characters long
      StringBuffer sb = new StringBuffer();
      sb.append((new SimpleDateFormat("yyyyMMdd HHmmss")).format(new Date()));
      sb.append(" ");
      sb.append(UUID.randomUUID().toString());
      sb.append(" ");
      // The length works out as 15 for "yyyyMMdd HHmmss", plus 1 for the space, 36 for the UUID
      // and 1 for the final space, giving 53. Any other length makes the method return an empty
      // array and leaves the content out.
      if (sb.length() != 53){
         return new byte[0];
      }
      // The result is the prefix bytes followed directly by the content, with no separator beyond
      // the trailing space.
      byte[] uniqueIdBytes = Base64Util2.stringToBytes(sb.toString());
      byte[] result = new byte[uniqueIdBytes.length + content.length];
      System.arraycopy(uniqueIdBytes, 0, result, 0, uniqueIdBytes.length);
      System.arraycopy(content, 0, result, uniqueIdBytes.length, content.length);
      return result;
   }
}
