package com.o2o.customer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.AppTestBase;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MainActivity;
import com.o2o.customer.bean.response.CommonResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/**
 * A GetServiceTask call with no network shows the no-network prompt and calls no listener;
 * with network it shows the progress dialog and hands the parsed object to the listener. The call
 * is made as PromptManager.collectPayCount makes it.
 */
public class GetServiceTaskTest extends AppTestBase {

	private static final String URL = "https://www.service.example/otos/oto/buyInfomation/insertBuyInfomation";
	private static final String PATH = "otos/oto/buyInfomation/insertBuyInfomation";

	/** what reached the listener */
	private final List<Object> got = new ArrayList<Object>();
	private final List<Integer> failed = new ArrayList<Integer>();

	private final onResultListener listener = new onResultListener() {
		public void onGetData(Object obj, int what) {
			got.add(obj);
		}

		public void onFailure(int what) {
			failed.add(what);
		}
	};

	private void send(Context context, String buyType) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", "7");
		params.addQueryStringParameter("userName", "张三");
		params.addQueryStringParameter("bankId", "01");
		params.addQueryStringParameter("buyType", buyType);
		new GetServiceTask<CommonResponse>().getServiceData(params, URL, listener, true, CommonResponse.class, 0, context);
	}

	@Test
	public void withNoNetworkOnlyTheNoNetworkPromptShows() throws Exception {
		MainActivity main = startApp();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = requests(PATH).size();

		send(main, "1");
		idle();

		AlertDialog prompt = latestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("当前无网络", shadowOf(prompt).getMessage().toString());
		Thread.sleep(500);
		idle();
		assertTrue(got.isEmpty());
		assertTrue(failed.isEmpty());
		assertEquals(before, requests(PATH).size());
	}

	@Test
	public void aFailedCallTellsTheListenerWhichRequestFailed() {
		MainActivity main = startApp();

		new GetServiceTask<Object>().getServiceData4PostParse(new RequestParams(),
				"https://www.service.example/otos/no/such/route", listener, false, 111, main);
		waitFor("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return !failed.isEmpty();
			}
		});
		assertEquals(Integer.valueOf(111), failed.get(0));
		assertTrue(got.isEmpty());
	}

	@Test
	public void aSessionCookieWithoutAttributesIsKept() throws Exception {
		MainActivity main = startApp();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "[{\"code\":1,\"msg\":\"记录成功\"}]".getBytes("UTF-8");
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=ab12");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			new GetServiceTask<CommonResponse>().getServiceData(new RequestParams(),
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", listener, false, CommonResponse.class, 0, main);
			waitFor("the listener", () -> !got.isEmpty());
			assertEquals("JSESSIONID=ab12", GlobalParams.session);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withNetworkTheProgressDialogShowsAndTheListenerGetsTheParsedObject() {
		MainActivity main = startApp();
		int before = requests(PATH).size();

		send(main, "2");
		waitFor("the listener", new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty();
			}
		});
		// the progress dialog was shown while the call ran and is gone now
		Dialog progress = latestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		assertEquals("数据加载中,请稍后…", String.valueOf(shadowOf((ProgressDialog) progress).getMessage()));
		CommonResponse r = (CommonResponse) got.get(0);
		assertEquals(1, r.getCode());
		assertEquals("记录成功", r.getMsg());
		assertFalse(progress.isShowing());
		assertTrue(failed.isEmpty());
		Request req = requests(PATH).get(before);
		assertEquals("2", req.param("buyType"));
		assertEquals("张三", req.param("userName"));
	}

	@Test
	public void theSessionCookieOfTheFirstAnswerIsSentWithTheNextCall() {
		MainActivity main = startApp();
		GlobalParams.session = null;
		final int before = requests(PATH).size();

		send(main, "3");
		waitFor("the first answer", new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 1;
			}
		});
		String session = GlobalParams.session;
		assertTrue(session, session != null && session.startsWith("JSESSIONID="));
		Request first = requests(PATH).get(before);
		assertNull(first.headers.get("cookie"));

		send(main, "4");
		waitFor("the second answer", new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 2;
			}
		});
		Request second = requests(PATH).get(before + 1);
		assertEquals(session, second.headers.get("cookie"));
		assertEquals(first.session, second.session);
		assertEquals(session, GlobalParams.session);
	}
}
