/*
 * Both outcomes go through one writer. It loads the task by id, stamps the status, the failure
 * text and the thread's current user as modifier, and saves the task back.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Records an un-write-off task's outcome.
 */
public class UnWriteOffTaskHelper {

	private static final String UN_WF_TASK = "msmod_unwftask";

	public static void updateSuccessTaskInfo(Long taskId) {
		// The null clears any message left by an earlier failure.
		updateTaskInfo(taskId, "success", null);
	}

	public static void updateFailTaskInfo(Long taskId, Exception e) {
		// The exception's message is stored as it is, even when it is null.
		updateTaskInfo(taskId, "fail", e.getMessage());
	}

	private static void updateTaskInfo(Long taskId, String status, String failMsg) {
		DynamicObject[] tasks = BusinessDataServiceHelper.load(new Object[] { taskId },
				EntityMetadataCache.getDataEntityType(UN_WF_TASK));
		for (DynamicObject task : tasks) {
			task.set("status", status);
			task.set("failmsg", failMsg);
			// The value is whatever user the context holds, null included. CommonHelper.setUserId
			// fills it in beforehand when it is blank.
			task.set("modifier", RequestContext.get().getUserId());
		}
		SaveServiceHelper.save(tasks);
	}
}
