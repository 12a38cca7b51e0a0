/*
 * Stateless singleton that logs talent pool actions. reserveOpRecord runs after reserve rows are
 * saved and uses that save's result to pick which rows to log.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.oprecord;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 人才库操作记录
 */
public class TalentPoolOperateRecordService {
    private static final TalentPoolOperateRecordService INSTANCE = new TalentPoolOperateRecordService();

    public static TalentPoolOperateRecordService getInstance() {
        return INSTANCE;
    }

    /** 为保存成功的储备记录各写一条“储备到人才库”操作记录 */
    public void reserveOpRecord(DynamicObject[] reserveRows, OperationResult saveResult) {
        for (DynamicObject reserve : reserveRows) {
            // Rows whose primary key is not among the successful ids get no record.
            if (saveResult.getSuccessPkIds().contains(reserve.getPkValue())) {
                // Each record copies the resume and pool from the reserve row, stamps the current
                // user and server time, and is saved on its own.
                DynamicObject record = new DynamicObject("tsirm_talentpooloprecord");
                record.set("stdrsm", reserve.get("stdrsm"));
                record.set("talentpool", reserve.get("talentpool"));
                record.set("optype", "reserve");
                record.set("operator", RequestContext.get().getCurrUserId());
                record.set("optime", new Date());
                SaveServiceHelper.save(new DynamicObject[]{record});
            }
        }
    }
}
