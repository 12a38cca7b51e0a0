/*
 * Holds the candidate interview tasks that passed the cancel checks; the result flag comes from
 * the list alone, so an empty list means nothing can be cancelled.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取消面试的校验结果：可取消的候选人面试任务
 */
public class CancelIntvResultEntity {
    /**
     * Stored as given without a copy, so later changes the caller makes to the list show through
     * here.
     */
    private final List<DynamicObject> dynamicObjectList;

    public CancelIntvResultEntity(List<DynamicObject> dynamicObjectList) {
        this.dynamicObjectList = dynamicObjectList;
    }

    /** 至少有一条可取消 */
    public boolean getResult() {
        return !dynamicObjectList.isEmpty();
    }

    public List<DynamicObject> getDynamicObjectList() {
        return dynamicObjectList;
    }
}
