/*
 * Binds the /getEvent path to its request and response messages; the base class closes the stream
 * (true) and neither trailing callback is set.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_GetEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_GetEvent_PB;

/**
 * The call /getEvent (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_GetEvent extends HttpRequest_BasicCollabrifyPostRequest<Request_GetEvent_PB, Response_GetEvent_PB> {

	public static final String SERVLET_PATH = "/getEvent";

	public HttpRequest_GetEvent(String baseURL, Request_GetEvent_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_GetEvent_PB.parser(), true, null, null);
	}
}
