/*
 * Stand-in for the app's HTTP backend, chat part: the upload of chat pictures and voice messages
 * (kept in the "chatUploads" list). The upload answers the path the app appends to its own prefix
 * ("https://chat.example/otos" + picture or file, "https://www.app.example/otos/" + voice), and the
 * file is served at the address that makes. Registering these endpoints also starts the chat server
 * stand-in (standin.chat.ChatServer), so whatever starts the backend starts the chat server.
 */
package standin.endpoints;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import standin.Backend;
import standin.Store;
import standin.chat.ChatServer;

public class ChatEndpoints implements Backend.Part {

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
			m.put("uplodImage", (ext.equals("amr") ? "" : "/") + "upload/chat/" + name);
			return "[" + gson.toJson(m) + "]";
		});

		ChatServer.get();
	}
}
