/*
 * Holds an AI assessment of a candidate against a position: free-text light and concern plus their
 * label lists. It is a plain mutable bean; getters return the stored references, and every field
 * is null until set.
 */
package kd.tsc.tsirm.common.entity;

import java.util.List;

/**
 * 候选人对职位的 AI 亮点与关注点
 */
public class LightConcernEntity {
    private String light;
    private String concern;
    /**
     * Lists are stored as given, not copied.
     */
    private List<String> lightLabelList;
    private List<String> concernLabelList;

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public List<String> getLightLabelList() {
        return lightLabelList;
    }

    public void setLightLabelList(List<String> lightLabelList) {
        this.lightLabelList = lightLabelList;
    }

    public List<String> getConcernLabelList() {
        return concernLabelList;
    }

    public void setConcernLabelList(List<String> concernLabelList) {
        this.concernLabelList = concernLabelList;
    }
}
