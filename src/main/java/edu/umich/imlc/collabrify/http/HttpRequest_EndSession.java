/*
 * Binds the /endSession path to its request and response messages; stream closing is left to the
 * base class (true) and neither side sends trailing data.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_EndSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_EndSession_PB;

/**
 * The call /endSession (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_EndSession extends HttpRequest_BasicCollabrifyPostRequest<Request_EndSession_PB, Response_EndSession_PB> {

	public static final String SERVLET_PATH = "/endSession";

	public HttpRequest_EndSession(String baseURL, Request_EndSession_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_EndSession_PB.parser(), true, null, null);
	}
}
