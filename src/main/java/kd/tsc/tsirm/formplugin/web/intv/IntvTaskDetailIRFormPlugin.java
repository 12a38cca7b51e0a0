/*
 * Drives an interviewer's detail page for one interview evaluation. getResumeAndAppFile resolves
 * the resume, application file, interviewer user and interview task, either from custom show
 * parameters or, when a workflow taskId is passed, from that task's business key. afterBindData
 * first checks that the current user is that interviewer and may act on the task. It then caches
 * the application and task ids in the page cache, embeds the assessment and resume forms in tabs,
 * and loads the round's evaluation questionnaire in edit or view mode. The round's theme goes into
 * an app cache keyed by page id, so a later confirmation to regenerate AI questions can reuse it.
 * The AI highlight and question panels follow the AI switches and the application file's tags.
 */
package kd.tsc.tsirm.formplugin.web.intv;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.workflow.engine.WfUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.IntvEvlHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvmail.IntvVariableInfoHelper;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsirm.formplugin.web.intv.service.InterviewerService;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.QuestionnaireHelper;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Both afterCreateNewData and afterBindData start from getResumeAndAppFile, so the
 * custom-parameter or workflow lookups run again in each hook.
 */
public class IntvTaskDetailIRFormPlugin extends HRDynamicFormBasePlugin {

    private static final Log log = LogFactory.getLog(IntvTaskDetailIRFormPlugin.class);

    /**
     * Prefix of the key in HRAppCache "tsc" that holds an interview arranger's main org id as a
     * string; initAppFileHead appends the arrangement id from key_argintv_id.
     */
    public static final String INTERVIEWARRANGERORGID = "INTERVIEWARRANGERORGID_";

    /**
     * Container key that receives the embedded head form; handleCurrentUserHasIntvTask also
     * appends 2 to it to get the fallback page card flexpanelap2.
     */
    public static final String FLEXPANELAP = "flexpanelap";
    private static final String AI_HIGHLIGHT_FLEX = "aihighlightflex";

    private static final String AI_QUESTION_FLEX = "aiquestionflex";

    private static final String INTV_FLEX = "intvflex";

    private static final String INTV_TABLE_FLEX = "intvtableflex";

    /**
     * Custom event key shared with InterviewerService for AI interviewer questions; customEvent
     * ignores events with any other key.
     */
    private static final String INTERVIEWER_QUESTION_CUSTOM_KEY = "interviewerquestion";

    /**
     * Key under which InterviewerService renders the resume highlight and concern summary.
     */
    private static final String RESUME_LIGHT_CONCERN_CUSTOM_KEY = "resumesummary";


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Only this control gets a click listener, so click() runs for it and hands the event to
        // InterviewerService to show the applied position. The toolbar's refresh reaches itemClick.
        this.addClickListeners("applypositionflex");
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Refreshing reruns the view's binding, so afterBindData repeats all lookups and
        // visibility decisions.
        if (HRStringUtils.equals(itemKey, "tblrefresh")) {//刷新
            getView().updateView();
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        InterviewerService.getInstance().showPosition(getView(), evt, "intv");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // getResumeAndAppFile never returns null (on a workflow failure it returns an empty map),
        // so this lambda always runs; when no appFile entry exists, appFileId stays 0 and the head
        // is left unfilled.
        Optional.of(getResumeAndAppFile()).ifPresent(resumeAndAppFile -> {
            long appFileId = 0;
            if (null != resumeAndAppFile.get("appFile")) {
                appFileId = resumeAndAppFile.get("appFile").getLong("id");
            }
            if (0 == appFileId) {
                return;
            }
            // The head is filled from the AppFileHelper record for this id, not from the map
            // entry.
            DynamicObject appFile = AppFileHelper.queryOne(appFileId);
            InterviewerService.getInstance().setHeadValue(getView(), appFile);
        });
    }


    @Override
    public void afterBindData(EventObject eObj) {
        // Order matters here: the access check runs first, then the task id is resolved, the ids
        // are cached, the tabs are opened, and only then the questionnaire and AI panels are
        // bound.
        Optional.of(getResumeAndAppFile()).ifPresent(resumeAndAppFile -> {
            long appFileId;
            if (null != resumeAndAppFile.get("appFile")) {
                appFileId = resumeAndAppFile.get("appFile").getLong("id");
            } else {
                appFileId = 0;
            }
            DynamicObject bosUser = resumeAndAppFile.get("inteviewer");
            long inteviewer = 0;
            if (null != bosUser) {
                inteviewer = bosUser.getLong("id");
            }
            DynamicObject interviewTask = resumeAndAppFile.get("interviewtask");
            // This check sets the task-panel visibility itself. When it fails, the AI area and
            // split containers are hidden and nothing else is bound: no page-cache ids, no tabs
            // and no questionnaire.
            boolean hasIntvTask = handleCurrentUserHasIntvTask(appFileId, inteviewer, interviewTask);
            if (!hasIntvTask) {
                getView().setVisible(false, AI_HIGHLIGHT_FLEX, "splitpanelap1", "splitcontainerap1");//ai功能区
                return;
            }
            Long interviewTaskId = 0L;
            if (null != interviewTask) {
                interviewTaskId = interviewTask.getLong("id");
            }
            Long intvtaskId;
            Long taskId = getView().getFormShowParameter().getCustomParam("taskId");

            // 获取面试任务id
            if (!resumeAndAppFile.containsKey("intvTaskId")) {
                intvtaskId = getView().getFormShowParameter().getCustomParam("intvTaskId");
                if (intvtaskId == null && resumeAndAppFile.containsKey("interviewtask")) {
                    //取当前人当前任务需要考核的，enable为1的
                    DynamicObject[] intvEvls = IntvEvlHelper.getInstance().getIntvEvls(new QFilter("intvtask", "=", interviewTaskId).and(new QFilter("interviewer", "=", inteviewer)));
                    if (intvEvls != null && intvEvls.length > 0) {
                        DynamicObject obj = Arrays.stream(intvEvls).filter(intvevl -> intvevl.getDynamicObject("intvtask").getLong("enable") == 1).findFirst().orElse(null);
                        intvtaskId = obj == null ? 0 : obj.getLong("intvtask.id");
                    }
                }
            } else {
                intvtaskId = resumeAndAppFile.get("intvTaskId").getLong("id");
            }
            Object arrangeId = getView().getFormShowParameter().getCustomParam("key_argintv_id");
            long userMainOrgId = 0L;
            // Only a numeric, non-zero arrangement id triggers a lookup of the arrangement record.
            // The resulting userMainOrgId is the arranger's main org and is used here only in the
            // log line below.
            if (arrangeId instanceof Number && Long.parseLong(arrangeId.toString()) != 0L) {
                DynamicObject intvDataEntiry = ArgIntvHelper.getInstance().getIntvDataEntiry(Long.parseLong(arrangeId.toString()));
                //获取面试安排人的主组织
                long arrangeIntId = intvDataEntiry.getLong("interviewarranger.id");
                userMainOrgId = UserServiceHelper.getUserMainOrgId(arrangeIntId);
            }
            log.info("IntvTaskDetailIRFormPlugin.afterBindData userMainOrgId : {} intvtaskId : {}", userMainOrgId, intvtaskId);
            // The ids are stored as strings; saveChanges commits them so later requests on this
            // page can read appFileId and intvTaskId back.
            getView().getPageCache().put("appFileId", String.valueOf(appFileId));
            getView().getPageCache().put("intvTaskId", String.valueOf(intvtaskId));
            getView().getPageCache().saveChanges();
            // App cache scoped by page id; interviewTheme is written to it below and read back
            // under the same key in confirmCallBack.
            IAppCache appCache = AppCache.get("interviewQuesition" + getView().getPageId()); // NOSONAR
            setTablePage(resumeAndAppFile.get("resume"), resumeAndAppFile.get("appFile"));
            // Only the first evaluation of the task drives the page. With none, the questionnaire,
            // result, head and AI panels are not set up, although the tabs have already been
            // opened.
            DynamicObject[] intvArray = IntvEvlHelper.getInstance().getIntvEvls(new QFilter("intvtask", "=", intvtaskId));
            if (null != intvArray && intvArray.length > 0) {
                DynamicObject intv = intvArray[0];
                long intvId = intv.getLong("id");
                String interviewStatus = intv.getString("interviewstatus");
                String handleStatus = intv.getString("handlestatus");
                long roundId = intv.getLong("round.id");
                // 根据轮次id查面试轮次，显示面试轮次和模板id
                HRBaseServiceHelper intvroundServiceHelper = new HRBaseServiceHelper("tsirm_intvround");
                QFilter entryIdFilter = new QFilter("roundid", "=", roundId);
                // Takes the first round row for the round id; its interviewevl field is the
                // evaluation template id passed to the questionnaire below.
                DynamicObject intvRoundDt = intvroundServiceHelper.queryOriginalCollection("interviewevl,interviewtheme.name", entryIdFilter.toArray()).get(0);
                Optional.ofNullable(intvRoundDt).ifPresent(round -> {
                    long interviewEvl = intvRoundDt.getLong("interviewevl");
                    String handleType;
                    // Edit mode requires both statuses to be A. For example, handle A with
                    // interview A shows the fillable intvtable, while handle A with interview B,
                    // or any other pair, shows the read-only intvdetail.
                    if ("A".equals(handleStatus) && "A".equals(interviewStatus)) {
                        handleType = "edit";
                        getView().setVisible(true, "intvtable");
                        getView().setVisible(false, "intvdetail");
                    } else {
                        handleType = "view";
                        getView().setVisible(false, "intvtable");
                        getView().setVisible(true, "intvdetail");
                    }
                    String intvType = intvRoundDt.getString("interviewtheme.name");
                    appCache.put("interviewTheme", intvType);
                    Label label = getControl("intvtype");
                    //面试类型展示
                    label.setText(intvType);
                    long groupId = intv.getLong("intvgroup.id");
                    // The interview group supplies the address and time header; when it is not
                    // found, those labels keep their previous text.
                    DynamicObject intvTask = TsrbsHelper.selectById(groupId, "tsirm_intvgroup");

                    Optional.ofNullable(intvTask).ifPresent(this::setIntvAddressAndTime);
                    // 根据面试评估id，查面试评估模板，将模板数据插入到后台指定单据中，显示面试轮次面试评估表
                    QuestionnaireHelper.showTsirmIntvEvlPageInModel(String.valueOf(intvId), String.valueOf(interviewEvl),
                            handleType, this.getClass().getName(), getView(), null, "tsirm_intvevl", INTV_TABLE_FLEX);
                    // 显示头部信息
                    DynamicObject appFile = AppFileHelper.queryOne(appFileId);
                    InterviewerService.getInstance().setHeadValue(getView(), appFile);
                    // Only view mode shows the stored result, because edit mode means the
                    // evaluation has not been submitted yet.
                    if ("view".equals(handleType)) {// 查看或待阅阶段，显示面试结果
                        getView().setVisible(true, "intvresultflex");
                        String intvResult = intv.getString("intvevlrslt");
                        String interviewContent = intv.getString("interviewcontent");
                        // A marks pass and B marks fail. Any other value, including null, falls to
                        // the pending branch, so exactly one of pass, notpass and delay is
                        // visible.
                        if ("A".equals(intvResult)) {// 面试结果为合格
                            getView().setVisible(true, "pass");
                            getView().setVisible(false, "notpass", "delay");
                        } else if ("B".equals(intvResult)) {// 面试结果为不合格
                            getView().setVisible(true, "notpass");
                            getView().setVisible(false, "pass", "delay");
                        } else {// 面试结果为待定
                            getView().setVisible(true, "delay");
                            getView().setVisible(false, "notpass", "pass");
                        }
                        if (HRStringUtils.isBlank(interviewContent)) {//面试结果为空不显示
                            getView().setVisible(false, "intvresulttextflex");
                        } else {
                            getView().setVisible(true, "intvresulttextflex");
                            Label resultLabel = getControl("intvresult");
                            resultLabel.setText(interviewContent);
                        }
                        // showAIInfo runs after this and sets AI_QUESTION_FLEX visibility again
                        // from the AI question switch.
                        getView().setVisible(false, "timeaddressflex", AI_QUESTION_FLEX);
                    } else {
                        getView().setVisible(true, "timeaddressflex");// 显示时间地址头部
                        getView().setVisible(false, "intvresultflex");
                    }
                    showAIInfo(appFile, handleType);
                });
            }
        });
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();

        // Acts only on Yes to the newQuestion confirmation. It clears the interviewer questions
        // stored on the application, then regenerates them using the theme that afterBindData
        // cached for this page.
        if ("newQuestion".equals(callBackId) && MessageBoxResult.Yes.getValue() == result.getValue()) {
            IAppCache appCache = AppCache.get("interviewQuesition" + getView().getPageId());
            String interviewTheme = appCache.get("interviewTheme", String.class);
            // The application id that afterBindData cached for this page, whichever path (app_id in
            // any form, or the workflow task) it came from.
            Long appFileId = Long.valueOf(getView().getPageCache().get("appFileId"));
            DynamicObject appFile = AppFileHelper.queryOne(appFileId);
            AppFileHelper.cleanInterviewerQuestion(appFile);
            InterviewerService.getInstance().setInterviewQuestionForAgain(this, getView(), INTERVIEWER_QUESTION_CUSTOM_KEY, appFileId, interviewTheme);
        }

    }


    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        String eventArgs = e.getEventArgs();
        String key = e.getKey();
        if (!INTERVIEWER_QUESTION_CUSTOM_KEY.equals(key)) {
            return;
        }
        // The event arguments arrive as JSON and are parsed into a string map before
        // InterviewerService handles them.
        Map<String, String> map = SerializationUtils.fromJsonString(eventArgs, Map.class);
        InterviewerService.getInstance().dealCustomEvent(this, getView(), INTERVIEWER_QUESTION_CUSTOM_KEY, map);
    }

    private void showAIInfo(DynamicObject appFile, String type) {

        // When both AI switches are off, both panels are hidden and the application's tags are not
        // read.
        if (!AiConfigHelper.getInstance().getIfOpen("interviewerairesume") && !AiConfigHelper.getInstance().getIfOpen("intervieweraiquestion")) {
            this.getView().setVisible(false, AI_HIGHLIGHT_FLEX, AI_QUESTION_FLEX);
            return;
        }
        String aiQuestion = appFile.getString("interviewerquestion_tag");
        String light = appFile.getString("talenthighlight_tag");
        String concern = appFile.getString("talentconcern_tag");
        DynamicObjectCollection lightLabelCollection = appFile.getDynamicObjectCollection("talenthighlightlabel");
        DynamicObjectCollection concernLabelCollection = appFile.getDynamicObjectCollection("talentconcernlabel");

        // True when any highlight or concern text or label collection is present. For example,
        // empty texts with one highlight label still give true.
        boolean lightOrConcernLabelEmpty = HRStringUtils.isNotEmpty(light)
                || HRStringUtils.isNotEmpty(concern)
                || !CollectionUtils.isEmpty(lightLabelCollection)
                || !CollectionUtils.isEmpty(concernLabelCollection);

        // The highlight panel needs both the resume switch and some content; the question panel
        // follows its switch alone, even when aiQuestion is empty.
        this.getView().setVisible(AiConfigHelper.getInstance().getIfOpen("interviewerairesume") && lightOrConcernLabelEmpty, AI_HIGHLIGHT_FLEX);
        this.getView().setVisible(AiConfigHelper.getInstance().getIfOpen("intervieweraiquestion"), AI_QUESTION_FLEX);

        // type is edit or view, so InterviewerService can render the questions according to the
        // page mode.
        InterviewerService.getInstance().setInterviewerQuestionForOpenView(this.getView(), INTERVIEWER_QUESTION_CUSTOM_KEY, aiQuestion, type);
        InterviewerService.getInstance().showResumeConcernAndLight(this.getView(), RESUME_LIGHT_CONCERN_CUSTOM_KEY, concern, concernLabelCollection, light, lightLabelCollection);
    }


    /**
     * 头部信息从面试分组中取
     *
     * @param group 面试分组实体
     */
    private void setIntvAddressAndTime(DynamicObject group) {

        // 取面试分组中的地址时间等信息,拼接设置到界面
        DynamicObject addressDetail = group.getDynamicObject("addressdetail");
        // The address is the detail address name followed by the room, each passed through
        // IntvVariableInfoHelper.handel. Without an addressdetail, the group's video address is
        // used when that property exists, and otherwise an empty string.
        String room = group.getString("interviewroom");
        String intvAddress;
        if (!Objects.isNull(addressDetail)) {
            String detailaddr = addressDetail.getString("detailaddr.name");
            intvAddress = IntvVariableInfoHelper.handel(detailaddr) + IntvVariableInfoHelper.handel(room);
        } else {
            //增加判断，是否有返回参数intvervedioaddress，取值
            intvAddress = group.containsProperty("intvervedioaddress") ? group.getString("intvervedioaddress") : "";
        }
        // 设置地址
        Label addressLabel = getControl("intvaddress");
        addressLabel.setText(intvAddress);

        Date intvDate = group.getDate("intvdate");
        long intvStartTime = group.getLong("intvstarttime");
        // intvdate and the long intvstarttime are combined into one Date, which is formatted with
        // the display rules of the intvtime field on tsirm_appfiletask.
        Date intvDateTime = IntvDateUtil.getIntvDateTime(intvDate, intvStartTime);
        String intvTime = HRInteDateTimeUtil.formatDate("tsirm_appfiletask", "intvtime", intvDateTime);
        // 设置具体小时和分钟的面试时间
        Label intvTimeLabel = getControl("intvtime");
        intvTimeLabel.setText(intvTime);
    }

    /**
     * Keys resume, appFile and interviewtask are always present but may hold null. inteviewer is
     * present only when the user was found, and intvTaskId only on the workflow path. An empty map
     * is returned when the workflow evaluation lookup fails.
     */
    public Map<String, DynamicObject> getResumeAndAppFile() {
        Map<String, DynamicObject> map = new HashMap<>(16);
        //简历id，面试申请id，
        AtomicReference<Long> resumeId = new AtomicReference<>();
        AtomicReference<Long> appFileId = new AtomicReference<>();
        AtomicReference<Long> interviewTaskId = new AtomicReference<>();
        // On the custom-parameter path this list is replaced by the parsed interviewers list. Only
        // its first id is ever looked up.
        List<Long> interViewIdList = Lists.newArrayListWithCapacity(2);
        Long taskId = getView().getFormShowParameter().getCustomParam("taskId");
        if (null == taskId) {
            //非审批流
            Optional.ofNullable(this.getView().getFormShowParameter().getCustomParam("resume_id"))
                    .ifPresent(resumeIdObj -> resumeId.set(resumeIdObj instanceof Long ? (Long) resumeIdObj : Long.parseLong(resumeIdObj.toString())));
            Optional.ofNullable(this.getView().getFormShowParameter().getCustomParam("app_id"))
                    .ifPresent(appFileIdObj -> appFileId.set(appFileIdObj instanceof Long ? (Long) appFileIdObj : Long.parseLong(appFileIdObj.toString())));
            //面试官
            Object objInterviews = this.getView().getFormShowParameter().getCustomParam("interviewers");
            if (ObjectUtils.isNotEmpty(objInterviews)) {
                // interviewers is a comma-separated id string. For example, "101,102" gives [101,
                // 102], and only 101 is looked up below. A non-numeric part throws a
                // NumberFormatException here.
                interViewIdList = Arrays.stream(objInterviews.toString().split(",")).mapToLong(Long::parseLong).boxed().collect(Collectors.toList());
            }
            Optional.ofNullable(this.getView().getFormShowParameter().getCustomParam("interviewtaskid")).ifPresent(interviewTaskIdObj -> interviewTaskId.set(interviewTaskIdObj instanceof Long ? (Long) interviewTaskIdObj : Long.parseLong(interviewTaskIdObj.toString())));
        } else {
            //申请界面的审批流
            AtomicReference<Long> businessKey = new AtomicReference<>(0L);
            // The historic task's business key is parsed as the id used to find its evaluation; it
            // stays 0 when no historic task is returned.
            Optional.ofNullable(WfUtils.getWfService().getTaskService().getHistoricTask(taskId)).ifPresent(historicTask -> businessKey.set(Long.valueOf(historicTask.getBusinessKey())));
            try {
                // Uses the first matching evaluation. Any failure, including an empty result,
                // returns an empty map, so callers see no appFile and an interviewer id of 0,
                // which fails the current-user check.
                DynamicObjectCollection selectIntvEvlList = ArgIntvHelper.selectIntvEvlByTaskId(businessKey.get(), getSelectColumnList());
                DynamicObject intvEvl = selectIntvEvlList.get(0);
                resumeId.set(intvEvl.getLong("resume"));
                appFileId.set(intvEvl.getLong("application"));
                interViewIdList.add(intvEvl.getLong("interviewer"));
                interviewTaskId.set(intvEvl.getLong("intvtask"));
                // afterBindData also takes the task id from this intvTaskId entry.
                map.put("intvTaskId", intvEvl.getDynamicObject("intvtask"));
            } catch (Exception e) {
                log.error(e);
                return Collections.emptyMap();
            }
        }
        log.info("IntvTaskDetailIRFormPlugin.getResumeAndAppFile resume : {} appFile : {}", resumeId.get(), appFileId.get());
        DynamicObject resume;
        // Each lookup catches its own failure, so one missing record nulls only its own entry and
        // the others are still loaded.
        try {
            resume = ArgIntvHelper.selectById(resumeId.get(), "tsirm_srrsm");
        } catch (Exception ex) {
            log.error("IntvTaskDetailIRFormPlugin.getResumeAndAppFile resume error", ex);
            resume = null;
        }
        DynamicObject appFile;
        try {
            appFile = ArgIntvHelper.selectById(appFileId.get(), "tsirm_appfilemdl");
        } catch (Exception ex) {
            log.error("IntvTaskDetailIRFormPlugin.getResumeAndAppFile appFile error", ex);
            appFile = null;
        }
        DynamicObject interviewerUser = null;
        try {
            // An empty interviewer list makes get(0) throw. That is caught and logged, so the
            // inteviewer key is left out.
            interviewerUser = TsrbsHelper.selectById(interViewIdList.get(0), "bos_user");
        } catch (Exception e) {
            log.error("IntvTaskDetailIRFormPlugin.getResumeAndAppFile bos_user error", e);
        }

        DynamicObject interviewTask = null;
        try {
            interviewTask = TsrbsHelper.selectById(interviewTaskId.get(), "tsirm_intvtask");
        } catch (Exception e) {
            log.error("IntvTaskDetailIRFormPlugin.getResumeAndAppFile interview task error", e);
        }

        map.put("resume", resume);
        map.put("appFile", appFile);
        map.put("interviewtask", interviewTask);
        // Callers null-check get("inteviewer") and fall back to id 0 when it is absent.
        if (interviewerUser != null) {
            map.put("inteviewer", interviewerUser);
        }
        return map;
    }


    /**
     * Columns requested when loading the evaluation from the workflow business key.
     */
    private List<String> getSelectColumnList() {
        List<String> columnList = new ArrayList<>();
        columnList.add("id");
        columnList.add("resume");
        columnList.add("application");
        columnList.add("interviewer");
        columnList.add("intvtask");
        return columnList;
    }

    /**
     * Activates the resume tab, opens the assessment form in tab_eval and the resume layout in
     * tab_resume, and records the resume page id in the page cache.
     */
    private void setTablePage(DynamicObject resume, DynamicObject appFile) {
        Tab tab = this.getView().getControl("tabap");
        tab.activeTab("tab_resume");

        setTableEval(appFile);

        BaseShowParameter baseShowParameter = setResumeTable(appFile);
        this.getView().getPageCache().put("tsirm_srrsm_layout", baseShowParameter.getPageId());
        this.getView().getPageCache().saveChanges();

    }

    private void setTableEval(DynamicObject appFile) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tsirm_assessmentinhir");
        // When there is no application, applicationid is passed as null.
        showParameter.setCustomParam("applicationid", null == appFile ? null : appFile.getString("id"));
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("tab_eval");
        this.getView().showForm(showParameter);

        // The child page id is cached under its form id, so later requests can reach the embedded
        // assessment view.
        this.getView().getPageCache().put("tsirm_assessmentinhir", showParameter.getPageId());
        this.getView().getPageCache().saveChanges();
    }

    private BaseShowParameter setResumeTable(DynamicObject appFile) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tsirm_srrsm_layout");
        showParameter.setCustomParam("pagestatussign", "see");
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setSendToClient(true);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("tab_resume");

        // The resume layout opens in view status on the application's appres record, so appFile
        // and its appres reference must be present.
        long appresId = appFile.getDynamicObject("appres").getLong("id");
        showParameter.setPkId(appresId);

        this.getView().showForm(showParameter);

        return showParameter;
    }

    /**
     * Embeds the application head template in FLEXPANELAP in view status. It passes the
     * application and workflow task ids, plus the arranger's org when one is cached.
     */
    private void initAppFileHead(Long appFileId, Long taskId) {
        FormShowParameter appFileHeadShowParameter = new FormShowParameter();
        appFileHeadShowParameter.setCustomParam("appFileId", appFileId);
        appFileHeadShowParameter.setCustomParam("id", appFileId);
        appFileHeadShowParameter.setCustomParam("page_type", "1");
        appFileHeadShowParameter.setCustomParam("fromView", "intv");
        appFileHeadShowParameter.setCustomParam("taskId", taskId);
        appFileHeadShowParameter.setFormId("tsirm_head_template");
        appFileHeadShowParameter.setStatus(OperationStatus.VIEW);
        appFileHeadShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        appFileHeadShowParameter.setSendToClient(true);
        appFileHeadShowParameter.getOpenStyle().setTargetKey(FLEXPANELAP);

        //设置组织
        Long arrangeIntId = this.getView().getFormShowParameter().getCustomParam("key_argintv_id");
        IHRAppCache cache = HRAppCache.get("tsc");
        // The key is the prefix plus the arrangement id, for example INTERVIEWARRANGERORGID_123;
        // the cached string is parsed to a Long for useorg.
        String userMainOrgId = cache.get(INTERVIEWARRANGERORGID + arrangeIntId, String.class);
        if (HRStringUtils.isNotEmpty(userMainOrgId)) {
            appFileHeadShowParameter.setCustomParam("useorg", Long.valueOf(userMainOrgId));
        }
        this.getView().showForm(appFileHeadShowParameter);
        // The head page id is recorded under a fixed key so later requests can find the embedded
        // head view.
        this.getView().getPageCache().put("tsirm_intvevaltaskirappFileId", appFileHeadShowParameter.getPageId());
    }

    /**
     * 判断当前用户是否有面试任务
     *
     * @param appFileId     应聘档案id
     * @param inteviewer    面试官
     * @param interviewTask 面试任务
     * @return 当前用户是否有面试任务
     */
    private boolean handleCurrentUserHasIntvTask(long appFileId, long inteviewer, DynamicObject interviewTask) {
        // The checks run in order, and each failure hides the task panels flexpanelap13 and
        // flexpanelap12 and shows the card flexpanelap2. The first check is that the resolved
        // interviewer is the logged-in user.
        if (inteviewer != RequestContext.get().getCurrUserId()) {
            log.error(String.format("current user %d and reviewer %d not equals", RequestContext.get().getCurrUserId(), inteviewer));
            getView().setVisible(false, "flexpanelap13", "flexpanelap12");//面试任务信息
            getView().setVisible(true, FLEXPANELAP + 2);//页面卡片
            return false;
        }
        // The task-record checks apply only when the page has no parent view; an embedded page
        // skips straight to the evaluation check below.
        if (interviewTask == null && this.getView().getParentView() == null) {
            log.error(String.format("current user %d and reviewer %d  and appfile %d equals,but can not get interview task from db", RequestContext.get().getCurrUserId(), inteviewer, appFileId));
            getView().setVisible(false, "flexpanelap13", "flexpanelap12");//面试任务信息
            getView().setVisible(true, FLEXPANELAP + 2);//页面卡片

            return false;
        }

        if (this.getView().getParentView() == null && interviewTask != null) {
            String taskStatus = interviewTask.getString("taskstatus");
            DynamicObject interviewer = interviewTask.getDynamicObject("interviewer");
            if (null == interviewer || interviewer.getLong("id") != inteviewer) {
                log.error(String.format("current user %d and reviewer %d  and appfile %d equals,but can not get interview task interviewer from db", RequestContext.get().getCurrUserId(), inteviewer, appFileId));
                getView().setVisible(false, "flexpanelap13", "flexpanelap12");//面试任务信息
                getView().setVisible(true, FLEXPANELAP + 2);//页面卡片
                return false;
            }
            //面试任务如果非A、B不允许进入
            List<String> taskStatusList = Lists.newArrayList("A", "B");
            if (!taskStatusList.contains(taskStatus)) {
                log.error(String.format("current user %d and reviewer %d  and appfile %d equals,but can not get interview task status  can not entry", RequestContext.get().getCurrUserId(), inteviewer, appFileId));
                getView().setVisible(false, "flexpanelap13", "flexpanelap12");//面试任务信息
                getView().setVisible(true, FLEXPANELAP + 2);//页面卡片
                return false;
            }
            //B状态 页面变成只读
            if ("B".equals(taskStatus)) {
                getView().setEnable(false, "splitcontainerap1");
            }
        }

        // The final check requires at least one evaluation row for the current user on this
        // application; only then are the task panels shown and the card hidden.
        QFilter qFilter = new QFilter("interviewer", "=", RequestContext.get().getCurrUserId());
        qFilter.and("application", "=", appFileId);
        List<DynamicObject> dynamicObjects = TsrbsHelper.selectByFilter(new QFilter[]{qFilter}, "tsirm_intvevl");
        if (ObjectUtils.isEmpty(dynamicObjects)) {
            log.error(String.format("current user %d and reviewer %d  and appfile %d equals,but can not get info from db", RequestContext.get().getCurrUserId(), inteviewer, appFileId));
            getView().setVisible(false, "flexpanelap13", "flexpanelap12");//面试任务信息
            getView().setVisible(true, FLEXPANELAP + 2);//页面卡片
            return false;
        }
        getView().setVisible(true, "flexpanelap13", "flexpanelap12");//面试任务信息
        getView().setVisible(false, FLEXPANELAP + 2);//页面卡片
        return true;

    }

}
