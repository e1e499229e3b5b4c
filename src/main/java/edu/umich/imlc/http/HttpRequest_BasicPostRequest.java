/*
 * Base for an HTTP POST exchange in which a subclass writes the request body and parses the
 * response, while this class owns the connection. The target URL is fixed in the constructor by
 * appending an optional servlet extension to the base URL. execute opens the connection, calls
 * writeRequest on the request stream and closes that stream. It then passes the response stream to
 * readResponse, returns that method's int, and calls close in a finally block. The request,
 * response, exception and exception-type fields are holders that subclasses fill through the
 * protected setters and callers read back after execute.
 */
package edu.umich.imlc.http;

import edu.umich.imlc.util.Util_IMLC;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//*****************************************************************************************************************************
public abstract class HttpRequest_BasicPostRequest<REQUEST, RESPONSE, EXCEPTION, EXCEPTION_TYPE_ENUM>
{

   /**
    * Result codes declared for use with the int returned by execute; nothing in this class chooses
    * between them.
    */
   public static final int RESULT_NORMAL     = 0;
   public static final int RESULT_FAILURE    = 1;

   private REQUEST           requestObject;
   private RESPONSE          responseObject;
   private EXCEPTION         exception;
   private EXCEPTION_TYPE_ENUM exceptionType;
   private String            baseURL;
   private String            servletExtension;
   private String            fullURL;
   /**
    * connection and responseStream are set by execute and kept in fields so that close can release
    * them afterwards.
    */
   private HttpURLConnection connection;
   private InputStream       responseStream;

   /**
    * When true, close releases the stream and disconnects, and because execute calls close in its
    * finally block, readResponse must finish reading before it returns. When false, both stay open
    * after execute and the subclass is responsible for them.
    */
   private boolean baseClassHandlesStreamClose = true;

   // *****************************************************************************************************************************
   public HttpRequest_BasicPostRequest(String baseURL_, String servletExtension_, boolean baseClassHandlesStreamClose_) {
      Util_IMLC.printMethodName(this);

      // Setup the servlet destination
      baseURL = baseURL_;

      servletExtension = servletExtension_;

      if (servletExtension != null) {
         fullURL = baseURL + servletExtension;
      } else {
         fullURL = baseURL;
      }

      baseClassHandlesStreamClose = baseClassHandlesStreamClose_;
   }

   //*****************************************************************************************************************************
   public HttpRequest_BasicPostRequest(String baseURL_, String servletExtension_) {
      // By default, baseClassHandlesStreamClose=true is intended to be the most commonly used functionality
      // but if not then the user can keep a reference to the connection to provide access to the InputStream
      // and disconnect
      this(baseURL_, servletExtension_, true);
   }

   //*****************************************************************************************************************************
   public boolean getBaseClassHandlesStreamClose() {
      return baseClassHandlesStreamClose;
   }

   //*****************************************************************************************************************************
   protected void setBaseClassHandlesStreamClose(boolean flag) {
      baseClassHandlesStreamClose = flag;
   }

   //*****************************************************************************************************************************
   public void close() {
      // When baseClassHandlesStreamClose is false, closing the stream and disconnecting is left to the subclass
      if (baseClassHandlesStreamClose) {
         // The stream field is cleared after closing so that a later close call does not close it
         // again.
         if (responseStream != null) {
            Util_IMLC.close(responseStream);
            responseStream = null;
         }

         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   //*****************************************************************************************************************************
   public REQUEST getRequestObject() {
      return requestObject;
   }

   //*****************************************************************************************************************************
   protected void setRequestObject(REQUEST requestObject_) {
      requestObject = requestObject_;
   }

   //*****************************************************************************************************************************
   public RESPONSE getResponseObject() {
      return responseObject;
   }

   //*****************************************************************************************************************************
   protected void setResponseObject(RESPONSE responseObject_) {
      responseObject = responseObject_;
   }

   //*****************************************************************************************************************************
   protected void setExceptionParameter(EXCEPTION exception_) {
      exception = exception_;
   }

   //*****************************************************************************************************************************
   public EXCEPTION getExceptionParameter() {
      return exception;
   }

   //*****************************************************************************************************************************
   public EXCEPTION_TYPE_ENUM getExceptionType() {
      return exceptionType;
   }

   //*****************************************************************************************************************************
   protected void setExceptionType(EXCEPTION_TYPE_ENUM exceptionType_) {
      exceptionType = exceptionType_;
   }

   //*****************************************************************************************************************************
   public String getBaseURL() {
      return baseURL;
   }

   //*****************************************************************************************************************************
   public String getServletExtension() {
      return servletExtension;
   }

   //*****************************************************************************************************************************
   public String getFullURL() {
      return fullURL;
   }

   //*****************************************************************************************************************************
   public int execute() throws Exception {
      Util_IMLC.printMethodName(this);

      // Cleared first so that if the URL is malformed or opening fails, close skips disconnecting
      // a connection left from an earlier call.
      connection = null;

      try {
         URL url = new URL(fullURL);

         // The cast holds for http and https URLs, whose connections are HttpURLConnection
         // instances.
         connection = (HttpURLConnection)url.openConnection();

         // Zero means no timeout
         connection.setConnectTimeout(0);
         // With both timeouts at zero, the calling thread waits as long as the server takes to
         // accept and answer.
         connection.setReadTimeout(0);
         connection.setRequestMethod("POST");
         // Output must be enabled before getOutputStream is called, or that call throws a
         // ProtocolException.
         connection.setDoOutput(true);

         OutputStream outputStream = null;

         try {
            outputStream = connection.getOutputStream();
            writeRequest(outputStream, connection);

         } finally {
            // The request stream is closed even if writeRequest throws, and always before the
            // response is requested.
            Util_IMLC.close(outputStream);
         }

         // getInputStream sends the request and throws an IOException for HTTP error statuses. In
         // that case readResponse is skipped and the exception leaves execute after close has run.
         responseStream = connection.getInputStream();
         return readResponse(responseStream, connection);

      } finally {
         // Runs on success and on every exception, so the connection is released (when the flag
         // allows) before the result or the exception reaches the caller.
         close();
      }
   }

   //*****************************************************************************************************************************
   protected abstract void writeRequest(OutputStream outputStream, HttpURLConnection connection) throws Exception;

   //*****************************************************************************************************************************
   protected abstract int readResponse(InputStream responseStream_, HttpURLConnection connection) throws Exception;

   //*****************************************************************************************************************************
   public abstract Exception getException();

   //*****************************************************************************************************************************
   public abstract boolean getSuccessFlag();

}
