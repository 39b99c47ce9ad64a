package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonParser;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.utils.CustomHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.io.File;

import standin.chat.ChatClient;

/**
 * A voice message from a friend is downloaded from the stand-in and announced; the answer is
 * recorded by holding the talk button, uploaded and sent.
 */
public class VoiceTest extends ChatTestSupport {

	/** the friend's phone uploads a recording as the chat screen does; answers its path */
	private static String upload(byte[] recording) throws Exception {
		HttpPost post = new HttpPost("https://www.chat-service.example/otos/oto/inter/getChatUploadPictures");
		post.setEntity(MultipartEntityBuilder.create()
				.addBinaryBody("uploadImage", recording, ContentType.create("audio/amr"), "3-1700000000001002.amr").build());
		HttpResponse r = CustomHttpClient.getHttpClient().execute(post);
		String body = EntityUtils.toString(r.getEntity(), "UTF-8");
		return JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonObject().get("uplodImage").getAsString();
	}

	@Test
	public void aVoiceMessageIsDownloadedAndAnnounced() throws Exception {
		startLoggedIn("13800000001");
		byte[] recording = "#!AMR\n voice of lina".getBytes("UTF-8");
		String url = upload(recording);
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			com.google.gson.JsonObject m = new com.google.gson.JsonObject();
			m.addProperty("message", "3-1700000000001002.amr");
			m.addProperty("image", "NULL");
			m.addProperty("sender_id", 1002);
			m.addProperty("receive_id", 1001);
			m.addProperty("sender_name", "李娜");
			m.addProperty("sender_headimage", "/otos/upload/head/1002.jpg");
			m.addProperty("sender_type", 0);
			m.addProperty("send_type", 0);
			m.addProperty("receive_type", 0);
			m.addProperty("send_time", now());
			m.addProperty("product_info", "NULL");
			m.addProperty("voice", url);
			m.addProperty("message_type", 5);
			lina.send(m.toString());

			final File file = new File(new File(Environment.getExternalStorageDirectory(), "llbtvoice"), "1700000000001002.amr");
			waitFor("the voice file downloaded", () -> file.exists() && file.length() == recording.length);
			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
			assertTrue(String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText).contains("语音消息"));
			assertEquals(1, backend().requests("otos/" + url).size());

			// the answer: hold to talk in the chat with 李娜, then let go (the phone's storage is there)
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ChatMessageActivitySecond chat = openChatWith("13800000002");
			tap(chat.findViewById(R.id.chatting_voice_btn));
			View talk = chat.findViewById(R.id.bt_voice);
			touch(talk, MotionEvent.ACTION_DOWN, 20);
			// the device's recorder writes the file the app handed it
			File recorded = new File(shadowOf(recorder(chat)).getOutputPath());
			byte[] answer = "#!AMR\n the answer of 1001".getBytes("UTF-8");
			java.nio.file.Files.write(recorded.toPath(), answer);
			// held for more than a second (the app measures the wall clock)
			Thread.sleep(1200);
			touch(talk, MotionEvent.ACTION_MOVE, 25);
			touch(talk, MotionEvent.ACTION_UP, 25);

			// the recording is uploaded (after the friend's own upload above)
			waitFor("the recording uploaded", () -> requests("otos/oto/inter/getChatUploadPictures").size() == 2);
			assertEquals(answer.length, requests("otos/oto/inter/getChatUploadPictures").get(1).files.get("uploadImage").length);
			String got = receivedBy(lina, "\"message_type\":5");
			assertTrue(got.contains("-" + recorded.getName() + "\""));
			assertTrue(got.contains("\"upload/chat/"));
		}
	}

	@Test
	public void aVoiceMessageWhoseFileCannotBeFetchedIsStillAnnounced() throws Exception {
		startLoggedIn("13800000001");
		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			lina.send("{\"message\":\"3-1700000000001003.amr\",\"image\":\"NULL\",\"sender_id\":1002,\"receive_id\":1001,"
					+ "\"sender_name\":\"李娜\",\"sender_headimage\":\"/otos/upload/head/1002.jpg\",\"sender_type\":0,"
					+ "\"send_type\":0,\"receive_type\":0,\"send_time\":\"" + now() + "\",\"product_info\":\"NULL\","
					+ "\"voice\":\"upload/chat/1700000000001003.amr\",\"message_type\":5}");
			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
			assertTrue(String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText).contains("语音消息"));
		}
	}

	/** the recorder the chat screen's sound meter holds while the button is held */
	private static android.media.MediaRecorder recorder(ChatMessageActivitySecond chat) throws Exception {
		java.lang.reflect.Field sensor = ChatMessageActivitySecond.class.getDeclaredField("mSensor");
		sensor.setAccessible(true);
		java.lang.reflect.Field rec = com.o2o.customer.utils.SoundMeter.class.getDeclaredField("mRecorder");
		rec.setAccessible(true);
		return (android.media.MediaRecorder) rec.get(sensor.get(chat));
	}

	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}
}
