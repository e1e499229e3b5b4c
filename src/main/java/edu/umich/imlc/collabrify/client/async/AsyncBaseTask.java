package edu.umich.imlc.collabrify.client.async;

import android.os.AsyncTask;

import com.google.protobuf.AbstractMessageLite;

import edu.umich.imlc.android.common.Utils;
import edu.umich.imlc.collabrify.CollabrifyProtocolBuffer;
import edu.umich.imlc.collabrify.client.CollabrifyClient;
import edu.umich.imlc.collabrify.client.CollabrifyListener;
import edu.umich.imlc.collabrify.client.exceptions.CollabrifyException;
import edu.umich.imlc.collabrify.http.HttpRequest_BasicCollabrifyPostRequest;

import java.util.concurrent.Executor;

/**
 * Base class for all async tasks. Has some base methods that define the basic structure of how tasks are handled, allowing our async tasks to be generic.
 */
public abstract class AsyncBaseTask<REQUEST_OBJECT extends HttpRequest_BasicCollabrifyPostRequest<? extends AbstractMessageLite, ? extends AbstractMessageLite>>
		extends AsyncTask<Void, Void, Void> {

	/*==========================================================================*\
	 * Statics
	\*==========================================================================*/
	private static final String TAG = AsyncBaseTask.class.getSimpleName();

	/*==========================================================================*\
	 * Fields
	\*==========================================================================*/

	// reference to the static classes interface
	private final BaseTaskInterface bti;
	private final CollabrifyListener.CollabrifyErrorListener listener;

	/**
	 * Attempts still allowed after this one; it also sets the backoff delay before this attempt
	 * runs.
	 */
	private final int retries;
	/**
	 * Set in doInBackground when getRequest or execute throws; read by getException.
	 */
	private CollabrifyException error = null;

	private REQUEST_OBJECT request; // the http request executed in doInBackground

	/*==========================================================================*\
	 * Constructors
	\*==========================================================================*/

	/**
	 * Base constructor
	 * 
	 * @param taskInterface
	 *            reference to the static classes interface that contains the
	 *            instance variables necessary for executing an HttpRequest
	 * @param listener
	 *            The listener to attach to the exception should the async task
	 *            fail
	 * @param tries
	 *            the number of time to retry this async request
	 */
	AsyncBaseTask(final BaseTaskInterface taskInterface,
			final CollabrifyListener.CollabrifyErrorListener listener, final int tries) {
		Utils.printMethodName(TAG);

		this.retries = tries;
		this.bti = taskInterface;
		this.listener = listener;
	}

	/*==========================================================================*\
	 * Base Methods
	\*==========================================================================*/

	/**
	 * Executes the http call defined by the subclass, then does the error
	 * checking and result processing on this background thread.
	 */
	@Override
	protected Void doInBackground(final Void... params) {
		Utils.printMethodName(TAG);

		// wait before a retried attempt
		if (CollabrifyClient.REQUEST_RETRIES - retries > 0) {
			try {
				// Backoff grows as retries fall: with tries starting at 2, the first attempt has
				// no wait, retries 1 waits 2^1*1000 = 2000 ms, retries 0 waits 2^2*1000 = 4000 ms.
				// Any tries of 2 or more never sleeps.
				final long sleep = (long) (Math.pow(2.0, CollabrifyClient.REQUEST_RETRIES - retries) * 1000);
				Thread.sleep(sleep); // exponential backoff
			} catch (final InterruptedException e) {
				// Restore the interrupt flag so doErrorChecking sees it and skips scheduling
				// another retry.
				Thread.currentThread().interrupt();
			}
		}

		// Any failure here is stored in error rather than thrown, so doErrorChecking always runs;
		// if getRequest throws, request stays null or keeps an earlier value.
		try {
			request = getRequest();
			request.execute();
		} catch (final CollabrifyException e) {
			System.out.println(e);
			error = e;
		} catch (final Exception e) {
			System.out.println(e);
			error = createException(
					e,
					CollabrifyProtocolBuffer.CollabrifyExceptionType_PB.CLIENT_SIDE_ERROR);
		}

		// http error checking, very common pattern
		if (doErrorChecking()) {
			onTerminatingDueToError();
			return null;
		}

		// otherwise, proceed
		try {
			// A failure while processing the result goes to the error callback as GENERAL_ERROR,
			// distinct from CLIENT_SIDE_ERROR for failures building or running the request.
			doPostExecute(request);
		} catch (final Exception e) {
			System.out.println(e);
			 bti.onError(createException(e,
			 CollabrifyProtocolBuffer.CollabrifyExceptionType_PB.GENERAL_ERROR),
			 listener);
		} finally {
			// Runs after doPostExecute whether it threw or not, but not on the error path, which
			// uses onTerminatingDueToError instead.
			doCleanup();
		}

		return null;
	}

	protected boolean doErrorChecking() {
		Utils.printMethodName(TAG);
		// True means the caller must stop; it is set to false only when no exception was found.
		boolean mustStop = true;

		/*
		 * Do the error checking: 1) Get the returned exception, abort if null
		 * 2) Look for specific type of exceptions that can be retried,
		 * automatically retry 3) Otherwise, pass the exception to the error
		 * callback
		 */

		final CollabrifyException exception = getException();

		if (exception != null) {
			switch (exception.exceptionType()) {
			case IO_EXCEPTION:
				// retry the request and return
				if (retries > 0) {
					// An interrupted thread gives up silently: no retry and no error callback.
					if (!Thread.currentThread().isInterrupted()) {
						// The retry is handed to the subclass with one fewer try, so a chain of IO
						// failures ends once retries reaches 0 and the error is then reported.
						retry(retries - 1);
					}
					return mustStop;
				}
				// With no retries left an IO error falls through to the error callback like any
				// other type.
				break;

			// This type is swallowed: the task stops without calling the error callback or
			// doPostExecute.
			case NO_EVENT_WITH_ORDER_ID:
				// return without invoking the error callback
				return mustStop;
			default:
				break;
			}
			bti.onError(exception, listener);
		} else {
			mustStop = false;
		}
		return mustStop;
	}

	/**
	 * Returns the exception thrown by the http call if one exists.
	 * 
	 * @return A CollabrifyException if one exists, else null.
	 */
	protected CollabrifyException getException() {
		Utils.printMethodName(TAG);

		CollabrifyException returnException = null;

		// if creating or executing the http request threw
		if (null != error) {
			returnException = error;
		} else if (!request.getSuccessFlag()) {
			// else the http request didn't have issues but returned an error
			returnException = createException(request.getException(),
					request.getExceptionType());
		}

		return returnException;
	}

	/**
	 * Called if during operation, an error is encountered. Can be used to
	 * destroy fields and release resources.
	 */
	protected void onTerminatingDueToError() {
		return;
	}

	/** Called once the task has finished. May be used to release any resources. */
	protected void doCleanup() {
		return;
	}

	/**
	 * Called on the UI thread after background task has finished.
	 */
	@Override
	protected void onPostExecute(final Void result) {
		Utils.printMethodName(TAG);
	}

	/*==========================================================================*\
	 * Methods implemented by Derived Classes
	\*==========================================================================*/

	/**
	 * Creates the http request to execute. Since this is done on a separate
	 * thread, no hanging issues are observed.
	 * 
	 * @return An instance of the http request to be executed. The class
	 *         must be type of HttpRequest_BasicCollabrifyPostRequest.
	 * @throws Exception
	 *             May throw an exception
	 */
	protected abstract REQUEST_OBJECT getRequest()
			throws Exception;

	/**
	 * Called once the http request has executed without error. The request
	 * variable refers to the completed http request object.
	 * 
	 * @param request
	 *            a the completed http request object
	 */
	protected abstract void doPostExecute(
			REQUEST_OBJECT request);

	/**
	 * Creates an exception to be returned to the 3rd party app.
	 * 
	 * @param exception
	 *            The exception thrown by the http request
	 * @param collabrifyExceptionType
	 *            The type of exception from our exception set.
	 * @return The full exception object
	 */
	protected abstract CollabrifyException createException(
			Exception exception,
			CollabrifyProtocolBuffer.CollabrifyExceptionType_PB collabrifyExceptionType);

	/**
	 * Called to retry the request after an IO error.
	 * 
	 * @param newRetries
	 *            the number of retries left
	 */
	protected abstract void retry(int newRetries);

	/*==========================================================================*\
	 * Inner Interface
	\*==========================================================================*/

	/**
	 * Interface that contains the fields needed by all asynch tasks.
	 */
	public interface BaseTaskInterface {

		/*
		 * Service Data
		 */

		/**
		 * @return the Executor responsible for doing all background HTTP calls
		 */
		Executor getExecutor();

		/*
		 * Collabrify callback
		 */

		/**
		 * If an error occurs during use of this class, this callback will be
		 * invoked.
		 * 
		 * @param exception
		 *            the error encountered by this class.
		 * @param listener
		 *            the listener to call back on in the event of error
		 */
		void onError(CollabrifyException exception,
				CollabrifyListener.CollabrifyErrorListener listener);

		/*
		 * Authentication data
		 */

		/**
		 * @return gmail
		 */
		String gmail();

		/**
		 * @return accessToken
		 */
		String accessToken();

		/**
		 * @return displayName
		 */
		String displayName();

		/**
		 * @return accountGmail
		 */
		String accountGmail();

		/**
		 * @return baseURL
		 */
		String baseURL();
	}

}
