/*
 * Backs the talent list's two batch actions: reserving candidates into talent pools and
 * recommending them to positions. Reserving happens in steps. saveReserveRecord builds unsaved
 * reserve rows, and the caller must save them. The caller's OperationResult then goes, with the
 * list of deleted pools, to showReserveRecordMessageTalentPool, which builds a summary and a
 * detail text. Recommending is done entirely in saveAppFile, which saves each application file as
 * it goes and returns its own message object. removeReserveRecord undoes reservations and then
 * recomputes each resume's pools.
 */
package kd.tsc.tsirm.business.domain.talentpool.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.dataentity.OperateOption;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StandardResumeDataHelper;
import kd.tsc.tsirm.business.domain.talentpool.entity.TalentPoolFallMessage;
import kd.tsc.tsirm.common.constants.appfile.AppFileStatusEnum;

/**
 * 人才列表功能：储备到人才库、推荐到职位
 */
public class TalentListFunService {
    /**
     * Resource project passed to every ResManager lookup in this class.
     */
    private static final String PROJECT = "tsc-tsirm-business";

    /** 为每个仍存在的人才库和候选人建储备记录（tsirm_reservere，未保存），已储备的跳过 */
    public static DynamicObject[] saveReserveRecord(List<Long> talentPoolIds, List<Long> candidateIds) {
        HRBaseServiceHelper reserveHelper = new HRBaseServiceHelper("tsirm_reservere");
        List<DynamicObject> rows = new ArrayList<>();
        for (Long poolId : talentPoolIds) {
            // The pool is read once per pool id. A null result means it was deleted, and then
            // every candidate for it is skipped, so those pairs produce no row.
            DynamicObject pool = new HRBaseServiceHelper("tsirm_talentpool").queryOne("id,name", poolId);
            for (Long candidateId : candidateIds) {
                // A pair that is already reserved is skipped rather than duplicated. The check
                // only sees saved records, so a candidate id repeated in candidateIds yields two
                // rows for the same pool.
                if (pool == null || reserveHelper.query("id", new QFilter[]{new QFilter("talentpool", "=", poolId),
                        new QFilter("stdrsm", "=", candidateId)}).length > 0) {
                    continue;
                }
                // Rows are created in memory only and nothing here persists them, so the caller
                // must save the returned array.
                DynamicObject reserve = new DynamicObject("tsirm_reservere");
                reserve.set("talentpool", pool);
                reserve.set("stdrsm", new HRBaseServiceHelper("tsirm_stdrsm").queryOne("id,fullname", candidateId));
                rows.add(reserve);
            }
        }
        // The array is empty when every pool is gone or every pair is already reserved.
        return rows.toArray(new DynamicObject[0]);
    }

    /**
     * Shows a fixed success or failure toast for a reservation, chosen only by the success flag.
     */
    public static void showPageNotification(IFormView view, boolean success, String actionKey) {
        if (success) {
            view.showSuccessNotification(ResManager.loadKDString("储备成功。", "TalentListFunService_0", PROJECT, new Object[0]));
        } else {
            view.showErrorNotification(ResManager.loadKDString("储备失败。", "TalentListFunService_1", PROJECT, new Object[0]));
        }
    }

    /** 批量储备的结果：titleMsg 为汇总，errorMsgTotal 为失败明细（已删除的人才库和保存错误） */
    public static Map<String, String> showReserveRecordMessageTalentPool(DynamicObject[] rows, OperationResult result, List<Long> poolIds,
                                                                       List<Long> notExistsIds, List<Long> candidateIds) {
        // total counts every requested pair, deleted pools included. Example: 3 pools and 2
        // candidates give 6.
        int total = poolIds.size() * candidateIds.size();
        // Failures are the pairs on deleted pools plus the validation errors from the save. With 1
        // deleted pool and 1 validation error that is 2 + 1 = 3, so the title reads 6, 3, 3. Pairs
        // skipped as already reserved fall into the success count.
        int failed = notExistsIds.size() * candidateIds.size() + result.getValidateResult().errorSize();
        StringBuilder errors = new StringBuilder();
        // The deleted-pool notice is added once, however many pools are gone.
        if (!notExistsIds.isEmpty()) {
            errors.append(ResManager.loadKDString("所选人才库已被删除，请联系管理员。", "TalentListFunService_2", PROJECT, new Object[0]));
        }
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            // Messages are separated by newlines, with no leading newline before the first.
            errors.append(errors.length() > 0 ? "\n" : "").append(info.getMessage());
        }
        Map<String, String> message = new HashMap<>(2);
        message.put("titleMsg", ResManager.loadKDString("共储备{0}条，成功{1}条，失败{2}条。", "TalentListFunService_3", PROJECT,
                new Object[]{total, total - failed, failed}));
        // This is an empty string when there was nothing to report.
        message.put("errorMsgTotal", errors.toString());
        return message;
    }

    /** 删除候选人在这些人才库的储备记录，并重算其简历所在的人才库 */
    public static void removeReserveRecord(List<Long> talentPoolIds, List<Long> candidateIds) {
        // Matches reserve rows for any of the pools and any of the candidates, which is the full
        // cross product of the two lists.
        DynamicObject[] reserves = new HRBaseServiceHelper("tsirm_reservere").query("id", new QFilter[]{
                new QFilter("talentpool", "in", talentPoolIds), new QFilter("stdrsm", "in", candidateIds)});
        OperationServiceHelper.executeOperate("delete", "tsirm_reservere", Arrays.stream(reserves).map(DynamicObject::getPkValue).toArray(), OperateOption.create());
        // Runs after the delete so that the recomputation no longer sees the removed reservations.
        StandardResumeDataHelper.updateStdRsmTalentPool(candidateIds);
    }

    /** 为每个候选人和职位建流程中的应聘档案，已在该职位流程中的算失败 */
    public static TalentPoolFallMessage saveAppFile(List<Long> candidateIds, List<Long> positionIds) {
        HRBaseServiceHelper appFileHelper = new HRBaseServiceHelper("tsirm_appfile");
        List<String> errors = new ArrayList<>();
        for (Long positionId : positionIds) {
            DynamicObject position = new HRBaseServiceHelper("tsirm_positiontpl").queryOne("id,name", positionId);
            for (Long candidateId : candidateIds) {
                DynamicObject stdRsm = new HRBaseServiceHelper("tsirm_stdrsm").queryOne("id,fullname", candidateId);
                // A pair already in process on this position counts as a failure and gets no new
                // file. Files in other statuses do not block a new one.
                if (appFileHelper.query("id", new QFilter[]{new QFilter("position", "=", positionId), new QFilter("stdrsm", "=", candidateId),
                        new QFilter("filestatus", "=", AppFileStatusEnum.IN_PROCESS.getValue())}).length > 0) {
                    errors.add(ResManager.loadKDString("候选人已在该职位的招聘流程中。", "TalentListFunService_4", PROJECT, new Object[0]));
                    continue;
                }
                DynamicObject appFile = new DynamicObject("tsirm_appfile");
                // The file name copies the candidate's full name, or is null when the resume is
                // not found.
                appFile.set("name", stdRsm == null ? null : stdRsm.getString("fullname"));
                appFile.set("position", position);
                appFile.set("stdrsm", stdRsm);
                appFile.set("filestatus", AppFileStatusEnum.IN_PROCESS.getValue());
                // Each file is saved on its own as soon as it is built, not in one batch at the
                // end.
                SaveServiceHelper.save(new DynamicObject[]{appFile});
            }
        }
        // Example: 2 positions and 3 candidates give total 6. With 2 pairs already in process, the
        // title reads 6, 4, 2 and the detail holds two lines.
        int total = positionIds.size() * candidateIds.size();
        TalentPoolFallMessage message = new TalentPoolFallMessage();
        // The flag is true whenever no pair failed, including when either list is empty and
        // nothing was attempted.
        message.setFlag(errors.isEmpty());
        if (errors.isEmpty()) {
            message.setTitleMsg(ResManager.loadKDString("推荐成功。", "TalentListFunService_5", PROJECT, new Object[0]));
            message.setErrorMsgTotal("");
        } else if (total == 1) {
            message.setTitleMsg(errors.get(0));
            message.setErrorMsgTotal("");
        } else {
            message.setTitleMsg(ResManager.loadKDString("共推荐{0}条，成功{1}条，失败{2}条。", "TalentListFunService_6", PROJECT,
                    new Object[]{total, total - errors.size(), errors.size()}));
            message.setErrorMsgTotal(String.join("\n", errors));
        }
        return message;
    }
}
