/*
 * Drives an applicant file card. preOpenForm resolves the primary key, either from the show
 * parameter or from a custom "id", and builds the caption from a shortened applicant name.
 * beforeBindData reads the file status and in-process flag, stores parent_key in the page cache,
 * derives the status handed to the embedded tabs, and forces the card itself into VIEW.
 * afterBindData then uses that shared state to fill the header, hide operations by status, offer
 * rules and permission, show AI highlight and concern labels, and open the tabs, so it must run
 * after beforeBindData. On close, the embedded resume page is checked for changes, and a
 * confirmation for it resolves through the "tsirm_srrsm" callback id.
 */
package kd.tsc.tsirm.formplugin.web.appfile;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsirm.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFileResManagerHelper;
import kd.tsc.tsirm.business.domain.appfile.form.AppFileFormHelper;
import kd.tsc.tsirm.business.domain.appfile.form.AppFileTabHelper;
import kd.tsc.tsirm.business.domain.appfile.list.AppFileListHelper;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileOfferHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.rsm.common.helper.RsmHelper;
import kd.tsc.tsirm.common.constants.appfile.AppFileConstants;
import kd.tsc.tsirm.common.constants.appfile.AppFileOperateEnum;
import kd.tsc.tsirm.common.constants.appfile.AppFileTabEnum;
import kd.tsc.tsirm.common.constants.rsm.sr.SrRsmKDString;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 人才档案卡
 */
public class AppFileEdit extends HRDataBaseEdit {

    private static final String KEY_FLEXAPPRSM = "flexapprsm";
    private static final String KEY_OTHERAPPFLEX = "tabotherapp";
    /**
     * The page-cache key under which the embedded resume page id is looked up. It is passed to
     * showAppResPage in initTab and read again in beforeClosed to find that view.
     */
    private static final String KEY_APPRES_PAGE = "apprespageid";
    private static final String KEY_TABHIRE = "tabhire";
    private static final String KEY_OPRECORD = "taboprecord";

    /**
     * Set in beforeBindData from the file status. It gates both the add-offer button and whether
     * the tabs may get a status other than VIEW.
     */
    private Boolean isInProcess = Boolean.FALSE;

    /**
     * Stays null until beforeBindData. showProcessOp uses it as the lookup key into HIDE_OP_MAP.
     */
    private String fileStatus = null;

    /**
     * Status passed to the embedded tabs. It is kept separate from the card's own status, which
     * beforeBindData always sets to VIEW, and it stays VIEW unless the file is in process.
     */
    private OperationStatus subViewStatus = OperationStatus.VIEW;

    /**
     * Each of these lists holds the control keys of operations to hide for one file status, paired
     * up in HIDE_OP_MAP. HIDE_OP_F and HIDE_OP_G contain the same keys.
     */
    private static final List<String> HIDE_OP_A = ImmutableList.of(AppFileOperateEnum.ARCHIVE.getCtrlKey(),
            AppFileOperateEnum.RECOVER.getCtrlKey());
    private static final List<String> HIDE_OP_B = ImmutableList.of(AppFileOperateEnum.CHANGESTAGE.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.LOCK.getCtrlKey(), AppFileOperateEnum.UNLOCK.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(),
            AppFileOperateEnum.HIREAPPROVAL.getCtrlKey(), AppFileOperateEnum.ARCHIVE.getCtrlKey());


    private static final List<String> HIDE_OP_C = ImmutableList.of(AppFileOperateEnum.TRANSFERPOS.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.RECOVER.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(), AppFileOperateEnum.HIREAPPROVAL.getCtrlKey());

    private static final List<String> HIDE_OP_D = ImmutableList.of(AppFileOperateEnum.TRANSFERPOS.getCtrlKey(),
            AppFileOperateEnum.CHANGESTAGE.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.RECOVER.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(),
            AppFileOperateEnum.HIREAPPROVAL.getCtrlKey(),
            AppFileOperateEnum.ARCHIVE.getCtrlKey());


    private static final List<String> HIDE_OP_E = ImmutableList.of(AppFileOperateEnum.TRANSFERPOS.getCtrlKey(),
            AppFileOperateEnum.CHANGESTAGE.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.RECOVER.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(),
            AppFileOperateEnum.HIREAPPROVAL.getCtrlKey(), AppFileOperateEnum.ARCHIVE.getCtrlKey());

    private static final List<String> HIDE_OP_F = ImmutableList.of(AppFileOperateEnum.TRANSFERPOS.getCtrlKey(),
            AppFileOperateEnum.CHANGESTAGE.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.RECOVER.getCtrlKey(), AppFileOperateEnum.LOCK.getCtrlKey(), AppFileOperateEnum.UNLOCK.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(),
            AppFileOperateEnum.HIREAPPROVAL.getCtrlKey(), AppFileOperateEnum.ARCHIVE.getCtrlKey(), AppFileOperateEnum.SENDMSG.getCtrlKey(), AppFileOperateEnum.REGMARK.getCtrlKey());

    private static final List<String> HIDE_OP_G = ImmutableList.of(AppFileOperateEnum.TRANSFERPOS.getCtrlKey(),
            AppFileOperateEnum.CHANGESTAGE.getCtrlKey(),
            AppFileOperateEnum.ELIMINATE.getCtrlKey(), AppFileOperateEnum.RECOVER.getCtrlKey(), AppFileOperateEnum.LOCK.getCtrlKey(), AppFileOperateEnum.UNLOCK.getCtrlKey(), AppFileOperateEnum.FILTER.getCtrlKey(),
            AppFileOperateEnum.ARRANGEANINTERVIEW.getCtrlKey(),
            AppFileOperateEnum.HIREAPPROVAL.getCtrlKey(), AppFileOperateEnum.ARCHIVE.getCtrlKey(), AppFileOperateEnum.SENDMSG.getCtrlKey(), AppFileOperateEnum.REGMARK.getCtrlKey());


    /**
     * Maps a file status to its hidden operations. The double-brace initialiser builds an
     * anonymous HashMap, which is then wrapped read-only. A status with no entry hides nothing in
     * showProcessOp.
     */
    private static final Map<String, List<String>> HIDE_OP_MAP = Collections.unmodifiableMap(new HashMap<String, List<String>>() {
        {
            put(AppFileConstants.APP_FILE_STATUS_IN, HIDE_OP_A);
            put(AppFileConstants.APP_FILE_STATUS_OUT, HIDE_OP_B);
            put(AppFileConstants.APP_FILE_STATUS_TBEMP, HIDE_OP_C);
            put(AppFileConstants.APP_FILE_STATUS_EMPED, HIDE_OP_D);
            put(AppFileConstants.APP_FILE_STATUS_ENDEMP, HIDE_OP_E);
            put(AppFileConstants.APP_FILE_STATUS_INVALID, HIDE_OP_F);
            put(AppFileConstants.APP_FILE_STATUS_EXPIRED, HIDE_OP_G);
        }
    });

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        BillShowParameter showParameter = (BillShowParameter) args.getFormShowParameter();
        // A custom "id" is used only when no primary key was given. It is cast to String and
        // parsed, so a non-numeric value makes Long.valueOf throw.
        if (showParameter.getPkId() == null && showParameter.getCustomParam("id") != null) {
            Long pkId = Long.valueOf((String)showParameter.getCustomParam("id"));
            showParameter.setPkId(pkId);
        }

        if (showParameter.getPkId() != null) {
            // Going through toString normalises whatever key type was set into a Long before the
            // lookup.
            Long pkId = Long.valueOf(showParameter.getPkId().toString());
            DynamicObject appFile = AppFileDataHelper.queryAppFileById(pkId);
            if (appFile != null) {
                String name = appFile.getString("name");
                if(HRStringUtils.isNotEmpty(name)){
                    // Names longer than 8 characters are cut. For example, "ABCDEFGHIJ" becomes
                    // "ABCDEFGH...", while an 8-character name is kept whole.
                    if( name.length() > 8){
                         name = name.substring(0, 8) + "...";
                    }
                    // Locale.ROOT keeps the formatting of the name into the tab-name pattern
                    // independent of the server locale.
                    showParameter.setCaption(String.format(Locale.ROOT, AppFileResManagerHelper.getAppFileTabName(), name));
                }
            }
        }
    }

    @Override
    public void registerListener(EventObject evt) {
    }

    @Override
    public void beforeBindData(EventObject evt) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // These are captured before binding because initPanel, handleShowAddOfferBtn,
        // showProcessOp and initTab all read them later.
        this.fileStatus = dataEntity.getString("filestatus");
        this.isInProcess = AppFileHelper.isInProcess(this.fileStatus);

        //存放parent_key
        String parentKey = this.getView().getFormShowParameter().getCustomParam("parent_key");
        // An explicit parent_key is cached and also hides the other-applications tab. Without one,
        // the parent view's form id is cached instead, which requires a parent view to exist.
        if(parentKey != null) {
            this.getView().getPageCache().put("parent_key", parentKey);
            this.getView().setVisible(false,new String[]{"othertab"});
        }else{
            this.getView().getPageCache().put("parent_key",this.getView().getParentView().getFormShowParameter().getFormId());
        }


        // Only in-process files get a tab status other than VIEW. Otherwise subViewStatus keeps
        // its initial VIEW.
        if (this.isInProcess) {
            Object isOnlyView = this.getView().getFormShowParameter().getCustomParam("isOnlyView");
            // Any non-null isOnlyView forces VIEW, overrides the cached parent_key with
            // "tsrbs_commrec" and hides the other tab.
            if (null != isOnlyView) {
                this.subViewStatus = OperationStatus.VIEW;
                this.getView().getPageCache().put("parent_key","tsrbs_commrec");
                this.getView().setVisible(false,new String[]{"othertab"});
            } else {
                this.subViewStatus = this.getView().getFormShowParameter().getStatus();
            }
            Object isEdit = this.getView().getFormShowParameter().getCustomParam("isEdit");
            // A non-empty isEdit wins over both branches above and yields EDIT, but only for
            // in-process files.
            if (ObjectUtils.isNotEmpty(isEdit)) {
                this.subViewStatus = OperationStatus.EDIT;
            }
        }
        // The card itself is always shown in VIEW. Editability reaches the tabs only through
        // subViewStatus.
        this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void afterBindData(EventObject evt) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // The header and operation visibility are set up first. Then the opener's message is
        // shown, and the tabs are opened last.
        this.initPanel(dataEntity);
        // 展示其他页签返回的状态
        this.showOtherPageMsg();
        // 初始化tab
        this.initTab();
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        // The resume page id is read back from the cache. If that view still exists,
        // RsmHelper.showDataChangeForm decides what happens: false closes at once, while true
        // cancels this close and waits for the "tsirm_srrsm" callback.
        String rsmViewPageId = this.getPageCache().get(KEY_APPRES_PAGE);
        IFormView rsmView = this.getView().getView(rsmViewPageId);
        if (null != rsmView) {
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("tsirm_srrsm",this);
            if (!RsmHelper.showDataChangeForm(rsmView,this.getView(), confirmCallBackListener)) {
                // The cache entry is removed before closing so the close started here no longer
                // finds that page id.
                this.getPageCache().remove(KEY_APPRES_PAGE);
                this.getView().close();
            }else{
                evt.setCancel(true);
            }
        }
        // The platform's own data-change check is turned off for the card. Only the resume page
        // check above applies.
        evt.setSkipNoField(true);
        evt.setCheckDataChange(false);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        final String actionId = closedCallBackEvent.getActionId();
        // The same action id is handled here and in confirmCallBack, so the card closes whichever
        // way the change form reports back.
        switch (actionId){
            case "tsirm_srrsm":
                this.getPageCache().remove(KEY_APPRES_PAGE);
                this.getView().close();
                break;
        }
    }

    @Override
    public void confirmCallBack(final MessageBoxClosedEvent messageBoxClosedEvent) {
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only a Yes answer closes the card and drops the cached page id. Any other answer leaves
        // both untouched.
        if (messageBoxClosedEvent.getResult().getValue() == MessageBoxResult.Yes.getValue()) {
            switch (callBackId) {
                //离开提示
                case "tsirm_srrsm":
                    this.getPageCache().remove(KEY_APPRES_PAGE);
                    this.getView().close();
                    break;
                default:
                    break;
            }
        }
        // 点击否，则啥也不做，相当于留下
    }

    private void showOtherPageMsg() {
        // The opener may pass successMsg. The blacklist-added message is shown as a tip, and any
        // other message as a success notice.
        String successMsg = this.getView().getFormShowParameter().getCustomParam("successMsg");
        if (HRStringUtils.isNotEmpty(successMsg)) {
            if(SrRsmKDString.addNewSuccessBlackList().equals(successMsg)){
                this.getView().showTipNotification(successMsg);
            }else{
                this.getView().showSuccessNotification(successMsg);
            }
            // The message is removed from the custom params and the parameter is re-cached, so a
            // later rebind does not show it again.
            this.getView().getFormShowParameter().getCustomParams().remove("successMsg");
            this.getView().cacheFormShowParameter();
        }
    }


    private void initPanel(DynamicObject dataEntity) {

        // Collects the control keys hidden by the offer and status rules. The set is then handed,
        // with the view, to the permission check.
        Set<String> hideCtrlKey = Sets.newHashSetWithExpectedSize(4);

        AppFileFormHelper.showAppFileHeaderForm(this.getView(), dataEntity.getLong("id"),"flex_head",null);
        // The highlight and concern area is filled only when the "interviewerairesume" AI switch
        // is on; otherwise the whole AI header flex is hidden.
        if(AiConfigHelper.getInstance().getIfOpen("interviewerairesume")){
            setLightAndConcern();
        }else{
            this.getView().setVisible(false,new String[]{"aiheadflex"});
        }

        // 新增offer按钮：处于offer阶段、offer状态允许、进行中且有新增offer权限时显示
        this.handleShowAddOfferBtn(dataEntity, hideCtrlKey);

        // 根据不同状态显示处理过程的操作按钮
        this.showProcessOp(hideCtrlKey);

        AppFileHelper.checkAppFilePermAndSetVisible(this.getView(), hideCtrlKey);

        long procId = dataEntity.getLong("recruproc.id");
        // The stage is read through a utility that turns the "recrustg" value into a long.
        long stgId = kd.tsc.tsrbs.common.utils.ObjectUtils.getLongValOfObject(dataEntity.get("recrustg"));
        Pair<Collection<String>, Collection<String>> operationVisibleTuple = Pair.of(Lists.newArrayList(), Lists.newArrayList());
        // handleOperateVisible fills the pair from the process and stage. Only the right-hand
        // collection is used here, and its keys are hidden.
        AppFileListHelper.handleOperateVisible(procId, stgId, operationVisibleTuple);
        this.getView().setVisible(Boolean.FALSE, operationVisibleTuple.getRight().toArray(new String[0]));
    }
    private void setLightAndConcern(){
        // Copies the concern and highlight tag text into the display fields "concerntext" and
        // "lighttext".
        String concern = this.getModel().getDataEntity(true).getString("talentconcern_tag");
        this.getModel().setValue("concerntext",concern);
        String light =  this.getModel().getDataEntity(true).getString("talenthighlight_tag");
        this.getModel().setValue("lighttext",light);
        DynamicObjectCollection lightLabelCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("talenthighlightlabel");
        showOrHiddenLightAndConcern("light","lightflex",lightLabelCollection);
        DynamicObjectCollection concernLabelCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("talentconcernlabel");
        showOrHiddenLightAndConcern("concern","concernflex",concernLabelCollection);
        // The AI header stays visible if any one of the four sources has content: concern text,
        // highlight text, highlight labels or concern labels.
        this.getView().setVisible(!HRStringUtils.isBlank(concern)||!HRStringUtils.isBlank(light)||!CollectionUtils.isEmpty(lightLabelCollection)||!CollectionUtils.isEmpty(concernLabelCollection),new String[]{"aiheadflex"});

    }

    /**
     * Writes label names into up to ten slots, named keyPre1 to keyPre10. If the collection is
     * null or empty, the whole flex is hidden instead of single slots.
     */
    private void showOrHiddenLightAndConcern(String keyPre,String flexKey,DynamicObjectCollection collection){
        if(CollectionUtils.isEmpty(collection)){
            this.getView().setVisible(Boolean.FALSE,new String[]{flexKey});
        }else{
            int size = (int) collection.stream().filter(dy -> !HRStringUtils.isBlank(dy.getDynamicObject("fbasedataid").getString("name"))).count();
            List<String> list = new ArrayList<>(10);
            // Hides the slots beyond the count of non-blank labels. For example, 3 labels hide
            // slots 4 to 10. A count of 10 or more hides none.
            for(int i = size+1;i<=10;i++){
              list.add(keyPre+i);
            }
            this.getView().setVisible(Boolean.FALSE,list.toArray(new String[0]));
        }
        // A lambda can only update an effectively final holder, so the 1-based slot counter is an
        // AtomicInteger.
        final AtomicInteger slotIndex = new AtomicInteger(1);
        Optional.ofNullable(collection).ifPresent(labels->{
            labels.forEach(dynamicObject -> {
                String label = dynamicObject.getDynamicObject("fbasedataid").getString("name");
                int index = slotIndex.get();
                // Labels after the tenth filled slot are skipped.
                if(index > 10){
                    return;
                }
                String key = keyPre + index;
                // A blank label hides the current slot and does not advance the counter. The next
                // label then reuses and re-shows that slot: for "A", "", "B", slot 1 gets A and
                // slot 2 gets B.
                if(HRStringUtils.isBlank(label)){
                    this.getView().setVisible(false,new String[]{key});
                    return;
                }
                this.getModel().setValue(key,label);
                this.getView().setVisible(true,new String[]{key});
                slotIndex.addAndGet(1);
            });

        });
    }

    private void showProcessOp(Set<String> hideCtrlKey) {
        // A status missing from the map, or a null status, gives null here, so no operation is
        // hidden on that basis.
        List<String> hideOps = HIDE_OP_MAP.get(this.fileStatus);
        if (hideOps != null) {
            this.getView().setVisible(false, hideOps.toArray(new String[0]));
            // The hidden keys are recorded so the later permission step receives them too.
            hideCtrlKey.addAll(hideOps);
        }
    }

    private void handleShowAddOfferBtn(DynamicObject dataEntity, Set<String> hideCtrlKey) {
        Long appFileOrgId = dataEntity.getLong("createorg.id");
        // All four checks must pass to show the button. They short-circuit, so the permission
        // lookup runs only when the offer stage, the offer status and the in-process flag all
        // pass.
        if (AppFileOfferHelper.validateInOfferStage(dataEntity)
                && AppFileOfferHelper.validateOfferStatus(dataEntity)
                && this.isInProcess
                && AppFileOfferHelper.hasAddOfferRight(appFileOrgId)) {
            this.getView().setVisible(Boolean.TRUE, new String[]{AppFileOperateEnum.BARADDOFFER.getCtrlKey()});
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{AppFileOperateEnum.BARADDOFFER.getCtrlKey()});
            // Besides being hidden, the key is added to the shared set.
            hideCtrlKey.add(AppFileOperateEnum.BARADDOFFER.getCtrlKey());
        }
    }

    private void initTab() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Long appFileId = dataEntity.getLong("id");
        // 默认展示渠道简历
        DynamicObject appRes = dataEntity.getDynamicObject("appres");
        // The resume tab is built only when the file has an "appres" record.
        if (appRes != null) {
            AppFileTabHelper.showAppResPage(KEY_FLEXAPPRSM, KEY_APPRES_PAGE, this, appRes, this.subViewStatus);
        }
        // 初始化笔试
        AppFileTabHelper.showExamWrittenTab(appFileId, "tabexamwritten", this.getView(), this.subViewStatus);
        // 初始化线上测验
        AppFileTabHelper.showExaminationTab(appFileId, "tabexamination", this.getView(), this.subViewStatus);
        // 初始化其他应聘tab
        AppFileTabHelper.initOtherTab(KEY_OTHERAPPFLEX, dataEntity, this.getView());
        // 初始化评估信息
        AppFileTabHelper.initAssessTab("tabevalinfo", "panel_interview",
                "panel_filterfeedback", appFileId, this.getView(), this.subViewStatus);

        // 初始化入职
        AppFileTabHelper.initHireTab(KEY_TABHIRE, dataEntity, this.getView(), this.subViewStatus);
        // 操作记录tab
        AppFileTabHelper.initOpRecordTab(KEY_OPRECORD,  dataEntity, this.getView());

        // parent_key was cached in beforeBindData and may have been replaced by the isOnlyView
        // branch. A card opened from "wf_msg_center" starts on the evaluation tab; every other
        // opener starts on the channel resume tab.
        if (HRStringUtils.equals(this.getPageCache().get("parent_key"), "wf_msg_center")) {
            AppFileTabHelper.activeTab(this.getView(), AppFileTabEnum.EVL_INFO);
        } else {
            AppFileTabHelper.activeTab(this.getView(), AppFileTabEnum.CHL_RSM);
        }
        // 手动置为非第一次进入
        this.getPageCache().put("isFirstEnter", "0");
    }
}
