package edu.umich.imlc.collabrify;

import edu.umich.imlc.collabrify.stub.CollabrifyServerStub;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Registered with surefire: before any test runs it starts the collaboration server stand-in
 * (stubs/collabrify-server) on a free 127.0.0.1 port and points collabrify.base_url, which
 * CollabrifyClient.BASE_URL reads once, at it, unless that property is already set. Stops it after
 * the run.
 */
public class StubServerListener extends RunListener {

	private CollabrifyServerStub server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		// A preset property means a server is already running; none is started, server stays null
		// and testRunFinished stops nothing.
		if(System.getProperty("collabrify.base_url") != null)
			return;
		// Port 0 lets the system choose a free port, which port() then reports.
		server = new CollabrifyServerStub(0);
		System.setProperty("collabrify.base_url", "http://127.0.0.1:" + server.port());
	}

	@Override
	public void testRunFinished(Result result) {
		if(server != null)
			server.stop();
	}
}
