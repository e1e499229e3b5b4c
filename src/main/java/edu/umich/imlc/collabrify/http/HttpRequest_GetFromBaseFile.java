/*
 * Binds the /getFromBaseFile path to its request and response messages; with no read callback set,
 * no bytes after the response message are consumed, and the base class closes the stream.
 */
package edu.umich.imlc.collabrify.http;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_GetFromBaseFile_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_GetFromBaseFile_PB;

/**
 * The call /getFromBaseFile (see CollabrifyProtocolBuffer.proto).
 */
public class HttpRequest_GetFromBaseFile extends HttpRequest_BasicCollabrifyPostRequest<Request_GetFromBaseFile_PB, Response_GetFromBaseFile_PB> {

	public static final String SERVLET_PATH = "/getFromBaseFile";

	public HttpRequest_GetFromBaseFile(String baseURL, Request_GetFromBaseFile_PB request) {
		super(baseURL, SERVLET_PATH, request, Response_GetFromBaseFile_PB.parser(), true, null, null);
	}
}
