package metadata.encoding;

public final class BitEncoding {
   static {
      String property = null;
      try {
         property = System.getProperty("kotlin.jvm.serialization.use8to7");
      } catch (SecurityException e) {
      }
      "true".equals(property);
   }

   // A leading '\u0000' marks raw bytes; otherwise 7-bit characters are packed back into 8-bit bytes.
   public static byte[] decode(String[] data) {
      if (data.length > 0 && !data[0].isEmpty()) {
         char marker = data[0].charAt(0);
         if (marker == '\u0000') {
            String[] newData = (String[]) data.clone();
            newData[0] = newData[0].substring(1);
            int totalLength = 0;
            for (String part : newData) {
               totalLength += part.length();
            }
            byte[] output = new byte[totalLength];
            int outIndex = 0;
            for (String part : newData) {
               for (int charIndex = 0; charIndex < part.length(); charIndex++) {
                  output[outIndex++] = (byte) part.charAt(charIndex);
               }
            }
            return output;
         }
         if (marker == '\uffff') {
            data = (String[]) data.clone();
            data[0] = data[0].substring(1);
         }
      }

      int totalLength = 0;
      for (String part : data) {
         totalLength += part.length();
      }
      byte[] bytes = new byte[totalLength];
      int outIndex = 0;
      for (String part : data) {
         int partLength = part.length();
         for (int charIndex = 0; charIndex < partLength; charIndex++) {
            bytes[outIndex] = (byte) part.charAt(charIndex);
            outIndex++;
         }
      }

      for (int index = 0; index < totalLength; index++) {
         bytes[index] = (byte) (bytes[index] + 127 & 0x7f);
      }

      int resultLength = totalLength * 7 / 8;
      byte[] result = new byte[resultLength];
      int byteIndex = 0;
      int bitOffset = 0;
      for (int index = 0; index < resultLength; index++) {
         int low = (bytes[byteIndex] & 0xff) >>> bitOffset;
         int nextIndex = byteIndex + 1;
         byte next = bytes[nextIndex];
         int nextOffset = bitOffset + 1;
         result[index] = (byte) (low + ((next & (1 << nextOffset) - 1) << 7 - bitOffset));
         if (bitOffset == 6) {
            byteIndex += 2;
            bitOffset = 0;
         } else {
            byteIndex = nextIndex;
            bitOffset = nextOffset;
         }
      }
      return result;
   }
}
