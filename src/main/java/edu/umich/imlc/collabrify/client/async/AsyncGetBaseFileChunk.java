/*
 * Asks the server for one slice of the session's base file, starting at a given position. It hands
 * the raw response to the interface along with the whole file's size, the pause flag and the
 * session id, and what comes next is left to the receiver. Failures become a GetBaseFileException
 * describing the range that was asked for.
 */
package edu.umich.imlc.collabrify.client.async;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifySession;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.client.exceptions.GetBaseFileException;
import edu.umich.imlc.collabrify.client.util.MainThreadTaskDispatcher;
import edu.umich.imlc.collabrify.http.HttpRequest_GetFromBaseFile;

/**
 * Downloads one chunk (up to {@link CollabrifyClient#MAX_BASE_FILE_CHUNK_SIZE} bytes) of the
 * joined session's base file, from a start position.
 */
public class AsyncGetBaseFileChunk extends AsyncSessionTask<HttpRequest_GetFromBaseFile> {

	private static final String TAG = AsyncGetBaseFileChunk.class.getSimpleName();

	public static interface GetBaseFileChunkInterface extends SessionTaskInterface {
		void getBaseFileChunkDone(CollabrifyProtocolBuffer.Response_GetFromBaseFile_PB response, int maxSize, boolean startPaused, long sessionId);
	}

	private final GetBaseFileChunkInterface gbfci;
	private final int start;
	private final int maxSize;
	private final boolean startPaused;

	/**
	 * @param start | Position of the first byte wanted
	 * @param maxSize | Size of the whole base file, passed back with the chunk
	 * @param startPaused | Passed back with the chunk
	 */
	public AsyncGetBaseFileChunk(GetBaseFileChunkInterface gbfci, int start, int maxSize, boolean startPaused, int tries) {
		// No error listener is given to the base task; failures are described by createException
		// below.
		super(gbfci, null, tries);
		Utils.printMethodName(TAG);
		this.gbfci = gbfci;
		this.start = start;
		this.maxSize = maxSize;
		this.startPaused = startPaused;
	}

	/**
	 * Used only by retry. It carries over the session and participant id the failed attempt used,
	 * so the retry reads from the same session.
	 */
	private AsyncGetBaseFileChunk(GetBaseFileChunkInterface gbfci, int start, int maxSize, boolean startPaused, CollabrifySession session, long pid, int tries) {
		super(gbfci, null, session, pid, tries);
		Utils.printMethodName(TAG);
		this.gbfci = gbfci;
		this.start = start;
		this.maxSize = maxSize;
		this.startPaused = startPaused;
	}

	@Override
	protected HttpRequest_GetFromBaseFile getRequest() {
		Utils.printMethodName(TAG);
		CollabrifyProtocolBuffer.Request_GetFromBaseFile_PB.Builder builder = CollabrifyProtocolBuffer.Request_GetFromBaseFile_PB.newBuilder();
		// The length asked for is always the full chunk size, even near the end of the file; the
		// request does not trim it to maxSize minus start.
		builder.setAccessToken(gbfci.accessToken()).setAccountGmail(gbfci.accountGmail())
		.setSessionId(session.id()).setParticipantId(pid).setSessionPassword(session.password())
		.setStartPosition(start).setLength(CollabrifyClient.MAX_BASE_FILE_CHUNK_SIZE);
		return new HttpRequest_GetFromBaseFile(gbfci.baseURL(), builder.build());
	}

	@Override
	protected void doPostExecute(HttpRequest_GetFromBaseFile request) {
		Utils.printMethodName(TAG);
		// maxSize and startPaused play no part in the request itself; they are only carried
		// through to this callback.
		gbfci.getBaseFileChunkDone(request.getResponseObject(), maxSize, startPaused, session.id());
	}

	@Override
	protected void retry(int retries) {
		Utils.printMethodName(TAG);
		if(super.shouldRetry())
			MainThreadTaskDispatcher.dispatchAsync(new AsyncGetBaseFileChunk(gbfci, start, maxSize, startPaused, session, pid, retries), gbfci.getSessionExecutor());
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		Utils.printMethodName(TAG);
		// The reported range runs from start to start plus the chunk size. For example, start 0
		// gives 0 to MAX_BASE_FILE_CHUNK_SIZE, which matches what was requested rather than what
		// the file holds.
		return new GetBaseFileException(cause, exceptionType, session, start, start + CollabrifyClient.MAX_BASE_FILE_CHUNK_SIZE, maxSize, startPaused, null);
	}
}
