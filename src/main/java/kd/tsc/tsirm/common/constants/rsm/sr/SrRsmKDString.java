/*
 * Localized texts for channel resumes. Each method loads its text from the tsc-tsirm-common
 * resources under its own key.
 */
package kd.tsc.tsirm.common.constants.rsm.sr;

import kd.bos.dataentity.resource.ResManager;

/**
 * 渠道简历多语言文本
 */
public class SrRsmKDString {
    /**
     * Shared loader: text is the default wording and key is the resource key.
     */
    private static String text(String text, String key) {
        return ResManager.loadKDString(text, key, "tsc-tsirm-common", new Object[0]);
    }

    /** 总数、成功数、失败数 */
    public static String addSuccessFailSta() {
        // Uses %s placeholders, filled in order with total, success and failure, rather than the
        // {0} form used elsewhere.
        return text("共导入%s份简历，成功%s份，失败%s份。", "SrRsmKDString_1");
    }

    public static String viewCandidate() {
        return text("查看候选人", "SrRsmKDString_2");
    }

    public static String viewHisRsm() {
        return text("查看历史简历", "SrRsmKDString_3");
    }

    public static String update() {
        return text("更新", "SrRsmKDString_4");
    }

    public static String coverOldRsmTips() {
        return text("将用新简历覆盖原简历，确定继续吗？", "SrRsmKDString_5");
    }

    public static String updateSuccess() {
        return text("更新成功", "SrRsmKDString_6");
    }

    public static String saveSuccess() {
        return text("保存成功。", "SrRsmKDString_7");
    }

    public static String candidate() {
        return text("候选人", "SrRsmKDString_8");
    }

    public static String yes() {
        return text("是", "SrRsmKDString_9");
    }

    public static String no() {
        return text("否", "SrRsmKDString_10");
    }

    public static String addNewSuccessBlackList() {
        // Performs the same lookup as text() but written out in full; it holds key
        // SrRsmKDString_0.
        return ResManager.loadKDString("新增成功，该候选人在黑名单中。", "SrRsmKDString_0", "tsc-tsirm-common", new Object[0]);
    }
}
