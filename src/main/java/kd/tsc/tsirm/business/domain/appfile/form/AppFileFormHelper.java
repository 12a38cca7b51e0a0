/*
 * Embeds the application-file header page in a container of the given view, passing the file id
 * and any extra parameters.
 */
package kd.tsc.tsirm.business.domain.appfile.form;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 档案卡表头
 */
public class AppFileFormHelper {
    /**
     * 在容器中嵌入档案表头页面
     *
     * @param customParams 额外传给表头页面的参数，可为 null
     */
    public static void showAppFileHeaderForm(IFormView view, long appFileId, String containerKey, Map<String, Object> customParams) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_appfilehead");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(containerKey);
        showParameter.setCustomParam("appfileid", appFileId);
        // With null customParams the header page receives only appfileid.
        if (customParams != null) {
            showParameter.setCustomParams(customParams);
        }
        view.showForm(showParameter);
    }
}
