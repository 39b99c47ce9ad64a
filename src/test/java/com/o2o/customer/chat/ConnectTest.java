package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.chat.ChatServer;

/** After login the app logs in to the chat server, keeps the heartbeat and reconnects. */
public class ConnectTest extends ChatTestSupport {

	private static long count(String kind, long user) {
		long n = 0;
		for (ChatServer.Frame f : server().frames()) {
			if (f.kind.equals(kind) && f.user == user) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void logsInKeepsTheHeartbeatAndReconnectsAfterADrop() {
		server().clearHistory();
		startLoggedIn("13800000001");
		// the server marks the user online before it records the login frame
		waitFor("the login frame", () -> count("login", 1001) >= 1);
		for (ChatServer.Frame f : server().frames()) {
			if (f.kind.equals("login")) {
				assertTrue(f.json.contains("\"receive_type\":-1"));
				assertTrue(f.json.contains("\"sender_name\":\"王明\""));
			}
		}

		// the socket thread schedules the first heartbeat after the login is out: let time pass until it beats
		heartbeatThenReconnection();
	}

	@Test
	public void afterADropTheHeartbeatBeatsOncePerPeriod() throws InterruptedException {
		server().clearHistory();
		startLoggedIn("13800000001");
		heartbeatThenReconnection();
		// once the new connection beats and what was due has landed, three periods beat three times
		server().clearHistory();
		waitForAHeartbeat("a heartbeat on the new connection");
		Thread.sleep(500);
		server().clearHistory();
		for (int i = 1; i <= 3; i++) {
			final int beats = i;
			advance(8000);
			waitFor("heartbeat " + beats, () -> count("heartbeat", 1001) >= beats);
		}
		Thread.sleep(500);
		assertEquals(3, count("heartbeat", 1001));
	}

	/** lets time pass until the user's connection beats */
	private void waitForAHeartbeat(String what) {
		waitFor(what, () -> {
			advance(8000);
			return count("heartbeat", 1001) >= 1;
		});
	}

	/** the connection beats; then the server drops it and time passes until the app has logged in again */
	private void heartbeatThenReconnection() {
		waitForAHeartbeat("a heartbeat");
		long logins = count("login", 1001);
		server().drop(1001);
		waitFor("the reconnection", () -> {
			advance(8000);
			return server().isOnline(1001) && count("login", 1001) > logins;
		});
	}
}
