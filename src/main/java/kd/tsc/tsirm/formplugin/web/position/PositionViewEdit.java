/*
 * Drives the read-only detail page of a recruitment position. It reacts to page, click, toolbar
 * and operation events. When data is bound, it fills the header labels, status badge, candidate
 * counts and arrival countdown. It then shows or hides toolbar buttons according to the position
 * and bill status codes, and renders the recruitment-process chart. Clicks and custom-control
 * events open the applicant-file list filtered by position, use organisation and optionally a
 * recruitment stage. Toolbar operations are gated by licence, permission and status checks before
 * they run, and they trigger follow-up pages, confirmation dialogs or a refresh afterwards.
 */
package kd.tsc.tsirm.formplugin.web.position;

import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBizService;
import kd.tsc.tsirm.business.domain.advert.service.AdvertPermHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionBillDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionBillService;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionHomeDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionModelAdapter;
import kd.tsc.tsirm.business.domain.position.service.PositionOperateService;
import kd.tsc.tsirm.business.license.TSIRMCertCommonHelper;
import kd.tsc.tsirm.business.license.VerifyCertTypeEnum;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsirm.common.constants.appfile.AppFileListConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * Form plugin bound to the position view. Its callbacks share no instance state; everything is
 * read from the model, the view and the form show parameter on each call.
 */
public class PositionViewEdit extends HRDataBaseEdit {

    private static final String KEY_LABELPOSNAME = "labelposname";
    private static final String KEY_LABELPOSNUM = "labelposnum";
    private static final String KEY_LABELSTATUS = "labelstatus";
    private static final String LABEL_STATUS1 = "label_status1";
    private static final String LABEL_STATUS2 = "label_status2";
    private static final String LABEL_STATUS3 = "label_status3";

    public static final String KEY_LABEL_CANDIDATE = "labelcandidate";
    public static final String KEY_LABEL_COMPLETEDATE = "completedate";
    private static final String KEY_BARCOPY = "barcopy";
    private static final String KEY_BARCOPYEDIT = "barcopyedit";
    private static final String KEY_EDITDONOTHINGOP = "edit_donothing";
    private static final String KEY_CHARGEPERLBL = "chargeperlbl";
    private static final String KEY_POSPRIN = "posprin";
    private static final String KEY_ATTACHMENTPANELAP = "attachmentpanelap";
    private static final String KEY_MINIMODECK = "flexpanelap16";
    private static final String KEY_POSITIONBILL = "bar_positionbill";
    private static final String MODIFY_FLEX = "modifyflex";
    private static final String KEY_BARMODIFYADD = "barmodifyadd";
    private static final String KEY_SCELEVEL_LBL = "seclevellbl";

    /**
     * Length of the "lblnnc" prefix used by dynamic stage labels. For example, substring(6) of
     * "lblnnc12345" yields the stage id "12345".
     */
    private static final int STRING_SLPIT_LEN = 6;

    /**
     * Toolbar item shown only when AI position matching is switched on and the position status is
     * "A".
     */
    public static final String BAR_AI_SELECT_TALENT = "baraiselecttalent";

    /**
     * The open image is shown while the detail flex panel is collapsed, and the close image is
     * shown while it is expanded. click() swaps the two.
     */
    private static String KEY_POSITION_DETAIL_OPEN = "imageap1";
    private static String KEY_POSITION_DETAIL_CLOSE = "imageap11";
    private static String POSITION_DETAIL_FLEX = "flexpanelap4";
    private static String CHANNEL_ADVERT_TAB = "channeladverttab";
    private static String POSITION_ADVERT_FLEX = "flexpanelap39";

    /**
     * Two mutually exclusive panels: the first is shown when the position has no
     * recruitment-process data, the second when it has data. loadCustomProcess() sets them.
     */
    private static String POSITION_NO_LINK = "jobprocesspl1";
    private static String POSITION_HAVE_LINK = "jobprocesspl2";

    /**
     * Sets the page caption to a localized format filled with the position name. The name is read
     * from the database by the primary key of the bill being opened.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        BillShowParameter billShowParameter = (BillShowParameter) e.getSource();
        // The pkId must be present and parse as a long. Otherwise parsing throws before the form
        // opens.
        long pkId = Long.parseLong(billShowParameter.getPkId().toString());
        DynamicObject position = PositionDataHelper.getPositionObjByPositionId(pkId);
        String positionName = position.getString("name");
        String caption = String.format(Locale.ROOT, ResManager.loadKDString("招聘职位-%s", "PositionViewEdit_40", "tsc-tsirm-formplugin"), positionName);
        e.getFormShowParameter().setCaption(caption);
    }

    /**
     * Handles events raised by the process chart custom control. A "processId" event with
     * non-empty arguments opens the applicant-file list for that stage, using the arguments as the
     * recruitment stage id.
     */
    @Override
    public void customEvent(CustomEventArgs event) {
        if (HRStringUtils.isNotEmpty(event.getEventArgs()) && HRStringUtils.equals(event.getKey(), "customcontrolap")
                && "processId".equals(event.getEventName())) {
            String id = event.getEventArgs();
            // The use organisation is looked up from the saved position, not from the in-memory
            // model, so it reflects the stored value.
            Long positionId = getView().getModel().getDataEntity().getLong("id");
            long useOrgId = PositionDataHelper.getPositionUseOrgIdByPositionId(positionId);
            openAppFileList(positionId.toString(), useOrgId, id, null);
        }
    }

    /**
     * Registers the toolbar and the clickable labels. The dynamic "lblnnc" labels get
     * their listener in onGetControl instead.
     */
    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        this.addItemClickListeners("baritemap");
        this.addClickListeners("labelcandidate","labelispubadv",KEY_POSITION_DETAIL_OPEN,KEY_POSITION_DETAIL_CLOSE,"labelchanged");
    }

    /**
     * initPanel runs before binding. It forces view status and fills the header labels, counts and
     * date, so they are ready before afterBindData adjusts visibility.
     */
    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        initPanel();
    }

    /**
     * After binding, this sets the top info and process chart, always activates the first tab, and
     * applies visibility rules. The order of the rules matters: the advert-permission check runs
     * after the draft check, so a user without advert view permission never sees the advert tab.
     */
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        positionTopInfoInit();
        Tab tab = this.getView().getControl("tabap");
        tab.activeTab("tabpageap");
        if (PositionHelper.isPositionSimpleView(getView())) {

        }

        // The opener passes billFormId. When the page is opened from the delivery list, the
        // copy-and-edit toolbar button is hidden.
        String billFormId = getView().getFormShowParameter().getCustomParam("billFormId");

        if ("tsirm_position_delivery".equals(billFormId)) {
            getView().setVisible(false, new String[]{"barcopyedit"});
        }

        // draft positions awaiting approval hide the detail panel and the advert tab; the interviewer's form keeps them hidden
        boolean interviewer = Boolean.TRUE.equals(getView().getFormShowParameter().getCustomParam("posInterviewerForm"));
        getView().setVisible(!isDeaftAndBillwait() && !interviewer,new String[]{POSITION_DETAIL_FLEX,CHANNEL_ADVERT_TAB});
        // Hides the advert flex panel and the advert tab for users without advert view permission.
        // This overrides the visibility set just above.
        if(!AdvertPermHelper.getInstance().verifyHasAdvViewPerm()){
            getView().setVisible(false, new String[]{POSITION_ADVERT_FLEX,CHANNEL_ADVERT_TAB});
        }
        // AI talent selection is only offered for positions in recruitment
        boolean isOpen = AiConfigHelper.getInstance().getIfOpen("positionmatch");
        // The status comes from the bound data entity. The AI button stays hidden for every status
        // other than "A", even when the feature is switched on.
        String positionStatus = getModel().getDataEntity().getString("positionstatus");
        getView().setVisible(isOpen && "A".equals(positionStatus), new String[]{BAR_AI_SELECT_TALENT});
    }

    /**
     * Returns true only when the position status is "B" and the bill status is "A". A null bill
     * status falls through to false.
     */
    private boolean isDeaftAndBillwait(){
        String positionStatus = getModel().getDataEntity(true).getString("positionstatus");
        String billStatus = getModel().getDataEntity(true).getString("billstatus");
        if("B".equals(positionStatus) && ((billStatus != null && "A".equals(billStatus)))){
            return true;
        }
        return false;
    }


    /**
     * Controls whose key starts with "lblnnc" have no static metadata. They are created here as
     * labels bound to this view, with this plugin as click listener, so their clicks reach
     * click().
     */
    @Override
    public void onGetControl(OnGetControlArgs event) {
        super.onGetControl(event);
        if(event.getKey() != null && event.getKey().startsWith("lblnnc")){
            Label label = new Label();
            label.setKey(event.getKey());
            label.setView(getView());
            label.addClickListener(this);
            event.setControl(label);
        }
    }

    /**
     * Dispatches label and image clicks by control key. The position id and its use organisation
     * are looked up before the dispatch, so every click, including the detail open/close images,
     * costs that lookup.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();

        Long positionId =  getView().getModel().getDataEntity().getLong("id");
        long useOrgId = PositionDataHelper.getPositionUseOrgIdByPositionId(positionId);
        if(control.getKey().startsWith("lblnnc")){
            // The rest of the key after the 6-character prefix is the recruitment stage id passed
            // as the list filter.
            String recruitStageId = control.getKey().substring(STRING_SLPIT_LEN);
            openAppFileList(positionId.toString(),useOrgId,recruitStageId, null);
        }
        else if("labelcandidate".equals(control.getKey())){
            // The candidate list opens only when the position has at least one applicant file. A
            // zero count makes the click do nothing.
            Long candidateNum = PositionModelAdapter.getCountBySinglePositionId(positionId);
            if (candidateNum > 0L) {
                this.openAppFileList(positionId.toString(), useOrgId, null, null);
            }
        }else if("labelchanged".equals(control.getKey())){
            // Same as the candidate label, but it counts changed applicant files and passes flag
            // "1". That makes openAppFileList add the invalid-status filter.
            Long candidateChangedNum = PositionModelAdapter.getChangedCountBySinglePositionId(positionId);
            if(candidateChangedNum > 0L){
                this.openAppFileList(positionId.toString(), useOrgId, null, "1");
            }
        }
        else if("labelispubadv".equals(control.getKey())){
            // succadvcount is a model field filled elsewhere. Its value is turned into a long
            // through its string form, so it must hold a numeric value.
            long pubAdvNum =Long.parseLong(String.valueOf(this.getModel().getValue("succadvcount")));
            if(pubAdvNum > 0L){
                Tab tab = this.getControl("tabap");
                tab.activeTab("channeladverttab");
            }
        }else if(KEY_POSITION_DETAIL_CLOSE.equals(control.getKey())){
            getView().setVisible(Boolean.FALSE,new String[]{POSITION_DETAIL_FLEX});
            getView().setVisible(Boolean.TRUE,new String[]{KEY_POSITION_DETAIL_OPEN});
        }else if(KEY_POSITION_DETAIL_OPEN.equals(control.getKey())){
            getView().setVisible(Boolean.FALSE,new String[]{KEY_POSITION_DETAIL_OPEN});
            getView().setVisible(Boolean.TRUE,new String[]{POSITION_DETAIL_FLEX});
            loadCustomProcess();
        }
    }

    /**
     * Handles the dialogs this page opened. The action id selects the handler, and the dialog's
     * return data selects the branch.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The confirmation opened by beforeItemClick when closing or finishing a position that has
        // published adverts.
        if (HRStringUtils.equals(actionId, "posoperationconfirm_callback")) {
            String result = (String) closedCallBackEvent.getReturnData();
            if (HRStringUtils.equals(result, "yes")) {
                // "yes" runs the no-tips close operation directly. A success notification appears
                // only if it succeeded, and the page refreshes in either case.
                OperationResult operationResult = getView().invokeOperation("posclose_notips");
                if (operationResult.isSuccess()) {
                    String message = ResManager.loadKDString("\u804c\u4f4d\u5df2\u5173\u95ed", "PositionViewEdit_9", "tsc-tsirm-formplugin");
                    getView().showSuccessNotification(message);
                }
                getView().invokeOperation("refresh");
            } else if (HRStringUtils.equals(result, "closeadv")) {
                List<Long> positionIds = Collections.singletonList((Long) getModel().getValue("id"));
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("tsirm_advertstoplist");
                showParameter.setFormId("tsirm_advtreelist");
                showParameter.setCustomParam("positionstatus", "D");
                showParameter.setCustomParam("position", positionIds);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(showParameter);
            }
        } else if (HRStringUtils.equals(actionId, "posstopopresult_callback")) {
            String result = (String) closedCallBackEvent.getReturnData();
            if (HRStringUtils.equals(result, "yes")) {
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setBillFormId("tsirm_advertstoplist");
                showParameter.setFormId("tsirm_advtreelist");
                showParameter.setCustomParam("positionstatus", "C");
                showParameter.setCustomParam("position", Collections.singletonList(getModel().getValue("id")));
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * Runs before a toolbar item's operation. The licence check here shows warning or exceed
     * notices, and cancels a forbidden item before itemClick opens a copy; beforeDoOperation
     * repeats the forbidden check for the operations themselves.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        String operationKey = evt.getOperationKey();
        if ("copy".equals(operationKey)
                || "posstart_donothing".equals(operationKey)||"publishadvert".equals(operationKey)) {
            // The licence is verified only for copy, start and publish-advert operations. An empty
            // result or one without "infoType" shows nothing.
            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                if (VerifyCertTypeEnum.WARNING.getValue().equals(infoType)) {
                    String warningHtmlMessage = TSIRMCertCommonHelper.getWarningHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.WARNING.getName(), null, warningHtmlMessage));
                }
                if (VerifyCertTypeEnum.EXCEED.getValue().equals(infoType)) {
                    String exceedHtmlMessage = TSIRMCertCommonHelper.getExceedHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.EXCEED.getName(), null, exceedHtmlMessage));
                }
                if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null,
                            TSIRMCertCommonHelper.getForbiddenHtmlMessage()));
                    evt.setCancel(true);
                }
            }
        }
        // closing or finishing a position with published adverts asks for confirmation first
        if (HRStringUtils.equals(itemKey, "barclosepos") || HRStringUtils.equals(itemKey, "barfinishpos")) {
            // Looks up published adverts for this single position. A non-empty map means at least
            // one advert is still published.
            List<Long> positionIds = Collections.singletonList((Long) getModel().getValue("id"));
            Map<Long, List<DynamicObject>> result = AdvertBizService.getInstance().getPubAdvertByPositionId(positionIds, null);
            if (result.size() > 0) {
                // Cancels the close/finish item and opens a modal confirmation instead. The
                // confirmed action is then carried out in closedCallBack under
                // "posoperationconfirm_callback".
                evt.setCancel(true);
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("tsirm_posoperationconfirm");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setCustomParam("positionIds", positionIds);
                showParameter.setCloseCallBack(new CloseCallBack(this, "posoperationconfirm_callback"));
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * The copy buttons open a new position form seeded with this position's id. Every item click
     * then re-applies attachment and mini-mode visibility according to the form's current status.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        IDataModel model = getModel();
        if (KEY_BARCOPY.equals(itemKey)||KEY_BARCOPYEDIT.equals(itemKey)) {
            // copying requires view permission on the creating organization
            List<Long> orgIds = PositionHomeDataHelper.getHasPermViewOrgs(getView().getFormShowParameter());
            DynamicObject positionDyn = getModel().getDataEntity(true);
            DynamicObject createOrg = positionDyn.getDynamicObject("createorg");
            // The creating organisation must be among the organisations the user may view.
            // Otherwise an error is shown and nothing opens; a missing createorg would fail here.
            if (!orgIds.contains(createOrg.getLong("id"))) {
                getView().showErrorNotification(
                        ResManager.loadKDString("\u6ca1\u6709\u201c\u62db\u8058\u804c\u4f4d\u201d\u7684\u201c\u6570\u636e\u201d\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002", "PositionViewEdit_38",
                                "tsc-tsirm-formplugin"));
                return;
            }
            // The new form receives "copyId" as a string, which it presumably uses to prefill its
            // fields from the source position.
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.setFormId("tsirm_position");
            Object pkId = model.getValue("id");
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setCustomParam("copyId", pkId.toString());
            // The parent view id to return to is passed through when this page received one.
            // Otherwise the direct parent page id is used, and nothing is set when there is no
            // parent.
            String copyParentViewId = getView().getFormShowParameter().getCustomParam("parentViewId");
            if (StringUtils.isNotBlank(copyParentViewId)) {
                formShowParameter.setCustomParam("copyParentViewId", copyParentViewId);
            } else {
                if (getView().getParentView() != null) {
                    formShowParameter.setCustomParam("copyParentViewId", getView().getParentView().getPageId());
                }
            }
            getView().showForm(formShowParameter);
        }
        // Only an EDIT status enables the attachment panel and shows the mini-mode panel. In the
        // default view status set by initPanel, both stay off.
        boolean isEdit = OperationStatus.EDIT.equals(getView().getFormShowParameter().getStatus());
        getView().setEnable(isEdit, KEY_ATTACHMENTPANELAP);
        getView().setVisible(isEdit, KEY_MINIMODECK);
    }

    /**
     * Gates operations before they run. Any check that calls setCancel stops the operation, and
     * the later checks still run unless they return early.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("copy".equals(operateKey)
                || "posstart_donothing".equals(operateKey)||"publishadvert".equals(operateKey)) {
            // A "forbidden" licence result opens the notice and cancels copy, start or
            // publish-advert.
            Map<String, Object> verifyCert = TSIRMCertCommonHelper.verifyCert("2+TXFE9NU13A", "tsirm_stdrsm");
            if (!verifyCert.isEmpty() && verifyCert.containsKey("infoType")) {
                String infoType = (String) verifyCert.get("infoType");
                if (VerifyCertTypeEnum.FORBIDDEN.getValue().equals(infoType)) {
                    String forbiddenHtmlMessage = TSIRMCertCommonHelper.getForbiddenHtmlMessage();
                    getView().showForm(HRCertCommonHelper.getFormShowParameter(HRCertNoticeTypeEnum.FORBIDDEN.getName(), null, forbiddenHtmlMessage));
                    args.setCancel(true);
                }
            }
        }
        // Cancels "modifyposition" when the current user lacks the specific permission on the
        // position entity.
        checkModifyPositionPerm(operateKey, args);
        // AI selection is refused first when the feature is switched off. The early return skips
        // the status query below.
        if (HRStringUtils.equals(operateKey, "talentaiselect") && !AiConfigHelper.getInstance().getIfOpen("positionmatch")) {
            getView().showTipNotification(ResManager.loadKDString("\u4eba\u624d\u667a\u9009\u529f\u80fd\u5df2\u5173\u95ed\uff0c\u5982\u9700\u4f7f\u7528\u8bf7\u8054\u7cfb\u62db\u8058\u7ba1\u7406\u5458\u3002", "PositionViewEdit_64", "tsc-tsirm-formplugin"));
            args.setCancel(true);
            return;
        }
        // The status is re-read from the database rather than from the model, so a status changed
        // elsewhere since the page loaded is respected. Only status "A" may continue.
        if (HRStringUtils.equals(operateKey, "talentaiselect")) {
            DynamicObject[] positions = PositionDataHelper.queryPositionByQFilter("positionstatus", new QFilter[]{
                    new QFilter("id", "=", getModel().getDataEntity().getPkValue())
            });
            // Assumes the query returns at least one row for this page's own primary key.
            if (positions != null) {
                if (!"A".equals(positions[0].getString("positionstatus"))) {
                    getView().showTipNotification(ResManager.loadKDString("\u53ea\u6709\u201c\u62db\u8058\u4e2d\u201d\u7684\u804c\u4f4d\u53ef\u4ee5\u4f7f\u7528\u8be5\u529f\u80fd\u3002", "PositionViewEdit_0", "tsc-tsirm-formplugin"));
                    args.setCancel(true);
                }
            }
        }
    }

    /**
     * Runs after an operation. "messageFlag" is dropped from the cached show parameters so that a
     * later rebind does not repeat the save/submit notice from positionTopInfoInit.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        getView().getFormShowParameter().getCustomParams().remove("messageFlag");
        getView().cacheFormShowParameter();
        // State-changing no-op operations only refresh the page. "modifyposition" instead decides
        // whether to edit an existing bill or open a new one.
        switch (evt.getOperateKey()) {
            case "posclose_donothing":
            case "finish_donothing":
            case "posstart_donothing":
                getView().invokeOperation("refresh");
                break;
            case "modifyposition":
                openPositionBill(evt);
                break;
            default:
                break;
        }
        // After a stop, the result dialog is shown only if some stopped position still has
        // published adverts. The page refreshes whether or not anything succeeded.
        if (HRStringUtils.equals(evt.getOperateKey(), "stop_donothing")) {
            OperationResult operationResult = evt.getOperationResult();
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            if (successPkIds.size() > 0) {
                // Success primary keys are cast to Long. They are expected to be the long ids of
                // positions.
                List<Long> positionIds = successPkIds.stream().map(id -> (Long) id).collect(Collectors.toList());
                Map<Long, List<DynamicObject>> result = AdvertBizService.getInstance().getPubAdvertByPositionId(positionIds, null);
                if (result.size() > 0) {
                    PositionOperateService.getInstance().showOperationResult(operationResult, getView(), this);
                }
            }
            getView().invokeOperation("refresh");
        }
        // A successful AI selection opens the smart-selection page in a new main tab, with the
        // position id passed as a string.
        if (HRStringUtils.equals(evt.getOperateKey(),"talentaiselect") && evt.getOperationResult().isSuccess()) {
            Long positionId = (Long)getModel().getValue("id");
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("tsirm_wiseselres");
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setCustomParam("positionId", String.valueOf(positionId));
            getView().showForm(formShowParameter);
        }
    }

    /**
     * Checks a specific permission for the current user on the position entity. Only the
     * "modifyposition" operation is checked.
     */
    private void checkModifyPositionPerm(String operateKey, BeforeDoOperationEventArgs args) {
        if (HRStringUtils.equals(operateKey, "modifyposition")) {
            long currUserId = RequestContext.get().getCurrUserId();
            boolean hasPerm = PermissionServiceHelper.hasSpecificPerm(currUserId, "tsirm",
                    "tsirm_position", "4715a0df000000ac");
            if (!hasPerm) {
                String message = ResManager.loadKDString("\u6ca1\u6709\u201c\u6211\u7ba1\u7406\u7684\u62db\u8058\u804c\u4f4d\u7533\u8bf7\u5355\u201d\u7684\u201c\u4fee\u6539\u201d\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002", "PositionViewEdit_51", "tsc-tsirm-formplugin");
                getView().showErrorNotification(message);
                args.setCancel(true);
            }
        }
    }

    /**
     * Fills the recruitment process chart for the page's primary key. With no data it shows the
     * no-link panel and sets flexVisible to true. Otherwise it shows the chart panel, pushes the
     * data as JSON and sets flexVisible to false.
     */
    private void loadCustomProcess() {
        BaseShowParameter showParameter = (BaseShowParameter) getView().getFormShowParameter();
        String pkIdString = String.valueOf(showParameter.getPkId());
        // The pkId is converted through its string form, so it must be a numeric value.
        List<Map<String, Object>> data = PositionDataHelper.getRecruprocData(Long.valueOf(pkIdString));
        if (data == null||data.size()==0) {
            showParameter.setCustomParam("flexVisible", Boolean.TRUE);
            getView().setVisible(Boolean.TRUE,new String[] {POSITION_NO_LINK});
            getView().setVisible(Boolean.FALSE,new String[] {POSITION_HAVE_LINK});
        } else {
            getView().setVisible(Boolean.FALSE,new String[] {POSITION_NO_LINK});
            getView().setVisible(Boolean.TRUE ,new String[] {POSITION_HAVE_LINK});
            CustomControl customcontrol = this.getView().getControl("customcontrolap");
            // The chart receives "initData" as a JSON array of the process rows, for example
            // [{"id":...}] for one stage.
            Map customParam = new HashMap(3);
            Gson gson = new Gson();
            String evlJson;
            if (data == null || data.size() == 0) {
                evlJson = "[]";
            } else {
                evlJson = gson.toJson(data, List.class);
            }
            customParam.put("initData", evlJson);
            // A fresh random value changes the control data on every call, so the client sees new
            // data even when the process rows are identical.
            customParam.put("random", new SecureRandom().nextInt() + "");
            customcontrol.setData(customParam);
            showParameter.setCustomParam("flexVisible", Boolean.FALSE);
        }
    }


    /**
     * Opens the applicant-file list in a new main tab, filtered by position, use organisation and
     * stage. A null stage id is passed as is, and a non-empty flag restricts the list to
     * invalid-status files.
     */
    private void openAppFileList(String positionId, long useOrgId, String recruitStageId, String flag){
        ListShowParameter showParameter = new ListShowParameter();
        IFormView parentView = getView().getParentView();
        String formId = "tsirm_appfile_viewm";
        // The list form depends on which list opened this page. From the other-applicant list, the
        // grandparent's form id is reused. From the delivery list, a different viewer is used, and
        // in every other case the default viewer stays.
        if(parentView instanceof  ListView){
            String billFormId = ((ListView)parentView).getBillFormId();
            if(billFormId.equals("tsirm_appfile_otherlist")){
                // This branch expects the parent list to have a parent view whose form id can be
                // reused.
                formId = ((BaseView)parentView.getParentView()).getFormId();
            }else if("tsirm_position".equals(billFormId)){
                formId = "tsirm_appfile_viewm";
            }else if("tsirm_position_delivery".equals(billFormId)){
                formId = "tsirm_appfile_viewc";
            }
        }
        showParameter.setBillFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setFormId("bos_list");
        Map<String, Object> param = new HashMap<>(1);
        param.put(AppFileListConstants.DEFAULT_FILTER_POSITION_ID, positionId);
        param.put(AppFileListConstants.DEFAULT_FILTER_ORG_ID,  String.valueOf(useOrgId));
        param.put(AppFileListConstants.DEFAULT_FILTER_RECRUSTG_ID,  recruitStageId);
        if(!HRStringUtils.isEmpty(flag)){
            param.put("statusFilter",  AppFileConstants.APP_FILE_STATUS_INVALID);
        }
        // "positionSkip" is always set to "1" for lists opened from this page.
        param.put("positionSkip",  "1");
        showParameter.setCustomParams(param);
        getView().showForm(showParameter);
    }

    /**
     * The modify flex panel starts hidden. It becomes visible only when the position has a bill
     * number, the bill can be loaded, and none of the blocking status combinations match.
     */
    private void barmodifyaddInit() {
        getView().setVisible(false, MODIFY_FLEX);
        Long positionId = (Long) getModel().getValue("id");
        String positionStatus = getModel().getDataEntity().getString("positionstatus");
        String billNo = (String) getModel().getValue("billno");
        // A position without a bill number, or whose bill cannot be found, keeps the panel hidden.
        if (billNo == null) {
            return;
        }
        DynamicObject positionBill = PositionBillDataHelper.getPositionBillByBillNo(positionId, billNo);
        if (positionBill == null) {
            return;
        }
        String billStatus = positionBill.getString("billstatus");
        // Example: position "E" with bill "B" matches the first combination and keeps the panel
        // hidden. Position "A" with bill "G" matches none, so the panel is shown. Any bill with
        // position "D" or "G" matches the third combination.
        boolean condition1 = statusCheck(positionStatus, billStatus, new String[]{"E"}, new String[]{"B", "D"});
        boolean condition2 = statusCheck(positionStatus, billStatus, new String[]{"A", "C"}, new String[]{"B", "D"});
        boolean condition3 = statusCheck(positionStatus, billStatus, new String[]{"D", "G"}, null);
        if (!condition1 && !condition2 && !condition3) {
            getView().setVisible(true, MODIFY_FLEX);
        }
    }

    /**
     * Both lists must match. A null list matches any value, so statusCheck("D", x, {"D","G"},
     * null) is true for every bill status x.
     */
    private boolean statusCheck(String positionStatus, String billStatus, String[] positionStatusList, String[] billStatusList) {
        boolean positionStatusCheck = positionStatusList == null || Arrays.asList(positionStatusList).contains(positionStatus);
        boolean billStatusCheck = billStatusList == null || Arrays.asList(billStatusList).contains(billStatus);
        return positionStatusCheck && billStatusCheck;
    }

    /**
     * Shows a one-time success notice from "messageFlag" and removes the flag, caching the
     * parameters so the notice does not repeat. It then sets toolbar visibility by status, fills
     * the requirement texts, loads the chart and expands the detail panel.
     */
    public void positionTopInfoInit() {
        String showMessageFlag = getView().getFormShowParameter().getCustomParam("messageFlag");
        if ("savewithoutvail".equals(showMessageFlag)) {
            getView().showSuccessNotification(ResManager.loadKDString("\u4fdd\u5b58\u6210\u529f\u3002", "PositionViewEdit_30", "tsc-tsirm-formplugin"));
            getView().getFormShowParameter().getCustomParams().remove("messageFlag");
            getView().cacheFormShowParameter();
        } else if ("submit".equals(showMessageFlag)) {
            getView().showSuccessNotification(ResManager.loadKDString("\u63d0\u4ea4\u6210\u529f\u3002", "PositionViewEdit_62", "tsc-tsirm-formplugin"));
            getView().getFormShowParameter().getCustomParams().remove("messageFlag");
            getView().cacheFormShowParameter();
        } else if ("saveandcommit".equals(showMessageFlag)) {
            getView().showSuccessNotification(ResManager.loadKDString("\u63d0\u4ea4\u5e76\u751f\u6548\u6210\u529f\u3002", "PositionViewEdit_61", "tsc-tsirm-formplugin"));
            getView().getFormShowParameter().getCustomParams().remove("messageFlag");
            getView().cacheFormShowParameter();
        }

        // Statuses "D" and "G" hide the modify panel as well as the lifecycle buttons. "E" and "B"
        // hide only the buttons, and all other statuses show them.
        String positionStatus = getModel().getDataEntity().getString("positionstatus");
        if (HRStringUtils.equals(positionStatus, "D") || HRStringUtils.equals(positionStatus, "G")) {
            getView().setVisible(Boolean.FALSE, MODIFY_FLEX, "barsuspendpos", "barenablepos", "barfinishpos", "barclosepos", "barpublishadvert");
        } else if (HRStringUtils.equals(positionStatus, "E") || HRStringUtils.equals(positionStatus, "B")) {
            getView().setVisible(Boolean.FALSE, "barsuspendpos", "barenablepos", "barfinishpos", "barclosepos", "barpublishadvert");
        } else {
            getView().setVisible(Boolean.TRUE, "barsuspendpos", "barenablepos", "barfinishpos", "barclosepos", "barpublishadvert");
        }
        // The requirement texts are recomputed from the model each time, and the main toolbar is
        // made visible.
        isShowControl(Boolean.TRUE);

        // Loaded here as well as on expand, because the detail panel starts expanded.
        loadCustomProcess();

        getView().setVisible(Boolean.FALSE, KEY_POSITION_DETAIL_OPEN);
        getView().setVisible(Boolean.TRUE, POSITION_DETAIL_FLEX);

        // Runs after the status-based visibility, so its own decision on the modify panel is the
        // one that stays.
        barmodifyaddInit();
        // opened from the interviewer's position form: hide editing and management controls
        Boolean positionInterviewFlag = getView().getFormShowParameter().getCustomParam("posInterviewerForm");
        // When opened as the interviewer's form, a fixed set of editing, management and advert
        // controls is hidden last, overriding every earlier visibility choice.
        if (Boolean.TRUE.equals(positionInterviewFlag)) {
            getView().setVisible(Boolean.FALSE, POSITION_DETAIL_FLEX, KEY_POSITION_DETAIL_OPEN, "baredit", "barsubmit", "barsuspendpos", "baraddcand", "barcopyedit", "recplan",
                    "tabpageap1", "audtirecord", "channeladverttab", "flex_state", "vectorap", "labelstatuspic", "labelstatuspic2", "portraitpanel",MODIFY_FLEX,"barpublishadvert",
                    KEY_BARMODIFYADD);
        }
    }

    /**
     * Puts the page into view status and fills the header from the bound entity. Empty name or
     * number leaves the label text as it was.
     */
    private void initPanel() {
        // Also caches the show parameters in the page cache under the class's simple name, so the
        // status persists with the cached form state.
        setViewStatus(OperationStatus.VIEW);
        DynamicObject dataEntity = getModel().getDataEntity();
        // Copies the multi-valued principal field into the person-in-charge label.
        PositionHelper.setMulAttrToLbl(getView(),KEY_POSPRIN,KEY_CHARGEPERLBL);
        String name = dataEntity.getString("name");
        if (!HRStringUtils.isEmpty(name)) {
            Label posName = this.getControl(KEY_LABELPOSNAME);
            posName.setText(name);
        }
        String number = dataEntity.getString("number");
        if (!HRStringUtils.isEmpty(number)) {
            Label posNum = this.getControl(KEY_LABELPOSNUM);
            posNum.setText(number);
        }

        // The header counts are queried from the database per position rather than read from the
        // model.
        setPositionStatusLabel();
        setCandidateNum(dataEntity);
        setCandidateChangedNum(dataEntity);

        setPubAdvNum();
        setCompleteDate();
        // The attachment panel is disabled and the mini mode hidden by default. itemClick
        // re-enables them only in EDIT status.
        getView().setEnable(Boolean.FALSE, KEY_ATTACHMENTPANELAP);
        getView().setVisible(Boolean.FALSE, KEY_MINIMODECK);

        getView().setVisible(Boolean.FALSE, KEY_POSITION_DETAIL_OPEN);
        getView().setVisible(Boolean.TRUE, POSITION_DETAIL_FLEX);
    }

    /**
     * Shows exactly one status badge for statuses A, B, C, D, E or G. Any other or null status
     * leaves every badge as it was.
     */
    private void setPositionStatusLabel() {
        String positionStatus = getModel().getDataEntity(true).getString("positionstatus");
        if ("A".equals(positionStatus)) {
            getView().setVisible(Boolean.TRUE, "label_status_a");
            getView().setVisible(Boolean.FALSE, "label_status_b", "label_status_c", "label_status_d", "label_status_e","label_status_g");
        } else if ("B".equals(positionStatus)) {
            getView().setVisible(Boolean.TRUE, "label_status_b");
            getView().setVisible(Boolean.FALSE, "label_status_a", "label_status_c", "label_status_d", "label_status_e","label_status_g");
        } else if ("C".equals(positionStatus)) {
            getView().setVisible(Boolean.TRUE, "label_status_c");
            getView().setVisible(Boolean.FALSE, "label_status_b", "label_status_a", "label_status_d", "label_status_e","label_status_g");
        } else if ("D".equals(positionStatus)) {
            getView().setVisible(Boolean.TRUE, "label_status_d");
            getView().setVisible(Boolean.FALSE, "label_status_b", "label_status_c", "label_status_a", "label_status_e","label_status_g");
        } else if("E".equals(positionStatus)){
            getView().setVisible(Boolean.TRUE, "label_status_e");
            getView().setVisible(Boolean.FALSE, "label_status_b", "label_status_c", "label_status_d", "label_status_a","label_status_g");
        }else if("G".equals(positionStatus)){
            getView().setVisible(Boolean.TRUE, "label_status_g");
            getView().setVisible(Boolean.FALSE, "label_status_b", "label_status_c", "label_status_d", "label_status_e","label_status_a");
        }
    }


    /**
     * Shows the applicant-file count for this position through a localized pattern. The font
     * colour is switched by count, with one colour for a positive count and a grey one for zero.
     */
    private void setCandidateNum(DynamicObject dataEntity) {
        Map<String,Object> labelDataMap = new HashMap<>(3);
        Label labelCandidate = this.getControl(KEY_LABEL_CANDIDATE);
        Long candidateNum = PositionModelAdapter.getCountBySinglePositionId(dataEntity.getLong("id"));

        labelCandidate.setText(ResManager.loadKDString("{0}\u4eba", "PositionViewEdit_63",
                "tsc-tsirm-formplugin",candidateNum));
        labelDataMap.put("fc",candidateNum > 0L ? "#5582f3" :"#999999");
        this.getView().updateControlMetadata(KEY_LABEL_CANDIDATE,labelDataMap);

    }

    /**
     * Same display as setCandidateNum but for changed applicant files, written to the
     * "labelchanged" control.
     */
    private void setCandidateChangedNum(DynamicObject dataEntity) {
        Map<String,Object> labelDataMap = new HashMap<>(3);
        Label labelCandidate = this.getControl("labelchanged");
        Long CandidateChangedNum = PositionModelAdapter.getChangedCountBySinglePositionId(dataEntity.getLong("id"));

        labelCandidate.setText(ResManager.loadKDString("{0}\u4eba", "PositionViewEdit_63",
                "tsc-tsirm-formplugin",CandidateChangedNum));
        labelDataMap.put("fc",CandidateChangedNum > 0L ? "#5582f3" :"#999999");
        this.getView().updateControlMetadata("labelchanged",labelDataMap);

    }

    /**
     * The published advert count is skipped when this page is the position delivery view entity.
     */
    private void setPubAdvNum() {
        if("tsirm_positiondel_view".equals(getView().getEntityId())){
            return;
        }
        PositionDataHelper.setPubAdvNum(getView());
    }

    /**
     * Shows the days until the expected arrival time. It shows "-" in grey when there is no
     * arrival time or when the position status is "D" or "G".
     */
    private void setCompleteDate() {
        Map<String,Object> labelDataMap = new HashMap<>(16);
        Label completeLabel = this.getControl(KEY_LABEL_COMPLETEDATE);
        String text;
        // String.valueOf turns a null status into "null", which simply matches neither code.
        String positionStatus =String.valueOf(getModel().getValue("positionstatus"));
        if (getModel().getValue("arrivaltime") == null || "D".equals(positionStatus)||"G".equals(positionStatus)) {
            text = "-";
            labelDataMap.put("fc","#999999");
        } else {
            // The date is converted in the system default zone, so the day difference depends on
            // the server's time zone.
            Date completeDateNum = (Date)getModel().getValue("arrivaltime");
            LocalDate completeDate = completeDateNum.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            // days left until the expected arrival date; negative means overdue
            long dayDiffs = completeDate.toEpochDay() - LocalDate.now().toEpochDay();
            // Example: 3 days left gives range0 = 1 and range7 = -1, which takes the last branch.
            // 7 or 10 days gives range7 >= 0, which takes the middle branch. -2 takes the first
            // branch and displays 2.
            int range7 = Long.compare(dayDiffs, 7);
            int range0 = Long.compare(dayDiffs, 0);
            if (range0 == -1) {
                text = String.format(Locale.ROOT, ResManager.loadKDString("\u903e\u671f%s\u5929", "PositionViewEdit_42", "tsc-tsirm-formplugin"), Math.abs(dayDiffs));
                labelDataMap.put("fc","#FF991C");
            } else if(range7 != -1){
                text = String.format(Locale.ROOT, ResManager.loadKDString("%s\u5929", "PositionViewEdit_43", "tsc-tsirm-formplugin"),Math.abs(dayDiffs));
                labelDataMap.put("fc","#5582F3");
            }else{
                text = String.format(Locale.ROOT, ResManager.loadKDString("%s\u5929", "PositionViewEdit_43", "tsc-tsirm-formplugin"),Math.abs(dayDiffs));
                labelDataMap.put("fc","#FF991C");
            }
        }
        completeLabel.setText(text);
        this.getView().updateControlMetadata(KEY_LABEL_COMPLETEDATE,labelDataMap);
    }

    /**
     * After a successful modify operation, this reloads the position to read its current statuses.
     * It then either opens the existing bill for editing or starts a new bill, or it stops after
     * modifyCheck has shown an error.
     */
    private void openPositionBill(AfterDoOperationEventArgs evt) {
        OperationResult operationResult = evt.getOperationResult();
        boolean success = operationResult.isSuccess();
        if (success) {
            DynamicObject positionDyn = PositionDataHelper.getPositionObjByPositionId(getModel().getDataEntity(true).getLong("id"));
            String positionStatus = positionDyn.getString("positionstatus");
            String billStatus = positionDyn.getString("billstatus");
            // Assumes both status fields are non-null strings. Empty values end the method
            // silently.
            if (positionStatus.isEmpty() || billStatus.isEmpty()) {
                return;
            }
            if (!modifyCheck(positionStatus, billStatus)) {
                return;
            }
            // Example: position "B" with bill "A", "E" with "G", or "A"/"C" with "A"/"G" edit the
            // existing bill. Position "A"/"C" with bill "C", "E", "F" or "H" opens a new bill. Any
            // other combination does nothing.
            boolean condition1 = statusCheck(positionStatus, billStatus, new String[]{"B"}, new String[]{"A"});
            boolean condition2 = statusCheck(positionStatus, billStatus, new String[]{"E"}, new String[]{"G"});
            boolean condition3 = statusCheck(positionStatus, billStatus, new String[]{"A", "C"}, new String[]{"A", "G"});
            boolean condition4 = statusCheck(positionStatus, billStatus, new String[]{"A", "C"}, new String[]{"C", "E", "F", "H"});
            if (condition1 || condition2 || condition3) { // edit the existing bill
                String billNo = positionDyn.getString("billno");
                // The bill is fetched by number. An empty result is reported as a missing query
                // permission, and nothing opens.
                DynamicObject[] positionBillDys = PositionBillDataHelper.getPositionBillByBillNo("tsirm_positionbill", Collections.singletonList(billNo));
                if(positionBillDys.length <1){
                    getView().showTipNotification(ResManager.loadKDString("\u6ca1\u6709\u201c\u804c\u4f4d\u5ba1\u6279\u5355\u636e\u201d\u7684\u201c\u67e5\u8be2\u201d\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u3002", "PositionViewEdit_45",
                            "tsc-tsirm-formplugin"));
                    return;
                }
                PositionBillService.getInstance().openPositionBillEditPage("tsirm_positionbill", positionBillDys[0], getView());
            } else if (condition4) { // open a new bill
                // The new bill page receives only the position id.
                Map<String, Object> parms = Maps.newHashMapWithExpectedSize(16);
                parms.put("positionid", getModel().getValue("id"));
                PositionBillService.getInstance().openNewPositionBillPage("tsirm_positionbill", parms, getView());
            }
        }
    }

    /**
     * Rejects positions with status "D" or "G". It also rejects positions "E", "A" or "C" whose
     * bill is in status "B" or "D". Each rejection shows an error and returns false.
     */
    private boolean modifyCheck(String positionStatus, String billStatus) {
        if ("D".equals(positionStatus) || "G".equals(positionStatus)) {
            getView().showErrorNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u72b6\u6001\u4e3a\u201c\u8349\u7a3f/\u5f85\u751f\u6548/\u62db\u8058\u4e2d/\u5df2\u6682\u505c\u201d\u7684\u62db\u8058\u804c\u4f4d\u8fdb\u884c\u64cd\u4f5c\u3002", "PositionViewEdit_41",
                    "tsc-tsirm-formplugin"));
            return false;
        }
        boolean condition1 = "E".equals(positionStatus) || "A".equals(positionStatus) || "C".equals(positionStatus);
        boolean condition2 = "B".equals(billStatus) || "D".equals(billStatus);
        if (condition1 && condition2) {
            getView().showErrorNotification(ResManager.loadKDString("\u5f53\u524d\u5b58\u5728\u6d41\u7a0b\u4e2d\u7684\u7533\u8bf7\u5355\uff0c\u8bf7\u5904\u7406\u5b8c\u6210\u540e\u518d\u8fdb\u884c\u64cd\u4f5c\u3002", "PositionViewEdit_46",
                    "tsc-tsirm-formplugin"));
            return false;
        }
        return true;
    }

    /**
     * Sets the view status and stores the show parameters as JSON in the page cache, so the new
     * status is kept in the cached state.
     */
    private void setViewStatus(OperationStatus status) {
        this.getView().setStatus(status);
        this.getPageCache().put(FormShowParameter.class.getSimpleName(),
                FormShowParameter.toJsonString(this.getView().getFormShowParameter()));
    }

    /**
     * Recomputes the display texts for recruit number, age, education and work experience, then
     * shows or hides the main toolbar. The argument must be a Boolean.
     */
    private void isShowControl(Object isShow){
        isShowRecruitNum();
        isShowAge();
        isShowEducation();
        isShowWorkExp();
        getView().setVisible((Boolean) isShow , "baritemap");
    }

    /**
     * Assumes recruitnum is non-null. Its fractional part is dropped by longValue before
     * formatting.
     */
    private void isShowRecruitNum(){
        BigDecimal recruitnum = (BigDecimal) this.getModel().getValue("recruitnum");
        boolean isLimit = (boolean) this.getModel().getValue("isrecnumlimit");
        getModel().setValue("recruitnum_text", PositionDataHelper.recruitnumTras(recruitnum.longValue(), isLimit));
    }

    /**
     * Reads the age bounds as longs from the data entity and writes the formatted range to
     * "age_text".
     */
    private void isShowAge(){
        long ageDown = this.getModel().getDataEntity().getLong("agedown");
        long ageUp = this.getModel().getDataEntity().getLong("ageup");
        boolean isLimit = (boolean) this.getModel().getValue("isagelimit");
        getModel().setValue("age_text", PositionDataHelper.ageTras(ageDown, ageUp, isLimit));
    }

    /**
     * Passes the education object, which may be null, together with the limit flag to the
     * formatter.
     */
    private void isShowEducation(){
        DynamicObject eduDyn = this.getModel().getDataEntity().getDynamicObject("education");
        boolean eduLimit = (boolean) this.getModel().getValue("isedulimit");
        getModel().setValue("edu_text", PositionDataHelper.eduTras(eduDyn , eduLimit));
    }

    /**
     * The formatted work-experience range replaces "workexp_text" in the model on every bind.
     */
    private void isShowWorkExp(){
        long workExpDown = this.getModel().getDataEntity().getLong("workexpdown");
        long workExpUp = this.getModel().getDataEntity().getLong("workexpup");
        boolean isLimit = (boolean) this.getModel().getValue("isworkexplimit");
        getModel().setValue("workexp_text", PositionDataHelper.workexpTras(workExpDown, workExpUp, isLimit));
    }
}
