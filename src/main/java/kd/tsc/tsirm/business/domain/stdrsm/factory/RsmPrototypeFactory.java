/*
 * Hands out a new StdRsmResumeService on every call, so the link field each caller sets through
 * setMainEntryNumber is never shared between callers.
 */
package kd.tsc.tsirm.business.domain.stdrsm.factory;

import kd.tsc.tsirm.business.domain.stdrsm.enums.ModelType;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.resume.IResumeService;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.resume.StdRsmResumeService;

/**
 * 简历服务工厂：每次给出新的服务实例
 */
public class RsmPrototypeFactory {
    public static IResumeService getResumeService(ModelType type) {
        return new StdRsmResumeService();
    }
}
