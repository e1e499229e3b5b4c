/*
 * Static helpers shared across the code: method-name tracing and lookup by parsing stack frame
 * text, quiet closing of streams, small string and duration formatting, and validation of
 * GenericProperty_PB messages. The static DEBUG_MODE flag, on by default, gates only the two
 * printMethodName overloads, which write to standard output. The getMethodName family always
 * computes its result whatever the flag says. checkGenericProperty walks a property and its nested
 * properties recursively and throws IllegalArgumentException at the first problem it finds.
 */
package edu.umich.imlc.util;

import com.google.protobuf.ByteString;

import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.GenericPropertyType_PB;
import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.GenericProperty_PB;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

//**********************************************************************************************************************
public class Util_IMLC {
   public static final int     BYTES_PER_KILOBYTE = 1024;
   /**
    * 1024 × 1024.
    */
   public static final int     BYTES_PER_MEGABYTE = 1048576;

   /**
    * Shared by every caller in the process, so a single setDebugMode call switches tracing on or
    * off everywhere at once.
    */
   protected static boolean DEBUG_MODE = true;


   //*****************************************************************************************************************************
   public static void setDebugMode(boolean mode) {
      DEBUG_MODE = mode;
   }

   //*****************************************************************************************************************************
   public static boolean getDebugMode() {
      return DEBUG_MODE;
   }

   //*****************************************************************************************************************************
   public static void printMethodName() {

      if (DEBUG_MODE) {

         String mName;

         // Index 0 is this method's own frame, so index 1 is the caller. Worked example: for the
         // frame text "edu.umich.imlc.http.Foo.execute(Foo.java:30)", end is the position of "(".
         // The inner lastIndexOf finds the dot before "execute" and the outer one finds the dot
         // before "Foo", so the output is "Foo.execute()".
         String temp = new Throwable("dummy").getStackTrace()[1].toString();
         int end = temp.indexOf("(");
         int start = temp.lastIndexOf(".", temp.lastIndexOf(".", end) - 1) + 1;
         mName = new String(temp.substring(start, end) + "()");
         System.out.println(mName);

      }
   }

   //*****************************************************************************************************************************
   public static <T> void printMethodName(T obj) {

      if (DEBUG_MODE) {

         String mName;
         String temp = new Throwable("dummy").getStackTrace()[1].toString();

         int end = temp.indexOf("(");
         // Only the method name is cut from the frame; the class part comes from obj's runtime
         // class. So a base-class constructor calling printMethodName(this) on a subclass instance
         // prints the subclass name, e.g. "MyRequest.<init>()".
         int mStart = temp.lastIndexOf(".", end) + 1;
         mName = getSimpleName(obj.getClass()) + "." + temp.substring(mStart, end) + "()";
         System.out.println(mName);
      }
   }

   //*****************************************************************************************************************************
   public static String getMethodName() {

      String mName;
      // Same parsing as printMethodName(), but the text is returned instead of printed and
      // DEBUG_MODE is ignored.
      String temp = new Throwable("dummy").getStackTrace()[1].toString();
      int end = temp.indexOf("(");
      int start = temp.lastIndexOf(".", temp.lastIndexOf(".", end) - 1) + 1;

      mName = new String(temp.substring(start, end) + "()");

      return mName;

   }

   //*****************************************************************************************************************************
   public static <T> String getMethodName(T obj) {

      String mName;
      String temp = new Throwable("dummy").getStackTrace()[1].toString();

      int end = temp.indexOf("(");
      int mStart = temp.lastIndexOf(".", end) + 1;

      mName = getSimpleName(obj.getClass()) + "." + temp.substring(mStart, end) + "()";

      return mName;
   }

   //*****************************************************************************************************************************
   public static String getCallingMethodName() {

      String mName;
      // Index 2 skips this method and its caller, so the result names the method that called the
      // caller.
      String temp = new Throwable("dummy").getStackTrace()[2].toString();
      int end = temp.indexOf("(");
      int start = temp.lastIndexOf(".", temp.lastIndexOf(".", end) - 1) + 1;

      mName = new String(temp.substring(start, end) + "()");

      return mName;

   }

   //*****************************************************************************************************************************
   public static String getMethodName(StackTraceElement ste) {

      String mName;
      String temp = ste.toString();
      int end = temp.indexOf("(");
      // Uses the same Class.method slicing on any given frame, so a frame for
      // "a.b.C.run(C.java:5)" yields "C.run()".
      int start = temp.lastIndexOf(".", temp.lastIndexOf(".", end) - 1) + 1;

      mName = new String(temp.substring(start, end) + "()");

      return mName;

   }

   //*****************************************************************************************************************************
   public static String getTriedMethodName(Throwable t) {

      String mName;

      // Takes the second-to-last frame of the throwable's trace, the one just above the outermost
      // entry point; in a five-frame trace that is index 3.
      StackTraceElement ste = t.getStackTrace()[t.getStackTrace().length - 2];

      mName = getMethodName(ste);

      return mName;

   }

   //*****************************************************************************************************************************
   public static String getSimpleName(Class<? extends Object> c) {
      String temp = c.getName();

      // Unlike Class.getSimpleName, this keeps the outer class of a nested class, so
      // "java.util.Map$Entry" becomes "Map$Entry". A class with no package has no dot, so
      // lastIndexOf returns -1 and the whole name is kept.
      return temp.substring(temp.lastIndexOf(".") + 1, temp.length());
   }

   //*****************************************************************************************************************************
   public static void close(InputStream stream) {

      if (stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            // An IOException on close is printed and swallowed, so these helpers can be called
            // from finally blocks without replacing an exception already in flight; null streams
            // are ignored.
            e.printStackTrace();
         }
      }
   }

   //*****************************************************************************************************************************
   public static void close(OutputStream stream) {

      if (stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   //*****************************************************************************************************************************
   public static String toLowerCase_Safe(String s) {
      String answer;

      answer = s;
      if (answer != null) {
         // Null passes through unchanged instead of throwing.
         answer = answer.toLowerCase();
      }

      return answer;
   }

   //*****************************************************************************************************************************
   public static String encodeToBase64String(ByteString byteString) {
      String s;

      // The ByteString is copied into a byte array, which is then encoded with Commons Codec.
      s = Base64.encodeBase64String(byteString.toByteArray());

      return s;
   }

   //*****************************************************************************************************************************
   public static boolean isNullOrEmpty(String s) {
      return (s == null) || (s.isEmpty());
   }

   //*****************************************************************************************************************************
   public static <T> boolean isNullOrEmpty(Collection<T> list) {
      return (list == null) || (list.isEmpty());
   }

   //*****************************************************************************************************************************
   public static String toHoursMinutesSeconds(long startMillis, long endMillis) {
      String answer;
      long   durationMillis = endMillis - startMillis;

      long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
      // Each unit subtracts what the larger units already account for. Worked example: 125300 ms
      // gives 2 minutes, 125 − 120 = 5 seconds and 125300 − 120000 − 5000 = 300 millis, so "2 min,
      // 5 sec, 300 millis". There is no hours field, so 3900000 ms prints as "65 min, 0 sec, 0
      // millis".
      long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(minutes);
      long millis = durationMillis - TimeUnit.MINUTES.toMillis(minutes) - TimeUnit.SECONDS.toMillis(seconds);

      answer = String.format("%d min, %d sec, %d millis", minutes, seconds, millis);

      return answer;
   }

   //*****************************************************************************************************************************
   public static String padLine(String s, String filler) {
      String answer;

      answer = s;
      // Whole copies of filler are appended until the length reaches 80, so a multi-character
      // filler can overshoot: 79 characters plus "--" gives 81. Strings already 80 characters or
      // longer come back unchanged.
      while (answer.length() < 80) {
         answer = answer + filler;
      }

      return answer;
   }

   //*****************************************************************************************************************************
   public static String join(List<String> stringList) {

      // In StringUtils.join a null separator means no separator, so ["a", "b"] becomes "ab". Null
      // elements count as empty, and a null list returns null.
      return StringUtils.join(stringList, null);
   }

   //*****************************************************************************************************************************
   public static void checkGenericProperty(GenericProperty_PB property) throws IllegalArgumentException {

      // Check property for null
      if (property == null) {
         // The checks run in order (null, name, type, value), so the first missing piece decides
         // which message is thrown.
         throw new IllegalArgumentException("GenericProperty_PB is null");
      }

      // Ensure property has name
      if (!property.hasPropertyName()) {
         throw new IllegalArgumentException("GenericProperty_PB missing property name");
      }

      // Ensure property has type
      if (!property.hasPropertyType()) {
         throw new IllegalArgumentException("GenericProperty_PB missing property type");
      }

      // Ensure property has a value
      GenericPropertyType_PB expectedType = property.getPropertyType();
      boolean hasExpectedValue = false;

      // Only the value field that matches the declared type is required; values set in other
      // fields are neither checked nor rejected.
      switch(property.getPropertyType()) {

         case BOOL_LIST:
         case BYTES_LIST:
         case DOUBLE_LIST:
         case FLOAT_LIST:
         case INT32_LIST:
         case INT64_LIST:
         case SINT32_LIST:
         case SINT64_LIST:
         case SFIXED32_LIST:
         case SFIXED64_LIST:
         case FIXED32_LIST:
         case FIXED64_LIST:
         case UINT32_LIST:
         case UINT64_LIST:
         case STRING_LIST:

            // List emptiness is not checked
            hasExpectedValue = true;
            break;

         case NESTED_PROPERTY_LIST:

            // List emptiness is not checked
            hasExpectedValue = true;

            // Each nested element is validated recursively, and the first invalid one throws and
            // ends the whole check.
            for (GenericProperty_PB p  : property.getNestedPropertyElementList()) {
               checkGenericProperty(p);
            }

            break;

         case BOOLEAN:

            hasExpectedValue = property.hasBoolValue();
            break;

         case BYTES:

            hasExpectedValue = property.hasBytesValue();
            break;

         case DOUBLE:

            hasExpectedValue = property.hasDoubleValue();
            break;

         case FLOAT:

            hasExpectedValue = property.hasFloatValue();
            break;

         case INT32:

            hasExpectedValue = property.hasInt32Value();
            break;

         case INT64:

            hasExpectedValue = property.hasInt64Value();
            break;

         case SINT32:

            hasExpectedValue = property.hasSint32Value();
            break;

         case SINT64:

            hasExpectedValue = property.hasSint64Value();
            break;

         case SFIXED32:

            hasExpectedValue = property.hasSfixed32Value();
            break;

         case SFIXED64:

            hasExpectedValue = property.hasSfixed64Value();
            break;
         case FIXED32:

            hasExpectedValue = property.hasFixed32Value();
            break;

         case FIXED64:

            hasExpectedValue = property.hasFixed64Value();
            break;

         case UINT32:

            hasExpectedValue = property.hasUint32Value();
            break;

         case UINT64:

            hasExpectedValue = property.hasUint64Value();
            break;

         case STRING:

            hasExpectedValue = property.hasStringValue();
            break;

         // Non-list nesting case
         case NESTED_PROPERTY:

            hasExpectedValue = property.hasNestedPropertyValue();
            if (hasExpectedValue) {
               // The nested property is validated only when it is present; an absent one falls
               // through to the missing-value error below.
               checkGenericProperty(property.getNestedPropertyValue());
            }

            break;

         default:
            // Any enum constant not listed above is rejected here rather than accepted as valid.
            throw new IllegalArgumentException("Unrecognized GenericPropertyType");
      }

      if (!hasExpectedValue) {
         // Worked example: a property named "width" of type INT32 with no int32 value fails with:
         // Property with name "width" is missing its value of type: INT32.
         throw new IllegalArgumentException(String.format(
               "Property with name \"%s\" is missing its value of type: %s", property.getPropertyName(), expectedType.toString()));
      }
   }

}
