/*
 * Hands out one shared EmpCVService, created when the class loads and typed as
 * AbstractEmpCVService.
 */
package kd.tsc.tsirm.business.domain.pc.factory;

import kd.tsc.tsirm.business.domain.pc.service.AbstractEmpCVService;
import kd.tsc.tsirm.business.domain.pc.service.EmpCVService;

/**
 * 个人中心服务工厂
 */
public class PCServiceFactory {
    private static final AbstractEmpCVService EMP_CV_SERVICE = new EmpCVService();

    public static AbstractEmpCVService getEmpCVService() {
        return EMP_CV_SERVICE;
    }
}
