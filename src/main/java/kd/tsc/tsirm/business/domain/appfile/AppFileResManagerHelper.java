/*
 * Loads the localized title of an application-file card tab; callers fill its %s with the
 * applicant's name.
 */
package kd.tsc.tsirm.business.domain.appfile;

import kd.bos.dataentity.resource.ResManager;

/**
 * 档案多语言文本
 */
public class AppFileResManagerHelper {
    /** 档案卡页签名称，%s 为应聘者姓名 */
    public static String getAppFileTabName() {
        return ResManager.loadKDString("人才档案-%s", "AppFileResManagerHelper_0", "tsc-tsirm-business", new Object[0]);
    }
}
