/*
 * Writes one session's log as timestamped text lines to a file the constructor opens under the
 * app's files directory, starting with a header line of session and client details. Each log
 * method builds one line and passes it to line(), which prints and flushes at once.
 * logLeaveSession writes LEAVE and then calls cleanup, which closes the writer and sets it to
 * null, so every later call writes nothing. All public log methods are synchronized on the logger,
 * so lines written from different threads do not interleave.
 */
package edu.umich.imlc.collabrify.client.util;

import android.content.Context;
import android.util.Base64;

import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer.CollabrifyEvent_PB;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.async.AsyncSessionTask.SessionTaskInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a session's log to files/collabrify_logs/session_ID_TIME.log in the app's files dir: a
 * header, then one line per event (its data in Base64), error (with stack trace), the base file
 * (in Base64) and the leave.
 */
public class CollabrifySessionLoggerImpl implements CollabrifySessionLogger {

	private static final String LOG_DIR = "collabrify_logs";

	private final File logFile;
	private PrintWriter out;

	public CollabrifySessionLoggerImpl(CollabrifySession session, SessionTaskInterface client, Context context) throws IOException {
		File dir = new File(context.getFilesDir(), LOG_DIR);
		// An existing directory is reused; mkdirs is tried only when it is missing, and its
		// failure ends construction with an IOException.
		if(!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Can not create " + dir);
		// The name joins the session id and the current time in milliseconds, so session 42 gives
		// a name such as session_42_ followed by that count and .log.
		logFile = new File(dir, "session_" + session.id() + "_" + System.currentTimeMillis() + ".log");
		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8));
		line("SESSION id=" + session.id() + " name=" + session.name() + " tags=" + session.sessionTags()
				+ " participant=" + client.participantId() + " gmail=" + client.gmail() + " displayName=" + client.displayName());
	}

	/** The file written to */
	public File logFile() {
		return logFile;
	}

	@Override
	public synchronized void logSessionError(Exception e) {
		line("ERROR " + e);
		// After cleanup the writer is null: line() has already dropped the ERROR line, and the
		// stack trace is skipped here too.
		if(out != null) {
			e.printStackTrace(out);
			out.flush();
		}
	}

	@Override
	public synchronized void logLeaveSession() {
		line("LEAVE");
		// Closing right after writing LEAVE makes it the last line in the file.
		cleanup();
	}

	@Override
	public synchronized void logEvent(CollabrifyEvent_PB eventPB) {
		line("EVENT order=" + eventPB.getOrderId() + " author=" + eventPB.getAuthorParticipantId() + " type=" + eventPB.getEventType()
				+ " srid=" + eventPB.getSubmissionRegistrationId() + " timestamp=" + eventPB.getTimestamp()
				+ " data=" + Base64.encodeToString(eventPB.getEventData().toByteArray(), Base64.NO_WRAP));
	}

	@Override
	public synchronized void logBaseFile(File baseFile) {
		try {
			InputStream in = new FileInputStream(baseFile);
			try {
				// The buffer is sized from the file's length up front, and the loop fills it
				// because a single read may return fewer bytes than asked for.
				byte[] data = new byte[(int) baseFile.length()];
				int read = 0;
				while(read < data.length) {
					int n = in.read(data, read, data.length - read);
					// The stream ended before the buffer was full, so only the bytes read so far
					// are logged.
					if(n < 0)
						break;
					read += n;
				}
				// Both size and data use read, so a 10-byte file that yields only 6 bytes logs
				// size=6 and the Base64 of those 6 bytes.
				line("BASEFILE size=" + read + " data=" + Base64.encodeToString(data, 0, read, Base64.NO_WRAP));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Open and read failures become an ERROR line here instead of reaching the caller; the
			// finally block has already closed the stream if it was opened.
			logSessionError(e);
		}
	}

	@Override
	public synchronized void cleanup() {
		if(out != null) {
			out.close();
			// Setting the writer to null makes a second cleanup do nothing and makes line() and
			// logSessionError skip all writing.
			out = null;
		}
	}

	private void line(String text) {
		if(out == null)
			return;
		// The prefix is local time as year-month-day hour:minute:second.milliseconds, formatted
		// with US locale digits.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		out.println(time + " " + text);
		// Flushing each line keeps the file complete up to the last call even if cleanup is never
		// reached.
		out.flush();
	}
}
