/*
 * Drives a resume editing form that is shown inside a parent view and keeps its personal-info,
 * contact and attachment sections read-only until a toolbar button opens one of them.
 * beforeBindData picks the start state from the open status, and afterBindData/showEntry fill the
 * experience lists and the attachment table and store a serialized copy of the entity in the page
 * cache. Entering edit mode snapshots the section's values in the page cache. Cancel either closes
 * the section at once or asks through a confirm callback, and save validates, updates the resume,
 * refreshes the parent and clears the cached keys. The save operation and the attachment actions
 * are blocked unless the parent's record passes checkOpPermission.
 */
package kd.tsc.tsirm.formplugin.web.rsm.sr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RsmCommonHelper;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RsmHelper;
import kd.tsc.tsirm.business.domain.rsm.sr.service.PreRsmService;
import kd.tsc.tsirm.business.domain.rsm.sr.service.RsmService;
import kd.tsc.tsirm.common.constants.rsm.sr.RsmConstants;
import kd.tsc.tsirm.common.constants.rsm.sr.SrRsmKDString;
import kd.tsc.tsirm.formplugin.web.emp.service.RsmAttachmentViewService;
import kd.tsc.tsrbd.business.domain.perm.PermissionHelper;
import kd.tsc.tsrbd.common.utils.PageUtils;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeUtilsHelper;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 履历编辑界面插件
 */
public class RsmCompleteEdit extends HRDataBaseEdit {

    /**
     * 教育经历-编辑标志
     */
    private static final String KEY_ADDEDUEXPFLEX = "flexpanelap";

    /**
     * 工作经历-编辑标志
     */
    private static final String KEY_ADDWORKEXPFLEX = "flexpanelap1";

    /**
     * 项目经历-编辑标志
     */
    private static final String KEY_ADDPRJEXPFLEX = "flexpanelap11";

    /**
     * 工作关系-编辑标志
     */
    private static final String KEY_ADDWORKRELAFLEX = "addworkrrelaflexpanelap";

    /**
     * 语言能力-编辑标志
     */
    private static final String KEY_ADDLANGABLFLEX = "addlangablflexpanelap";

    /**
     * 附件
     */
    private static final String KEY_ATTACHMENT = "attachmentpanelap";

    /**
     * Left empty and without a call to super, so the base class's preOpenForm logic does not run
     * for this form.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs ef) {
    }

    /**
     *  初始化页面状态及数据
     * @param eo 事件参数
     **/
    @Override
    public void beforeBindData(EventObject eo) {
        FormShowParameter showParameter = getView().getFormShowParameter();
        // The status value is compared with OperationStatus values; only ADDNEW, EDIT and VIEW get
        // special handling, and any other status only gets the shared else-branch setup.
        int status = showParameter.getStatusValue();
        IPageCache pageCache = getPageCache();
        if (status == OperationStatus.ADDNEW.getValue()) {
            // The "1" written here for new forms is the flag that beforeClosed reads to decide
            // whether closing must first show the data-change prompt; every other status stores
            // "0", so no prompt is shown for them.
            pageCache.put("key_checkchange_cache","1");
            RsmCommonHelper.showSimpleRsm(getView(), true);
            getView().setVisible(Boolean.TRUE, "panel_applyinfo");
        } else {
            pageCache.put("key_checkchange_cache","0");
            RsmCommonHelper.showSimpleRsm(getView(), false);
            getView().setVisible(Boolean.FALSE, "panel_applyinfo");

            // In edit status every section starts read-only with only its edit button visible, and
            // the user unlocks one section at a time from the toolbar.
            if (status == OperationStatus.EDIT.getValue()) {
                setPerInfoDisEdit();
                setConInfoDisEdit();
                setAttachmentDisEdit();
            } else if (status == OperationStatus.VIEW.getValue()) {
                // View status hides every edit, cancel and save button and every add-experience
                // panel, and disables the attachment panel, so nothing on the form can be changed.
                getView().setVisible(Boolean.FALSE, "bar_peredit", "bar_percancel", "bar_persave", "bar_concancel", "bar_conedit", "bar_consave", "bar_selfedit", "bar_selfsave", "bar_selfcancel", "flexpanelap", "flexpanelap1", "flexpanelap11", "addworkrrelaflexpanelap", "addlangablflexpanelap", "bar_jobintentionedit", "bar_jobintentioncancel", "bar_jobintentionsave", "bar_attachedit", "bar_attachcancel", "bar_attachsave");
                getView().setEnable(false, KEY_ATTACHMENT);
            }
        }
    }

    /**
     *  数据绑定后扩展数据
     * @param eo 事件参数
     **/
    @Override
    public void afterBindData(EventObject eo) {

        // The four listed panels are set to not collapsible so the main information blocks always
        // stay expanded.
        PageUtils.setFlexCollapsible(ImmutableList.of("panel_perinfo", "advpanel_tkofcexp", "advpanel_eduexp", "panel_contactinfo"), false, getView());

        // 加载列表数据
        RsmHelper.reloadExpList(getView());
        // showEntry also runs after every successful operation, so the table, the work-years
        // display and the cached snapshot are rebuilt the same way on both paths.
        showEntry();
    }

    private void showEntry() {
        // The attachment table is built from the resume's primary key, so it needs the entity to
        // be loaded already.
        Long rsmId = this.getModel().getDataEntity().getLong("id");
        Map<String, DynamicObjectCollection> param = RsmAttachmentViewService.getInstance().rsmAttachmentTableParam(rsmId);
        RsmAttachmentViewService.getInstance().showAttachmentTable(param, this.getView(), false);
        IDataModel model  = this.getModel();
        int workMonths = model.getDataEntity().getInt("workingyears");
        RsmCommonHelper.setShowWorkYears(workMonths,getView());
        DynamicObject rsmEntity = this.getModel().getDataEntity();
        // The serialized entity is stored under the key returned by getCacheEntityKey;
        // executeUpdateRsm and saveAttachment write the same key again after they update the
        // resume.
        ResumeUtilsHelper.serialize(this.getPageCache(), RsmCommonHelper.getCacheEntityKey(rsmEntity), rsmEntity);
    }

    /**
     * 注册监听器
     * @param eo 事件参数
     */
    @Override
    public void registerListener(EventObject eo) {
        addClickListeners("btn_addeduexp", "btn_addworkexp", "btn_addprjexp", "position", "btn_addworkrelaexp", "btn_addlangexp", "btn_addposorgrel");
        // Item listeners are registered on the five toolbars, and itemClick receives the key of
        // the button pressed inside one of them, such as "bar_peredit" on "bar_per".
        addItemClickListeners("bar_per", "bar_con", "bar_jobintention", "bar_self", "bar_attachment");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String key = evt.getItemKey();

        // Every toolbar action depends on the parent view, for permission checks, notifications
        // and header refresh, so clicks are ignored when the form has no parent.
        IFormView parentView = this.getView().getParentView();
        if (null == parentView) {
            return;
        }

        // Personal-info and attachment keys are handled here, and all other keys go to
        // handleItemClick, which handles the contact buttons and ignores the rest.
        switch (key) {
            case "bar_peredit":
                setPerInfoEdit();
                break;
            case "bar_percancel":
                checkInfoChange("panel_per");
                break;
            case "bar_persave":
                savePreInfo();
                break;
            case "bar_attachedit":
                // Only the attachment edit and save buttons check operation permission; the
                // personal-info buttons skip that check.
                if (!checkOpPermission(parentView)) {
                    return;
                }
                setAttachmentEdit();
                break;
            case "bar_attachcancel":
                setAttachmentDisEdit();
                break;
            case "bar_attachsave":
                if (!checkOpPermission(parentView)) {
                    return;
                }
                saveAttachment();
                break;
            default:
                handleItemClick(key);
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        // Only the "save" operation on the two resume entity ids is gated, and every other
        // operation passes through to the base behaviour.
        if ("save".equals(operateKey)
                && ("tsirm_srrsm".equals(this.getView().getEntityId()) || "tsirm_srrsm_layout".equals(this.getView().getEntityId()))) {

            IFormView parentView = this.getView().getParentView();
            if (null == parentView) {
                // The save is cancelled when there is no parent view, because the permission check
                // needs the parent's entity id and primary key.
                args.setCancel(true);
                return;
            }
            if (!checkOpPermission(parentView)) {
                args.setCancel(true);
            }
        }
    }

    /**
     * Checks whether the fixed permission item passed to PermissionHelper.hasOpPerm is granted for
     * the parent view's entity and record key, and returns false when it is not. The error text
     * takes its caption from the grandparent view's show parameter, so it is only shown when a
     * grandparent exists, and the result is false either way.
     */
    private boolean checkOpPermission(IFormView parentView) {
        String entityId = parentView.getEntityId();
        Object pkId = parentView.getModel().getDataEntity().getPkValue();
        if (!PermissionHelper.hasOpPerm(entityId, "4715a0df000000ac", pkId)) {
            if (parentView.getParentView() != null) {
                // The two placeholders are filled with the grandparent form's caption and the
                // permission item's name from getPermName; an empty string is used when that item
                // cannot be loaded.
                String tip = ResManager.loadKDString("没有“%s”的“%s”权限，请联系管理员。", "RsmCompleteEdit_2", "tsc-tsirm-formplugin", parentView.getParentView().getFormShowParameter().getCaption(), getPermName("4715a0df000000ac"));
                this.getView().showErrorNotification(tip);
            }
            return false;
        }
        return true;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The display is refreshed only when the result exists, reports success and carries no
        // error or validation messages; a partly failed operation leaves the old display in place.
        if (null != operationResult && operationResult.isSuccess() && CollectionUtils.isEmpty(operationResult.getAllErrorOrValidateInfo())) {
            showEntry();
        }
    }

    private void handleItemClick(String key) {
        switch (key) {
            case "bar_conedit":
                setConInfoEdit();
                break;
            case "bar_concancel":
                checkInfoChange("panel_contact");
                break;
            case "bar_consave":
                saveConInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Enabling happens only when RsmHelper.appFileValidCanEdit allows it; otherwise the click does
     * nothing and no snapshot is taken.
     */
    private void setPerInfoEdit() {
        if (RsmHelper.appFileValidCanEdit(this.getView())) {
            getView().setVisible(Boolean.FALSE, "bar_peredit");
            getView().setVisible(Boolean.TRUE, "bar_percancel", "bar_persave");
            getView().setEnable(Boolean.TRUE, RsmConstants.KEY_PREINFO_FIELDS);
            // The snapshot is taken after the fields are enabled but before any edit, so it holds
            // the values as they were when editing began.
            cachePreInfo();
        }
    }

    private void setConInfoEdit() {
        if (RsmHelper.appFileValidCanEdit(this.getView())) {
            getView().setVisible(Boolean.FALSE, "bar_conedit");
            getView().setVisible(Boolean.TRUE, "bar_concancel", "bar_consave");
            getView().setEnable(Boolean.TRUE, "phone", "email");
            // The phone and email snapshot taken here is what saveConInfo compares against to
            // decide whether an update is needed.
            cacheConInfo();
        }
    }

    private void setAttachmentEdit() {
        if (RsmHelper.appFileValidCanEdit(this.getView())) {
            getView().setEnable(true, KEY_ATTACHMENT);
            getView().setVisible(Boolean.FALSE, "bar_attachedit");
            getView().setVisible(Boolean.TRUE, "bar_attachcancel", "bar_attachsave");
        }
    }

    private void setPerInfoDisEdit() {
        getView().setVisible(Boolean.TRUE, "bar_peredit");
        getView().setVisible(Boolean.FALSE, "bar_percancel", "bar_persave");
        getView().setEnable(Boolean.FALSE, RsmConstants.KEY_PREINFO_FIELDS);
    }

    private void setConInfoDisEdit() {
        getView().setVisible(Boolean.TRUE, "bar_conedit");
        getView().setVisible(Boolean.FALSE, "bar_concancel", "bar_consave");
        getView().setEnable(Boolean.FALSE, "phone", "email");
    }

    private void setAttachmentDisEdit() {
        getView().setEnable(false, KEY_ATTACHMENT);
        getView().setVisible(Boolean.TRUE, "bar_attachedit");
        getView().setVisible(Boolean.FALSE, "bar_attachcancel", "bar_attachsave");
    }

    /**
     * Builds a JSON snapshot of the personal-info fields. Dates are stored as their millisecond
     * value in string form, so a date 1000 ms after the epoch becomes "1000". Referenced objects
     * are stored as their "id", and every other value is stored as it is.
     */
    private void cachePreInfo() {
        IDataModel model = this.getModel();
        JSONObject preInfoJson = new JSONObject();
        for (String field : RsmConstants.KEY_PREINFO_FIELDS) {
            Object value = model.getValue(field);
            if (value instanceof Date) {
                preInfoJson.put(field, String.valueOf(((Date) value).getTime()));
            } else if (value instanceof DynamicObject) {
                preInfoJson.put(field, ((DynamicObject) value).get("id"));
            } else {
                preInfoJson.put(field, value);
            }
        }
        this.getView().getPageCache().put("preinfo_data_cache", preInfoJson.toJSONString());
    }

    private void cacheConInfo() {
        IDataModel model = this.getModel();
        JSONObject conInfoJson = new JSONObject();
        conInfoJson.put("phone", model.getValue("phone"));
        conInfoJson.put("email", model.getValue("email"));
        this.getView().getPageCache().put("coninfo_data_cache", conInfoJson.toJSONString());
    }

    /**
     * When RsmHelper.showDataChangeForm returns false, the section is closed at once and its
     * snapshot and the entity-keyed cache entry are removed. Otherwise, closing is left to
     * confirmCallBack, which receives this panel key as its callback id.
     */
    private void checkInfoChange(String key) {
        String entityName = getView().getEntityId();
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(key, this);
        if (!RsmHelper.showDataChangeForm(this.getView(), null, confirmCallBackListener)) {
            if (key.equals("panel_per")) {
                setPerInfoDisEdit();
                this.getPageCache().remove("preinfo_data_cache");
            } else if (key.equals("panel_contact")) {
                setConInfoDisEdit();
                this.getPageCache().remove("coninfo_data_cache");
            }
            // The entry removed here is keyed by the form's entity id, not by a section key, so
            // both sections share it.
            this.getPageCache().remove(entityName);
        }
    }

    /**
     * 确认框回调 - 确认后重置对应信息并清除实体缓存
     *
     * @param messageBoxClosedEvent 参数
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String entityName = getView().getEntityId();
        // Only a Yes answer resets and closes the section; any other answer leaves it in edit mode
        // with its caches in place.
        if (messageBoxClosedEvent.getResult().getValue() == MessageBoxResult.Yes.getValue()) {
            handleConfirmCallBack(messageBoxClosedEvent, entityName);
            this.getPageCache().remove(entityName);
        }
    }

    /**
     * Panel keys from checkInfoChange are handled by resetting the section's values through
     * RsmService and closing it. The "tsirm_srrsm" id used by beforeClosed drops the changes and
     * closes the form without asking again.
     */
    private void handleConfirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent, String entityName) {
        String callBackId = messageBoxClosedEvent.getCallBackId();
        switch (callBackId) {
            case "panel_per":
                RsmService.resetPreInfo(getView());
                setPerInfoDisEdit();
                break;
            case "panel_contact":
                RsmService.resetConInfo(getView());
                setConInfoDisEdit();
                break;
            case "tsirm_srrsm":
                getPageCache().put("key_checkchange_cache", "0");
                getView().close();
                break;
            default:
                break;
        }
    }

    private void savePreInfo() {
        // When validation fails, the section stays in edit mode and the caches are kept, so the
        // user can correct the input and save again.
        if (this.validPreInfoData()) {
            this.setPerInfoDisEdit();
            IFormView formView = getView();
            String dataSource = formView.getFormShowParameter().getCustomParam("dataSource");
            // A "dataSource" of "1" only refreshes the preview through PreRsmService; any other
            // value, including a missing parameter, updates the stored resume and refreshes the
            // parent's header.
            if (!"1".equals(dataSource)) {
                DynamicObject dataEntity = this.getModel().getDataEntity();
                this.executeUpdateRsm(dataEntity);
                RsmService.refreshAppFileHeader(dataEntity, formView.getParentView(), getView());
            } else if ("1".equals(dataSource)) {
                PreRsmService.refreshPreViewOfBasic(getView(), this.getModel());
            }
            IPageCache pageCache = this.getPageCache();
            pageCache.remove("preinfo_data_cache");
            pageCache.remove(formView.getEntityId());
            this.showSaveSuccessTips();
            // The parent view's notification and refreshed header are pushed to the client through
            // sendFormAction.
            formView.sendFormAction(getView().getParentView());
        }
    }

    private boolean validPreInfoData() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        IFormView view = this.getView();
        // The administrative-division check runs only when the required-field check returns no
        // message, so the user sees at most one message at a time.
        String tips = RsmCommonHelper.checkMustInput(dataEntity, view);
        if (HRStringUtils.isEmpty(tips)) {
            tips = RsmCommonHelper.checkAdminDivision(dataEntity, view);
        }
        if (HRStringUtils.isNotEmpty(tips)) {
            getView().getParentView().showTipNotification(tips);
            // The tip is raised on the parent view, so that view's actions are sent explicitly for
            // it to appear.
            getView().sendFormAction(getView().getParentView());
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validPreInfoData: the format check of phone and email runs first, and
     * validPhoneEmail runs only if that check passes.
     */
    public boolean validConInfoData() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        IFormView view = getView();
        String tips = RsmCommonHelper.checkPhoneEmail(dataEntity, view, "phone", "email");
        if (HRStringUtils.isEmpty(tips)) {
            tips = RsmCommonHelper.validPhoneEmail(dataEntity, view);
        }

        if (HRStringUtils.isNotEmpty(tips)) {
            getView().getParentView().showTipNotification(tips);
            getView().sendFormAction(getView().getParentView());
            return false;
        }
        return true;
    }

    /**
     * Saves the contact section. The resume is updated only outside the "1" data source and only
     * when a snapshot exists and phone or email differs from it. The section is closed and its
     * caches are cleared in every case where validation passed.
     */
    private void saveConInfo() {
        if (!validConInfoData()) {
            return;
        }

        setConInfoDisEdit();
        IFormView formView = getView();
        IPageCache pageCache = formView.getPageCache();
        String dataSource = formView.getFormShowParameter().getCustomParam("dataSource");
        if (!"1".equals(dataSource)) {
            String cacheConInfoStr = pageCache.get("coninfo_data_cache");
            if (HRStringUtils.isNotEmpty(cacheConInfoStr)) {
                JSONObject conInfoJson = JSON.parseObject(cacheConInfoStr);
                String cachePhone = conInfoJson.getString("phone");
                String cacheEmail = conInfoJson.getString("email");
                DynamicObject dataEntity = this.getModel().getDataEntity();
                String phone = dataEntity.getString("phone");
                String email = dataEntity.getString("email");
                // Example: with a snapshot phone of "100" and a current phone of "100" and an
                // unchanged email, no update runs; changing either value to anything else,
                // including null, triggers the update.
                if (!Objects.equals(cachePhone, phone) || !Objects.equals(cacheEmail, email)) {
                    this.executeUpdateRsm(dataEntity);
                    IFormView parentView = formView.getParentView();
                    RsmService.refreshAppFileHeader(dataEntity, formView.getParentView(), getView());
                    // The new phone and email are also copied into the parent model, so the parent
                    // form shows them without reloading.
                    parentView.getModel().setValue("phone", phone);
                    parentView.getModel().setValue("email", email);
                }
            }
        }
        pageCache.remove("coninfo_data_cache");
        pageCache.remove(formView.getEntityId());
        this.showSaveSuccessTips();
        formView.sendFormAction(getView().getParentView());
    }

    private void saveAttachment() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Unlike executeUpdateRsm, the fourth argument is always TRUE here instead of being
        // computed with dataIsChanged.
        AppResumeBo resumeBo = RsmCommonHelper.getUpdateResumeBo(dataEntity,null, null);
        AttachmentPanel panel = getControl(KEY_ATTACHMENT);
        List<Map<String, Object>> attachmentData = panel.getAttachmentData();
        resumeBo.setAttachmentData(attachmentData);
        RsmCommonHelper.updateRsmInfo(dataEntity, resumeBo, Boolean.TRUE, Boolean.TRUE, this.getPageCache());
        Map<String, Object> attachMap = new HashMap<>();
        attachMap.put("attach",attachmentData);
        // The panel data is saved as temporary attachments of "tsirm_srrsm" for this resume's id,
        // under the app key "tsirm" and the map key "attach".
        AttachmentServiceHelper.saveTempAttachments("tsirm_srrsm", this.getModel().getDataEntity().getLong("id"), "tsirm", attachMap);
        DynamicObject rsmEntity = this.getModel().getDataEntity();
        ResumeUtilsHelper.serialize(this.getPageCache(), RsmCommonHelper.getCacheEntityKey(rsmEntity), rsmEntity);
        // The panel returns to read-only and the table is rebuilt from the saved data, so the view
        // matches what was stored.
        this.setAttachmentDisEdit();
        Long rsmId = this.getModel().getDataEntity().getLong("id");
        Map<String, DynamicObjectCollection> param = RsmAttachmentViewService.getInstance().rsmAttachmentTableParam(rsmId);
        RsmAttachmentViewService.getInstance().showAttachmentTable(param, this.getView(), false);
        // This success message is shown on this form itself, while the personal-info and contact
        // saves notify the parent view.
        getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "RsmCompleteEdit_0", "tsc-tsirm-formplugin"));

    }

    private void showSaveSuccessTips() {
        this.getView().getParentView().showSuccessNotification(SrRsmKDString.saveSuccess());
    }

    @Override
    public void beforeClosed(BeforeClosedEvent ec) {
        // The platform's own change check is turned off. Only new forms, flagged "1" in
        // beforeBindData, run RsmHelper.showDataChangeForm, and closing is cancelled whenever that
        // call returns true.
        ec.setCheckDataChange(false);
        if ("1".equals(this.getPageCache().get("key_checkchange_cache"))) {
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("tsirm_srrsm", this);
            ec.setCancel(RsmHelper.showDataChangeForm(getView(), null, confirmCallBackListener));
        }
    }

    private void executeUpdateRsm(DynamicObject dataEntity) {
        AppResumeBo resumeBo = RsmCommonHelper.getUpdateResumeBo(dataEntity,null, null);
        // The change flag is computed from the page cache before updateRsmInfo runs, and the
        // serialized entity is written again after the update.
        boolean isDiffUpdateStdRsm = RsmCommonHelper.dataIsChanged(this.getPageCache(), dataEntity);
        RsmCommonHelper.updateRsmInfo(dataEntity, resumeBo, Boolean.TRUE, isDiffUpdateStdRsm, getPageCache());
        DynamicObject rsmEntity = this.getModel().getDataEntity();
        ResumeUtilsHelper.serialize(this.getPageCache(), RsmCommonHelper.getCacheEntityKey(rsmEntity), rsmEntity);
    }

    /**
     * @param fPermId 权限ID
     * @return String
     */
    private String getPermName(String fPermId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("perm_permitem");
        DynamicObject perm = hrBaseServiceHelper.loadSingle(fPermId);
        return ObjectUtils.isEmpty(perm) ? "" : perm.getString("name");
    }
}
