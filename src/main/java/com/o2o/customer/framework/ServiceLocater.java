package com.o2o.customer.framework;

import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.impl.IRemarkServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务定位：按接口取得其实现（每个接口一个共享实例）
 */
public class ServiceLocater {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	static {
		services.put(IRemarkService.class, new IRemarkServiceImpl());
	}

	private ServiceLocater() {
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(Class<T> clazz) {
		return (T) services.get(clazz);
	}
}
