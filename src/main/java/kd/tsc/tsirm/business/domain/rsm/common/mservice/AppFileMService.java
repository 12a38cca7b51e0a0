/*
 * Writes one resume-update operation record for an application archive, stamped with the current
 * user and the current server time, and saves it at once in its own save call.
 */
package kd.tsc.tsirm.business.domain.rsm.common.mservice;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 应聘档案的操作记录
 */
public class AppFileMService {
    /** 记录“简历更新” */
    public static void addRsmUpdateOpRecord(long appFileId) {
        DynamicObject record = new DynamicObject("tsirm_appfileoprecord");
        record.set("appfile", appFileId);
        record.set("operation", "rsmupdate");
        record.set("operator", RequestContext.get().getCurrUserId());
        record.set("optime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
