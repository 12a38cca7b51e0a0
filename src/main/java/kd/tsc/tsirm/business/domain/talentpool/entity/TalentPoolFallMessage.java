/*
 * Plain result holder for a batch talent operation, holding a success flag, a title and
 * accumulated error text, with no logic beyond getters and setters.
 */
package kd.tsc.tsirm.business.domain.talentpool.entity;

/**
 * 人才批量操作的结果：是否全部成功、标题与错误明细
 */
public class TalentPoolFallMessage {
    /**
     * Starts false until a caller sets it; the two strings start as null.
     */
    private boolean flag;
    private String titleMsg;
    private String errorMsgTotal;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTitleMsg() {
        return titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getErrorMsgTotal() {
        return errorMsgTotal;
    }

    public void setErrorMsgTotal(String errorMsgTotal) {
        this.errorMsgTotal = errorMsgTotal;
    }
}
