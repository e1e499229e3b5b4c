package edu.umich.imlc.collabrify.client.util;

import android.content.Context;
import android.util.Log;

import edu.umich.imlc.collabrify.client.CollabrifyClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push channel from the Collabrify server: a background thread long-polls
 * BASE_URL/channel?token=TOKEN&since=N and hands every line of the answers (the Base64 text of one
 * CollabrifyNotification_PB) to {@link ChannelAPIEventListener#onChannelAPIUpdateEvent(String)},
 * in order. See CollabrifyProtocolBuffer.proto for the format. Listeners are called on the
 * channel's thread, except onChannelAPIClosed, which runs on the thread calling {@link #close()}.
 */
public class ChannelAPI {

	private static final String TAG = ChannelAPI.class.getSimpleName();

	/** Servlet path of the channel */
	public static final String CHANNEL_PATH = "/channel";

	/** The server holds a poll about 20 s; a silent connection is given up after this */
	private static final int READ_TIMEOUT_MS = 60000;
	private static final int CONNECT_TIMEOUT_MS = 20000;
	/** Wait before polling again after a failure */
	private static final long RETRY_DELAY_MS = 1000;

	/** Told about the channel */
	public interface ChannelAPIEventListener {
		/** The first poll of a connect was answered */
		void onChannelAPIOpen();

		/** One notification: the Base64 text of a serialized CollabrifyNotification_PB */
		void onChannelAPIUpdateEvent(String message);

		/** A poll failed: errorCode is the HTTP status, or "IO" */
		void onChannelAPIError(String errorCode, String errorDescription);

		/** The channel was closed */
		void onChannelAPIClosed();
	}

	/** Receives a new channel from {@link ChannelAPI#newInstance(Context, NewChannelInstanceListener)} */
	public interface NewChannelInstanceListener {
		void onNewChannelInstance(ChannelAPI channelApiInstance);
	}

	private final String baseURL;
	/**
	 * Listeners are iterated on the poller thread while addListener may run on another. Each loop
	 * sees a snapshot.
	 */
	private final List<ChannelAPIEventListener> listeners = new CopyOnWriteArrayList<ChannelAPIEventListener>();
	/**
	 * Volatile, so a token set on one thread is seen by connect() on another.
	 */
	private volatile String token;
	/**
	 * Guarded by this. close() swaps it out under the lock.
	 */
	private Poller poller;

	private ChannelAPI(String baseURL) {
		this.baseURL = baseURL;
	}

	/**
	 * Makes a channel to CollabrifyClient.BASE_URL and hands it to the listener (before returning).
	 */
	public static void newInstance(Context context, NewChannelInstanceListener listener) {
		listener.onNewChannelInstance(new ChannelAPI(CollabrifyClient.BASE_URL));
	}

	public void addListener(ChannelAPIEventListener listener) {
		listeners.add(listener);
	}

	/** The token (the participant's notification id) the next {@link #connect()} uses */
	public void setToken(String token) {
		this.token = token;
	}

	/** Starts polling with the current token, closing an earlier connection first */
	public synchronized void connect() {
		// The old thread is told to stop but is not waited for. It may still finish handing on one
		// notification.
		if(poller != null)
			poller.shutdown();
		// Without a token only an error is fired. Any earlier poller has already been stopped, and
		// no new one runs.
		if(token == null || token.isEmpty()) {
			fireError("NO_TOKEN", "connect() without a token");
			return;
		}
		poller = new Poller(token);
		poller.start();
	}

	/**
	 * Stops polling and breaks off the poll in progress. It does not wait for the thread: a
	 * notification being handed on at that moment may still finish, none is started after.
	 */
	public void close() {
		Poller p;
		// Only the swap is locked. Shutdown and listener calls happen without the lock held.
		synchronized(this) {
			p = poller;
			poller = null;
		}
		// Only the call that actually took a poller fires onChannelAPIClosed, so a second close()
		// fires nothing.
		if(p != null) {
			p.shutdown();
			for(ChannelAPIEventListener l : listeners) {
				try {
					l.onChannelAPIClosed();
				} catch (RuntimeException e) {
					Log.e(TAG, "listener failed", e);
				}
			}
		}
	}

	private void fireError(String code, String description) {
		for(ChannelAPIEventListener l : listeners) {
			try {
				l.onChannelAPIError(code, description);
			} catch (RuntimeException e) {
				Log.e(TAG, "listener failed", e);
			}
		}
	}

	/** One connection's polling thread */
	private final class Poller extends Thread {
		private final String pollToken;
		private volatile boolean running = true;
		private volatile HttpURLConnection connection;
		/** Notifications received so far */
		private long since = 0;
		/**
		 * onChannelAPIOpen fires once per poller, on its first answered poll, not on every poll.
		 */
		private boolean opened = false;

		Poller(String pollToken) {
			super("ChannelAPI");
			// Daemon, so a forgotten channel does not keep the process alive.
			setDaemon(true);
			this.pollToken = pollToken;
		}

		/** Makes the thread stop and breaks off a poll in progress */
		void shutdown() {
			running = false;
			interrupt();
			HttpURLConnection c = connection;
			if(c != null)
				c.disconnect();
		}

		@Override
		public void run() {
			while(running) {
				HttpURLConnection c = null;
				try {
					// The token is URL-encoded so that characters such as & or = cannot break the
					// query.
					URL url = new URL(baseURL + CHANNEL_PATH + "?token=" + URLEncoder.encode(pollToken, "UTF-8") + "&since=" + since);
					c = (HttpURLConnection) url.openConnection();
					// Published so that shutdown() can disconnect it. The running check right
					// after covers a shutdown that came before this line.
					connection = c;
					if(!running)
						break;
					c.setConnectTimeout(CONNECT_TIMEOUT_MS);
					c.setReadTimeout(READ_TIMEOUT_MS);
					int status = c.getResponseCode();
					if(status != HttpURLConnection.HTTP_OK) {
						// No errors are reported once shutdown has begun.
						if(running)
							fireError(Integer.toString(status), c.getResponseMessage());
						// A 4xx status ends this thread for good. Any other non-200 status waits
						// RETRY_DELAY_MS and polls again.
						if(status >= 400 && status < 500)
							break; // the server does not know this token: stop
						pause();
						continue;
					}
					if(!opened && running) {
						opened = true;
						for(ChannelAPIEventListener l : listeners)
							call(l, null);
					}
					// Base64 lines contain only ASCII characters.
					BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
					try {
						String line;
						while((line = in.readLine()) != null) {
							// Blank lines are skipped and do not advance since.
							if(line.isEmpty())
								continue;
							since++;
							// After shutdown, lines still left in the answer are not delivered.
							if(!running)
								break;
							for(ChannelAPIEventListener l : listeners)
								call(l, line);
						}
					} finally {
						in.close();
					}
				} catch (IOException e) {
					if(running) {
						fireError("IO", e.toString());
						pause();
					}
				} finally {
					if(c != null)
						c.disconnect();
					// Cleared so that a later shutdown() does not disconnect a finished
					// connection.
					connection = null;
				}
			}
		}

		/** Calls onChannelAPIUpdateEvent(message), or onChannelAPIOpen when message is null */
		private void call(ChannelAPIEventListener l, String message) {
			try {
				if(message == null)
					l.onChannelAPIOpen();
				else
					l.onChannelAPIUpdateEvent(message);
			} catch (RuntimeException e) {
				Log.e(TAG, "listener failed", e);
			}
		}

		private void pause() {
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e) {
				// An interrupt during the wait comes from shutdown(), so the loop ends.
				running = false;
			}
		}
	}
}
