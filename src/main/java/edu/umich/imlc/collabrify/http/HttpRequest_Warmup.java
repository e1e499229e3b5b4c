/*
 * Binds the /warmup path to its request and response messages; the base class closes the stream
 * (true) and neither trailing callback is set.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_Warmup_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_Warmup_PB;

/**
 * The call /warmup (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_Warmup extends HttpRequest_BasicCollabrifyPostRequest<Request_Warmup_PB, Response_Warmup_PB> {

	public static final String SERVLET_PATH = "/warmup";

	public HttpRequest_Warmup(String baseURL, Request_Warmup_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_Warmup_PB.parser(), true, null, null);
	}
}
