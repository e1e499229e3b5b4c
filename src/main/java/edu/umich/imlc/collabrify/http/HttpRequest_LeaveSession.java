/*
 * Binds the /leaveSession path to its request and response messages; stream closing is left to the
 * base class (true) and neither side sends trailing data.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_LeaveSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_LeaveSession_PB;

/**
 * The call /leaveSession (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_LeaveSession extends HttpRequest_BasicCollabrifyPostRequest<Request_LeaveSession_PB, Response_LeaveSession_PB> {

	public static final String SERVLET_PATH = "/leaveSession";

	public HttpRequest_LeaveSession(String baseURL, Request_LeaveSession_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_LeaveSession_PB.parser(), true, null, null);
	}
}
