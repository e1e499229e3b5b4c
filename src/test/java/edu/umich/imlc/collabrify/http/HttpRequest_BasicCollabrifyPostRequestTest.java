/*
 * Runs HttpRequest_AddEvent against an in-process HTTP server on a free loopback port. The request
 * carries a length-delimited Request_AddEvent_PB followed by numberOfBytesToFollow raw bytes. The
 * answer is a length-delimited ResponseHeader_PB, followed on success by a delimited
 * Response_AddEvent_PB. The tests cover a successful answer, a failure the server reports and a
 * server that cannot be reached.
 */
package edu.umich.imlc.collabrify.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyExceptionType_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Request_AddEvent_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.ResponseHeader_PB;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.Response_AddEvent_PB;
import edu.umich.imlc.http.TrailingDataWriteCallback;
import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.Exception_PB;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequest_BasicCollabrifyPostRequestTest {

	private HttpServer server;
	private String baseURL;

	/** Answers /addEvent: echoes the trailing bytes' count as the order id; refuses password "wrong" */
	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(HttpRequest_AddEvent.SERVLET_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				DataInputStream in = new DataInputStream(exchange.getRequestBody());
				// parseDelimitedFrom reads the varint length prefix and then the message.
				// readFully then takes exactly the trailing bytes, and throws EOFException if
				// fewer arrive.
				Request_AddEvent_PB request = Request_AddEvent_PB.parseDelimitedFrom(in);
				byte[] data = new byte[request.getNumberOfBytesToFollow()];
				in.readFully(data);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The password "wrong" yields a failed header carrying INVALID_SESSION_PASSWORD
				// and an Exception_PB.
				if(request.getSessionPassword().equals("wrong")) {
					ResponseHeader_PB.newBuilder().setSuccessFlag(false).setExceptionType(CollabrifyExceptionType_PB.INVALID_SESSION_PASSWORD)
					.setException(Exception_PB.newBuilder().setExceptionType("PasswordException").setMessage("bad password")).build()
					.writeDelimitedTo(body);
				} else {
					ResponseHeader_PB.newBuilder().setSuccessFlag(true).build().writeDelimitedTo(body);
					// The new order id is the trailing text's length, so "twelve bytes" gives 12.
					// The current order id is fixed at 41, and the registration id is echoed back.
					Response_AddEvent_PB.newBuilder().setNewEventOrderId(new String(data, "UTF-8").length()).setCurrentOrderId(41)
					.setSubmissionRegistrationId(request.getSubmissionRegistrationId()).build().writeDelimitedTo(body);
				}
				// The body is built in memory first, so its exact length can be sent as the
				// content length.
				exchange.sendResponseHeaders(200, body.size());
				OutputStream out = exchange.getResponseBody();
				out.write(body.toByteArray());
				out.close();
			}
		});
		server.start();
		// The URL uses the port the server actually bound.
		baseURL = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpRequest_AddEvent addEvent(String password, final String data) {
		// data.length() counts chars; it equals the UTF-8 byte count the callback writes only
		// because the test data is ASCII.
		Request_AddEvent_PB request = Request_AddEvent_PB.newBuilder().setSessionId(1).setParticipantId(2).setSessionPassword(password)
				.setEventType("t").setSubmissionRegistrationId(9).setNumberOfBytesToFollow(data.length()).build();
		// The callback writes the trailing bytes after the request message.
		return new HttpRequest_AddEvent(baseURL, request, true, new TrailingDataWriteCallback() {
			@Override
			public void write(OutputStream out) throws Exception {
				out.write(data.getBytes("UTF-8"));
			}
		});
	}

	@Test
	public void successCarriesTheResponse() throws Exception {
		HttpRequest_AddEvent request = addEvent("", "twelve bytes");
		assertEquals(HttpRequest_AddEvent.RESULT_NORMAL, request.execute());
		assertTrue(request.getSuccessFlag());
		assertNull(request.getException());
		assertEquals(12, request.getResponseObject().getNewEventOrderId());
		assertEquals(41, request.getResponseObject().getCurrentOrderId());
		assertEquals(9, request.getResponseObject().getSubmissionRegistrationId());
	}

	@Test
	public void serverErrorAndUnreachableServerAreFailures() throws Exception {
		HttpRequest_AddEvent request = addEvent("wrong", "x");
		assertEquals(HttpRequest_AddEvent.RESULT_FAILURE, request.execute());
		assertFalse(request.getSuccessFlag());
		assertEquals(CollabrifyExceptionType_PB.INVALID_SESSION_PASSWORD, request.getExceptionType());
		// The failure message joins the Exception_PB type and message as "type: message".
		assertEquals("PasswordException: bad password", request.getException().getMessage());
		// A failed request has no response object.
		assertNull(request.getResponseObject());

		// With the server stopped, the connection fails and the request reports IO_EXCEPTION
		// instead of throwing.
		server.stop(0);
		request = addEvent("", "x");
		request.execute();
		assertFalse(request.getSuccessFlag());
		assertEquals(CollabrifyExceptionType_PB.IO_EXCEPTION, request.getExceptionType());
	}
}
