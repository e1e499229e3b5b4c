package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_AddEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_AddEvent_PB;
import edu.umich.imlc.http.TrailingDataWriteCallback;

/**
 * The call /addEvent (see CollabrifyProtocolBuffer.proto): the request message is followed by
 * number_of_bytes_to_follow bytes written by the callback.
 */
public class HttpRequest_AddEvent extends HttpRequest_BasicCollabrifyPostRequest<Request_AddEvent_PB, Response_AddEvent_PB> {

	public static final String SERVLET_PATH = "/addEvent";

	public HttpRequest_AddEvent(String baseURL, Request_AddEvent_PB request, boolean baseClassHandlesStreamClose, TrailingDataWriteCallback writeCallback) {
		// Only request data trails the message, so there is no read callback; the caller decides
		// who closes the stream.
		super(baseURL, SERVLET_PATH, request, Response_AddEvent_PB.parser(), baseClassHandlesStreamClose, writeCallback, null);
	}
}
