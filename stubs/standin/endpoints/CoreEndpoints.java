/*
 * Stand-in for the app's HTTP backend, start part: the home menu of a province. The menu rows live in
 * the store's "homemenu" list (seeded from data-core.json), each with the fields of the app's
 * HomeMenuBean (id, NAME, parent_id, provinceId, LEVEL, STATUS, sort); a row whose provinceId is "0"
 * belongs to every province.
 */
package standin.endpoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import standin.Backend;
import standin.Store;

public class CoreEndpoints implements Backend.Part {

	private final Gson gson = new Gson();

	@Override
	public void register(Backend b) {
		final Store store = b.store;

		// the home menu of the province asked for: a JSON array of menu rows, in menu order
		b.route("otos/homeMenu/queryHomeMenu", r -> {
			String province = r.param("provinceId");
			List<Map<String, Object>> rows = store.list("homemenu");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (rows) {
				for (Map<String, Object> row : rows) {
					String p = String.valueOf(row.get("provinceId"));
					if ("0".equals(p) || p.equals(province)) {
						Map<String, Object> m = new LinkedHashMap<String, Object>(row);
						m.put("provinceId", province);
						out.add(m);
					}
				}
			}
			return gson.toJson(out);
		});
	}
}
