/*
 * Fills the two guide text fields of the advert operation guide form with localized help text
 * before data binding, so the text is already in the model when the view renders. The first text
 * explains how stopping and starting adverts works for offline and plugin-published adverts, and
 * the second says that starting an advert sends it for approval.
 */
package kd.tsc.tsirm.formplugin.web.advertising;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class AdvertOperguideEdit extends HRDataBaseEdit {
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);

		IDataModel model = this.getModel();

		model.setValue("adverttext1", ResManager.loadKDString("“线下发布”广告的停用、启用操作仅用于记录线下广告的状态，实际不生效。\\r\\n“插件发布”广告的停用操作仅作内部记录，您仍需前往外部渠道网站手动停用，\\r\\n以停止接收简历。同时，“插件发布”的广告停用后无启用操作。",
				"AdvertOperguideEdit_1", "tsc-tsirm-formplugin", new Object[]{}));

		model.setValue("adverttext2", ResManager.loadKDString("广告启用将发起审批，审批通过后将自动发布至所选渠道。",
				"AdvertOperguideEdit_2", "tsc-tsirm-formplugin", new Object[]{}));

	}

}
