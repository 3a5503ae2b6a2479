// Stand-in for the host platform: dispatch to another app's service.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {

	private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

	public static void register(String appId, String serviceName, String methodName, Function<Object[], Object> service) {
		SERVICES.put(appId + "." + serviceName + "." + methodName, service);
	}

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
			Object... params) {
		String key = appId + "." + serviceName + "." + methodName;
		Function<Object[], Object> service = SERVICES.get(key);
		if (service == null) {
			throw new KDBizException("No service " + key);
		}
		return service.apply(params);
	}
}
