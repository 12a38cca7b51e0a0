/*
 * Answers three offer questions for an application file: whether its recruitment stage is the
 * offer stage, whether a new offer may be added, and whether the current user holds the add-offer
 * permission item. Each check works alone, reading only its argument, the stored offers or the
 * request context, so they may be called in any order.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 档案 offer 规则
 */
public class AppFileOfferHelper {
    /**
     * Compared against the stage type of the file's recruitment stage, read through the
     * "recrustg.stagetype" path.
     */
    private static final String OFFER_STAGE_TYPE = "offer";

    /** 当前阶段是 offer 阶段 */
    public static boolean validateInOfferStage(DynamicObject appFile) {
        return OFFER_STAGE_TYPE.equals(appFile.getString("recrustg.stagetype"));
    }

    /** 档案没有仍有效的 offer 时才可新增 */
    public static boolean validateOfferStatus(DynamicObject appFile) {
        // Only offers of this file with isvalid true count, so offers marked invalid never block a
        // new one.
        QFilter filter = new QFilter("appfile", "=", appFile.getLong("id")).and(new QFilter("isvalid", "=", Boolean.TRUE));
        // One row comes back per matching offer, so zero rows means the file may take a new offer.
        return new HRBaseServiceHelper("tsirm_offer").query("id", new QFilter[]{filter}).length == 0;
    }

    public static boolean hasAddOfferRight(Long orgId) {
        // The check runs for the user of the current request on the tsirm_offer form with the
        // addoffer item.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsirm", "tsirm_offer", "addoffer");
    }
}
