/*
 * Binds the /listSessions path to its request and response messages; the base class closes the
 * stream (true) and no trailing-data callback is passed in.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_ListSessions_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_ListSessions_PB;

/**
 * The call /listSessions (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_ListSessions extends HttpRequest_BasicCollabrifyPostRequest<Request_ListSessions_PB, Response_ListSessions_PB> {

	public static final String SERVLET_PATH = "/listSessions";

	public HttpRequest_ListSessions(String baseURL, Request_ListSessions_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_ListSessions_PB.parser(), true, null, null);
	}
}
