package com.o2o.customer.net;

import static org.junit.Assert.assertTrue;

import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.AppTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * MainActivity asks IRemarkService.getServerTime (chat/accessServerTime) and keeps the
 * server's time with the local time of the answer in ChatDBModel's timetable, where the chat
 * screens read it.
 */
public class ServerTimeTest extends AppTestBase {

	private static final long AHEAD = 3L * 3600 * 1000;

	@After
	public void clockBack() {
		backend().store.map("serverTime").put("offsetMillis", 0L);
	}

	@Test
	public void theStartStoresTheServerTimeOffset() {
		backend().store.map("serverTime").put("offsetMillis", AHEAD);
		final int before = requests("otos/chat/accessServerTime").size();

		startApp();

		waitFor("the server time to be asked", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/chat/accessServerTime").size() > before;
			}
		});
		waitFor("the server time to be stored", new Callable<Boolean>() {
			public Boolean call() {
				MessageTimeProcess t = ChatDBModel.queryServerTimeContent(ChatProvider.getDB(), 1);
				return t != null && t.getServertime() != null && t.getLocal_begin_time() != null
						&& t.getServertime() - t.getLocal_begin_time() > AHEAD / 2;
			}
		});
		// what the chat screens compute: the server's time now is the stored one plus the time passed
		MessageTimeProcess t = ChatDBModel.queryServerTimeContent(ChatProvider.getDB(), 1);
		long serverNow = t.getServertime() + (System.currentTimeMillis() - t.getLocal_begin_time());
		long diff = serverNow - System.currentTimeMillis();
		assertTrue("offset " + diff, Math.abs(diff - AHEAD) < 10000);
	}
}
