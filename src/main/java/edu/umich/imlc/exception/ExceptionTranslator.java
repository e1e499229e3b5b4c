/*
 * Converts exceptions and their stack traces between Java objects and the Exception_PB and
 * StackTraceElement_PB protocol buffer messages, in both directions. Every method is named
 * translate, and the argument type picks which one runs. The exception-level methods recurse down
 * the cause chain and pass each frame to the per-element methods. Going to protobuf keeps only the
 * simple class name, the message, the frames and the cause. Coming back, each level becomes a
 * RuntimeException whose message starts with the recorded type name, because the original class is
 * not rebuilt.
 */
package edu.umich.imlc.exception;

import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.Exception_PB;
import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.StackTraceElement_PB;

import java.util.ArrayList;
import java.util.List;

public class ExceptionTranslator {

   //
   // Create the callstack and exception object, recursively translating the nested cause first
   //
   public static RuntimeException translate(Exception_PB exception_pb) {
      String              msg = null;
      String              exceptionType;
      Exception           cause = null;
      RuntimeException    exception;

      //
      // Message
      //
      if (exception_pb.hasExceptionType()) {
         exceptionType = exception_pb.getExceptionType();
      } else {
         // A missing type is replaced by a placeholder so the rebuilt message still starts with a
         // type prefix.
         exceptionType = "EXCEPTION_TYPE_NOT_SET";
      }

      msg = exceptionType;
      if (exception_pb.hasMessage()) {
         // Worked example: type "IOException" with message "disk full" gives "IOException: disk
         // full", and with no message the text is just "IOException".
         msg = exceptionType + ": " + exception_pb.getMessage();
      }


      //
      // Cause
      //
      if (exception_pb.hasCause()) {
         // The cause is decoded first, depth-first, so the innermost exception is built before the
         // one that wraps it.
         cause = translate(exception_pb.getCause());
      }


      exception = null;
      // msg is always set by this point, so in practice the choice turns only on whether a cause
      // was decoded.
      if (msg != null && cause != null) {
         exception = new RuntimeException(msg, cause);
      } else if (msg != null && cause == null) {
         exception = new RuntimeException(msg);
      } else if (msg == null && cause != null) {
         exception = new RuntimeException(cause);
      } else {
         exception = new RuntimeException();
      }

      //
      // Stack Trace
      //
      List<java.lang.StackTraceElement> stackTraceList = new ArrayList<java.lang.StackTraceElement>();
      for(StackTraceElement_PB element_pb : exception_pb.getStackTraceElementList()) {
         stackTraceList.add(translate(element_pb));
      }

      java.lang.StackTraceElement[] stackTraceElementArray = new java.lang.StackTraceElement[stackTraceList.size()];
      stackTraceList.toArray(stackTraceElementArray);
      // Installing the decoded frames replaces the trace captured when this RuntimeException was
      // constructed. Without this step the trace would point into this translator instead of the
      // code that originally failed.
      exception.setStackTrace(stackTraceElementArray);

      return exception;
   }

   public static Exception_PB translate(Throwable exception) {
      Exception_PB.Builder theBuilder = Exception_PB.newBuilder();

      //
      // Cause
      //
      if (exception.getCause() != null) {
         // Causes are encoded recursively, so the message nests one level for each link in the
         // cause chain.
         theBuilder.setCause(translate(exception.getCause()));
      }

      //
      // Message
      //
      if (exception.getMessage() != null) {
         theBuilder.setMessage(exception.getMessage());
      }

      //
      // Exception Type
      //
      theBuilder.setExceptionType(exception.getClass().getSimpleName());

      //
      // Stack Trace
      //
      if (exception.getStackTrace() != null) {
         theBuilder.addAllStackTraceElement(translate(exception.getStackTrace()));
      }

      // All done
      return theBuilder.build();
   }


   public static java.lang.StackTraceElement[] translate(List<StackTraceElement_PB> stackTrace_pb) {
      java.lang.StackTraceElement[] stackTrace;


      List<java.lang.StackTraceElement> stackTrace_ArrayList = new ArrayList<java.lang.StackTraceElement>();

      for (StackTraceElement_PB ste_pb : stackTrace_pb) {
         stackTrace_ArrayList.add(translate(ste_pb));
      }

      stackTrace = stackTrace_ArrayList.toArray(new java.lang.StackTraceElement[stackTrace_ArrayList.size()]);

      // All done
      return stackTrace;
   }

   public static List<StackTraceElement_PB> translate(java.lang.StackTraceElement[] stackTrace) {
      List<StackTraceElement_PB> stackTrace_pb;

      stackTrace_pb = new ArrayList<StackTraceElement_PB>();

      for (java.lang.StackTraceElement ste : stackTrace) {
         stackTrace_pb.add(translate(ste));
      }

      return stackTrace_pb;
   }


   public static java.lang.StackTraceElement translate(StackTraceElement_PB element_pb) {

      String fullClassName, methodName;

      //
      // Fields must be non-null, else we get an NPE
      //

      fullClassName = element_pb.getClassName();
      if (fullClassName == null) {
         fullClassName = "CLASS_NOT_SET";
      }

      methodName    = element_pb.getMethodName();
      if (methodName == null) {
         methodName = "METHOD_NOT_SET";
      }

      // The file name is passed through as is, since StackTraceElement accepts a null file name;
      // only the class and method names need the placeholders above.
      return new java.lang.StackTraceElement(
         fullClassName,
         methodName,
         element_pb.getFileName(),
         element_pb.getLineNumber());
   }

   public static StackTraceElement_PB translate(java.lang.StackTraceElement element) {
      StackTraceElement_PB.Builder stackTraceElementBuilder = StackTraceElement_PB.newBuilder();

      if (element.getClassName() != null) {
         stackTraceElementBuilder.setClassName(element.getClassName());
      }

      if (element.getMethodName() != null) {
         stackTraceElementBuilder.setMethodName(element.getMethodName());
      }

      if (element.getFileName() != null) {
         stackTraceElementBuilder.setFileName(element.getFileName());
      }

      // The line number is copied unchanged, including the negative values the JDK uses for
      // unknown or native frames.
      stackTraceElementBuilder.setLineNumber(element.getLineNumber());

      // All done
      return stackTraceElementBuilder.build();
   }

}
