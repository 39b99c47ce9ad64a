package com.o2o.customer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.AppTestBase;
import com.o2o.customer.MainActivity;
import com.o2o.customer.entity.QueryURLEntity;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Request;
import standin.endpoints.Envelope;

/**
 * An encrypted call (GetEncryptServiceTask) round-trips through the stand-in: the request
 * verifies there, the reply decrypts in the app; a reply whose verifyHex does not match is refused
 * with the code's message. The call is made as the home screen's e-card tile makes it; the
 * stand-in's answer comes from the envelope rules (standin.endpoints.Envelope) with the pass of
 * stubs/settings.properties.
 */
public class EncryptedCallTest extends AppTestBase {

	private static final String PATH = "otos/nettest/queryAddress";
	private static final String URL = "https://www.service-host.example/" + PATH;

	/** how the test's endpoint answers: ok, a wrong verifyHex, or code 0 */
	private static volatile String mode = "ok";

	private final List<Object> got = new ArrayList<Object>();

	private final onResultListener listener = new onResultListener() {
		public void onGetData(Object obj, int what) {
			got.add(obj);
		}

		public void onFailure(int what) {
		}
	};

	@Before
	public void endpoint() {
		backend().route(PATH, r -> {
			JsonObject content = JsonParser.parseString(Envelope.open(r)).getAsJsonObject()
					.getAsJsonObject("content");
			String reply = "{\"flag\":1,\"data\":{\"queryAddress\":[{\"codeName\":\"一卡通\",\"codeKey\":"
					+ content.get("codeKey") + "}]}}";
			if ("refused".equals(mode)) {
				return Envelope.refuse();
			}
			String sealed = Envelope.seal(reply);
			if ("tampered".equals(mode)) {
				JsonObject o = JsonParser.parseString(sealed).getAsJsonObject();
				o.addProperty("verifyHex", Envelope.md5("0" + o.get("verifyHex").getAsString()));
				return o.toString();
			}
			return sealed;
		});
	}

	/** what the screens do (BaseActivity/BaseFragment.DESPackageEntity and packageParams) */
	private static RequestParams params(String codeKey) throws Exception {
		QueryURLEntity entity = new QueryURLEntity();
		entity.setCodeKey(codeKey);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", entity);
		String des = EncodeUtils.encryptDES(new Gson().toJson(map), new JniManager().getVerificationPass());
		return GetEncryptServiceTask.packageParams(des);
	}

	private int call(MainActivity main, String codeKey) throws Exception {
		int before = requests(PATH).size();
		new GetEncryptServiceTask().getEncryptServiceData(params(codeKey), URL, listener, true, 3, main);
		return before;
	}

	@Test
	public void anEncryptedCallRoundTrips() throws Exception {
		mode = "ok";
		MainActivity main = startApp();

		int before = call(main, "card");
		waitFor("the decrypted answer", new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty();
			}
		});
		// the request verified at the stand-in and carried the entity
		Request r = requests(PATH).get(before);
		assertTrue(Envelope.verifies(r));
		assertEquals("card", JsonParser.parseString(Envelope.open(r)).getAsJsonObject()
				.getAsJsonObject("content").get("codeKey").getAsString());
		// the reply decrypted in the app, Chinese text included
		JsonObject answer = JsonParser.parseString((String) got.get(0)).getAsJsonObject();
		assertEquals(1, answer.get("flag").getAsInt());
		JsonObject row = answer.getAsJsonObject("data").getAsJsonArray("queryAddress").get(0).getAsJsonObject();
		assertEquals("一卡通", row.get("codeName").getAsString());
		assertEquals("card", row.get("codeKey").getAsString());
	}

	@Test
	public void aReplyWhoseVerifyHexDoesNotMatchIsRefused() throws Exception {
		mode = "tampered";
		MainActivity main = startApp();

		final int before = call(main, "card");
		waitFor("the client check's message", new Callable<Boolean>() {
			public Boolean call() {
				return requests(PATH).size() > before && "客户端验证出错了".equals(latestToast());
			}
		});
		assertTrue(got.isEmpty());
	}

	@Test
	public void aReplyWithAnotherCodeThanOneIsRefused() throws Exception {
		mode = "refused";
		MainActivity main = startApp();

		final int before = call(main, "card");
		waitFor("the server check's message", new Callable<Boolean>() {
			public Boolean call() {
				return requests(PATH).size() > before && "服务器验证出错了".equals(latestToast());
			}
		});
		assertTrue(got.isEmpty());
	}
}
