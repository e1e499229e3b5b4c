/*
 * Binds the /joinSession path to its request and response messages; the base class closes the
 * stream (true) and only the delimited messages are exchanged.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_JoinSession_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_JoinSession_PB;

/**
 * The call /joinSession (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_JoinSession extends HttpRequest_BasicCollabrifyPostRequest<Request_JoinSession_PB, Response_JoinSession_PB> {

	public static final String SERVLET_PATH = "/joinSession";

	public HttpRequest_JoinSession(String baseURL, Request_JoinSession_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_JoinSession_PB.parser(), true, null, null);
	}
}
