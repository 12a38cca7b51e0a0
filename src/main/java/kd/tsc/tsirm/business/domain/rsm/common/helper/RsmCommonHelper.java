/*
 * Shared steps for editing channel resumes: opening the application file, copying a re-parsed
 * resume over an old one, saving a resume with its entry rows replaced, validating required
 * fields, region, phone and email, syncing the linked standard resume, and spotting unsaved
 * changes against a snapshot in the page cache. Validators return an empty string when the check
 * passes and a localized message otherwise.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.oprecord.ResumeTypeEnum;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeUtilsHelper;

/**
 * 渠道简历的通用处理
 */
public class RsmCommonHelper {
    private static final String PROJECT = "tsc-tsirm-business";
    /** 不随新简历覆盖的字段 */
    private static final List<String> KEEP_FIELDS = Arrays.asList("id", "appfile", "stdrsm");

    private static String text(String text, String key) {
        // Loads the localized text for a key in this project, with text as the default wording.
        return ResManager.loadKDString(text, key, PROJECT, new Object[0]);
    }

    /** 打开候选人的应聘档案，successMsg 非空时在档案中提示 */
    public static void showAppFile(IFormView view, Long appFileId, String successMsg) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tsirm_appfile_viewm");
        showParameter.setPkId(appFileId);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // An empty or null message adds no parameter, so the file opens without a prompt.
        if (HRStringUtils.isNotEmpty(successMsg)) {
            showParameter.setCustomParam("successMsg", successMsg);
        }
        view.showForm(showParameter);
    }

    /** 用新解析的简历覆盖原简历的字段，id 与关联不变 */
    public static void copyResume(DynamicObject source, DynamicObject target) {
        // Every property of the source type is copied except id, appfile and stdrsm, so the target
        // keeps its identity and links while all other fields take the new values.
        source.getDataEntityType().getProperties().stream().map(p -> p.getName()).filter(name -> !KEEP_FIELDS.contains(name))
                .forEach(name -> target.set(name, source.get(name)));
    }

    /** 保存简历及其分录，替换原分录 */
    public static void coverOldRsm(AppResumeBo bo, ResumeTypeEnum type) {
        DynamicObject rsm = bo.getRsm();
        rsm.set("updatetype", type.name());
        // The main record is saved first so its primary key exists for the rsm link set on each
        // new row.
        SaveServiceHelper.save(new DynamicObject[]{rsm});
        bo.getEntries().forEach((entity, rows) -> {
            Object[] oldIds = Arrays.stream(new HRBaseServiceHelper(entity).query("id", new QFilter[]{new QFilter("rsm", "=", rsm.getPkValue())}))
                    .map(DynamicObject::getPkValue).toArray();
            // Old rows of each entry entity are deleted before the copies are inserted, so the
            // entry ends up holding only the new rows.
            OperationServiceHelper.executeOperate("delete", entity, oldIds, OperateOption.create());
            for (DynamicObject row : rows) {
                DynamicObject copy = new DynamicObject(entity);
                row.getDataEntityType().getProperties().forEach(p -> copy.set(p.getName(), row.get(p.getName())));
                // Clearing id makes each copy save as a new record instead of overwriting the row
                // it came from.
                copy.set("id", null);
                copy.set("rsm", rsm.getPkValue());
                SaveServiceHelper.save(new DynamicObject[]{copy});
            }
        });
    }

    /** 新简历只显示简要信息，经历分组隐藏 */
    public static void showSimpleRsm(IFormView view, boolean isNew) {
        // For a new resume the three panels are hidden; for an existing one they are shown.
        view.setVisible(!isNew, "advpanel_tkofcexp", "advpanel_eduexp", "panel_self");
    }

    /** 简历快照在页面缓存中的键：简历实体编码加 _snapshot，不与以实体编码为键的缓存混用 */
    public static String getCacheEntityKey(DynamicObject rsm) {
        // For example, tsirm_srrsm gives tsirm_srrsm_snapshot.
        return rsm.getDataEntityType().getName() + "_snapshot";
    }

    public static void setShowWorkYears(int workMonths, IFormView view) {
        view.getModel().setValue("workyearsshow", ResumeAnalysisHelper.getWorkYearShow(workMonths));
    }

    /** 必填的个人信息：姓名、性别 */
    public static String checkMustInput(DynamicObject rsm, IFormView view) {
        List<String> missing = new ArrayList<>(2);
        if (HRStringUtils.isBlank(rsm.getString("fullname"))) {
            missing.add(text("姓名", "RsmCommonHelper_0"));
        }
        if (rsm.get("gender") == null) {
            missing.add(text("性别", "RsmCommonHelper_1"));
        }
        // Missing labels are joined with 、; with both missing the default text reads 请填写：姓名、性别。
        return missing.isEmpty() ? "" : String.format(text("请填写：%s。", "RsmCommonHelper_2"), String.join("、", missing));
    }

    /** 行政区划须属于所选国籍 */
    public static String checkAdminDivision(DynamicObject rsm, IFormView view) {
        DynamicObject area = rsm.getDynamicObject("adminarea");
        DynamicObject nationality = rsm.getDynamicObject("nationality");
        // Passes when either value is empty; otherwise the area's country id must equal the
        // nationality's id.
        if (area != null && nationality != null && area.getLong("country") != nationality.getLong("id")) {
            return text("行政区划不属于所选国籍。", "RsmCommonHelper_3");
        }
        return "";
    }

    /** 手机号、邮箱的格式 */
    public static String checkPhoneEmail(DynamicObject rsm, IFormView view, String phoneField, String emailField) {
        String phone = rsm.getString(phoneField);
        // A phone must be 1 followed by exactly ten digits; an empty phone is not checked, and the
        // phone error is reported before any email error.
        if (HRStringUtils.isNotEmpty(phone) && !phone.matches("1\\d{10}")) {
            return text("手机号格式不正确。", "RsmCommonHelper_4");
        }
        String email = rsm.getString(emailField);
        if (HRStringUtils.isNotEmpty(email) && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return text("邮箱格式不正确。", "RsmCommonHelper_5");
        }
        return "";
    }

    /** 手机号不能与其他简历重复 */
    public static String validPhoneEmail(DynamicObject rsm, IFormView view) {
        String phone = rsm.getString("phone");
        // Searches the same entity as the resume for another record with this phone, leaving out
        // the resume itself; any hit is an error.
        if (HRStringUtils.isNotEmpty(phone) && new HRBaseServiceHelper(rsm.getDataEntityType().getName()).query("id",
                new QFilter[]{new QFilter("phone", "=", phone), new QFilter("id", "!=", rsm.getPkValue())}).length > 0) {
            return text("手机号已被其他简历使用。", "RsmCommonHelper_6");
        }
        return "";
    }

    public static AppResumeBo getUpdateResumeBo(DynamicObject rsm, Object entries, Object attachments) {
        AppResumeBo bo = new AppResumeBo();
        bo.setRsm(rsm);
        return bo;
    }

    /**
     * 保存简历；有变化时同步关联标准简历的姓名和联系方式
     */
    public static void updateRsmInfo(DynamicObject rsm, AppResumeBo bo, Boolean save, Boolean isDiffUpdateStdRsm, IPageCache pageCache) {
        // Boolean.TRUE.equals treats null as false, for this flag and for isDiffUpdateStdRsm.
        if (Boolean.TRUE.equals(save)) {
            SaveServiceHelper.save(new DynamicObject[]{rsm});
        }
        // A stdrsm id of 0 means no linked standard resume, so nothing is synced.
        DynamicObject stdRsm = rsm.getLong("stdrsm") == 0L ? null : new HRBaseServiceHelper("tsirm_stdrsm").queryOne("*", rsm.getLong("stdrsm"));
        if (Boolean.TRUE.equals(isDiffUpdateStdRsm) && stdRsm != null) {
            for (String field : new String[]{"fullname", "phone", "email"}) {
                stdRsm.set(field, rsm.get(field));
            }
            SaveServiceHelper.save(new DynamicObject[]{stdRsm});
        }
    }

    /** 与页面缓存中的快照相比简历有变化；没有快照时视为有变化 */
    public static boolean dataIsChanged(IPageCache pageCache, DynamicObject rsm) {
        String snapshot = pageCache.get(getCacheEntityKey(rsm));
        // No stored snapshot counts as changed; otherwise the stored string is compared with a
        // fresh snapshot of the resume.
        return snapshot == null || !snapshot.equals(ResumeUtilsHelper.snapshot(rsm));
    }
}
