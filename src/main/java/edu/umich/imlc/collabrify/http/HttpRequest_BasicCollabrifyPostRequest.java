package edu.umich.imlc.collabrify.http;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Parser;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.ResponseHeader_PB;
import edu.umich.imlc.exception.ExceptionTranslator;
import edu.umich.imlc.http.HttpRequest_BasicPostRequest;
import edu.umich.imlc.http.TrailingDataReadCallback;
import edu.umich.imlc.http.TrailingDataWriteCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One Collabrify call: posts the request message (length-delimited) and any trailing data, then
 * reads the response header (length-delimited) and, on success, the response message
 * (length-delimited) and any trailing data. A failure reported in the header, and an IO failure
 * of the exchange itself (type IO_EXCEPTION), show in {@link #getSuccessFlag()},
 * {@link #getExceptionType()} and {@link #getException()}.
 */
public abstract class HttpRequest_BasicCollabrifyPostRequest<REQUEST extends AbstractMessageLite, RESPONSE extends AbstractMessageLite>
		extends HttpRequest_BasicPostRequest<REQUEST, RESPONSE, Exception, CollabrifyExceptionType_PB> {

	private final Parser<RESPONSE> responseParser;
	private final TrailingDataWriteCallback writeCallback;
	private final TrailingDataReadCallback readCallback;
	private boolean success = false;

	/**
	 * @param baseURL | Server base URL
	 * @param servletPath | Path of the call, e.g. "/addEvent"
	 * @param request | The request message
	 * @param responseParser | Parser of the response message
	 * @param baseClassHandlesStreamClose | See {@link HttpRequest_BasicPostRequest}
	 * @param writeCallback | Writes the trailing request data, or null
	 * @param readCallback | Reads the trailing response data, or null
	 */
	protected HttpRequest_BasicCollabrifyPostRequest(String baseURL, String servletPath, REQUEST request, Parser<RESPONSE> responseParser,
			boolean baseClassHandlesStreamClose, TrailingDataWriteCallback writeCallback, TrailingDataReadCallback readCallback) {
		super(baseURL, servletPath, baseClassHandlesStreamClose);
		// Stored before any other step, since writeRequest reads it.
		setRequestObject(request);
		this.responseParser = responseParser;
		this.writeCallback = writeCallback;
		this.readCallback = readCallback;
	}

	/**
	 * Runs the call. An IOException (no connection, HTTP error status, cut-off body) is not thrown
	 * but reported as a failure of type IO_EXCEPTION, which callers may retry.
	 */
	@Override
	public int execute() throws Exception {
		// Cleared so a reused request never reports an earlier success.
		success = false;
		try {
			return super.execute();
		} catch (IOException e) {
			// Only IOException becomes a failure result; any other exception reaches the caller.
			fail(CollabrifyExceptionType_PB.IO_EXCEPTION, e);
			return RESULT_FAILURE;
		}
	}

	@Override
	protected void writeRequest(OutputStream outputStream, HttpURLConnection connection) throws Exception {
		// Length-delimited so the trailing bytes can follow the message directly in the same
		// stream.
		getRequestObject().writeDelimitedTo(outputStream);
		if(writeCallback != null) {
			writeCallback.write(outputStream);
		}
		outputStream.flush();
	}

	@Override
	protected int readResponse(InputStream responseStream, HttpURLConnection connection) throws Exception {
		ResponseHeader_PB header = ResponseHeader_PB.parseDelimitedFrom(responseStream);
		// parseDelimitedFrom returns null at end of stream, so an empty body counts as an IO
		// failure, not a server-reported one.
		if(header == null) {
			throw new IOException("Empty response from " + getFullURL());
		}
		if(!header.getSuccessFlag()) {
			// A failed header without a type counts as GENERAL_ERROR.
			CollabrifyExceptionType_PB type = header.hasExceptionType() ? header.getExceptionType() : CollabrifyExceptionType_PB.GENERAL_ERROR;
			// Without an exception in the header, a RuntimeException named after the type is
			// recorded, so getException is not null on failure.
			fail(type, header.hasException() ? ExceptionTranslator.translate(header.getException()) : new RuntimeException(type.name()));
			// After a failed header neither the response message nor trailing data is read.
			return RESULT_FAILURE;
		}
		RESPONSE response = responseParser.parseDelimitedFrom(responseStream);
		if(response == null) {
			throw new IOException("Response message missing from " + getFullURL());
		}
		// Success is set only after the read callback returns, so a throwing callback leaves the
		// call unsuccessful.
		setResponseObject(response);
		if(readCallback != null) {
			readCallback.read(responseStream);
		}
		success = true;
		return RESULT_NORMAL;
	}

	private void fail(CollabrifyExceptionType_PB type, Exception e) {
		success = false;
		setExceptionType(type);
		setExceptionParameter(e);
	}

	/** The failure of the call, null after a success */
	@Override
	public Exception getException() {
		// After a failure, the exception recorded by fail.
		return success ? null : getExceptionParameter();
	}

	@Override
	public boolean getSuccessFlag() {
		return success;
	}
}
