/*
 * Stand-in for the app's HTTP backend, chat part: the upload of chat pictures and voice messages
 * (kept in the "chatUploads" list and served back at the URL the upload answers). Registering
 * these endpoints also starts the chat server stand-in (standin.chat.ChatServer), so whatever
 * starts the backend starts the chat server.
 */
package standin.endpoints;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import standin.Backend;
import standin.Store;
import standin.chat.ChatServer;

public class ChatEndpoints implements Backend.Part {

	/** where uploaded chat files are served */
	static final String UPLOAD_URL = "https://www.chatservice.example/otos/upload/chat/";

	private final Gson gson = new Gson();
	private Store store;

	@Override
	public void register(final Backend b) {
		store = b.store;

		b.route("otos/oto/inter/getChatUploadPictures", r -> {
			byte[] data = r.files.get("uploadImage");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (data == null) {
				m.put("uplodImage", "");
				return "[" + gson.toJson(m) + "]";
			}
			String original = r.fileNames.get("uploadImage");
			String ext = original != null && original.lastIndexOf('.') > 0
					? original.substring(original.lastIndexOf('.') + 1).toLowerCase() : "jpg";
			String name = store.nextId("chatUploads") + "." + ext;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("name", name);
			row.put("original", original);
			row.put("size", data.length);
			store.list("chatUploads").add(row);
			final byte[] bytes = data;
			final String type = ext.equals("amr") ? "audio/amr" : ext.equals("png") ? "image/png" : "image/jpeg";
			b.route("otos/upload/chat/" + name, f -> {
				f.bytes = bytes;
				f.contentType = type;
				return null;
			});
			m.put("uplodImage", UPLOAD_URL + name);
			return "[" + gson.toJson(m) + "]";
		});

		ChatServer.get();
	}
}
