/*
 * Sends one warmup request carrying only the account credentials and ignores its answer. It
 * overrides the error check so that a failure is logged here rather than passed to a listener. It
 * never schedules a retry.
 */
package edu.umich.imlc.collabrify.client.async;

import android.util.Log;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.http.HttpRequest_Warmup;

/**
 * Wakes the server up ahead of the first real call. A failure is only logged: it is not retried
 * and no listener hears of it.
 */
public class AsyncWarmup extends AsyncBaseTask<HttpRequest_Warmup> {

	private static final String TAG = AsyncWarmup.class.getSimpleName();

	private final BaseTaskInterface bti;

	public AsyncWarmup(BaseTaskInterface bti, CollabrifyListener.CollabrifyErrorListener listener, int tries) {
		super(bti, listener, tries);
		Utils.printMethodName(TAG);
		this.bti = bti;
	}

	@Override
	protected HttpRequest_Warmup getRequest() {
		Utils.printMethodName(TAG);
		return new HttpRequest_Warmup(bti.baseURL(), CollabrifyProtocolBuffer.Request_Warmup_PB.newBuilder()
				.setAccessToken(bti.accessToken()).setAccountGmail(bti.accountGmail()).build());
	}

	@Override
	protected boolean doErrorChecking() {
		// Returns whether the attempt failed, after logging the exception; no listener is called
		// here in either case.
		CollabrifyException e = getException();
		if(e != null)
			Log.w(TAG, "warmup failed: " + e);
		return e != null;
	}

	@Override
	protected void doPostExecute(HttpRequest_Warmup request) {
		// A successful warmup carries no data to deliver.
		Utils.printMethodName(TAG);
	}

	@Override
	protected void retry(int retries) {
		// never retried
	}

	@Override
	protected CollabrifyException createException(Exception cause, CollabrifyProtocolBuffer.CollabrifyExceptionType_PB exceptionType) {
		// Recoverable for every type; doErrorChecking only logs it.
		return new CollabrifyException(null, cause, exceptionType, true);
	}
}
