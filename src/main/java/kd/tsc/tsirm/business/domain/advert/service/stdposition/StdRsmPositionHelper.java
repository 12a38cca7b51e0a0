/*
 * Reads the AI highlight and concern tags stored for one standard résumé against one position and
 * packs them into a LightConcernEntity, splitting the label strings into lists. It works through
 * one shared instance.
 */
package kd.tsc.tsirm.business.domain.advert.service.stdposition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.entity.LightConcernEntity;

/**
 * 标准简历与职位
 */
public class StdRsmPositionHelper {
    private static final StdRsmPositionHelper INSTANCE = new StdRsmPositionHelper();

    public static StdRsmPositionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Splits on the Chinese enumeration comma and drops blank pieces without trimming the others;
     * null or blank text gives an empty list, e.g. "A、、B" gives [A, B].
     */
    private static List<String> labels(String text) {
        return text == null || text.trim().isEmpty() ? new ArrayList<>()
                : Arrays.stream(text.split("、")).filter(w -> !w.trim().isEmpty()).collect(Collectors.toList());
    }

    /** 简历对职位已生成的 AI 亮点与关注点（tsirm_stdrsmaitag），还没有生成时为 null */
    public LightConcernEntity showStdRsmLightConcern(long stdRsmId, long positionId) {
        // Résumé and position are combined with AND, so only the tag record for this pair counts;
        // no record makes the method return null, meaning tags were not generated yet.
        DynamicObject tag = new HRBaseServiceHelper("tsirm_stdrsmaitag").queryOne("*",
                new QFilter("stdrsm", "=", stdRsmId).and(new QFilter("position", "=", positionId)));
        if (tag == null) {
            return null;
        }
        LightConcernEntity entity = new LightConcernEntity();
        entity.setLight(tag.getString("talenthighlight_tag"));
        entity.setConcern(tag.getString("talentconcern_tag"));
        entity.setLightLabelList(labels(tag.getString("lightlabels")));
        entity.setConcernLabelList(labels(tag.getString("concernlabels")));
        return entity;
    }
}
