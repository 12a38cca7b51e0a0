/*
 * Handles the advert management list. It gates the start-advert action on a licence check, limits
 * how many rows the other toolbar actions may act on, and refreshes the list after operations. The
 * licence result is read twice: on toolbar click, where warning and over-quota results only show a
 * notice, and again before the operation runs, where a forbidden result cancels it. Hyperlink
 * clicks and row double-clicks are replaced by opening advert, approval or position pages. The
 * approval page reports back through a close callback keyed "close_approval_detail", and cell
 * formatting blanks values that add nothing for a row.
 */
package kd.tsc.tsirm.formplugin.web.advertising;

import java.util.Date;
import java.util.EventObject;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.ListRowClickEvent;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBusinessHelper;
import kd.tsc.tsirm.business.domain.advert.service.AdvertTplExDataHelper;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;
import kd.tsc.tsirm.formplugin.service.AdvertService;

/**
 * 广告管理列表
 */
public class AdvertisingList extends HRDataBaseList {

  /**
   * Field key of the position number column, matched in billListHyperLinkClick.
   */
  public static final String POSITION_NUMBER = "position_number";

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    // Registers toolbar item clicks on "tbmain" so that beforeItemClick sees each button before
    // its operation runs.
    this.addItemClickListeners("tbmain");
    this.addClickListeners("advertdisable");
  }

  @Override
  public void click(EventObject evt) {
    super.click(evt);
    // The advertdisable link opens the operation guide on stopping and starting adverts.
    if ("advertdisable".equals(((Control) evt.getSource()).getKey())) {
      FormShowParameter showParameter = new FormShowParameter();
      showParameter.setFormId("tsirm_advertoperguide");
      showParameter.getOpenStyle().setShowType(ShowType.Modal);
      this.getView().showForm(showParameter);
    }
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    FormOperate formOperate = (FormOperate) args.getSource();
    String operateKey = formOperate.getOperateKey();
    //发布广告
    if ("startadvert".equals(operateKey)) {
      // The check runs with fixed arguments, and only the "infoType" entry of the returned map is
      // read. An empty map, or one without that entry, lets the operation proceed.
      Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert(
          "2+TXFE9NU13A", "tsirm_stdrsm");
      if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
        String infoType = (String) verifyCert.get("infoType");
        //禁用
        if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
          //弹框
          String forbiddenMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
          this.getView().showForm(
              HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(),
                  null, forbiddenMessage));
          // Only a forbidden result cancels here. Warning and over-quota results were already
          // shown in beforeItemClick and do not block publishing.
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

    //置顶、紧急广告操作成功后的处理
    if (!HRObjectUtils.isEmpty(operationResult) && operationResult.isSuccess()) {
      AdvertService.getInstance().afterTopOrUrgent(operateKey, getView());
    }

    // 发布广告
    if (HRStringUtils.equals("startadvert", operateKey)) {
      // Called whatever the outcome, with the operation result passed in as it is, null included.
      AdvertBusinessHelper.showEnableAdvTip(this.getView(), operationResult);
    }

    //非刷新操作后刷新列表
    if (!HRStringUtils.equals("refresh", operateKey)) {
      this.getView().invokeOperation("refresh");
    }

  }

  @Override
  public void billListHyperLinkClick(HyperLinkClickArgs args) {
    super.billListHyperLinkClick(args);
    // Cancels the platform's default hyperlink handling, so only the pages opened below appear.
    args.setCancel(true);
    String fieldName = args.getFieldName();
    Long primaryKeyValue = (Long) this.getFocusRowPkId();

    // The advert is loaded on every link click, although only the approval and position branches
    // use it. Any other field name falls through and no page opens.
    DynamicObject advertObj = AdvertTplExDataHelper.getInstance().queryAdvert(primaryKeyValue);

    //广告编号点击跳转
    if ("number".equals(fieldName)) {
      AdvertFormHelper.getInstance().openAdvertDetailPage(this.getView(), primaryKeyValue);
    }
    //审批单号点击跳转审批详情
    else if ("advbillno".equals(fieldName)) {
      // This action id must match the one checked in closedCallBack, so that the list refreshes
      // when the approval page returns a message.
      CloseCallBack closeCallBack = new CloseCallBack(this, "close_approval_detail");
      AdvertFormHelper.getInstance().openAdvertApprovalDetailPage(this.getView(),
          advertObj.getLong("approvalid"), OperationStatus.VIEW, closeCallBack);
    }
    //职位编号点击跳转职位详情
    else if (POSITION_NUMBER.equals(fieldName)) {
      AdvertFormHelper.getInstance().openPositionDetailPage(this.getView(), advertObj);
    }

  }

  @Override
  public void beforeItemClick(BeforeItemClickEvent evt) {
    super.beforeItemClick(evt);
    String operationKey = evt.getOperationKey();

    //点击发布广告
    if ("startadvert".equals(operationKey)) {
      Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert(
          "2+TXFE9NU13A", "tsirm_stdrsm");
      if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
        String infoType = (String) verifyCert.get("infoType");
        //警告
        if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
          //弹框
          String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
          this.getView().showForm(
              HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null,
                  warningHtmlMessage));
        }
        //超额
        if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
          String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
          this.getView().showForm(
              HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null,
                  exceedHtmlMessage));
        }

      }
    }

    //刷新、关闭等操作无需校验选中行
    if (notNeedControl(operationKey)) {
      return;
    }
    ListSelectedRowCollection selectedRows = this.getSelectedRows();

    if (selectedRows.size() > 20) {
      this.getView().showTipNotification(
          ResManager.loadKDString("请选择20行以内数据。", "AdvertisingList_0", "tsc-tsirm-formplugin",
              new Object[]{}));
      evt.setCancel(true);
    } else if (selectedRows.isEmpty()) {
      this.getView().showTipNotification(
          ResManager.loadKDString("请选择要执行的数据。", "AdvertisingList_1", "tsc-tsirm-formplugin",
              new Object[]{}));
      evt.setCancel(true);
    }
  }

  /**
   * Returns true for the toolbar keys that work without a row selection: refresh, close,
   * stopadvertall and refreshlist.
   */
  private boolean notNeedControl(String operationKey) {
    if (operationKey.equals("refresh") || "close".equals(
        operationKey) || operationKey.equals("stopadvertall"))
    {
      return true;
    }
    return operationKey.equals("refreshlist");
  }

  @Override
  public void packageData(final PackageDataEvent evt) {
    super.packageData(evt);
    // Called once per cell; the source column tells which field is being formatted.
    AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
    String fieldKey = columnDesc.getFieldKey();
    //刷新时间与发布时间相同时不显示
    if ("refreshtime".equals(fieldKey)) {
      Date pubTime = evt.getRowData().getDate("pubtime");
      Date refreshTime = evt.getRowData().getDate("refreshtime");
      // Only the display value is blanked and the stored date is kept, so a row that was published
      // once and never refreshed shows an empty refresh time.
      if (!Objects.isNull(refreshTime) && !Objects.isNull(pubTime) && refreshTime.equals(pubTime)) {
        evt.setFormatValue("");
      }
    }
    //审批状态为Z时不显示审批相关字段
    if (HRStringUtils.equals("approvestatus", fieldKey) || HRStringUtils.equals("advbillno",
        fieldKey) || HRStringUtils.equals("approvalid", fieldKey))
    {
      String approvalStatus = evt.getRowData().getString("approvestatus");
      if (HRStringUtils.equals(approvalStatus, "Z")) {
        evt.setFormatValue("");
      }
    }
  }

  @Override
  public void listRowDoubleClick(ListRowClickEvent evt) {
    super.listRowDoubleClick(evt);
    // Cancels the default row open so that the advert detail page is used instead, the same page
    // the number link opens.
    evt.setCancel(true);
    ListSelectedRow currentListSelectedRow = evt.getCurrentListSelectedRow();
    Long primaryKeyValue = (Long) currentListSelectedRow.getPrimaryKeyValue();
    AdvertFormHelper.getInstance().openAdvertDetailPage(this.getView(), primaryKeyValue);
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    super.closedCallBack(closedCallBackEvent);

    String actionId = closedCallBackEvent.getActionId();
    String returnData = (String) closedCallBackEvent.getReturnData();

    // Only a non-empty return string counts. The list is then refreshed and brought to the front,
    // and that string is shown as the success message; closing without data changes nothing.
    if (HRStringUtils.equals(actionId, "close_approval_detail") && HRStringUtils.isNotEmpty(
        returnData)) {
      this.getView().invokeOperation("refresh");
      this.getView().activate();
      this.getView().showSuccessNotification(returnData);
    }

  }
}
