package com.o2o.customer.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 共享的Apache HttpClient：以UTF-8表单POST，返回应答正文；失败时返回null。
 * 代理与信任证书取系统设置；https由平台的SSLSocketFactory建立并校验主机名。
 */
public class CustomHttpClient {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 20 * 1000;
	private static CloseableHttpClient customerHttpClient;

	private CustomHttpClient() {
	}

	/** https套接字：平台默认的TLS，校验证书中的主机名 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket socket = sock != null ? sock : createSocket(context);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
					target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	}

	public static synchronized CloseableHttpClient getHttpClient() {
		if (customerHttpClient == null) {
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory()).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(20);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
					.setConnectionRequestTimeout(TIMEOUT).build();
			customerHttpClient = HttpClientBuilder.create().useSystemProperties().setConnectionManager(manager)
					.setDefaultRequestConfig(config).build();
		}
		return customerHttpClient;
	}

	public static String PostFromWebByHttpClient(Context context, String url,
			ArrayList<BasicNameValuePair> nameValuePairs) {
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, CHARSET));
			HttpResponse response = getHttpClient().execute(request);
			try {
				if (response.getStatusLine().getStatusCode() != 200) {
					EntityUtils.consume(response.getEntity());
					return null;
				}
				return EntityUtils.toString(response.getEntity(), CHARSET);
			} finally {
				EntityUtils.consumeQuietly(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
