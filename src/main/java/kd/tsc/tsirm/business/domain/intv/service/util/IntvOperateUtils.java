/*
 * Runs a form operation by its key on a view and reports success from the operation result.
 */
package kd.tsc.tsirm.business.domain.intv.service.util;

import kd.bos.form.IFormView;

/**
 * 面试操作
 */
public class IntvOperateUtils {
    /** 执行操作（含操作权限校验），返回是否成功 */
    public static boolean invokeOperate(IFormView view, String operateKey) {
        return view.invokeOperation(operateKey).isSuccess();
    }
}
