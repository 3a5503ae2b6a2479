/*
 * Gives the current thread's request a user when it has none. Later saves, such as the task's
 * modifier, then record the system user.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.context.RequestContext;

import org.apache.commons.lang3.StringUtils;

public class CommonHelper {

	public static final String SYSTEM_USER_ID = "1";

	/**
	 * A transaction step runs with no user: it then runs as the system user.
	 */
	public static void setUserId() {
		RequestContext context = RequestContext.get();
		// Blank covers null, empty and whitespace-only ids. An existing user is left unchanged.
		if (StringUtils.isBlank(context.getUserId())) {
			context.setUserId(SYSTEM_USER_ID);
		}
	}
}
