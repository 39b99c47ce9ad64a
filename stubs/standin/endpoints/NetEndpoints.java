/* Stand-in for the app's HTTP backend, networking part: the device statistics that SplashActivity
 * posts once (kept in the "countVersion" list, one row per post), the purchases PromptManager
 * records ("buyInfomation" list) and the server time
 * (chat/accessServerTime: the stand-in's clock plus the "offsetMillis" of the "serverTime" map). */
package standin.endpoints;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import standin.Backend;
import standin.Store;

public class NetEndpoints implements Backend.Part {

	private final Gson gson = new Gson();

	@Override
	public void register(Backend b) {
		final Store store = b.store;

		b.route("otos/oto/inter/insertCountVersion", r -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", store.nextId("countVersion"));
			for (String k : new String[] { "equipmentModel", "systemVersion", "appVersion", "appIdentifier", "uuid" }) {
				row.put(k, r.param(k));
			}
			row.put("time", System.currentTimeMillis());
			store.list("countVersion").add(row);
			return "[{\"code\":1}]";
		});

		// PromptManager.collectPayCount: what a user bought, kept in the "buyInfomation" list
		b.route("otos/oto/buyInfomation/insertBuyInfomation", r -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", store.nextId("buyInfomation"));
			for (String k : new String[] { "userid", "userName", "bankId", "buyType" }) {
				row.put(k, r.param(k));
			}
			store.list("buyInfomation").add(row);
			return "[{\"code\":1,\"msg\":\"记录成功\"}]";
		});

		b.route("otos/chat/accessServerTime", r -> {
			long now = System.currentTimeMillis() + offset(store);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("serverDate", new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(now)));
			m.put("longTime", now);
			return gson.toJson(m);
		});
	}

	/** how far the server's clock runs ahead of this machine's, in ms */
	static long offset(Store store) {
		Object o = store.map("serverTime").get("offsetMillis");
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}
}
