/*
 * Checks the internal application license group and, on failure, shows a forbidden notice on the
 * page. verifyCertByPid calls getVerifyCertResult and opens the notice form only when that result
 * is not null. getCertTips gives the localized contact text, and callers share one instance
 * through getInstance.
 */
package kd.tsc.tsirm.business.domain.cert;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.license.LicenseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;

/**
 * 员工内部应聘许可
 */
public class CertService {
    /** 内部应聘许可分组 */
    private static final String CERT_GROUP = "2+TXFE9NU13A";
    private static final CertService INSTANCE = new CertService();

    public static CertService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 用户无可用许可时为 "FAIL"，否则为 null
     */
    public String getVerifyCertResult(long userId) {
        // A null result means the license check passed, so callers test for null rather than for a
        // success string.
        return LicenseServiceHelper.checkPerformGroup(CERT_GROUP).getHasLicense() ? null : "FAIL";
    }

    /** 联系管理员的提示 */
    public String getCertTips() {
        return ResManager.loadKDString("招聘管理员", "CertService_0", "tsc-tsirm-business", new Object[0]);
    }

    /** 对候选人操作前校验许可：没有可用许可时在页面提示并返回 false */
    public boolean verifyCertByPid(Long pid, IFormView view) {
        // The user of the current request is the one checked.
        if (getVerifyCertResult(RequestContext.get().getCurrUserId()) == null) {
            return true;
        }
        // The notice form uses the FORBIDDEN notice type with the module's forbidden HTML message;
        // returning false tells the caller to stop the action.
        view.showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null,
                TSIRMCertCommonHelper.getForbiddenHtmlMessage()));
        return false;
    }
}
