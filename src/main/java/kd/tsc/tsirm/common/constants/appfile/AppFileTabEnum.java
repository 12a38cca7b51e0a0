/*
 * Names the application-file card's tabs; each constant holds the tab control key returned by
 * getTabKey.
 */
package kd.tsc.tsirm.common.constants.appfile;

/**
 * 档案卡页签
 */
public enum AppFileTabEnum {
    /** 评估信息 */
    EVL_INFO("tabevalinfo"),
    /** 渠道简历 */
    CHL_RSM("tabchlrsm");

    private final String tabKey;

    AppFileTabEnum(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}
