/*
 * Shows the channel-selection bar and the publish bar unless the form is in view status, in which
 * case both are hidden.
 */
package kd.tsc.tsirm.business.domain.advert.service.state;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;

/**
 * 发布页的版面：查看状态下不能选渠道、不能发布
 */
public class PublishPageViewState {
    void changePage(IFormView view) {
        boolean editable = !OperationStatus.VIEW.equals(view.getFormShowParameter().getStatus());
        view.setVisible(editable, "selectchannelbar", "bar_publish");
    }
}
