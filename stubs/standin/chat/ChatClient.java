/* Stand-in helper for tests: a second chat user, a plain client of the chat stand-in (ChatServer) that
 * speaks the same framed protocol as the app's ChatService: it logs in as a user, sends ChatInfo JSON
 * frames and collects the frames the server sends it. */
package standin.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public final class ChatClient implements AutoCloseable {

	private final Socket socket;
	private final long userid;
	private final List<String> received = new ArrayList<String>();

	/** Connects to the chat stand-in and logs in as userid. */
	public ChatClient(long userid, String name) throws IOException {
		ChatServer.get();
		this.userid = userid;
		socket = new Socket(InetAddress.getLoopbackAddress(), ChatServer.PORT);
		JsonObject login = new JsonObject();
		login.addProperty("receive_id", 0);
		login.addProperty("receive_type", -1);
		login.addProperty("send_type", 0);
		login.addProperty("sender_id", userid);
		login.addProperty("sender_type", 0);
		login.addProperty("message_type", 0);
		login.addProperty("message", "NULL");
		login.addProperty("sender_name", name);
		send(login.toString());
		Thread t = new Thread(this::read, "chat-standin-client-" + userid);
		t.setDaemon(true);
		t.start();
	}

	/** Sends one frame of JSON. */
	public synchronized void send(String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		OutputStream os = socket.getOutputStream();
		os.write(new byte[] { (byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8),
				(byte) body.length });
		os.write(body);
		os.flush();
	}

	/** Sends a text message (message_type 0) to a user (receive_type 0) or a group (1). */
	public void sendText(long receiveId, int receiveType, String name, String text, String time) throws IOException {
		JsonObject m = new JsonObject();
		m.addProperty("message", text);
		m.addProperty("image", "NULL");
		m.addProperty("sender_id", userid);
		m.addProperty("receive_id", receiveId);
		m.addProperty("sender_name", name);
		m.addProperty("sender_headimage", "/otos/upload/head/" + userid + ".jpg");
		m.addProperty("sender_type", 0);
		m.addProperty("send_type", 0);
		m.addProperty("receive_type", receiveType);
		m.addProperty("send_time", time);
		m.addProperty("product_info", "NULL");
		m.addProperty("voice", "NULL");
		m.addProperty("message_type", 0);
		send(m.toString());
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int len = in.readInt();
				byte[] body = new byte[len];
				in.readFully(body);
				synchronized (received) {
					received.add(new String(body, StandardCharsets.UTF_8));
					received.notifyAll();
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** The frames received so far. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Waits up to millis for a received frame containing text; null when none came. */
	public String await(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (received) {
			while (true) {
				for (String s : received) {
					if (s.contains(text)) {
						return s;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				received.wait(left);
			}
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
