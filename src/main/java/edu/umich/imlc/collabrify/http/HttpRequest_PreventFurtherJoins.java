/*
 * Binds the /preventFurtherJoins path to its request and response messages; the constructor fixes
 * baseClassHandlesStreamClose to true and sets neither trailing-data callback, so only delimited
 * messages travel.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_PreventFurtherJoins_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_PreventFurtherJoins_PB;

/**
 * The call /preventFurtherJoins (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_PreventFurtherJoins extends HttpRequest_BasicCollabrifyPostRequest<Request_PreventFurtherJoins_PB, Response_PreventFurtherJoins_PB> {

	public static final String SERVLET_PATH = "/preventFurtherJoins";

	public HttpRequest_PreventFurtherJoins(String baseURL, Request_PreventFurtherJoins_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_PreventFurtherJoins_PB.parser(), true, null, null);
	}
}
