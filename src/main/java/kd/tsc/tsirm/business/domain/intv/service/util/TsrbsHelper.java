/*
 * Generic lookups on any entity given its number: full loads by filters, queries of chosen fields,
 * and fetch by primary key.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.bos.orm.query.QFilter;

/**
 * 通用数据查询
 */
public class TsrbsHelper {
    public static List<DynamicObject> selectByFilter(QFilter[] filters, String entityNumber) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
        // result.
        return Arrays.asList(new HRBaseServiceHelper(entityNumber).loadDynamicObjectArray(filters));
    }

    public static List<DynamicObject> selectByFilter(String selectFields, QFilter[] filters, String entityNumber) {
        return Arrays.asList(new HRBaseServiceHelper(entityNumber).query(selectFields, filters));
    }

    /** 按主键查询，id 为 null 时返回 null */
    public static DynamicObject selectById(Long id, String entityNumber) {
        // A null id returns null without making a query.
        return id == null ? null : new HRBaseServiceHelper(entityNumber).queryOne("*", id);
    }
}
