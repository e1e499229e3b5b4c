/*
 * Binds the /createSessionWithBase path to its request and response messages, for a request that
 * carries trailing bytes after the delimited request message.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_CreateSessionWithBase_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_CreateSessionWithBase_PB;
import edu.umich.imlc.http.TrailingDataWriteCallback;

/**
 * The call /createSessionWithBase (see CollabrifyProtocolBuffer.proto): the request message is followed by
 * number_of_bytes_to_follow bytes written by the callback.
 */
public class HttpRequest_CreateSessionWithBase extends HttpRequest_BasicCollabrifyPostRequest<Request_CreateSessionWithBase_PB, Response_CreateSessionWithBase_PB> {

	public static final String SERVLET_PATH = "/createSessionWithBase";

	public HttpRequest_CreateSessionWithBase(String baseURL, Request_CreateSessionWithBase_PB request, boolean baseClassHandlesStreamClose, TrailingDataWriteCallback writeCallback) {
		// The writeCallback writes those bytes after the request message and before the flush; the
		// caller chooses baseClassHandlesStreamClose, and with no read callback nothing past the
		// response message is read.
		super(baseURL, SERVLET_PATH, request, Response_CreateSessionWithBase_PB.parser(), baseClassHandlesStreamClose, writeCallback, null);
	}
}
