/*
 * Backs the form where the signed-in candidate confirms applying to a job advert with their own
 * CV, and can also refresh or view that CV. The advert ID, position ID and advert name come from
 * custom parameters of the show parameter, while the CV is read from PersonalCenterService each
 * time it is needed. beforeDoOperation lets confirmapp through only if the advert still accepts
 * applications and the account's certificate check passes. afterDoOperation then runs the
 * delivery, update or view step only when the operation succeeded with no errors or validation
 * messages.
 */
package kd.tsc.tsirm.formplugin.web.emp;

import java.util.Date;
import java.util.EventObject;
import java.util.Optional;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.tsc.common.vo.BizResult;
import kd.sdk.tsc.tsirm.extpoint.cv.DeliveryParam;
import kd.sdk.tsc.tsirm.extpoint.cv.EmpDeliveryTypeEnum;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;
import kd.tsc.tsirm.business.domain.cert.CertService;
import kd.tsc.tsirm.business.domain.pc.factory.PCServiceFactory;
import kd.tsc.tsirm.business.domain.pc.service.AbstractEmpCVService;
import kd.tsc.tsirm.business.domain.pc.service.PersonalCenterService;
import kd.tsc.tsrbs.business.domain.rsm.entity.SaveCandidateResult;

public class EmpCVListPlugin extends HRDynamicFormBasePlugin {
	/**
	 * 更新时间
	 */
	public static final String FIELD_RSMUPDATETIME = "rsmupdatetime";
	/**
	 * 备注
	 */
	public static final String FIELD_RSMREMARK = "rsmremark";
	/**
	 * 确认应聘
	 */
	public static final String BTN_CONFIRMAPP = "confirmapp";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners("toolbarap");
		// Registers clicks for the toolbar and several controls, but the handlers below only defer
		// to the base class.
		addClickListeners("flexpanelap5", "labelap4", "fullname", "vectorap");
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		this.initData();
	}

	private void initData() {

		Label control = this.getControl("labelap2");
		String advertName = this.getView().getFormShowParameter().getCustomParam("advertName");
		control.setText(advertName);
		// The current user's CV is fetched fresh and used without a null check, so a CV must exist
		// when this form opens.
		DynamicObject empCVDy = PersonalCenterService.getInstance().getEmpCV().getData();
		Date updateDate = empCVDy.getDate(FIELD_RSMUPDATETIME);
		// A CV that was never updated falls back to its creation time, so the update-time field is
		// filled whenever createtime is.
		updateDate = updateDate == null ? empCVDy.getDate("createtime") : updateDate;
		String name = ResManager.loadKDString("{0}的简历", "EmpCVListPlugin_0", "tsc-tsirm-formplugin",
				new Object[]{empCVDy.getString("fullname")});
		Label fullName = this.getControl("fullname");
		fullName.setText(name);
		this.getModel().setValue(FIELD_RSMUPDATETIME, updateDate);
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		if (BTN_CONFIRMAPP.equals(operateKey)) {
			this.checkAdvertState(args);
			// If the advert check cancels and closes the form, the certificate check is skipped.
			boolean cancel = args.isCancel();
			if (!cancel) {
				String state = CertService.getInstance().getVerifyCertResult(RequestContext.get().getCurrUserId());
				// Only the exact state "FAIL" blocks the application; any other result, including
				// null, lets it continue.
				if ("FAIL".equals(state)) {
					String errorMsg = String.format(ResManager.loadKDString("你的账号异常，无法执行该操作，请联系管理员“%s”。",
							"HomePageApplyPlugin_2", "tsc-tsirm-formplugin",
							new Object[0]), CertService.getInstance().getCertTips());
					// Opens a notice form carrying the message, which includes the tip text from
					// CertService.
					this.getView().showForm(HRCertCommonHelper
							.getFormShowParameter(HRCertNoticeTypeEnum.ENCODE.getName(), null,
									errorMsg));
					args.setCancel(true);
				}
			}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);

		OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
		String operateKey = afterDoOperationEventArgs.getOperateKey();

		// A null result, a failure, or any error or validation info skips every follow-up step
		// below.
		if (operationResult != null && operationResult.isSuccess()
				&& CollectionUtils.isEmpty(operationResult.getAllErrorOrValidateInfo())) {
			if (BTN_CONFIRMAPP.equals(operateKey)) {
				this.deliveryCV();
			}
			if ("updateresume".equals(operateKey)) {
				this.updateCV();
			}
			if ("viewresume".equals(operateKey)) {
				this.openCVDetailPage();
			}
		}
	}

	@Override
	public void beforeItemClick(BeforeItemClickEvent evt) {

	}

	private void checkAdvertState(BeforeDoOperationEventArgs args) {
		Long advertId = this.getView().getFormShowParameter().getCustomParam("advertId");
		// A null advertId goes to the helper unchanged. Whenever the helper says no, the parent is
		// told the position is offline and refreshed, and this form closes.
		if (!AdvertBusinessHelper.isAdvertCanDelivery(advertId)) {
			args.setCancel(true);
			this.getView().getParentView().showTipNotification(ResManager.loadKDString("职位已下线。",
					"EmpCVListPlugin_1", "tsc-tsirm-formplugin", new Object[0]));
			this.getView().getParentView().invokeOperation("refresh");
			this.getView().close();
		}
	}

	private void deliveryCV() {
		Long userId = RequestContext.get().getCurrUserId();
		Long positionId = this.getView().getFormShowParameter().getCustomParam("positionId");
		Long advertId = this.getView().getFormShowParameter().getCustomParam("advertId");
		DynamicObject empCVDy = PersonalCenterService.getInstance().getEmpCV().getData();
		Long cvId = empCVDy.getLong("id");
		DeliveryParam deliveryParam = new DeliveryParam(userId, positionId, advertId, cvId,
				EmpDeliveryTypeEnum.DELIVTYPE_POSITION);
		// The result's data is read as a SaveCandidateResult, whose isSuccess flag decides which
		// notification is shown below.
		BizResult bizResult = PersonalCenterService.getInstance().deliveryCV(deliveryParam);
		SaveCandidateResult saveCandidateResult = (SaveCandidateResult) bizResult.getData();
		Boolean isSuccess = (Boolean) saveCandidateResult.get("isSuccess");
		// The parent receives "deliveryCV" whether or not delivery succeeded, and the form closes
		// in both branches; only the notification differs, and a failure is reported as a repeat
		// application.
		this.getView().returnDataToParent("deliveryCV");
		if (isSuccess) {
			this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("应聘成功，你可在“我的应聘”查看应聘进展。", "EmpCVListPlugin_2", "tsc-tsirm-formplugin", new Object[0]));
			this.getView().close();
		} else {
			this.getView().getParentView().showTipNotification(ResManager.loadKDString("应聘失败，重复应聘。", "EmpCVListPlugin_3", "tsc-tsirm-formplugin", new Object[0]));
			this.getView().close();
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);

	}

	private void updateCV() {
		DynamicObject empCVDy = PersonalCenterService.getInstance().getEmpCV().getData();
		Long cvId = empCVDy.getLong("id");
		AbstractEmpCVService empCVService = PCServiceFactory.getEmpCVService();
		// Refreshes the CV from the user's personal information. On success the form reloads
		// through its refresh operation; otherwise the service's message is shown as a tip.
		BizResult bizResult = empCVService.updateCVFormPersonInfo(cvId);
		if (bizResult.getSuccess()) {
			this.getView().showSuccessNotification(ResManager.loadKDString("简历更新成功。", "EmpCVListPlugin_4",
					"tsc-tsirm-formplugin", new Object[0]));
			this.getView().invokeOperation("refresh");
		} else {
			this.getView().showTipNotification(bizResult.getMessage());
		}
	}

	private void openCVDetailPage() {
		DynamicObject empCVDy = PersonalCenterService.getInstance().getEmpCV().getData();
		Long cvId = empCVDy.getLong("id");
		BillShowParameter showParameter = new BillShowParameter();
		showParameter.setFormId("tsirm_empcv");
		showParameter.setPkId(cvId);
		showParameter.setStatus(OperationStatus.VIEW);
		OpenStyle openStyle = showParameter.getOpenStyle();
		// The open style is checked for null before the show type is set, and the CV opens
		// read-only in a non-modal window.
		Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.NonModal));
		this.getView().showForm(showParameter);
	}
}
