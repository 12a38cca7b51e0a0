/*
 * Serves the interviewer task page: opening the applied position, filling the header, and feeding
 * a custom control with interview questions and resume highlights and concerns. Regeneration takes
 * two steps. dealCustomEvent only asks for confirmation. setInterviewQuestionForAgain calls the
 * GPT service, saves the answer on the application file, and then pushes it into the control.
 */
package kd.tsc.tsirm.formplugin.web.intv.service;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.gpt.GptServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;

/**
 * 面试官任务页面的服务
 */
public class InterviewerService {
    private static final InterviewerService INSTANCE = new InterviewerService();

    public static InterviewerService getInstance() {
        return INSTANCE;
    }

    /** 点击应聘职位区域时打开候选人应聘的职位 */
    public void showPosition(IFormView view, EventObject evt, String from) {
        // appFileId must already be in the page cache. Clicks on other controls, or a missing id,
        // return without doing anything.
        String appFileId = view.getPageCache().get("appFileId");
        if (!"applypositionflex".equals(((Control) evt.getSource()).getKey()) || appFileId == null) {
            return;
        }
        DynamicObject appFile = AppFileHelper.queryOne(Long.valueOf(appFileId));
        // A position of 0 is treated as no position, so nothing opens.
        if (appFile != null && appFile.getLong("position") != 0L) {
            AppFileHelper.showPositionFormView(appFile.getLong("position"), view);
        }
    }

    /** 页头：候选人姓名与应聘职位 */
    public void setHeadValue(IFormView view, DynamicObject appFile) {
        // A null file leaves the header untouched.
        if (appFile == null) {
            return;
        }
        view.getModel().setValue("candidatename", appFile.getString("name"));
        view.getModel().setValue("positionname", appFile.getString("position.name"));
    }

    /** 重新生成 AI 面试问题，存到应聘档案并显示 */
    public void setInterviewQuestionForAgain(IFormPlugin plugin, IFormView view, String customControlKey, Long appFileId, String interviewTheme) {
        // The file must exist, because its position name and candidate name feed the prompt.
        DynamicObject appFile = AppFileHelper.queryOne(appFileId);
        Map<String, String> variables = new HashMap<>(4);
        // String.valueOf turns a null theme into the text "null" rather than failing.
        variables.put("theme", String.valueOf(interviewTheme));
        variables.put("position", appFile.getString("position.name"));
        variables.put("candidate", appFile.getString("name"));
        // The prompt id and the variables theme, position and candidate go to the GPT service, and
        // its answer overwrites any earlier questions.
        String questions = GptServiceHelper.chat("tsirm_intvquestion", variables);
        appFile.set("interviewerquestion_tag", questions);
        // Saved before display so that the shown questions match what is stored.
        SaveServiceHelper.save(new DynamicObject[]{appFile});
        setInterviewerQuestionForOpenView(view, customControlKey, questions, "edit");
    }

    /** 面试问题控件的操作：regenerate 先确认，确认后重新生成 */
    public void dealCustomEvent(IFormPlugin plugin, IFormView view, String customControlKey, Map<String, String> args) {
        String action = args.get("action");
        // Only regenerate is handled. The Yes/No answer comes back to the plugin under callback id
        // newQuestion, and the regeneration itself must run there.
        if ("regenerate".equals(action)) {
            view.showConfirm(ResManager.loadKDString("将重新生成面试问题，原问题会被覆盖，确定继续吗？", "InterviewerService_0",
                    "tsc-tsirm-formplugin", new Object[0]), MessageBoxOptions.YesNo, new ConfirmCallBackListener("newQuestion", plugin));
        }
    }

    public void setInterviewerQuestionForOpenView(IFormView view, String customControlKey, String aiQuestion, String handleType) {
        // The cast assumes customControlKey names a CustomControl. mode is passed through as
        // given, and is edit after a regeneration.
        Map<String, Object> data = new HashMap<>(2);
        data.put("question", aiQuestion);
        data.put("mode", handleType);
        ((CustomControl) view.getControl(customControlKey)).setData(data);
    }

    public void showResumeConcernAndLight(IFormView view, String customControlKey, String concern, DynamicObjectCollection concernLabels,
                                          String light, DynamicObjectCollection lightLabels) {
        Map<String, Object> data = new HashMap<>(4);
        data.put("concern", concern);
        data.put("light", light);
        data.put("concernlabels", names(concernLabels));
        data.put("lightlabels", names(lightLabels));
        ((CustomControl) view.getControl(customControlKey)).setData(data);
    }

    private static List<String> names(DynamicObjectCollection labels) {
        // Each label's name is read from its fbasedataid reference. Labels without a name are
        // dropped, and a null collection stays null.
        return labels == null ? null : labels.stream().map(label -> label.getString("fbasedataid.name")).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
