/*
 * Resume services that derive header fields from experience entries, restore personal and contact
 * fields from JSON kept in the page cache, push name and contact data to linked application
 * archives, and collect a resume's attachment rows. The reset methods need a snapshot stored
 * earlier under their cache keys and do nothing without one.
 */
package kd.tsc.tsirm.business.domain.rsm.sr.service;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tsc.tsirm.common.constants.rsm.sr.RsmConstants;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 简历服务
 */
public class RsmService {
    /** 简历附属信息的实体：工作经历、项目经历、专业技能、语言能力、奖惩记录 */
    private static final String[] ATTACH_ENTITIES = {"tsirm_stdrsmworkexp", "tsirm_empcvworkexp", "tsirm_stdproexp",
        "tsirm_empcvproexp", "tsirm_stdproskl", "tsirm_empcvproskl", "tsirm_stdlangskill", "tsirm_empcvlangskill",
        "tsirm_stdperrprecord", "tsirm_empcvperrprecord"};

    /**
     * 由经历算出简历表头：最近的教育经历给出最高学历和学校，工作经历的月数之和为工作年限（月）
     */
    public static void handlerRsmExpInfo(AppResumeBo bo) {
        DynamicObject rsm = bo.getRsm();
        // The education entry with the latest start date wins, and entries without a start date
        // rank lowest, so a dated entry is preferred. With no education entries, both header
        // fields keep their old values.
        bo.getEntryIR("tsirm_srrsmeduexp").stream().max(java.util.Comparator.comparing(
                (DynamicObject edu) -> edu.getDate("startdate"), java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder())))
                .ifPresent(edu -> {
                    rsm.set("highesteducation", edu.get("education"));
                    rsm.set("highesteduschool", edu.get("schoolname"));
                });
        // Working years is the plain sum of lengthofwork across entries: for example, 24 and 18
        // give 42. With no entries it becomes 0.
        rsm.set("workingyears", bo.getEntryIR("tsirm_rsmpreworkexpe").stream().mapToInt(work -> work.getInt("lengthofwork")).sum());
    }

    /** 按页面缓存 preinfo_data_cache 还原个人信息 */
    public static void resetPreInfo(IFormView view) {
        String cached = view.getPageCache().get("preinfo_data_cache");
        if (cached == null) {
            return;
        }
        JSONObject values = JSON.parseObject(cached);
        for (String field : RsmConstants.KEY_PREINFO_FIELDS) {
            // A field missing from the snapshot reads as null and clears the model value.
            Object value = values.get(field);
            // Birthday is cached as epoch-millisecond text and turned back into a Date; every
            // other value is set as parsed.
            view.getModel().setValue(field, "birthday".equals(field) && value != null ? new Date(Long.parseLong(value.toString())) : value);
        }
    }

    /** 按页面缓存 coninfo_data_cache 还原联系方式 */
    public static void resetConInfo(IFormView view) {
        String cached = view.getPageCache().get("coninfo_data_cache");
        if (cached == null) {
            return;
        }
        JSONObject values = JSON.parseObject(cached);
        // Only phone and email are restored; a missing key sets that field to null.
        view.getModel().setValue("phone", values.getString("phone"));
        view.getModel().setValue("email", values.getString("email"));
    }

    /** 简历的姓名、联系方式同步到应聘档案及其档案卡 */
    public static void refreshAppFileHeader(DynamicObject rsm, IFormView parentView, IFormView view) {
        // Every archive whose appres is this resume is updated and saved one at a time.
        for (DynamicObject appFile : new HRBaseServiceHelper("tsirm_appfile").query("*", new QFilter[]{new QFilter("appres", "=", rsm.getPkValue())})) {
            appFile.set("name", rsm.getString("fullname"));
            appFile.set("phone", rsm.getString("phone"));
            appFile.set("email", rsm.getString("email"));
            SaveServiceHelper.save(new DynamicObject[]{appFile});
        }
        if (parentView != null) {
            // Only the name is pushed to the parent view, not phone or email.
            parentView.getModel().setValue("name", rsm.getString("fullname"));
        }
    }

    /**
     * 简历（rsm 为简历id）的附属信息，按实体编码分组；没有数据的实体不返回
     */
    public static Map<String, DynamicObjectCollection> getRsmAttach(Long rsmId) {
        // Entities are queried in array order, one query each, and the linked map keeps that
        // order.
        Map<String, DynamicObjectCollection> attach = new LinkedHashMap<>(ATTACH_ENTITIES.length);
        for (String entity : ATTACH_ENTITIES) {
            DynamicObject[] rows = new HRBaseServiceHelper(entity).query("*", new QFilter[]{new QFilter("rsm", "=", rsmId)});
            // An entity with no rows gets no key, so callers must expect missing keys.
            if (rows.length > 0) {
                DynamicObjectCollection collection = new DynamicObjectCollection();
                java.util.Collections.addAll(collection, rows);
                attach.put(entity, collection);
            }
        }
        return attach;
    }
}
