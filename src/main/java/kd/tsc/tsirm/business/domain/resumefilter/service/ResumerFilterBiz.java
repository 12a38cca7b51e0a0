/*
 * Builds one display row for a candidate from a channel resume, a position and optional extra
 * values.
 */
package kd.tsc.tsirm.business.domain.resumefilter.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 简历筛选：候选人展示数据
 */
public class ResumerFilterBiz {
    public static ResumerFilterBiz init() {
        return new ResumerFilterBiz();
    }

    /**
     * 消息模板候选人表格的一行
     *
     * @param appRes 渠道简历，可为 null（档案没有渠道简历时只有职位）
     * @param extra 附加的展示数据，可为 null
     */
    public Map<String, Object> setCandidateMap(DynamicObject appRes, DynamicObject position, Map<String, Object> extra) {
        Map<String, Object> candidate = new HashMap<>(8);
        // Each source is optional; a null resume or position just leaves its keys out of the row.
        if (appRes != null) {
            candidate.put("id", appRes.getPkValue());
            candidate.put("name", appRes.getString("name"));
            candidate.put("phone", appRes.getString("phone"));
        }
        if (position != null) {
            candidate.put("positionid", position.getPkValue());
            candidate.put("position", position.getString("name"));
        }
        if (extra != null) {
            // Extra values are copied last, so a key such as name in extra overrides the value
            // taken from the resume.
            candidate.putAll(extra);
        }
        return candidate;
    }
}
