/*
 * Checks ExceptionTranslator in both directions: a Throwable becomes an Exception_PB and back. The
 * round trip keeps the simple class name, the message, the cause chain and every stack frame. The
 * result comes back as a RuntimeException whose message reads "SimpleName: message".
 */
package edu.umich.imlc.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.umich.imlc.protocolbuffer.IMLCProtocolBuffer.Exception_PB;

import java.io.IOException;

import org.junit.Test;

public class ExceptionTranslatorTest {

	@Test
	public void anExceptionWithItsCauseAndStackTraceSurvivesTheRoundTrip() throws Exception {
		IOException cause = new IOException("disk full");
		cause.setStackTrace(new StackTraceElement[] { new StackTraceElement("a.D", "write", "D.java", 7) });
		IllegalStateException thrown = new IllegalStateException("save failed", cause);
		// StackTraceElement uses the line number -2 for a native method, so the round trip must
		// keep that special value.
		thrown.setStackTrace(new StackTraceElement[] {
				new StackTraceElement("a.B", "save", "B.java", 12),
				new StackTraceElement("a.C", "nativeCall", "C.java", -2) });

		// The message goes through toByteArray and parseFrom, so the serialized form is what gets
		// checked, not just the built object.
		Exception_PB pb = Exception_PB.parseFrom(ExceptionTranslator.translate(thrown).toByteArray());
		assertEquals("IllegalStateException", pb.getExceptionType());
		assertEquals("IOException", pb.getCause().getExceptionType());

		RuntimeException back = ExceptionTranslator.translate(pb);
		assertEquals("IllegalStateException: save failed", back.getMessage());
		assertEquals("IOException: disk full", back.getCause().getMessage());
		assertArrayEquals(thrown.getStackTrace(), back.getStackTrace());
		assertArrayEquals(cause.getStackTrace(), back.getCause().getStackTrace());
		assertNull(back.getCause().getCause());
	}

	@Test
	public void anEmptyMessageTranslatesToItsDefaults() {
		// An empty message comes back with "EXCEPTION_TYPE_NOT_SET" as its message and no stack
		// frames.
		RuntimeException back = ExceptionTranslator.translate(Exception_PB.getDefaultInstance());
		assertEquals("EXCEPTION_TYPE_NOT_SET", back.getMessage());
		assertEquals(0, back.getStackTrace().length);
	}
}
