/*
 * Shows the operation-management list, adds each candidate's employment details (admin org,
 * position type, position, standard position, job) to it, and gates the open and cancel operations
 * behind a license check and a confirmation dialog. The nested data provider fetches each page,
 * looks up position-organisation relations by person id and writes them into extra text properties
 * on the rows. packageData then copies those properties into the displayed cells.
 * beforeDoOperation always cancels the platform's own run of manualoperation and canceloperation,
 * and confirmCallBack runs the real operation once the user picks Yes.
 */
package kd.tsc.tsirm.formplugin.web.operationmanage;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.TextProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsirm.business.domain.operationmanage.OperationManageEmployeeService;
import kd.tsc.tsirm.business.domain.operationmanage.helper.OperationManageServiceHelper;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;

/**
 * 运营管理列表插件
 */
public class OperationManageList extends HRDataBaseList {
    //动态添加属性字段
    private static final String[] dynPropertyKeys = {
            "adminorg", "apositiontype", "position", "stdposition", "job"
    };
    /**
     * Runs when the list is created and checks the license for the tsirm_stdrsm application
     * against a fixed certificate code, showing a notice form depending on the infoType it
     * reports.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");

    	// Without an infoType key, no notice is shown.
    	if(!verifyCert.isEmpty() && verifyCert.containsKey("infoType")){
    		String infoType = (String)verifyCert.get("infoType");
    		// The WARNING check is independent of the EXCEED/FORBIDDEN chain below, so it does not
    		// stop them from being evaluated.
    		if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
                String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null , warningHtmlMessage));
            }
    		if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
                String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null , exceedHtmlMessage));
            }else  if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, forbiddenHtmlMessage));
            }
    	}
    }
    /**
     * Swaps in the nested provider so every page load passes through its employment enrichment.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        args.setListDataProvider(new OperationManageListDataProvider());
    }
    /**
     * The keys in dynPropertyKeys must match the property names set by the provider's
     * setRowDataValue calls, or those columns stay blank.
     */
    @Override
    public void packageData(PackageDataEvent evt) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) evt.getSource();
        String key = columnDesc.getFieldKey();
        if (Arrays.asList(dynPropertyKeys).contains(key)) {
            setRowDataFormatValue(evt, key);
        }
    }
    private void setRowDataFormatValue(PackageDataEvent evt, String prototypePropertyName) {
        DynamicObject rowData = evt.getRowData();
        DataEntityPropertyCollection props = rowData.getDataEntityType().getProperties();
        // Rows whose type never had the property registered, for example when a page had no
        // relation data, keep their default cell value.
        if (props.containsKey(prototypePropertyName)) {
            evt.setFormatValue(rowData.get(prototypePropertyName));
        }
    }
    /**
     * 开通/取消开通前校验证书并弹出确认框
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if ("manualoperation".equals(formOperate.getOperateKey())) {
        	// Cancelling stops the platform from running the operation straight away; it runs
        	// later from confirmCallBack only if the user confirms.
        	args.setCancel(true);
            Map<String, Object> verifyCertMap = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
           
            // A missing license result is treated the same as a forbidden one.
            if(null == verifyCertMap) {
            	String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null , forbiddenHtmlMessage));
            	return;
            }
            // Here the string literal is compared directly instead of going through
            // VerifyCertTypeEnum as afterCreateNewData does.
            if("FORBIDDEN".equals(verifyCertMap.get("infoType"))){
            	String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null , forbiddenHtmlMessage));
            }else{
            	// Either count missing also blocks the operation with the forbidden notice.
            	Object totalCountObj = verifyCertMap.get("totalCount");
            	Object usedCountObj = verifyCertMap.get("usedCount");
    	        if(null == totalCountObj || null == usedCountObj) {
    	        	String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null , forbiddenHtmlMessage));
    	        	return;
    	        }
    	        // Remaining quota is total minus used, and the operation is blocked at zero or
    	        // below; for example totalCount 50 and usedCount 50 give 0, which shows the
    	        // forbidden notice instead of the confirmation.
    	        int haveCertNum = (Integer.parseInt(totalCountObj.toString()) - Integer.parseInt(usedCountObj.toString()));
    	    	//当前还能新增证书的数量
    	    	
    	    	if(haveCertNum <= 0) {
    	        	String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null , forbiddenHtmlMessage));
    	        	return;
    	        }
    	    	String message = ResManager.loadKDString("将为所选的候选人开通内部应聘服务，确定继续吗？", "OperationMngTreeListPlugin_1", "tsc-tsirm-formplugin",new Object[0]);
    			// The callback id ties this dialog to the opening branch of confirmCallBack.
    			getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("OPENING_LICENSE_CLOSE", this));
            }
        } else if ("canceloperation".equals(formOperate.getOperateKey())) {
        	// Cancelling needs no license check, only confirmation.
        	args.setCancel(true);
        	String message = ResManager.loadKDString("将为所选的候选人取消开通内部应聘服务，确定继续吗？", "OperationMngTreeListPlugin_2", "tsc-tsirm-formplugin",new Object[0]);
			getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("CANCEL_LICENSE_CLOSE", this));
        }
    }
    /**
     * 确认后执行开通/取消开通操作并提示结果
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Any result other than Yes, such as Cancel, leaves the data untouched and does not
        // refresh.
        if ("OPENING_LICENSE_CLOSE".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResult().name())) {
            // Runs the operation on the primary keys of the rows selected when the dialog closes.
            OperationResult operationResult = OperationServiceHelper.executeOperate("manualoperation", "tsirm_operationmanage", (Object[]) getSelectedRows().getPrimaryKeyValues(), (OperateOption) null);
            if (operationResult.isSuccess()) {
                String message = ResManager.loadKDString("开通成功", "OperationMngTreeListPlugin_3", "tsc-tsirm-formplugin", new Object[0]);
                getView().showSuccessNotification(message);
            } else {
                getView().showOperationResult(operationResult);
            }
            // Refreshes after both success and failure so the list shows each row's current state
            // and fail reason.
            getView().invokeOperation("refresh");
        } else if ("CANCEL_LICENSE_CLOSE".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResult().name())) {
        	// This branch runs the operation through a locally created OperationServiceImpl
        	// instead of OperationServiceHelper.
        	OperationServiceImpl opImpl = new OperationServiceImpl();
            OperationResult operationResult = opImpl.localInvokeOperation("canceloperation", "tsirm_operationmanage", getSelectedRows().getPrimaryKeyValues(), null);

            if (operationResult.isSuccess()) {
                String message = ResManager.loadKDString("取消开通成功", "OperationMngTreeListPlugin_4", "tsc-tsirm-formplugin", new Object[0]);
                getView().showSuccessNotification(message);
            } else {
                getView().showOperationResult(operationResult);
            }
            getView().invokeOperation("refresh");
        }
    }
    /**
     * 字段超链接点击事件
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // The default hyperlink handling is cancelled for every column, so links on fields other
        // than failreasoncombo do nothing.
        args.setCancel(true);
        String fieldName = args.getFieldName();
        BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        ListSelectedRow selectedRow = list.getCurrentSelectedRowInfo();
        // Assumes the current row's primary key is a Long.
        Long id = (Long) selectedRow.getPrimaryKeyValue();
        //失败原因超链接，弹窗查看详情
        if ("failreasoncombo".equals(fieldName)) {
            // The fail-reason text goes to the modal form as the custom parameter textarea.
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("tsirm_operationfailreason");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            DynamicObject object = OperationManageServiceHelper.Singleton.INSTANCE.getInstance().queryOne("id,failreason", id);
            // If no record is found for the id, no form opens.
            if(!Objects.isNull(object)) {
                formShowParameter.setCustomParam("textarea", object.getString("failreason"));
                getView().showForm(formShowParameter);
            }
        }
    }
    /**
     * 员工任职情况：拓展属性处理
     */
    private static class OperationManageListDataProvider extends ListDataProvider {
        /**
         * Adds employment data to one page of rows, leaving the page as fetched when no relation
         * data is found.
         */
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            DynamicObjectCollection pageData = super.getData(start, limit);
            // Rows with an empty employee.person are skipped here and again in the row loop below.
            List<Long> personIds = pageData.stream().filter(data -> !HRObjectUtils.isEmpty(data.getDynamicObject(
                    "employee.person")))
                    .map(data -> data.getDynamicObject("employee.person").getLong("id"))
                    .collect(Collectors.toList());
            List<Map<String, Object>> empPosOrgRels = OperationManageEmployeeService.queryEmpposorgrel(personIds, null);

            // With no relations found, the rows get no extra properties, so packageData leaves
            // those columns unchanged.
            if (CollectionUtils.isEmpty(empPosOrgRels)) {
                return pageData;
            }
            empPosOrgRels.forEach(data -> {
                Object aPositionType = data.get("apositiontype");
                if (aPositionType != null && HRStringUtils.isNotEmpty(aPositionType.toString())) {
                    // Replaces the position-type code with its localized label: 0, 1 and 2 map to
                    // the labels loaded under OperationManageList_0 to _2, and any other code
                    // becomes null.
                    Map<String, String> apositionTypeKv = ImmutableMap.of(
                            "0", ResManager.loadKDString("标准岗位", "OperationManageList_0", "tsc-tsirm-formplugin", new Object[0]),
                            "1", ResManager.loadKDString("岗位", "OperationManageList_1", "tsc-tsirm-formplugin", new Object[0]),
                            "2", ResManager.loadKDString("职位", "OperationManageList_2", "tsc-tsirm-formplugin", new Object[0])
                    );
                    data.put("apositiontype", apositionTypeKv.get(aPositionType.toString()));
                }
            });

            // Indexes relations by person id; when a person has several, the first one in the
            // query result wins.
            Map<Long, Map<String, Object>> empPosOrgRelInfoMap = empPosOrgRels.stream().collect(Collectors.toMap(
                    empPosOrgRelMap -> Long.valueOf(empPosOrgRelMap.get("person").toString()),
                    empPosOrgRelMap -> empPosOrgRelMap,
                    (v1, v2) -> v1
            ));

            // A person with no matching relation keeps the row without extra values.
            for (DynamicObject pageDataRow : pageData) {
                DynamicObject personObj = pageDataRow.getDynamicObject("employee.person");
                if (HRObjectUtils.isEmpty(personObj)) {
                    continue;
                }
                long personId = personObj.getLong("id");
                Map<String, Object> empPosOrgRelInfo = empPosOrgRelInfoMap.get(personId);
                if (CollectionUtils.isEmpty(empPosOrgRelInfo)) {
                    continue;
                }
                setRowDataValue(pageDataRow, empPosOrgRelInfo, "adminorg");
                setRowDataValue(pageDataRow, empPosOrgRelInfo, "apositiontype");
                setRowDataValue(pageDataRow, empPosOrgRelInfo, "position");
                setRowDataValue(pageDataRow, empPosOrgRelInfo, "stdposition");
                setRowDataValue(pageDataRow, empPosOrgRelInfo, "job");
            }
            return pageData;
        }
        /**
         * Registers the named property as a text property when the row's type lacks it, then sets
         * the value from the relation map, which may be null.
         */
        private void setRowDataValue(DynamicObject pageDataRow, Map<String, Object> empPosOrgRelInfo, String propertyName) {
            DataEntityPropertyCollection props = pageDataRow.getDataEntityType().getProperties();
            if (!props.containsKey(propertyName)) {
                TextProp prop = new TextProp();
                prop.setName(propertyName);
                // Marked as database-ignored so the property only carries display data and maps to
                // no column.
                prop.setDbIgnore(true);
                pageDataRow.getDynamicObjectType().registerSimpleProperty(prop);
            }
            // The value is whatever the relation map holds under that key, already converted to a
            // label for apositiontype.
            pageDataRow.set(propertyName, empPosOrgRelInfo.get(propertyName));
        }
    }
}
