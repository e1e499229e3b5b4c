/*
 * Uploads one chunk of a session's base file, or marks the base file complete when the chunk is
 * null. getRequest fills a protocol buffer with the credentials, session and participant. It then
 * either sets the completion flag with zero trailing bytes, or sets the chunk length and adds a
 * callback that streams the chunk after the message. Results go to addToBaseFileDone with the same
 * chunk, and failures become an AddToBaseFileException holding the chunk. A retry dispatches a new
 * task on the session executor with the same session and participant id.
 */
package edu.umich.imlc.collabrify.client.async;

import android.util.Log;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.AddToBaseFileException;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_AddToBaseFile;
import edu.umich.imlc.http.TrailingDataWriteCallback;

import java.io.OutputStream;

public class AsyncAddToBaseFile extends AsyncSessionTask<HttpRequest_AddToBaseFile> {
	
	private static final String TAG = AsyncAddToBaseFile.class.getSimpleName();
	
	/**
	 * addToBaseFileDone gets the chunk back (null for the completion request), so the caller can
	 * tell which upload finished.
	 */
	public static interface AddToBaseFileInterface extends SessionTaskInterface {
		void addToBaseFileDone(CollabrifyProtocolBuffer.Response_AddToBaseFile_PB res, byte[] data, long sessionId);
	}
	
	private final AddToBaseFileInterface atbfi;
	private final byte[] baseFileChunk; //can be null! null => base file complete flag gets set to true
	
	public AsyncAddToBaseFile(AddToBaseFileInterface atbfi, byte[] baseFileChunk, int tries) {
		// A null listener is passed because this task has no broadcast listener.
		super(atbfi, null, tries);
		Utils.printMethodName(TAG);
		this.atbfi = atbfi;
		this.baseFileChunk = baseFileChunk;
	}
	
	/**
	 * Retry-only constructor that keeps the session and participant id of the failed attempt.
	 */
	private AsyncAddToBaseFile(AddToBaseFileInterface atbfi, byte[] baseFileChunk, CollabrifySession session, long pid, int tries) {
		super(atbfi, null, session, pid, tries);
		Utils.printMethodName(TAG);
		this.atbfi = atbfi;
		this.baseFileChunk = baseFileChunk;
	}

	@Override
	protected HttpRequest_AddToBaseFile getRequest() throws AddToBaseFileException {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_AddToBaseFile_PB.Builder builder = CollabrifyProtocolBuffer.Request_AddToBaseFile_PB.newBuilder();
		builder.setAccessToken(atbfi.accessToken()).setAccountGmail(atbfi.accountGmail())
		.setParticipantId(pid).setSessionId(session.id())
		.setSessionPassword(session.password());
		
		// Stays null for the completion request, so no trailing data is written.
		TrailingDataWriteCallback wCallback = null;

		if(baseFileChunk == null) {
			Log.d(TAG, "Base file complete");
			// Completion case: the flag is true and zero bytes follow, which matches the absent
			// write callback.
			builder.setFlagBaseFileComplete(true).setNumberOfBytesToFollow(0);
		} else {
			// For example, a 4096-byte chunk sets the flag to false and 4096 bytes to follow, and
			// the callback then writes exactly those 4096 bytes.
			builder.setFlagBaseFileComplete(false).setNumberOfBytesToFollow(baseFileChunk.length);	
			wCallback = new TrailingDataWriteCallback() {
				@Override public void write(OutputStream dataOut) throws Exception {
					dataOut.write(baseFileChunk);
					Log.d(TAG, "wrote base file chunk of length " + baseFileChunk.length);
				}
			};	
		}
		return new HttpRequest_AddToBaseFile(atbfi.baseURL(), builder.build(), true, wCallback);
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		if (super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncAddToBaseFile(atbfi, baseFileChunk, session, pid, retries), atbfi.getSessionExecutor());
	}

	@Override
	protected void doPostExecute(HttpRequest_AddToBaseFile request) {
		CollabrifyProtocolBuffer.Response_AddToBaseFile_PB res = request.getResponseObject();
		atbfi.addToBaseFileDone(res, baseFileChunk, session.id());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// The chunk is attached (it may be null), so the handler knows which piece failed or that
		// completion failed.
		return new AddToBaseFileException(cause, exceptionType, session, baseFileChunk);
	}

}
