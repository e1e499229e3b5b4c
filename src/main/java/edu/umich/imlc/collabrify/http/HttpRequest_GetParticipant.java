/*
 * Binds the /getParticipant path to its request and response messages; the constructor fixes
 * baseClassHandlesStreamClose to true and sets neither trailing-data callback.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_GetParticipant_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_GetParticipant_PB;

/**
 * The call /getParticipant (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_GetParticipant extends HttpRequest_BasicCollabrifyPostRequest<Request_GetParticipant_PB, Response_GetParticipant_PB> {

	public static final String SERVLET_PATH = "/getParticipant";

	public HttpRequest_GetParticipant(String baseURL, Request_GetParticipant_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_GetParticipant_PB.parser(), true, null, null);
	}
}
