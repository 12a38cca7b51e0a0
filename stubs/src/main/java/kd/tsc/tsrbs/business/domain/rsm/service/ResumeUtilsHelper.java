// Stand-in for the recruitment base module's resume helper: data helpers, reference ids and resume snapshots.
package kd.tsc.tsrbs.business.domain.rsm.service;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IPageCache;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ResumeUtilsHelper {
    public static HRBaseServiceHelper getServiceHelper(String entity) {
        return new HRBaseServiceHelper(entity);
    }

    /** The id a reference field holds (or the number it holds). */
    public static long getId(DynamicObject object, String field) {
        return object.getLong(field);
    }

    /** Keeps a snapshot of the resume's values in the page cache under the key. */
    public static void serialize(IPageCache pageCache, String key, DynamicObject resume) {
        pageCache.put(key, snapshot(resume));
    }

    /** The values of the resume as text, the same for equal values. */
    public static String snapshot(DynamicObject resume) {
        java.util.Map<String, String> values = new java.util.TreeMap<>();
        resume.getDataEntityType().getProperties().forEach(p -> {
            Object v = resume.get(p.getName());
            values.put(p.getName(), v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : String.valueOf(v));
        });
        return JSON.toJSONString(values);
    }
}
