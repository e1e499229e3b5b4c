/*
 * Binds the /createSession path to its request and response messages; the constructor passes true
 * for baseClassHandlesStreamClose and no trailing-data callbacks, so only the delimited messages
 * travel.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_CreateSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_CreateSession_PB;

/**
 * The call /createSession (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_CreateSession extends HttpRequest_BasicCollabrifyPostRequest<Request_CreateSession_PB, Response_CreateSession_PB> {

	public static final String SERVLET_PATH = "/createSession";

	public HttpRequest_CreateSession(String baseURL, Request_CreateSession_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_CreateSession_PB.parser(), true, null, null);
	}
}
