/*
 * Unlocks every given key in iteration order. A null set throws.
 */
package kd.mpscmm.mscommon.writeoff.common.lock;

import java.util.Set;

import kd.bos.mutex.MutexLock;

public class MutexLockUtils {

	public static void releaseLock(Set<String> lockKeys) {
		for (String lockKey : lockKeys) {
			MutexLock.unlock(lockKey);
		}
	}
}
