package kd.tsc.tsirm.common.constants.rsm.sr;

import kd.bos.dataentity.resource.ResManager;

/**
 * 渠道简历多语言文本
 */
public class SrRsmKDString {
    public static String addNewSuccessBlackList() {
        return ResManager.loadKDString("新增成功，该候选人在黑名单中。", "SrRsmKDString_0", "tsc-tsirm-common", new Object[0]);
    }
}
