/*
 * Base for services that turn a business record into named prompt variables; each subclass
 * implements getParamDesc.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * AI 提示词变量：由业务单据生成提示词变量（var001...）
 */
public abstract class AiCommonService {
    public abstract Map<String, String> getParamDesc(DynamicObject dynamicObject);
}
