/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * The host's registry of proxies: an implementation is registered by its ProxyService annotation and
 * handed out by the proxy interface.
 */
package com.tencent.tmfmini.sdk.core.proxy;

import com.tencent.tmfmini.sdk.annotation.ProxyService;

import java.util.HashMap;
import java.util.Map;

public final class ProxyManager {

	private static final Map<Class<?>, Object> proxies = new HashMap<>();

	private ProxyManager() {
	}

	/** Builds an instance of impl and registers it under the proxy interface its annotation names. */
	public static synchronized void register(Class<?> impl) {
		ProxyService service = impl.getAnnotation(ProxyService.class);
		if (service == null) {
			throw new IllegalArgumentException(impl.getName() + " has no @ProxyService");
		}
		try {
			proxies.put(service.proxy(), impl.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + impl.getName(), e);
		}
	}

	/** The registered implementation of proxy, or null. */
	public static synchronized <T> T get(Class<T> proxy) {
		return proxy.cast(proxies.get(proxy));
	}
}
