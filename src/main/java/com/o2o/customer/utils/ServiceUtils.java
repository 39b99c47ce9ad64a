package com.o2o.customer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的线程池
 */
public class ServiceUtils {

	private static ServiceUtils instance;

	private ExecutorService executorService;

	private ServiceUtils() {
	}

	public static synchronized ServiceUtils getInstance() {
		if (instance == null) {
			instance = new ServiceUtils();
		}
		return instance;
	}

	/**
	 * 线程池被关闭后（应用 onTerminate）再取时重新创建
	 */
	public synchronized ExecutorService getExecutorService() {
		if (executorService == null || executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(5);
		}
		return executorService;
	}
}
