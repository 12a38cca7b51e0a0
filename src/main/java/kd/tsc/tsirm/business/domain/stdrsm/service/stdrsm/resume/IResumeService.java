package kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.resume;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 简历数据服务
 */
public interface IResumeService {
    /** 主实体：其子实体以主实体去掉应用前缀后的字段（如 stdrsm）关联 */
    void setMainEntryNumber(String entityNumber);

    /** 简历版本的各子实体数据，按实体编码 */
    Map<String, DynamicObjectCollection> getStdRsm(long vid);
}
