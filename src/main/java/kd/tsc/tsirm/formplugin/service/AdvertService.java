/*
 * Shows the success toast for the advert list's top and urgent operations and their cancellations,
 * chosen by operation key.
 */
package kd.tsc.tsirm.formplugin.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;

/**
 * 广告列表的页面服务
 */
public class AdvertService {
    private static final AdvertService INSTANCE = new AdvertService();

    public static AdvertService getInstance() {
        return INSTANCE;
    }

    /**
     * 置顶、紧急及其取消操作成功后的提示；其他操作不处理
     */
    public void afterTopOrUrgent(String operateKey, IFormView view) {
        // The message map is rebuilt on every call, and an operation key not in it shows nothing.
        // Nothing here checks the operation's outcome, so it should be called only once the
        // operation has succeeded.
        Map<String, String> messages = new HashMap<>(4);
        messages.put("top", ResManager.loadKDString("置顶成功。", "AdvertService_0", "tsc-tsirm-formplugin", new Object[0]));
        messages.put("canceltop", ResManager.loadKDString("取消置顶成功。", "AdvertService_1", "tsc-tsirm-formplugin", new Object[0]));
        messages.put("urgent", ResManager.loadKDString("已设为紧急。", "AdvertService_2", "tsc-tsirm-formplugin", new Object[0]));
        messages.put("cancelurgent", ResManager.loadKDString("已取消紧急。", "AdvertService_3", "tsc-tsirm-formplugin", new Object[0]));
        String message = messages.get(operateKey);
        if (message != null) {
            view.showSuccessNotification(message);
        }
    }
}
