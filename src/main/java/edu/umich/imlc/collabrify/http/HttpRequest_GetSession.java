/*
 * Binds the /getSession path to its request and response messages; the base class closes the
 * stream (true) and only the delimited messages are exchanged.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_GetSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_GetSession_PB;

/**
 * The call /getSession (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_GetSession extends HttpRequest_BasicCollabrifyPostRequest<Request_GetSession_PB, Response_GetSession_PB> {

	public static final String SERVLET_PATH = "/getSession";

	public HttpRequest_GetSession(String baseURL, Request_GetSession_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_GetSession_PB.parser(), true, null, null);
	}
}
