/*
 * Builds the prompt input for generating a recruitment job description from a position record, and
 * drives the side-bar AI assistant on the position form. getParamDesc turns selected position
 * fields into labelled entries through getTitleValue. It then hands them, with the GPT app id, to
 * GptCustomParamService for any extra configured parameters. customEvent reacts only to the gptjd
 * control and, when the positionjd AI switch is on, initialises the side bar and starts the
 * assistant process for the root page. setGptEnable pushes an edit or view status to that control.
 * One shared instance is used, and init fills the two static lookup maps before they are read.
 */
package kd.tsc.tsirm.formplugin.web.position.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiCommonService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsrbd.business.domain.config.service.DicConfigHelper;
import kd.tsc.tsrbd.business.domain.gpt.GptCustomParamService;

/**
 * 生成招聘JD
 */
public class PositionJdService extends AiCommonService {


    private static final Log LOG = LogFactory.getLog(PositionJdService.class);

    /**
     * The only instance, created eagerly; the private constructor keeps callers on getInstance.
     */
    private static final PositionJdService POSITION_JD_INPUT_SERVICE = new PositionJdService();

    /**
     * Maps a field key to its localised label. HashMap iteration order, not insertion order,
     * decides the order of entries in the prompt.
     */
    private static final Map<String, String> COLUMN_KEY_DESC = Maps.newHashMapWithExpectedSize(8);

    /**
     * For education and work years, names the boolean field that is passed on when formatting that
     * requirement.
     */
    private static final Map<String, String> COLUMN_EXT_KEY = Maps.newHashMapWithExpectedSize(2);


    private static final Long POSITION_GPT_ID = 1861063171830203392L;

    /**
     * Composite key naming the lower and upper work-experience fields; getTitleValue splits it on
     * ";".
     */
    private static final String WORK_YEAR = "workexpdown;workexpup";

    private static final String NUM = "recruitnum";

    private static final String REC_CATEGORY = "reccategory";
    private static final String REC_SCENE = "recruscene";
    private static final String EDUCATION = "education";

    private static final String ADMIN_ORGS_DPT = "adminorgsdpt";


    private static final String WORK_ADDRS = "workaddrs";

    /**
     * Fallback app id, used when the position record yields 0.
     */
    private static final Long DEFAULT_GPT = 1861063171830203392L;

    public static final String GENERATE_EVENT = "generate";

    /**
     * Event name sent by setGptEnable to the gptjd control.
     */
    private static final String CHANGE_PAGE_STATUS = "changePageStatus";

    /**
     * Key of the custom control; customEvent ignores events from any other control, and
     * setGptEnable targets this one.
     */
    private static final String GPT_CONTROL_JD = "gptjd";
    /**
     * Sub-field of each multi-select row that holds the referenced record.
     */
    private static final String FBASEDATAID = "fbasedataid";

    private static final String JOB_DUTY_KEY = "jobduty";
    private static final String JOB_REQUIRE_KEY = "jobrequire";
    private static final String GPT_RIGHT_OP = "gptright";

    /**
     * Process id passed as the first argument to startProcessInSideBar.
     */
    private static final long GPT_TASK_ID = 2107961849625463808L;

    /**
     * Runs on every getParamDesc call. put overwrites the same keys, so the maps stay at eight and
     * two entries, and labels are reloaded from resources each time.
     */
    private void init() {
        COLUMN_KEY_DESC.put(REC_CATEGORY, ResManager.loadKDString("招聘类型：", "PositionJdInputService_4", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(REC_SCENE, ResManager.loadKDString("招聘场景：", "PositionJdInputService_5", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put("name", ResManager.loadKDString("招聘职位名称：", "PositionJdInputService_6", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(NUM, ResManager.loadKDString("招聘人数：", "PositionJdInputService_7", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(ADMIN_ORGS_DPT, ResManager.loadKDString("用人组织：", "PositionJdInputService_8", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(WORK_ADDRS, ResManager.loadKDString("工作地：", "PositionJdInputService_9", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(EDUCATION, ResManager.loadKDString("学历要求：", "PositionJdInputService_10", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_KEY_DESC.put(WORK_YEAR, ResManager.loadKDString("工作年限要求：", "PositionJdInputService_11", "tsc-tsirm-formplugin", new Object[0]));
        COLUMN_EXT_KEY.put(EDUCATION, "isedulimit");
        COLUMN_EXT_KEY.put(WORK_YEAR, "isworkexplimit");
    }

    private PositionJdService() {
    }

    public static PositionJdService getInstance() {
        return POSITION_JD_INPUT_SERVICE;
    }

    @Override
    public Map<String, String> getParamDesc(DynamicObject dynamicObject) {
        this.init();
        // Receives the labelled field text under var001 plus whatever toExtGptCustomParam adds.
        Map<String, String> param = Maps.newHashMapWithExpectedSize(2);
        StringBuilder paramBuilder = new StringBuilder();
        COLUMN_KEY_DESC.forEach((key, value) -> {
            String titleValue = this.getTitleValue(dynamicObject, key);
            if (HRStringUtils.isBlank(titleValue)) {
                return;
            }
            // Semicolons inside a value are removed so that ";" only ends each entry, e.g. a count
            // of 5 gives "招聘人数：5人;".
            titleValue = titleValue.replace(";", "");
            paramBuilder.append(value).append(titleValue).append(";");
        });
        param.put("var001", paramBuilder.toString());
        GptCustomParamService instance = GptCustomParamService.getInstance();
        // A result of 0 means no app id came from the record, so the default is used.
        long gptId = instance.getGptId(dynamicObject);
        // 设置默认的GPT 应用ID
        if (0L == gptId) {
            gptId = DEFAULT_GPT;
        }
        // 将配置数据拼接到参数中
        instance.toExtGptCustomParam(gptId, param, dynamicObject);
        return param;

    }

    /**
     * 获取标题的值
     *
     * @param key key
     * @return v
     */
    private String getTitleValue(DynamicObject dynamicObject, String key) {
        // Stays empty when none of the key's fields exist on the record, and getParamDesc then
        // skips the key.
        String titleValue = "";
        String[] keyParts = key.split(";");
        // For the composite key either part suffices. For a plain key keyParts[0] equals the key
        // itself.
        boolean containKey = dynamicObject.containsProperty(key) ||
                dynamicObject.containsProperty(keyParts[0]) ||
                (keyParts.length > 1 && dynamicObject.containsProperty(keyParts[1]));
        if (!containKey) {
            return titleValue;
        }
        switch (key) {
            case WORK_YEAR:
                String[] column = key.split(";");
                // Both bounds are read as long and formatted together with the isworkexplimit flag
                // by workexpTras.
                long workExpDown = dynamicObject.getLong(column[0]);
                long workExpUp = dynamicObject.getLong(column[1]);
                boolean workExpLimit = dynamicObject.getBoolean(COLUMN_EXT_KEY.get(key));
                titleValue = PositionDataHelper.workexpTras(workExpDown, workExpUp, workExpLimit);
                break;
            case REC_CATEGORY:
            case REC_SCENE:
            case EDUCATION:
                // Reference fields contribute the localised name of the referenced record.
                DynamicObject baseDataObject = dynamicObject.getDynamicObject(key);
                // 学历，空了也可能是不限
                if (null == baseDataObject && HRStringUtils.isNotEmpty(COLUMN_EXT_KEY.get(key))) {
                    String extKey = COLUMN_EXT_KEY.get(key);
                    boolean educationLimit = dynamicObject.getBoolean(extKey);
                    titleValue = PositionDataHelper.eduTras(baseDataObject, educationLimit);
                    break;
                }
                titleValue = null == baseDataObject ? "" : baseDataObject
                        .getLocaleString("name").getLocaleValue();
                break;
            case ADMIN_ORGS_DPT:
            case WORK_ADDRS:
                DynamicObjectCollection collection = dynamicObject.getDynamicObjectCollection(key);
                StringBuilder name = new StringBuilder();
                // Each row adds its referenced record's name and "、", e.g. two rows give "X、Y".
                collection.forEach(dy -> name.append(dy.getDynamicObject(FBASEDATAID).getLocaleString("name").getLocaleValue()).append("、"));
                titleValue = name.length() == 0 ? "" : name.substring(0, name.length() - 1);
                break;
            case NUM:
                // A value of "0", or an empty one since "0".endsWith("") is true, yields "" so the
                // entry is left out. Otherwise the number fills the "{0}人" pattern, e.g. 5 gives
                // "5人".
                titleValue = "0".endsWith(dynamicObject.getString(key)) ? "" : ResManager.loadKDString("{0}人", "PositionJdInputService_2", "tsc-tsirm-formplugin",
                        dynamicObject.getString(key));
                break;
            default:
                // The default case covers plain fields such as name.
                titleValue = dynamicObject.getString(key);
                if (HRStringUtils.isBlank(titleValue) && !HRStringUtils.isBlank(COLUMN_EXT_KEY.get(key))) {
                    titleValue = dynamicObject.getString(COLUMN_EXT_KEY.get(key));
                }

                break;
        }
        return titleValue;
    }

    /**
     * 自定义事件参数组装
     *
     * @param eventName 事件名称
     * @param type 请求类型
     * @param resultObject 返回对象
     * @param pageStatus 页面状态 view - 查看 / edit -- 编辑
     * @return custom发送至前端的参数
     */
    public Map<String, Object> customEventParam(String eventName, String type, JSONObject resultObject, String pageStatus) {
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
        result.put("code", 200);
        result.put("success", true);
        result.put("eventName", eventName);
        result.put("times", System.currentTimeMillis());
        Map<String, Object> dataMap = Maps.newHashMapWithExpectedSize(2);
        if (null != resultObject) {
            dataMap.put("result", resultObject);
        }
        dataMap.put("type", type);
        dataMap.put("pageStatus", pageStatus);
        result.put("data", dataMap);
        return result;
    }

    public void getCustomEventParamFromPage(IFormView view) {
        // Currently only opens the assistant.
        this.showAssistant(view);
    }


    /**
     * 打开小助手
     *
     * @param view 视图
     */
    private void showAssistant(IFormView view) {
        // With the positionjd switch off, the call only logs and returns.
        if (!AiConfigHelper.getInstance().getIfOpen("positionjd")) {
            LOG.error("showAssistant fail by position jd config is closed");
            return;
        }
        // The side bar is bound to the main view's page, falling back to the parent view.
        IFormView iFormView = view.getMainView();
        if (iFormView == null) {
            iFormView = view.getParentView();
        }
        String rootPageId = iFormView.getPageId();
        // The side bar is initialised for the root page before the process is started in it.
        openAssistant(rootPageId);
        Map<String, String> gaiInitConfig = new HashMap<>();
        // The process receives the current form's page id, which differs from the root page id
        // used for the side bar.
        gaiInitConfig.put("pageId", view.getPageId());
        LOG.info("start startProcessInSideBar by param map = {}", SerializationUtils.toJsonString(gaiInitConfig));
        String defaultInput = ResManager.loadKDString("生成招聘JD信息", "PositionJdService_0", "tsc-tsirm-formplugin");
        // Arguments are the task id, the root page id, the init config and the default input text
        // shown to the user.
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "startProcessInSideBar", new Object[]{GPT_TASK_ID, rootPageId,
                gaiInitConfig, defaultInput});
    }


    private static void openAssistant(String rootPageId) {
        Map<String, Object> map = new HashMap<>(2);
        // Opens the side bar and locks it, with the process from DicConfigHelper preselected; the
        // map is sent as a JSON string.
        map.put("switchSide", true);
        map.put("lockSide", true);
        map.put("selectedProcessId", DicConfigHelper.getInstance().getPositionJdTask());
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "sideBarInit",
                new Object[]{rootPageId, JSON.toJSONString(map)});
    }


    /**
     * 触发自定义事件
     *
     * @param e 事件
     * @param view view
     */
    public void customEvent(CustomEventArgs e, IFormView view) {
        String key = e.getKey();
        if (!GPT_CONTROL_JD.equals(key)) {
            return;
        }
        // 打开小助手
        this.getCustomEventParamFromPage(view);
    }

    /**
     * 设置GPT控件是否可编辑
     *
     * @param view 视图
     * @param enable true 可编辑  false 置灰
     */
    public void setGptEnable(IFormView view, boolean enable) {
        // Sends type "0" with no result, and edit or view as the page status.
        Map<String, Object> data = this.customEventParam(CHANGE_PAGE_STATUS,
                "0", null, enable ? "edit" : "view");
        CustomControl control = view.getControl(GPT_CONTROL_JD);
        // When the form has no gptjd control, nothing is sent.
        if (null != control) {
            control.setData(data);
        }
    }
}
