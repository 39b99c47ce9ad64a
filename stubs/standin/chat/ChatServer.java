/* Stand-in for the app's chat server: a TCP server on loopback, port 20000 (ChatService.HOST
 * "chat.example" → 127.0.0.1 through the hosts file, ChatService.PORT), speaking ChatService's framed
 * protocol. A frame is a 4-byte big-endian length (utils.FormatTransfer.toHH) followed by that many
 * bytes. The client's first frame is the login, a JSON ChatInfo with receive_type -1 whose sender_id
 * names the user; a 4-byte frame holding the user id as an int is the heartbeat; any other frame is
 * a JSON ChatInfo sent on: receive_type 0 or 2 to the user receive_id, 1 to every member of the
 * group receive_id (the "groups" rows of the backend store, their "members") but the sender. A
 * message for a user who is not connected waits until that user logs in. What the server saw and
 * sent is kept for tests (frames(), sent()). */
package standin.chat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend;

public final class ChatServer {

	public static final int PORT = 20000;

	private static ChatServer instance;

	private final ServerSocket server;
	/** the connection of each logged-in user */
	private final Map<Long, Connection> online = new LinkedHashMap<Long, Connection>();
	/** messages waiting for users who are not connected */
	private final Map<Long, List<String>> waiting = new LinkedHashMap<Long, List<String>>();
	private final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
	private final List<Frame> sent = Collections.synchronizedList(new ArrayList<Frame>());

	/** One frame the server received (kind "login", "heartbeat" or "message") or sent ("message"). */
	public static final class Frame {
		public final long user;
		public final String kind;
		public final String json;

		Frame(long user, String kind, String json) {
			this.user = user;
			this.kind = kind;
			this.json = json;
		}

		@Override
		public String toString() {
			return kind + "(" + user + ")" + (json == null ? "" : " " + json);
		}
	}

	/** starts the server once */
	public static synchronized ChatServer get() {
		if (instance == null) {
			try {
				instance = new ChatServer();
			} catch (IOException e) {
				throw new IllegalStateException("chat stand-in: cannot listen on " + PORT, e);
			}
		}
		return instance;
	}

	private ChatServer() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread t = new Thread(this::accept, "chat-standin");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "chat-standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private final class Connection {
		final Socket socket;
		long user = -1;

		Connection(Socket socket) {
			this.socket = socket;
		}

		synchronized void write(String json) throws IOException {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			byte[] frame = new byte[4 + body.length];
			frame[0] = (byte) (body.length >>> 24);
			frame[1] = (byte) (body.length >>> 16);
			frame[2] = (byte) (body.length >>> 8);
			frame[3] = (byte) body.length;
			System.arraycopy(body, 0, frame, 4, body.length);
			OutputStream os = socket.getOutputStream();
			os.write(frame);
			os.flush();
		}
	}

	private void serve(Socket s) {
		Connection c = new Connection(s);
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int len = in.readInt();
				if (len < 0 || len > (1 << 24)) {
					break;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				if (len == 4 && body[0] != '{') {
					long id = ((body[0] & 0xFFL) << 24) | ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
					frames.add(new Frame(id, "heartbeat", null));
					continue;
				}
				String json = completeJson(in, body);
				handle(c, json);
			}
		} catch (EOFException e) {
			// the client went away
		} catch (IOException e) {
			// the connection dropped
		} finally {
			synchronized (this) {
				if (c.user >= 0 && online.get(c.user) == c) {
					online.remove(c.user);
				}
			}
			try {
				s.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	/**
	 * The frame's text; when the length the client sent counts fewer bytes than the JSON has
	 * (a length counted in characters), the rest of the object is read on until its braces close.
	 */
	private static String completeJson(InputStream in, byte[] body) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(body);
		while (body.length > 0 && body[0] == '{' && !closed(all.toByteArray())) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			all.write(b);
		}
		return new String(all.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean closed(byte[] b) {
		int depth = 0;
		boolean inString = false;
		for (int i = 0; i < b.length; i++) {
			char ch = (char) b[i];
			if (inString) {
				if (ch == '\\') {
					i++;
				} else if (ch == '"') {
					inString = false;
				}
			} else if (ch == '"') {
				inString = true;
			} else if (ch == '{') {
				depth++;
			} else if (ch == '}') {
				depth--;
			}
		}
		return depth == 0;
	}

	private void handle(Connection c, String json) throws IOException {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		int receiveType = o.has("receive_type") ? o.get("receive_type").getAsInt() : 0;
		long sender = o.has("sender_id") ? o.get("sender_id").getAsLong() : -1;
		if (receiveType == -1) {
			List<String> queued;
			synchronized (this) {
				c.user = sender;
				online.put(sender, c);
				queued = waiting.remove(sender);
			}
			frames.add(new Frame(sender, "login", json));
			if (queued != null) {
				for (String m : queued) {
					deliver(sender, m);
				}
			}
			return;
		}
		frames.add(new Frame(sender, "message", json));
		long receiver = o.has("receive_id") ? o.get("receive_id").getAsLong() : -1;
		if (receiveType == 1) {
			for (long member : members(receiver)) {
				if (member != sender) {
					deliver(member, json);
				}
			}
		} else {
			deliver(receiver, json);
		}
	}

	/** the members of a group as the backend store holds them */
	@SuppressWarnings("unchecked")
	private static List<Long> members(long groupid) {
		List<Long> ids = new ArrayList<Long>();
		List<Map<String, Object>> groups = Backend.get().store.list("groups");
		synchronized (Backend.get().store) {
			for (Map<String, Object> g : groups) {
				if (g.get("groupid") != null && ((Number) g.get("groupid")).longValue() == groupid) {
					Object m = g.get("members");
					if (m instanceof List) {
						for (Object id : (List<Object>) m) {
							ids.add(((Number) id).longValue());
						}
					}
				}
			}
		}
		return ids;
	}

	/**
	 * Sends a ChatInfo JSON to a user now, or keeps it until the user logs in. Tests use it to
	 * push a message from the server.
	 */
	public void deliver(long user, String json) {
		Connection c;
		synchronized (this) {
			c = online.get(user);
			if (c == null) {
				List<String> q = waiting.get(user);
				if (q == null) {
					q = new ArrayList<String>();
					waiting.put(user, q);
				}
				q.add(json);
				return;
			}
		}
		try {
			c.write(json);
			sent.add(new Frame(user, "message", json));
		} catch (IOException e) {
			synchronized (this) {
				online.remove(user);
				List<String> q = waiting.get(user);
				if (q == null) {
					q = new ArrayList<String>();
					waiting.put(user, q);
				}
				q.add(json);
			}
		}
	}

	/** whether the user has a connection that logged in */
	public synchronized boolean isOnline(long user) {
		return online.containsKey(user);
	}

	/** Closes the user's connection, as a server that drops a client. */
	public void drop(long user) {
		Connection c;
		synchronized (this) {
			c = online.remove(user);
		}
		if (c != null) {
			try {
				c.socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	/** the messages waiting for a user who is not connected */
	public synchronized List<String> waitingFor(long user) {
		List<String> q = waiting.get(user);
		return q == null ? new ArrayList<String>() : new ArrayList<String>(q);
	}

	/** what the server received, in order */
	public List<Frame> frames() {
		synchronized (frames) {
			return new ArrayList<Frame>(frames);
		}
	}

	/** what the server sent to connected users, in order */
	public List<Frame> sent() {
		synchronized (sent) {
			return new ArrayList<Frame>(sent);
		}
	}

	/** Forgets the connections' history (not the connections). */
	public void clearHistory() {
		frames.clear();
		sent.clear();
	}
}
