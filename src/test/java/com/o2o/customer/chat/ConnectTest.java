package com.o2o.customer.chat;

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
		waitFor("a heartbeat", () -> {
			advance(8000);
			return count("heartbeat", 1001) >= 1;
		});

		long logins = count("login", 1001);
		server().drop(1001);
		waitFor("the reconnection", () -> {
			advance(8000);
			return server().isOnline(1001) && count("login", 1001) > logins;
		});
	}
}
