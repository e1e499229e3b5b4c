package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_AddToBaseFile_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_AddToBaseFile_PB;
import edu.umich.imlc.http.TrailingDataWriteCallback;

/**
 * The call /addToBaseFile (see CollabrifyProtocolBuffer.proto): the request message is followed by
 * number_of_bytes_to_follow bytes written by the callback.
 */
public class HttpRequest_AddToBaseFile extends HttpRequest_BasicCollabrifyPostRequest<Request_AddToBaseFile_PB, Response_AddToBaseFile_PB> {

	public static final String SERVLET_PATH = "/addToBaseFile";

	public HttpRequest_AddToBaseFile(String baseURL, Request_AddToBaseFile_PB request, boolean baseClassHandlesStreamClose, TrailingDataWriteCallback writeCallback) {
		// The callback writes the trailing bytes after the request message; the response has none,
		// so there is no read callback.
		super(baseURL, SERVLET_PATH, request, Response_AddToBaseFile_PB.parser(), baseClassHandlesStreamClose, writeCallback, null);
	}
}
