// Stand-in for the host platform: the mutex.
package kd.bos.mutex;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MutexLock {

	private static final Set<String> HELD = ConcurrentHashMap.newKeySet();

	public static boolean lock(String key) {
		return HELD.add(key);
	}

	public static void unlock(String key) {
		HELD.remove(key);
	}
}
