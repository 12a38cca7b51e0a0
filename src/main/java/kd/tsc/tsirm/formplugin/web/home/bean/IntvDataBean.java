/*
 * Carries the display values of one interview card: arranger, intvOrgFrm, title, method name,
 * theme name, start time, two status strings and the intvers list. It is a mutable bean with no
 * logic. Every field is null until set, and nothing is validated or converted.
 */
package kd.tsc.tsirm.formplugin.web.home.bean;

import java.util.List;

/**
 * 面试日历的一张面试卡片
 */
public class IntvDataBean {
    private String arranger;
    private String intvOrgFrm;
    private String interviewTitle;
    private String intvMethodName;
    private String intvThemeName;
    /**
     * The start time is stored as text, not a Date, so any formatting happens where the bean is
     * filled.
     */
    private String intvStartTime;
    private String interviewStatus;
    /**
     * intvEvlSts is a separate status string from interviewStatus, and the bean does not relate
     * the two.
     */
    private String intvEvlSts;
    /**
     * The list is kept by reference, so changes the caller makes after setting it remain visible
     * through the getter.
     */
    private List<String> intvers;

    public String getArranger() {
        return arranger;
    }

    public void setArranger(String arranger) {
        this.arranger = arranger;
    }

    public String getIntvOrgFrm() {
        return intvOrgFrm;
    }

    public void setIntvOrgFrm(String intvOrgFrm) {
        this.intvOrgFrm = intvOrgFrm;
    }

    public String getInterviewTitle() {
        return interviewTitle;
    }

    public void setInterviewTitle(String interviewTitle) {
        this.interviewTitle = interviewTitle;
    }

    public String getIntvMethodName() {
        return intvMethodName;
    }

    public void setIntvMethodName(String intvMethodName) {
        this.intvMethodName = intvMethodName;
    }

    public String getIntvThemeName() {
        return intvThemeName;
    }

    public void setIntvThemeName(String intvThemeName) {
        this.intvThemeName = intvThemeName;
    }

    public String getIntvStartTime() {
        return intvStartTime;
    }

    public void setIntvStartTime(String intvStartTime) {
        this.intvStartTime = intvStartTime;
    }

    public String getInterviewStatus() {
        return interviewStatus;
    }

    public void setInterviewStatus(String interviewStatus) {
        this.interviewStatus = interviewStatus;
    }

    public String getIntvEvlSts() {
        return intvEvlSts;
    }

    public void setIntvEvlSts(String intvEvlSts) {
        this.intvEvlSts = intvEvlSts;
    }

    public List<String> getIntvers() {
        return intvers;
    }

    public void setIntvers(List<String> intvers) {
        this.intvers = intvers;
    }
}
