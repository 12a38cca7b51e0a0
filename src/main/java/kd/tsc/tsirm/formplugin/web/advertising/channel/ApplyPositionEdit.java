/*
 * Drives the position application page for the current user. It decides which of the apply bar,
 * view-progress and "opportunity" buttons are shown, and it guards the apply operation. Visibility
 * comes from the user's latest delivery record for this advert, the advert's deliverable state and
 * the "havechance" setting. Applying first rechecks the advert, then the user's licence state; if
 * both pass and the operation succeeds, a non-modal resume picker opens. The picker's close
 * callback refreshes this page when it returns "deliveryCV".
 */
package kd.tsc.tsirm.formplugin.web.advertising.channel;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.cert.CertService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.pc.helper.EmpDeliveryHelper;
import kd.tsc.tsirm.business.domain.pc.service.PersonalCenterService;
import kd.tsc.tsirm.common.util.FormShowUtils;
import kd.tsc.tsrbd.common.utils.PageUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 职位申请编辑页面插件
 */
public class ApplyPositionEdit extends HRCoreBaseBillEdit {

  /**
   * Key of the delivery button bar, which is hidden whenever applying is not allowed.
   */
  public static final String BAR_DELIV = "bar_deliv";

  /**
   * Does not call the base afterBindData; button visibility is worked out again each time data is
   * bound.
   */
  @Override
  public void afterBindData(EventObject e) {
    //设置按钮可见性
    handleButtonVisible();
  }

  /**
   * 按钮可见
   */
  private void handleButtonVisible() {
    // Starts with both shown. The branches below only hide them or set the opportunity button, so
    // any button not hidden stays visible.
    this.getView().setVisible(Boolean.TRUE, "viewappprgs", BAR_DELIV);

    //获取最近一次投递记录
    DynamicObject[] empCVDys = PersonalCenterService.getInstance()
        .getEmpCVs(RequestContext.get().getCurrUserId());
    Long advertId = this.getModel().getDataEntity().getLong("id");
    // Collects the user's resume ids and looks up the latest delivery record for this advert among
    // them. A user with no resumes passes an empty list.
    DynamicObject latestDeliveryRecordDy =
        EmpDeliveryHelper.getLatestDeliveryRecordByAdvertId(Arrays.stream(empCVDys)
            .map(dynamicObject -> dynamicObject.getLong("id"))
            .collect(Collectors.toList()), advertId);
    //是否已投递广告
    if (ObjectUtils.isEmpty(latestDeliveryRecordDy)) {
      //查看投递进度-不可见
      this.getView().setVisible(Boolean.FALSE, new String[]{"viewappprgs"});
      //广告状态校验
      if (!AdvertBusinessHelper.isAdvertCanDelivery(advertId)) {
        // Not yet applied and the advert cannot take deliveries: view progress is already hidden,
        // so hiding these two leaves no action button.
        this.getView().setVisible(Boolean.FALSE, new String[]{BAR_DELIV});
        this.getView().setVisible(Boolean.FALSE, new String[]{"opportunity"});
      } else {
        //查询是否启用-为是时，按钮可见
        boolean ifOpen = AiConfigHelper.getInstance().getIfOpen("havechance");
        this.getView().setVisible(ifOpen, new String[]{"opportunity"});
      }
    } else {
      // Already applied: whether the application file allows another delivery decides between
      // showing apply with progress hidden, or showing progress only.
      DynamicObject appFileDy = latestDeliveryRecordDy.getDynamicObject("appfile");
      if (AppFileHelper.isCanDeliveryAppFile(appFileDy)) {
        //查看投递进度-不可见
        this.getView().setVisible(Boolean.FALSE, new String[]{"viewappprgs"});
        //查询是否启用-为是时，按钮可见
        boolean ifOpen = AiConfigHelper.getInstance().getIfOpen("havechance");
        this.getView().setVisible(ifOpen, new String[]{"opportunity"});
      } else {
        // Another delivery is not allowed: apply and opportunity are hidden, while view progress
        // stays visible.
        this.getView().setVisible(Boolean.FALSE, new String[]{BAR_DELIV});
        this.getView().setVisible(Boolean.FALSE, new String[]{"opportunity"});
      }
    }

  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);

    FormOperate formOperate = (FormOperate) args.getSource();
    String operateKey = formOperate.getOperateKey();

    // 申请
    if ("apply".equals(operateKey)) {
      // 广告状态校验
      checkAdvertState(args);
      // The licence check is skipped when checkAdvertState has already cancelled, so at most one
      // message appears.
      boolean cancel = args.isCancel();
      //许可校验
      if (!cancel) {
        String state = CertService.getInstance()
            .getVerifyCertResult(RequestContext.get().getCurrUserId());
        if ("FAIL".equals(state)) {
          //账号异常
          String errorMsg = String.format(
              ResManager.loadKDString("你的账号异常，无法执行该操作，请联系管理员“%s”。", "HomePageApplyPlugin_2",
                  "tsc-tsirm-formplugin",
                  new Object[0]),
              CertService.getInstance().getCertTips());
          // Only the state "FAIL" blocks; any other result lets the apply operation run.
          this.getView().showForm(
              HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.ENCODE.getName(), null,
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

    // 操作未成功时不处理
    if (null == operationResult || !operationResult.isSuccess() || !CollectionUtils.isEmpty(
        operationResult.getAllErrorOrValidateInfo())) {
      return;
    }

    if ("apply".equals(operateKey)) {
      openApplyPage();
    } else if ("viewappprgs".equals(operateKey)) {
      openApplyListPage();
    } else if ("opportunity".equals(operateKey)) {
      openHaveThisOpportunity();
    }

  }

  /**
   * Empty override, so the base class's before-item-click handling is not run.
   */
  public void beforeItemClick(BeforeItemClickEvent evt) {
  }

  /**
   * 广告不可投递时，取消申请操作
   */
  private void checkAdvertState(BeforeDoOperationEventArgs evt) {
    Long advertId = this.getModel().getDataEntity().getLong("id");
    if (!AdvertBusinessHelper.isAdvertCanDelivery(advertId)) {
      this.getView().showTipNotification(
          ResManager.loadKDString("职位已下线。", "ApplyPositionEdit_0", "tsc-tsirm-formplugin",
              new Object[0]));
      evt.setCancel(true);
      // Refreshes the page after the tip so that it reflects the advert's current state.
      this.getView().invokeOperation("refresh");
    }
  }

  /**
   * Empty override; the buttons act through operations handled in afterDoOperation.
   */
  @Override
  public void itemClick(ItemClickEvent evt) {
  }

  /**
   * 打开投递列表
   */
  private void openApplyListPage() {
    Map<String, Object> customParams = new HashMap<>(16);
    //广告内码
    long advertId = this.getModel().getDataEntity().getLong("id");
    // Passes the advert id and the tab key to the personal centre. The page id is built from the
    // advert id, the app, the form and the current root page id.
    customParams.put("advertId", advertId);
    customParams.put("activetab", "tabpageap1");
    String pageId = PageUtils.getPageId(String.valueOf(advertId), "tsirm", "tsirm_personalcenter",
        this.getView().getFormShowParameter().getRootPageId());
    FormShowUtils.showPersonalCenter("tabpageap1", pageId, customParams, this.getView());

  }

  /**
   * 打开确认应聘(选择简历)界面
   */
  private void openApplyPage() {
    FormShowParameter fsp = new FormShowParameter();
    fsp.setFormId("tsirm_empcv_list");
    fsp.setCaption(
        ResManager.loadKDString("确认应聘", "ApplyPositionEdit_1", "tsc-tsirm-formplugin",
            new Object[0]));
    fsp.getOpenStyle().setShowType(ShowType.NonModal);
    // The callback id "tsirm_empcv_list" is the one closedCallBack matches in order to refresh
    // after a resume is delivered.
    fsp.setCloseCallBack(new CloseCallBack(this, "tsirm_empcv_list"));
    fsp.setCustomParam("positionId", this.getModel().getDataEntity().getLong("position.id"));
    fsp.setCustomParam("advertId", getModel().getDataEntity().getLong("id"));
    // 广告标题
    fsp.setCustomParam("advertName",
        getView().getModel().getDataEntity().getString("title_name"));
    this.getView().showForm(fsp);
  }

  /**
   * 投递简历后，回调刷新
   */
  @Override
  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    String actionId = closedCallBackEvent.getActionId();
    String returnData = (String) closedCallBackEvent.getReturnData();
    // Any other action id or return value, including closing without delivering, leaves the page
    // as it is. The base closedCallBack is not called.
    if ("tsirm_empcv_list".equals(actionId) && "deliveryCV".equals(returnData)) {
      this.getView().invokeOperation("refresh");
    }
  }

  private void openHaveThisOpportunity() {
    // 查询是否启用-为否时，提示
    boolean ifOpen = AiConfigHelper.getInstance().getIfOpen("havechance");
    if (!ifOpen) {
      String tips = ResManager.loadKDString(
          "我有机会吗功能已关闭，如需使用请联系招聘管理员。", "ApplyPositionEdit_2",
          "tsc-tsirm-formplugin", new Object[0]);
      this.getView().showTipNotification(tips);
      return;
    }
    DynamicObject position =
        this.getModel().getDataEntity(true).getDynamicObject("position");
    //岗位为空-不提示报错
    if (null == position) {
      return;
    }
    ILocaleString posresponLocale = position.getLocaleString("posrespon");
    ILocaleString anoposRequirementLocale = position.getLocaleString("anoposrequirement");
    FormShowParameter fsp = new FormShowParameter();
    fsp.setFormId("tsirm_opportunity");
    fsp.setShowTitle(false);
    fsp.getOpenStyle().setShowType(ShowType.NonModal);
    // The responsibility and requirement texts are passed in the current locale only when present.
    // If both are null, the opportunity form gets neither parameter.
    if (null != posresponLocale) {
      fsp.setCustomParam("posrespon", posresponLocale.getLocaleValue());
    }
    if (null != anoposRequirementLocale) {
      fsp.setCustomParam("anoposrequirement", anoposRequirementLocale.getLocaleValue());
    }
    this.getView().showForm(fsp);
  }

}
