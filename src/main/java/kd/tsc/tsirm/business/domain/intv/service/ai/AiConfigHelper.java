/*
 * Tells whether an AI feature is on by looking in tsirm_aiconfig for an enabled row whose number
 * is the feature key.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * AI 功能开关：tsirm_aiconfig 中每个功能一行（number 为功能标识，isopen 为是否开启）
 */
public class AiConfigHelper {
    private static final AiConfigHelper INSTANCE = new AiConfigHelper();

    public static AiConfigHelper getInstance() {
        return INSTANCE;
    }

    public boolean getIfOpen(String featureKey) {
        // A missing row and a row with isopen false both read as off; any enabled match reads as
        // on.
        return new HRBaseServiceHelper("tsirm_aiconfig").query("number,isopen",
                new QFilter[]{new QFilter("number", "=", featureKey), new QFilter("isopen", "=", Boolean.TRUE)}).length > 0;
    }
}
