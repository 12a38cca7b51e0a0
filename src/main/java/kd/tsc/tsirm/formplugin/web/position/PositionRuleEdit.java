/*
 * Edits one position assignment rule whose "keyword" field holds up to ten keywords joined by "、".
 * The page cache entry "key_keyword_str" mirrors that joined string. It is seeded from the stored
 * rule after binding, grows with each search-box entry, and shrinks when a keyword tag form closes
 * and returns its text. Every change is written back to the "keyword" field, which makes
 * propertyChanged run the duplicate check. Each keyword is drawn as its own small form inside the
 * "keywordflex" panel. On save, conflicts reported by saveCheck cancel the operation; otherwise
 * the rule takes the enable status of the position's existing rules and the grandparent view is
 * refreshed.
 */
package kd.tsc.tsirm.formplugin.web.position;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.tsc.common.vo.BizResult;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionResumeRuleHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionRuleHelper;
import kd.tsc.tsirm.common.util.FormShowUtils;
import kd.tsc.tsrbs.common.enums.rsm.RsmAssignTypeEnum;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;
import kd.tsc.tsrbs.common.utils.PublishMsgUtil;

/**
 * 职位分配规则编辑页面
 *
 */
public class PositionRuleEdit extends HRDataBaseEdit implements SearchEnterListener {

    /**
     * 职位规则服务类
     */
    private PositionRuleHelper positionRuleHelper = new PositionRuleHelper();

    /**
     * 关键字长度最大值(50)
     */
    private static final Integer MAX_KEYWORD_LENGTH = 50;
    /**
     * 关键字列表最大值(10)
     */
    private static final Integer MAX_KEYWORDLIST_SIZE = 10;

    /**
     * Subscribes this plugin to the "searchap" search box so that pressing enter there reaches
     * search().
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        Search search = this.getControl("searchap");
        search.addEnterListener(this);
    }

    @Override
    public void afterBindData(EventObject evt) {
        // A new rule has no primary key, so positionRuleId stays null. When the lookup finds no
        // record, the early return leaves the cache and the tags empty.
        BaseShowParameter showParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        Long positionRuleId = null;
        if (showParameter.getPkId() != null) {
            positionRuleId = Long.valueOf(showParameter.getPkId().toString());
        }
        DynamicObject positionRule = TsrbsHelper.selectById(positionRuleId, "tsirm_positionrule");
        if (Objects.isNull(positionRule)) {
            return;
        }
        this.setKeyword(positionRule);
    }

    /**
     * 职位id
     */
    private Long getPositionId() {
        // The opening form must pass "positionid" as a Long custom parameter. A missing key yields
        // null, and any other type fails on the cast.
        BaseShowParameter showParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        Map<String, Object> customParams = showParameter.getCustomParams();
        return (Long) customParams.get("positionid");
    }

    /**
     * Runs once after binding. It stores the saved keyword string in the cache before drawing any
     * tags, because later adds and removals parse that cache entry. For example, "a、b" becomes
     * ["a","b"] and draws two tags. A full list of ten disables the search box so nothing more can
     * be added.
     */
    private void setKeyword(DynamicObject positionRule) {
        String keyword = positionRule.getString("keyword");
        if (HRStringUtils.isEmpty(keyword)) {
            return;
        }
        IPageCache pageCache = this.getPageCache();
        pageCache.put("key_keyword_str", keyword);
        this.getModel().setValue("keyword", keyword);
        List<String> keywordList = Arrays.stream(keyword.split("、")).collect(Collectors.toList());
        if (keywordList.size() == MAX_KEYWORDLIST_SIZE){
            this.getView().setEnable(Boolean.FALSE, "searchap");
        }
        keywordList.forEach(this::setKeywordStyle);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        // Fires for every change to "keyword", including the setValue calls in setKeyword and
        // closedCallBack. Each add or removal is therefore rechecked against the position's other
        // rules.
        String propertyName = evt.getProperty().getName();
        DynamicObject data = this.getModel().getDataEntity();
        if ("keyword".equals(propertyName)) {
            BizResult bizResult = this.positionRuleHelper.saveCheck(data.getLong("id"), data.getString("distrimode"), data.getString("keyword"), this.getPositionId());
            Integer code = bizResult.getCode();
            // A repeat code shows a warning card on "textfield". Any other code replaces it with a
            // successful tip that has no message, which clears an earlier warning.
            if (code.equals(PositionResumeRuleHelper.KEYWORD_REPEAT_CODE)) {
                String confirmTip = String.format(Locale.ROOT, ResManager.loadKDString("该分配条件已存在，请修改", "PositionRuleEdit_0", "tsc-tsirm-formplugin"));
                FieldTip tip = new FieldTip(FieldTip.FieldTipsLevel.Warning, FieldTip.FieldTipsTypes.backCard,
                        "textfield", confirmTip);
                tip.setSuccess(false);
                this.getView().showFieldTip(tip);
            } else {
                FieldTip passTip = new FieldTip(FieldTip.FieldTipsLevel.Info, FieldTip.FieldTipsTypes.others,
                        "textfield", null);
                passTip.setSuccess(true);
                this.getView().showFieldTip(passTip);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        DynamicObject data = this.getModel().getDataEntity();
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();

        // An empty keyword returns before any check, so the save goes ahead unchecked. Otherwise
        // positionid is copied into the model from the custom parameters before saveCheck uses it.
        if (key.equalsIgnoreCase("save")) {
            String keyword = data.getString("keyword");
            if (HRStringUtils.isEmpty(keyword)) {
                return;
            }
            Long position = this.getPositionId();
            this.getModel().setValue("positionid", position);
            String distriMode = data.getString("distrimode");
            BizResult bizResult = this.positionRuleHelper.saveCheck(data.getLong("id"), distriMode, keyword, position);
            Integer code = bizResult.getCode();
            // A repeated keyword cancels silently, while the two coverage codes cancel and show a
            // dialog naming the stored conflicting keyword taken from the result data.
            if (code.equals(PositionResumeRuleHelper.KEYWORD_REPEAT_CODE)) {
                args.setCancel(true);
                return;
            }

            if (code.equals(PositionResumeRuleHelper.KEYWORD_INCLUDE_CODE)) {
                args.setCancel(true);
                String keywordDB = (String) bizResult.getData();
                String titleMsg = ResManager.loadKDString("已有条件已覆盖当前条件，请修改当前或已有条件后保存", "PositionRuleEdit_1", "tsc-tsirm-formplugin");
                this.showForm(keywordDB, distriMode, titleMsg);
                return;
            }

            if (code.equals(PositionResumeRuleHelper.KEYWORD_INCLUDED_CODE)) {
                args.setCancel(true);
                String keywordDB = (String) bizResult.getData();
                String titleMsg = ResManager.loadKDString("当前条件已覆盖已有条件，请修改当前或已有条件后保存", "PositionRuleEdit_2", "tsc-tsirm-formplugin");
                this.showForm(keywordDB, distriMode, titleMsg);
                return;
            }

            // The cache entry is dropped only after every check has passed, so a cancelled save
            // keeps the current keyword list for further editing; afterDoOperation puts it back.
            this.getPageCache().remove("key_keyword_str");

            // The new rule copies the enable value of the first rule returned for the position and
            // is marked as not system preset. When that value is "1", the saved rule is published
            // through positionRulePublishMsg.
            DynamicObject[] dynamicObjects = this.positionRuleHelper.listByPosition(position);
            if (dynamicObjects.length > 0) {
                String statusDB = dynamicObjects[0].getString("enable");
                data.set("enable",statusDB);
                data.set("issyspreset",'0');
                if (HRStringUtils.equals(statusDB,"1")){
                    PublishMsgUtil.positionRulePublishMsg(new DynamicObject[]{data},2);
                }
            }

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if ("save".equalsIgnoreCase(args.getOperateKey())) {
            // The form still shows the rule's keywords after the save, so later adds and removals
            // go on from them.
            this.getPageCache().put("key_keyword_str", this.getModel().getDataEntity().getString("keyword"));
            // Once the rule is saved: assumes this form sits two levels below the view that lists
            // the rules. That view is refreshed, and sendFormAction pushes its queued actions to
            // the client.
            if (args.getOperationResult().isSuccess()) {
                IFormView view = this.getView().getParentView().getParentView();
                view.invokeOperation("refresh");
                this.getView().sendFormAction(view);
            }
        }
    }

    /**
     * Builds the dialog detail from the distribution mode and from whether the stored keyword
     * contains "、", choosing between "contains" and "contains all of". For example, EMAIL with
     * "java、spring" picks the PositionRuleEdit_5 text. Modes other than EMAIL and Attachment leave
     * the detail empty.
     */
    public void showForm(String keywordDB, String distrimode, String titleMsg){
        String errorMsg = "";
        if (HRStringUtils.equals(RsmAssignTypeEnum.EMAIL.getCode(),distrimode)){
            if (!keywordDB.contains("、")){
                errorMsg = ResManager.loadKDString("已有条件：邮件主题包含\"{0}\"", "PositionRuleEdit_3", "tsc-tsirm-formplugin", keywordDB);
            }
            if (keywordDB.contains("、")){
                errorMsg = ResManager.loadKDString("已有条件：邮件主题同时包含\"{0}\"", "PositionRuleEdit_5", "tsc-tsirm-formplugin", keywordDB);
            }
        }
        if (HRStringUtils.equals(RsmAssignTypeEnum.Attachment.getCode(),distrimode)){
            if (!keywordDB.contains("、")){
                errorMsg = ResManager.loadKDString("已有条件：附件内容包含\"{0}\"", "PositionRuleEdit_4", "tsc-tsirm-formplugin", keywordDB);
            }
            if (keywordDB.contains("、")){
                errorMsg = ResManager.loadKDString("已有条件：附件内容同时包含\"{0}\"", "PositionRuleEdit_6", "tsc-tsirm-formplugin", keywordDB);
            }
        }
        FormShowParameter formShowParameter = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMsg, errorMsg, false);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void search(SearchEnterEvent searchEnterEvent) {
        // Removes every whitespace character, not only those at the ends, so " ja va " becomes
        // "java". Removing every "、" stops one entry from later splitting into several: "a、b"
        // becomes "ab". Text longer than 50 is ignored, and the search box keeps it.
        String text = trimAllWhitespace(searchEnterEvent.getText());
        if (HRStringUtils.isEmpty(text)) {
            return;
        }
        text = delete(text, "、");
        if (HRStringUtils.isNotEmpty(text)){
            if (text.length() > MAX_KEYWORD_LENGTH){
                return;
            }
            this.setKeyword(text);
        }
    }

    /**
     * Parses the cache into a list and ignores a duplicate entry. When ten keywords already exist,
     * it only clears the search box. Otherwise it appends the entry, and at ten it disables the
     * search box. It then writes the joined string to both the cache and the model and draws the
     * new tag. For example, cache "a、b" plus "c" becomes "a、b、c".
     */
    private void setKeyword(String text){
        Search search = this.getControl("searchap");
        IPageCache pageCache = this.getPageCache();
        String keyword = pageCache.get("key_keyword_str");
        List<String> keywordList;
        if (HRStringUtils.isEmpty(keyword)) {
            keywordList = new ArrayList<>();
        } else {
            keywordList = Arrays.stream(keyword.split("、")).collect(Collectors.toList());
        }
        if (keywordList.contains(text)){
            return;
        }
        if (keywordList.size() == MAX_KEYWORDLIST_SIZE){
            search.setSearchKey("");
            return;
        }
        keywordList.add(text);
        if (keywordList.size() == MAX_KEYWORDLIST_SIZE){
            this.getView().setEnable(Boolean.FALSE, "searchap");
        }
        String newKeyword = Joiner.on("、").join(keywordList);
        pageCache.put("key_keyword_str", newKeyword);
        search.setSearchKey("");
        this.getModel().setValue("keyword", newKeyword);
        this.setKeywordStyle(text);
    }

    /**
     * Opens a "tsirm_keyword" form inside the "keywordflex" panel, keyed by the keyword text. It
     * passes the text as "keyword_text", and the "key_word" callback lets the tag report which
     * keyword to remove when it closes.
     */
    private void setKeywordStyle(String text){
        Container flexPanel = this.getControl("keywordflex");
        FormShowParameter showParameter = FormShowUtils.setFormShow(flexPanel, text,
                "tsirm_keyword");
        Map<String,Object> map = new HashMap<>(16);
        map.put("gr",0);
        map.put("sk",0);
        this.getView().updateControlMetadata(text, map);
        showParameter.setCloseCallBack(new CloseCallBack(this, "key_word"));
        showParameter.setCustomParam("keyword_text", text);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Relies on "key_keyword_str" being present. List.remove drops only the first entry equal
        // to the returned text and leaves the list unchanged on no match. Removing the last
        // keyword stores an empty string, and any size below ten re-enables the search box.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if ("key_word".equals(actionId)){
            String returnData = (String) closedCallBackEvent.getReturnData();
            IPageCache pageCache = this.getPageCache();
            String keyword = pageCache.get("key_keyword_str");
            List<String> keywordList = Arrays.stream(keyword.split("、")).collect(Collectors.toList());
            keywordList.remove(returnData);
            if (keywordList.size() < MAX_KEYWORDLIST_SIZE){
                this.getView().setEnable(Boolean.TRUE, "searchap");
            }
            String newKeyword = Joiner.on("、").join(keywordList);
            pageCache.put("key_keyword_str", newKeyword);
            this.getModel().setValue("keyword", newKeyword);
        }
    }

    /**
     * Replaces every non-overlapping match from left to right. It returns the input unchanged when
     * the input or the pattern is null or empty, when the replacement is null, or when there is no
     * match. Extra capacity of 16 is reserved only when the replacement is longer than the
     * pattern.
     */
    private static String replace(String inString, String oldPattern, String newPattern) {
        if (hasLength(inString) && hasLength(oldPattern) && newPattern != null) {
            int index = inString.indexOf(oldPattern);
            if (index == -1) {
                return inString;
            } else {
                int capacity = inString.length();
                if (newPattern.length() > oldPattern.length()) {
                    capacity += 16;
                }

                StringBuilder sb = new StringBuilder(capacity);
                int pos = 0;

                // pos jumps past each match before the next search, so matches never overlap.
                // "aaa" with pattern "aa" is replaced once, leaving the final "a".
                for (int patLen = oldPattern.length(); index >= 0; index = inString.indexOf(oldPattern, pos)) {
                    sb.append(inString, pos, index);
                    sb.append(newPattern);
                    pos = index + patLen;
                }

                sb.append(inString, pos, inString.length());
                return sb.toString();
            }
        } else {
            return inString;
        }
    }

    public static String delete(String inString, String pattern) {
        return replace(inString, pattern, "");
    }

    /**
     * Keeps every character for which Character.isWhitespace is false, so a non-breaking space
     * survives. Null or empty input is returned as it is.
     */
    public static CharSequence trimAllWhitespace(CharSequence text) {
        if (!hasLength(text)){
            return text;
        }
        int len = text.length();
        StringBuilder sb = new StringBuilder(text.length());

        for(int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static String trimAllWhitespace(String str) {
        // Keeps null as null and otherwise returns the stripped result as a String.
        return str == null ? null : trimAllWhitespace((CharSequence)str).toString();
    }

    public static boolean hasLength(String str) {
        return str != null && !str.isEmpty();
    }

    public static boolean hasLength(CharSequence str) {
        return str != null && str.length() > 0;
    }

}
