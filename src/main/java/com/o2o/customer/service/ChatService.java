/*
 * Keeps a long-lived TCP chat connection in a bound Android service. It sends a login frame, then
 * reads length-prefixed JSON messages, stores each one in the local chat database and announces it
 * by broadcast. A background thread opens the socket and starts a LoginThread that writes the
 * login frame and then loops on reads. A handler on its own HandlerThread sends an 8-second
 * heartbeat; if that write fails, it tears the connection down and starts a new InitSocketThread.
 * Clients send text through the AIDL binder. Incoming messages may first need a remark-name
 * lookup, a group lookup over HTTP or a voice-file download before they are stored.
 */
package com.o2o.customer.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.SearchGroupInfo;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.QueryRemarkNameBean;
import com.o2o.customer.receiver.MessageBackReciver;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatTransfer;
import com.o2o.customer.utils.JavaInteractiveC;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work runs on three kinds of thread: InitSocketThread connects, LoginThread reads, and the
 * heartbeat HandlerThread writes. Callbacks from HTTP and the remark service end in
 * insertToDbFormInfo.
 */
public class ChatService extends Service {

    private static final String TAG = "BackService";
    /**
     * Delay in milliseconds between heartbeats; the first one is also posted this long after each
     * connect attempt.
     */
    private static final long HEART_BEAT_RATE = 8 * 1000;
    public static final int PORT = 20000;
    public  static final String HOST = "chat.example";
    /**
     * The connection now in use, replaced on each initSocket call; stays null until the first
     * connect succeeds.
     */
    private WeakReference<Socket> mSocket ;
    /**
     * Reader for the current connection; release() stops its loop and closes its socket when the
     * heartbeat reconnects.
     */
    private LoginThread mLoginThread;
    /**
     * Built during field initialisation, so the heartbeat runs on a dedicated looper thread rather
     * than the main thread, and its socket writes stay off the UI.
     */
    private Handler mHandler = createHeartBeatHandler();
    private LocalBroadcastManager mLocalBroadcastManager;
    private HttpHandler<File> mHandle;
    /**
     * Registered in onCreate for the same action that startSendBroadcast uses, so it receives
     * every message this service stores.
     */
    private MessageBackReciver mMessageBackReciver = new MessageBackReciver();
    /**
     * Sends one heartbeat and schedules the next one. If the send fails or throws, the chain
     * stops, the old reader and socket are closed, and a new connect thread takes over scheduling.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isSuccess = false;
            try {
                isSuccess = sendMsgXinTiao();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Failure covers a missing socket, a closed or output-shutdown socket, and an
            // IOException during the write.
            if (!isSuccess) {
                mHandler.removeCallbacks(heartBeatRunnable);
                if (mLoginThread != null) mLoginThread.release();
                // Closes the socket in the field as well as the reader's. A failed connect leaves
                // the field pointing at the previous socket.
                releaseLastSocket(mSocket);
                // initSocket posts a new heartbeat whether or not it connects, so a server that
                // cannot be reached is retried every 8 seconds.
                new InitSocketThread().start();
                return;
            }
            // Re-posting only after a successful send keeps at most one heartbeat in the handler
            // queue.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    /**
     * Binder exposed to bound clients; sendMessage returns false when there is no open connection
     * or the write throws.
     */
    private IChatService.Stub iChatService = new IChatService.Stub() {

        @Override
        public boolean sendMessage(String content) throws RemoteException {

            return sendMsgContent(content);
        }
    };
    static{
        // Loads the native library that backs JavaInteractiveC, which measures outgoing frame
        // lengths.
        System.loadLibrary("getjavalength");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iChatService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting is blocking network I/O, so it runs on its own thread and not on the main
        // thread that calls onCreate.
        new InitSocketThread().start();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The filter uses the same action string as startSendBroadcast, so this service's own
        // broadcasts reach mMessageBackReciver.
        mLocalBroadcastManager.registerReceiver(mMessageBackReciver, new IntentFilter("com.o2o.manager_ACTION"));
    }

    /**
     * Writes a heartbeat frame: the FormatTransfer.toHH header for length 4, then the user id as a
     * 4-byte big-endian int. For user id 258 the body is 00 00 01 02. It shares the service
     * monitor with sendMsgContent, so the header and body of one frame never interleave with
     * another sender's.
     */
    public  synchronized boolean  sendMsgXinTiao(){
        boolean isSendSuccess = false;
        if (null == mSocket||null==mSocket.get()) {
            return isSendSuccess;
        }
        Socket soc = mSocket.get();
        try {
            if (soc.isClosed()||soc.isOutputShutdown()) {
                return isSendSuccess;
            }
            OutputStream os = soc.getOutputStream();
            byte[] hh = FormatTransfer.toHH(4);

            // DataOutputStream.writeInt writes the high byte first, the same order bytesToInt uses
            // to decode incoming lengths.
            ByteArrayOutputStream boutput = new ByteArrayOutputStream();
            DataOutputStream doutput = new DataOutputStream(boutput);
            doutput.writeInt(SharePreferencesUtils.getUserInfo(getApplicationContext()).getUserid());
            byte[] byteuse = boutput.toByteArray();
            doutput.close();
            boutput.close();

            os.write(hh);
            os.flush();
            os.write(byteuse);
            os.flush();
            isSendSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSendSuccess;
    }
    /**
     * 发送数据
     * @param content
     */
    public synchronized boolean  sendMsgContent(String content){
        // Writes one client frame: a header from the native length of content, then the string's
        // bytes. Returns false without writing when no live socket exists.
        boolean isSendSuccess = false;
        if (null == mSocket||null==mSocket.get()) {
            return isSendSuccess;
        }
        Socket soc = mSocket.get();
        try {
            if (soc.isClosed()||soc.isOutputShutdown()) {
                return isSendSuccess;
            }
            OutputStream os = soc.getOutputStream();
            // The header length comes from the native helper, not from content.length().
            int realLength = new JavaInteractiveC().javaStringtoInt(content);
            byte[] hh = FormatTransfer.toHH(realLength);

            os.write(hh);
            os.flush();
            // getBytes() with no argument uses the platform default charset, so the bytes sent
            // depend on that charset.
            os.write(content.getBytes());
            os.flush();
            isSendSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSendSuccess;
    }

    /**
     * Builds the JSON for the first frame on a new connection. It carries the stored user id and
     * real name as sender, receiver 0, receive type -1 and the literal text "NULL" in the image,
     * message, product and voice fields.
     */
    private String Login() {
        ChatInfo uInfo = new ChatInfo();
        uInfo.setReceive_id(0);
        uInfo.setReceive_type(-1);
        uInfo.setSend_type(0);
        uInfo.setSender_id(SharePreferencesUtils.getUserInfo(getApplicationContext()).getUserid());
        uInfo.setSender_type(0);
        uInfo.setMessage_type(0);
        uInfo.setImage("NULL");
        uInfo.setMessage("NULL");
        uInfo.setProduct_info("NULL");
        // Timestamp comes from CommonUtil.getCurTime at the moment the frame is built.
        uInfo.setSend_time(CommonUtil.getCurTime());
        uInfo.setVoice("NULL");
        uInfo.setSender_name(SharePreferencesUtils.getUserInfo(getApplicationContext()).getRelname());
        uInfo.setSender_headimage("login head");
        Gson gson = new Gson();
        return gson.toJson(uInfo);
    }

    /**
     * Opens the socket, records it and starts its reader, then always posts the first heartbeat.
     * On failure the exception is only logged and mSocket keeps its old value.
     */
    private void initSocket() {
        try {
            // Blocks until the TCP connection to HOST:PORT is made or fails.
            Socket so = new Socket(HOST, PORT);
            mSocket = new WeakReference<Socket>(so);
            mLoginThread = new LoginThread(so);
            mLoginThread.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }


    /**
     * Runs initSocket off the calling thread; used in onCreate and by the heartbeat on reconnect.
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
        }
    }

    /**
     * Decodes four bytes with b[0] as the high byte. For example, {0x00, 0x00, 0x01, 0x02} gives
     * 0x102 = 258. The array must hold at least four bytes.
     */
    public static int bytesToInt(byte[] b) {

        return   b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    /**
     * Sends the login frame on its socket, then reads incoming frames until the socket closes,
     * input shuts down or release() is called. Each frame is parsed, broadcast and passed on to be
     * stored.
     */
    class LoginThread extends Thread {

        private WeakReference<Socket> mWeakSocket;
        /**
         * Cleared by release(); the loop checks it only between frames.
         */
        private boolean isStart = true;

        public LoginThread(Socket socket) {
            mWeakSocket = new WeakReference<Socket>(socket);
        }

        /**
         * Closing the socket makes a blocked read throw. The loop condition then sees the closed
         * socket and ends the thread.
         */
        public void release() {
            isStart = false;
            releaseLastSocket(mWeakSocket);
        }

        @SuppressLint("NewApi")
		@Override
        public void run() {
            super.run();

            Socket socket = mWeakSocket.get();
            if (null != socket) {
                try {
                    OutputStream os = socket.getOutputStream();
                    // The login frame uses the same framing as sendMsgContent: a native-length
                    // header, then the JSON bytes.
                    String content = Login();
                    int realLength = new JavaInteractiveC().javaStringtoInt(content);
                    byte[] hh = FormatTransfer.toHH(realLength);
                    os.write(hh);
                    os.flush();
                    os.write(content.getBytes());
                    os.flush();
                    while (!socket.isClosed() && !socket.isInputShutdown() && isStart) {
                        try {
                            byte[] getBytes = new byte[4];
                            // A read may return fewer than 4 bytes; zero or -1 skips straight to
                            // the pause at the end of the loop.
                            int len = socket.getInputStream().read(getBytes);
                            if (len>0){
                                DataInputStream din = new DataInputStream(socket.getInputStream());
                                // Reads the rest of the 4-byte length field. If the first read
                                // returned 1 byte, this fills offsets 1 to 3.
                                din.readFully(getBytes, len, getBytes.length - len);
                                // The length is decoded big-endian. Bytes 00 00 00 2A give a
                                // 42-byte JSON payload.
                                int pLen = bytesToInt(getBytes);
                                sleep(500);
                                byte[] alarm = new byte[pLen];
                                // readFully blocks until exactly pLen bytes arrive, or throws at
                                // end of stream.
                                din.readFully(alarm);
                                // Decodes with the platform default charset, matching how
                                // sendMsgContent encodes.
                                String message = new String(alarm);
                                if (!TextUtils.isEmpty(message)) {
                                    Gson gson = new Gson();
                                    // Gson maps the payload onto ChatInfo; getProduct_info is only
                                    // logged.
                                    ChatInfo mChatInfo = gson.fromJson(message, ChatInfo.class);
                                    try {
                                    String info = mChatInfo.getProduct_info();
                                    System.out.println("productinfo-chatservice-:"+info);
                                    } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                    if (null != mChatInfo) {
                                        try {
                                            // A system-wide broadcast to refresh the chat tab,
                                            // sent before any lookup or database write for this
                                            // message.
                                            Intent intent = new Intent();
                                            intent.setAction("refresh_tab_chat_tab");
                                            sendBroadcast(intent);
                                            // Receive type 1 goes to the group lookup; every other
                                            // value goes through the friend remark-name path.
                                            if (mChatInfo.getReceive_type() == 1) {
                                                setHttpRequest2(mChatInfo, mChatInfo.getSender_name(), mChatInfo.getSender_headimage());
                                            } else {
                                                // Looks up a locally stored remark name for this
                                                // sender and receiver. An empty result falls through
                                                // to the remote query below.
                                                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(ChatService.this, mChatInfo.getSender_id(), mChatInfo.getReceive_id());
                                                if (!TextUtils.isEmpty(freindRemarkName)) {
                                                    mChatInfo.setRemarkname(freindRemarkName);
                                                    int mtype = mChatInfo.getMessage_type();
                                                    if (mtype == 5) {
                                                        String voiceMessage = mChatInfo.getMessage();
                                                        // The file name is the second dash-separated part of
                                                        // the message. For "abc-123.amr-x" it is "123.amr".
                                                        // A message with no dash throws here, the catch
                                                        // below logs it, and the message is not stored.
                                                        String filename = voiceMessage.split("-")[1];
                                                        File dirVoice = new File(android.os.Environment.getExternalStorageDirectory(), "/llbtvoice/");
                                                        if (!dirVoice.exists()) {
                                                            dirVoice.mkdirs();
                                                        }
                                                        // Returns null when the name resolves outside
                                                        // llbtvoice, for example "../x.amr". That case
                                                        // stores the message with its original voice field
                                                        // and no download.
                                                        final File filesend = resolveVoiceFile(dirVoice, filename);
                                                        if (filesend == null) {
                                                            insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                        } else if (!filesend.exists()) {
                                                            HttpUtils utils = new HttpUtils();
                                                            // Downloads from the server path in the voice field.
                                                            // Both success and failure store the message; only
                                                            // success replaces the voice field with the local
                                                            // path.
                                                            mHandle = utils.download("https://www.app.example/otos/" + mChatInfo.getVoice(), filesend.getAbsolutePath(), new RequestCallBack<File>() {
                                                                @Override
                                                                public void onStart() {
                                                                    super.onStart();
                                                                }

                                                                @Override
                                                                public void onCancelled() {
                                                                    super.onCancelled();
                                                                }

                                                                @Override
                                                                public void onLoading(long total, long current, boolean isUploading) {

                                                                }

                                                                @Override
                                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                                    mChatInfo.setVoice(filesend.getAbsolutePath());
                                                                    insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                }

                                                                @Override
                                                                public void onFailure(HttpException error, String msg) {
                                                                    insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                }
                                                            });


                                                        } else {
                                                            mChatInfo.setVoice(filesend.getAbsolutePath());
                                                            insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                        }
                                                    } else {
                                                        insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                    }

                                                } else {
                                                    // Asks the remark service with receive id and sender
                                                    // id, reversing the argument order of the local
                                                    // query. Both callbacks end by storing the message.
                                                    ServiceLocater.getService(IRemarkService.class).queryRemarkName(mChatInfo.getReceive_id(), mChatInfo.getSender_id(), "https://www.app.example/otos/chat/queryFriendlyQuserMark", GlobalParams.MAIN,
                                                            new CMProgressMonitor(GlobalParams.MAIN, false) {

                                                                @Override
                                                                protected void handleDone(Object returnVal) {
                                                                    // A null result leaves the remark name unset, and
                                                                    // insertToDbFormInfo then falls back to the sender
                                                                    // name.
                                                                    QueryRemarkNameBean result = (QueryRemarkNameBean) returnVal;
                                                                    if (result != null) {
                                                                        mChatInfo.setRemarkname(result.getRemarkName());
                                                                    }
                                                                    if (mChatInfo.getMessage_type() == 5) {
                                                                        // Same voice handling as the local-remark branch:
                                                                        // take the file name after the first dash, resolve
                                                                        // it inside llbtvoice, reuse or download the file,
                                                                        // then store.
                                                                        String filename = mChatInfo.getMessage().split("-")[1];
                                                                        File dirVoice = new File(android.os.Environment.getExternalStorageDirectory(), "/llbtvoice/");
                                                                        if (!dirVoice.exists()) {
                                                                            dirVoice.mkdirs();
                                                                        }
                                                                        final File filesend = resolveVoiceFile(dirVoice, filename);
                                                                        if (filesend == null) {
                                                                            insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                        } else if (!filesend.exists()) {
                                                                            HttpUtils utils = new HttpUtils();
                                                                            mHandle = utils.download("https://www.app.example/otos/" + mChatInfo.getVoice(), filesend.getAbsolutePath(), new RequestCallBack<File>() {
                                                                                @Override
                                                                                public void onStart() {
                                                                                    super.onStart();
                                                                                }

                                                                                @Override
                                                                                public void onCancelled() {
                                                                                    super.onCancelled();
                                                                                }

                                                                                @Override
                                                                                public void onLoading(long total, long current, boolean isUploading) {

                                                                                }

                                                                                @Override
                                                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                                                    mChatInfo.setVoice(filesend.getAbsolutePath());
                                                                                    insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                                }

                                                                                @Override
                                                                                public void onFailure(HttpException error, String msg) {
                                                                                    insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                                }
                                                                            });


                                                                        } else {
                                                                            mChatInfo.setVoice(filesend.getAbsolutePath());
                                                                            insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                        }
                                                                    } else {
                                                                        insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                    }
                                                                }

                                                                @Override
                                                                protected void handleFailed(Throwable cause) {
                                                                    cause.printStackTrace();
                                                                    // A failed remark lookup still stores and broadcasts
                                                                    // the message, only without a remark name.
                                                                    insertToDbFormInfo(mChatInfo, mChatInfo.getSender_name(), "", mChatInfo.getSender_headimage());
                                                                }
                                                            });
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Pauses 1.5 seconds after every loop pass, whether or not a frame was
                            // read.
                            Thread.sleep(1500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds dir/name and returns it only if its canonical path starts with dir's canonical path
     * plus a separator. For dir /sdcard/llbtvoice, "a.amr" gives /sdcard/llbtvoice/a.amr, which is
     * returned, while "../a.amr" gives /sdcard/a.amr, which returns null. Returns null if
     * canonicalisation throws.
     */
    private static File resolveVoiceFile(File dir, String name) {
        try {
            File file = new File(dir, name);
            // The trailing separator keeps a sibling folder such as llbtvoice2 from passing the
            // prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a named HandlerThread and returns a handler bound to its looper. onDestroy quits that
     * looper.
     */
    private static Handler createHeartBeatHandler() {
        HandlerThread thread = new HandlerThread("ChatHeartBeat");
        thread.start();
        return new Handler(thread.getLooper());
    }

    /**
     * Closes the referenced socket if it is still reachable and open. A null reference or a socket
     * already closed does nothing.
     */
    private void releaseLastSocket(WeakReference<Socket> mSocket) {
        if(null != mSocket){
            try {
                Socket sk = mSocket.get();
                if(sk != null && !sk.isClosed()){
                    sk.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver first, then stops the heartbeat so it cannot reconnect, quits its
        // thread and closes the socket, which ends the reader loop.
        mLocalBroadcastManager.unregisterReceiver(mMessageBackReciver);
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.getLooper().quit();
        releaseLastSocket(mSocket);
        super.onDestroy();
    }
    /**
     * Fetches group details for a group message (receive type 1), then stores it with the group
     * name and member heads. On network failure the message is stored with an empty group name,
     * which insertToDbFormInfo turns into the "群聊" default.
     */
    protected void setHttpRequest2(final ChatInfo mChatInfo, final String relName, final String headImg) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bankId", "01");
        params
                .addQueryStringParameter("groupidOName", mChatInfo.getReceive_id() + "");

        HttpUtils http = new HttpUtils();
        // Time limit of 5000 ms, and cached responses expire after 1000 ms.
        http.configTimeout(5000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.POST,
                "https://www.app.example/otos/oto/inter/serchQueryGroup", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        insertToDbFormInfo(mChatInfo, relName, "", headImg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        Gson gson = new Gson();
                        // Drops the first and last characters of the body, so a response like
                        // [{...}] leaves the single object. If nothing remains, the message is
                        // neither stored nor broadcast.
                        String str = result.substring(1, result.length() - 1);
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject object = new JSONObject(str);
                                // Each member head URL is collected and saved on the message as a
                                // Gson JSON array. A parse failure here is logged, and processing
                                // goes on without heads.
                                JSONArray jsonArray = object.getJSONArray("groupUserHeadList");
                                List<String> list = new ArrayList<String>();
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    list.add((String) jsonArray.get(x));
                                }
                                String json = gson.toJson(list);
                                mChatInfo.setGroupheads(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Parses the same object again for the group user id and group name
                            // used in the stored record.
                            final SearchGroupInfo sInfo = gson.fromJson(str, SearchGroupInfo.class);
                            mChatInfo.setGroupuserid(sInfo.getGroupuserid());
                            int mtype = mChatInfo.getMessage_type();
                            if (mtype == 5) {
                                String voiceMessage = mChatInfo.getMessage();
                                // Same voice-file handling as the reader thread, but every store
                                // passes the looked-up group name.
                                String filename = voiceMessage.split("-")[1];
                                File dirVoice = new File(android.os.Environment.getExternalStorageDirectory(), "/llbtvoice/");
                                if (!dirVoice.exists()) {
                                    dirVoice.mkdirs();
                                }
                                final File filesend = resolveVoiceFile(dirVoice, filename);
                                if (filesend == null) {
                                    insertToDbFormInfo(mChatInfo, relName, sInfo.getGroupName(), headImg);
                                } else if (!filesend.exists()) {
                                    HttpUtils utils = new HttpUtils();
                                    mHandle = utils.download("https://www.app.example/otos/" + mChatInfo.getVoice(), filesend.getAbsolutePath(), new RequestCallBack<File>() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                        }

                                        @Override
                                        public void onCancelled() {
                                            super.onCancelled();
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            mChatInfo.setVoice(filesend.getAbsolutePath());
                                            insertToDbFormInfo(mChatInfo, relName, sInfo.getGroupName(), headImg);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            insertToDbFormInfo(mChatInfo, relName, sInfo.getGroupName(), headImg);
                                        }
                                    });


                                } else {
                                    mChatInfo.setVoice(filesend.getAbsolutePath());
                                    insertToDbFormInfo(mChatInfo, relName, sInfo.getGroupName(), headImg);
                                }
                            } else {
                                insertToDbFormInfo(mChatInfo, relName, sInfo.getGroupName(), headImg);
                            }

                        }

                    }
                });
    }
    /**
     * Stores the message and broadcasts it, choosing the table by receive type. Types 0 and 2 go
     * to the single-chat store; type 1 goes to the group store keyed by the current user id. Any
     * other type is neither stored nor broadcast.
     */
    protected void insertToDbFormInfo(ChatInfo mChatInfo, String relName, String groupName, String headImg) {
        if (mChatInfo.getReceive_type() == 0||mChatInfo.getReceive_type()==2) {
            ChatDBModel.insertChatInfoToDb(getApplicationContext(), mChatInfo, relName, headImg, 1);
            String remarkname = mChatInfo.getRemarkname();
            // The broadcast name prefers the remark name; with no remark, relName is used.
            // Single-chat broadcasts carry type 0 and no group name.
            startSendBroadCast(mChatInfo, !TextUtils.isEmpty(remarkname) ? remarkname : relName, "", headImg, 0,mChatInfo.getMessage_type(),mChatInfo.getSend_type());
        }else if (mChatInfo.getReceive_type() == 1) {
            System.out.println("relName-getReceive_type--:"+relName);
            ChatDBModel.insertChatGroupCoustomerInfoToDb(getApplicationContext(), mChatInfo, relName, groupName, SharePreferencesUtils.getUserInfo(getApplicationContext()).getUserid(), headImg, 1);
            // An empty group name is replaced by "群聊" so group broadcasts always carry a group
            // name.
            startSendBroadCast(mChatInfo, relName, groupName.equals("") ? "群聊" : groupName, headImg, 1,mChatInfo.getMessage_type(),mChatInfo.getSend_type());
        }
    }
    /**
     * Sends a local broadcast with the message fields for in-app listeners, including this
     * service's own receiver. Type is 0 for single chat and 1 for group chat.
     */
    protected void startSendBroadCast(ChatInfo mChatInfo, String relName, String groupName, String headImg, int type, int message_type, int send_type) {
        Intent intent = new Intent("com.o2o.manager_ACTION");
        intent.putExtra("friendId", mChatInfo.getSender_id());
        intent.putExtra("groupId", mChatInfo.getReceive_id());
        intent.putExtra("receive_type",mChatInfo.getReceive_type());// 1--群聊，0--单聊
        intent.putExtra("relName", relName);
        intent.putExtra("message",mChatInfo.getMessage());
        intent.putExtra("type", type);
        intent.putExtra("headImg", headImg);
        intent.putExtra("message_type", message_type);
        intent.putExtra("send_type", send_type);
        // When groupName is empty the extra is left out, so listeners get null for it rather than
        // an empty string.
        if (!TextUtils.isEmpty(groupName)) {
            intent.putExtra("groupName", groupName);
        }
        // LocalBroadcastManager delivers only inside this app's process.
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}
