// Stand-in for the HR base layer's licence notice helper: the show parameter of the notice dialog.
package kd.hr.hbp.bussiness.cert;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class HRCertCommonHelper {
    public static FormShowParameter getFormShowParameter(String noticeType, Object appParam, String htmlMessage) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_certnotice");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("noticetype", noticeType);
        parameter.setCustomParam("message", htmlMessage);
        return parameter;
    }
}
