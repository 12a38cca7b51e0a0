/*
 * Builds a side-by-side comparison of two standard resumes: the current one, shown in unprefixed
 * or "cur"-prefixed controls, and a suspected one, shown in "sus"-prefixed controls and in entries
 * whose names end in "1". afterCreateNewData starts everything by reading the ids from the show
 * parameters and calling fillResumeData. fillResumeData fills each side's header through
 * fillResumeDy, loads detail collections through an IResumeService, hands attachments and
 * intention cards to RsmAttachmentViewService, and writes work and education rows through
 * stdPosOrgRelTable and stdEduTable. click toggles section arrows and the fold flags kept in the
 * model. The fill*Entry methods write card entries through getTitle-built keys and setTextValue,
 * so both sides share one code path.
 */
package kd.tsc.tsirm.formplugin.web.stdrsm.list;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.rsm.service.ResumeAnalysisHelper;
import kd.tsc.tsirm.business.domain.stdrsm.enums.ModelType;
import kd.tsc.tsirm.business.domain.stdrsm.factory.RsmPrototypeFactory;
import kd.tsc.tsirm.business.domain.stdrsm.helper.StdRsmServiceHelper;
import kd.tsc.tsirm.business.domain.stdrsm.service.stdrsm.resume.IResumeService;
import kd.tsc.tsirm.business.domain.stdrsm.util.CandidateDetailPageHelper;
import kd.tsc.tsirm.common.util.talentpool.CandidateSortUtil;
import kd.tsc.tsirm.formplugin.web.emp.service.RsmAttachmentViewService;
import kd.tsc.tsrbs.business.domain.rsm.service.AdminDivisionHelper;

/**
 * 经历展示
 */
public class ExperiencesShowPlugin extends AbstractFormPlugin {

    /**
     * Maps the stored flags "0" and "1" to the localized "否" and "是" texts. The map is static, so
     * every instance of the plugin shares it, and it stays empty until initMap runs.
     */
    private static final Map<String, String> IS_RELATION_WORK = new HashMap<>(2);
    /**
     * Column names for the suspected resume's education table. Each name is the matching
     * EDU_ORIGIN_FIELDS name with "1" appended. Position i in an addRow array goes into field i,
     * so this order must match the value array built in stdEduTable.
     */
    private static final String[] EDU_OTHER_FIELDS = new String[]{"edu_startdate1", "edu_endingdate1", "showlengthedu1",
            "schoolname1", "education1", "educationform1", "specialtyname1", "eduexpid1", "ishighestedu1"};
    private static final String[] EDU_ORIGIN_FIELDS = new String[]{"edu_startdate", "edu_endingdate", "showlengthedu",
            "schoolname", "education", "educationform", "specialtyname", "eduexpid", "ishighestedu"};
    /**
     * Column names for the suspected resume's work table, parallel to POS_ORIGIN_FIELDS with "1"
     * appended. The last column, "postypelbl31", receives the position type name string, not an
     * id.
     */
    private static final String[] POS_OTHER_FIELDS = new String[]{"pos_startdate1", "pos_endingdate1", "showlengthpos1",
            "company1", "adminorg1", "position1", "postype1", "posorgrelid1", "istonow1", "postypelbl31"};
    private static final String[] POS_ORIGIN_FIELDS = new String[]{"pos_startdate", "pos_endingdate", "showlengthpos",
            "company", "adminorg", "position", "postype", "posorgrelid", "istonow", "postypelbl3"};

    /**
     * Refills the shared map on every call. put overwrites the same two keys each time, so
     * repeated calls always leave exactly two entries.
     */
    public void initMap() {
        IS_RELATION_WORK.put("0", ResManager.loadKDString(
                "否", "SrRsmKDString_71", "tsc-tsirm-formplugin", new Object[0]));
        IS_RELATION_WORK.put("1", ResManager.loadKDString(
                "是", "SrRsmKDString_70", "tsc-tsirm-formplugin", new Object[0]));
    }

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners("suspositiondown", "suspositionright", "curpositiondown", "curpositionright", "susedudown", "suseduright",
                "curedudown", "cureduright", "openall", "closeall", "openwork", "closework", "openitem", "closeitem");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The "stdRsmId" custom parameter must be a Long. A missing parameter makes the toString
        // call below throw a NullPointerException before anything is shown.
        Long stdRsmId = this.getView().getFormShowParameter().getCustomParam("stdRsmId");
        DynamicObject stdRsmDy = StdRsmServiceHelper.getStdRsmDy(Long.valueOf(stdRsmId.toString()));
        // The record's "mid" value, not stdRsmId itself, is what fillResumeData loads as the
        // current resume.
        long mid = stdRsmDy.getLong("mid");
        // 展示当前简历 数据
        this.fillResumeData(mid);
        // Hides the four "right" (collapsed-state) arrows for the position and education sections,
        // so those sections open showing only their down arrows.
        this.getView().setVisible(false, new String[]{"suspositionright", "curpositionright","suseduright","cureduright"});
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        String key = ((Control) source).getKey();
        // Fold handling runs before the switch and independently of it. The arrow keys in the
        // switch contain neither "open" nor "close", so in practice a click takes only one of the
        // two paths.
        if (key.contains("open") || key.contains("close")) {
            this.clickFlodDetails(key);
        }
        switch (key) {
            case "suspositiondown":
                this.downRight("susposition", "down");
                break;
            case "suspositionright":
                this.downRight("susposition", "right");
                break;
            case "curpositiondown":
                this.downRight("curposition", "down");
                break;
            case "curpositionright":
                this.downRight("curposition", "right");
                break;
            case "susedudown":
                this.downRight("susedu", "down");
                break;
            case "suseduright":
                this.downRight("susedu", "right");
                break;
            case "curedudown":
                this.downRight("curedu", "down");
                break;
            case "cureduright":
                this.downRight("curedu", "right");
                break;
            default:
                break;
        }
    }

    /**
     * 切换展开/收起图标及对应内容的显隐
     *
     * @param key  控件前缀
     * @param type 点击的图标类型（down/right）
     */
    public void downRight(String key,String type) {
        // The key is the section prefix plus a suffix. For example, ("susposition", "down") hides
        // "suspositiondown" and "suspositionflex" and shows "suspositionright". The "right" branch
        // reverses this: it shows "suspositiondown" and "suspositionflex" and hides
        // "suspositionright".
        if ("down".equals(type)) {
            this.getView().setVisible(false, new String[]{key + type, key + "flex"});
            this.getView().setVisible(true, new String[]{key + "right"});
        } else {
            this.getView().setVisible(true, new String[]{key + "down", key + "flex"});
            this.getView().setVisible(false, new String[]{key + type});
        }
    }

    /**
     * 展开详情
     *
     * @param key 按钮
     */
    private void clickFlodDetails(String key) {
        // Any key containing "open" writes "0" and any other key writes "1". The check for "all"
        // comes first, so a key containing both "all" and "work" sets all four flags.
        String value = key.contains("open") ? "0" : "1";
        if (key.contains("all")) {
            // The "cur_" and "false_" flags are always written as a pair, so both resumes'
            // sections fold and unfold together.
            this.getModel().setValue("cur_work_isflod", value);
            this.getModel().setValue("false_work_isflod", value);
            this.getModel().setValue("cur_item_isflod", value);
            this.getModel().setValue("false_item_isflod", value);
        } else if (key.contains("work")) {
            this.getModel().setValue("cur_work_isflod", value);
            this.getModel().setValue("false_work_isflod", value);
        } else {
            this.getModel().setValue("cur_item_isflod", value);
            this.getModel().setValue("false_item_isflod", value);
        }
    }

    /**
     * 填充简历数据
     *
     * @param stdRsmId 标准人才ID
     */
    private void fillResumeData(Long stdRsmId) {
        // The parameter holds the "mid" value passed by afterCreateNewData. Header fields come
        // from this record, while detail collections are loaded by its "sourcevid" value.
        DynamicObject stdRsmDy = StdRsmServiceHelper.getStdRsmDy(stdRsmId);
        // 填充当前简历数据
        this.fillResumeDy(stdRsmDy, "cur");
        long sourceId = stdRsmDy.getLong("sourcevid");
        // The same service instance is reused for the suspected resume further down, so the main
        // entry number set here applies to both loads.
        IResumeService resumeService = RsmPrototypeFactory.getResumeService(ModelType.MAIN_RSM_DEFAULT_SERVICE);
        resumeService.setMainEntryNumber("tsirm_stdrsm");
        // Keys in the returned map are entity numbers, such as "tsirm_stdrsmintention",
        // "tsirm_stdeduexp" and "tsirm_stdposorgrel".
        Map<String, DynamicObjectCollection> rsmData = resumeService.getStdRsm(sourceId);
        // 填充自定义附件
        RsmAttachmentViewService.getInstance().showAttachmentTable(rsmData, this.getView(), false);
        // 填充工作经历与学习经历
        this.fillPosAndEdu(rsmData,false);

        // 填充求职意向卡片
        DynamicObjectCollection intentionArray = rsmData.get("tsirm_stdrsmintention");
        if (!CollectionUtils.isEmpty(intentionArray)) {
            // Sorts intention cards by ascending "index" before display, for example 2, 0, 1
            // becomes 0, 1, 2. The cards are skipped entirely when the collection is null or
            // empty.
            final DynamicObject[] intentionArrays = intentionArray.stream()
                    .sorted(Comparator.comparing(o -> o.getInt("index")))
                    .collect(Collectors.toList()).toArray(new DynamicObject[0]);
            RsmAttachmentViewService.getInstance().initShowCard(this.getView(), intentionArrays, false);
        }
        // The "vid" custom parameter must be a Long. It identifies the suspected resume and,
        // unlike the current side, is used directly both for the header record and for the detail
        // collections.
        Long vid = this.getView().getFormShowParameter().getCustomParam("vid");
        // 填充疑似简历数据
        stdRsmDy = StdRsmServiceHelper.getStdRsmDy(vid);
        this.fillResumeDy(stdRsmDy, "sus");
        // The suspected resume's collections are loaded by vid itself, with no "sourcevid"
        // indirection.
        Map<String, DynamicObjectCollection>  stdRsmData = resumeService.getStdRsm(vid);
        // 填充自定义附件
        RsmAttachmentViewService.getInstance().showAttachmentTable(stdRsmData, this.getView(), true);
        // 填充求职意向卡片
         intentionArray = stdRsmData.get("tsirm_stdrsmintention");
        if (!CollectionUtils.isEmpty(intentionArray)) {
            final DynamicObject[] intentionArrays = intentionArray.stream()
                    .sorted(Comparator.comparing(o -> o.getInt("index")))
                    .collect(Collectors.toList()).toArray(new DynamicObject[0]);
            RsmAttachmentViewService.getInstance().initShowCard(this.getView(), intentionArrays, true);
        }
        // 填充工作经历与学习经历
        this.fillPosAndEdu(stdRsmData, true);
    }

    /**
     * A null or empty collection skips its table method, and deleteEntryData lives inside those
     * methods, so the matching entry keeps whatever rows it already had. The ifOther flag picks
     * the suffixed "1" entries and fields.
     */
    private void fillPosAndEdu(Map<String, DynamicObjectCollection> rsmData, boolean ifOther) {
        final DynamicObjectCollection stdEduCollection = rsmData.get("tsirm_stdeduexp");
        final DynamicObjectCollection stdPosOrgRelCollection = rsmData.get("tsirm_stdposorgrel");
        if (CollectionUtils.isNotEmpty(stdPosOrgRelCollection)) {
            // Orders rows through CandidateSortUtil using start date, ending date and create time
            // as keys. The same key set is used everywhere in this class.
            List<DynamicObject> stdPosOrgRelList = CandidateSortUtil.sortExperience(stdPosOrgRelCollection.toArray(new DynamicObject[0]), "startdate", "endingdate", "createtime");
            this.stdPosOrgRelTable(stdPosOrgRelList, ifOther);
        }
        if (CollectionUtils.isNotEmpty(stdEduCollection)) {
            List<DynamicObject> eduList = CandidateSortUtil.sortExperience(stdEduCollection.toArray(new DynamicObject[0]), "startdate", "endingdate", "createtime");
            this.stdEduTable(eduList, ifOther);
        }
    }

    private void stdEduTable(List<DynamicObject> eduList, boolean ifOther) {
        AbstractFormDataModel model = (AbstractFormDataModel)this.getView().getModel();
        String entryEntity = "eduentry";
        if (ifOther) {
            entryEntity = "eduentry1";
        }
        // Old rows are removed before beginInit, and the new rows are created only after endInit.
        // The batched row values are written inside that init window.
        model.deleteEntryData(entryEntity);

        model.beginInit();
        TableValueSetter tableValueSetter;
        if (ifOther) {
            tableValueSetter = RsmAttachmentViewService.getInstance().createEmptyTable(EDU_OTHER_FIELDS);
        } else {
                //创建空表格
            tableValueSetter = RsmAttachmentViewService.getInstance().createEmptyTable(EDU_ORIGIN_FIELDS);
        }
        eduList.forEach(dynamicObject -> {
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("endingdate");
            int month;
            // When the ending date counts as "up to now" for ResumeAnalysisHelper, the current
            // date replaces it. An ongoing study therefore reports its length up to today, not up
            // to the stored date.
            if (ResumeAnalysisHelper.isEndingDateUpToNow(endDate)) {
                month = ResumeAnalysisHelper.calMonthByStartDate(startDate, new Date());
            } else {
                month = ResumeAnalysisHelper.calMonthByStartDate(startDate, endDate);            }
            // Converts the month count into the displayed duration text, using the tsrbs
            // ResumeAnalysisHelper rather than the imported tsirm one.
            final String workYearShow = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month);
            // 学校
            String schoolName = dynamicObject.getString("schoolname.name");
            // Uses the school base-data name, and falls back to the free-text "othschname" field
            // when that name is blank.
            if (HRStringUtils.isBlank(schoolName)) {
                schoolName = dynamicObject.getString("othschname");
            }
            // 学历
            DynamicObject education = dynamicObject.getDynamicObject("education");
            // Reference columns are written as ids, and an id stays 0 when the reference is null.
            long educationId = 0L;
            if (null != education) {
                educationId = education.getLong("id");
            }
            final DynamicObject educationForm = dynamicObject.getDynamicObject("educationform");
            long educationFormId = 0L;
            // 学习形式
            if (null != educationForm) {
                educationFormId = educationForm.getLong("id");
            }
            // 专业名称
            String specialtyName = dynamicObject.getString("specialtyname");
            // 教育经历 ID
            long id = dynamicObject.getLong("id");
            // 最高学历
            boolean isHighEducation = dynamicObject.getBoolean("ishighestedu");
            // Values follow EDU_ORIGIN_FIELDS order: start, end, duration, school, education id,
            // form id, specialty, row id, highest-education flag.
            tableValueSetter.addRow(new Object[]{startDate, endDate, workYearShow, schoolName, educationId, educationFormId,specialtyName, id, isHighEducation});
        });
        model.endInit();
        // Rows are created from the prepared table in one batch, and updateView then pushes the
        // entry to the client before per-row visibility is changed.
        model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
        this.getView().updateView(entryEntity);
        // 最高学历标签显隐
        CardEntry cardEntry = this.getControl(entryEntity);
        DynamicObjectCollection workEntry = this.getModel().getEntryEntity(entryEntity);
        // Reads each flag back from the model using the field name that matches the side
        // ("ishighestedu1" or "ishighestedu"), and shows the highest-education label only on rows
        // where the flag is true.
        for(int index = 0; index < workEntry.size(); ++index) {
            DynamicObject dynamicObject = workEntry.get(index);
            if (ifOther) {
                boolean isHighEdu = dynamicObject.getBoolean("ishighestedu1");
                cardEntry.setChildVisible(isHighEdu, index, new String[]{"ishighestedulbl1"});
            } else {
                boolean isHighEdu =dynamicObject.getBoolean("ishighestedu");
                cardEntry.setChildVisible(isHighEdu, index, new String[]{"ishighestedulbl"});
            }
        }
    }
    /**
     * 写入组织关系快照
     * @param stdPosOrgRelList 标准组织关系
     */
    private void stdPosOrgRelTable(List<DynamicObject> stdPosOrgRelList, boolean ifOther) {
        AbstractFormDataModel model = (AbstractFormDataModel)this.getView().getModel();
        String entryEntity = "posorgrelentry";
        if (ifOther) {
            entryEntity = "posorgrelentry1";
        }
        // Follows the same delete, beginInit, fill, endInit and batch-create order as stdEduTable,
        // so rows of an earlier call never remain mixed with new ones.
        model.deleteEntryData(entryEntity);

        model.beginInit();
        // 创建一张空的表
        TableValueSetter tableValueSetter;
        if (ifOther) {
            tableValueSetter = RsmAttachmentViewService.getInstance().createEmptyTable(POS_OTHER_FIELDS);
        } else {
            //创建空表格
            tableValueSetter = RsmAttachmentViewService.getInstance().createEmptyTable(POS_ORIGIN_FIELDS);
        }

        stdPosOrgRelList.forEach(dynamicObject -> {
            // 工作经历
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("endingdate");
            int month;
            // As in stdEduTable, an ending date that counts as "up to now" is replaced by the
            // current date before months are counted.
            if (ResumeAnalysisHelper.isEndingDateUpToNow(endDate)) {
                month = ResumeAnalysisHelper.calMonthByStartDate(startDate, new Date());
            } else {
                month = ResumeAnalysisHelper.calMonthByStartDate(startDate, endDate);            }
            final String workYearShow = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month);
            // 公司
            final DynamicObject company = dynamicObject.getDynamicObject("company");
            long companyId = 0L;
            if (null != company) {
                companyId = company.getLong("id");
            }
            // 部门
            final DynamicObject adminOrg = dynamicObject.getDynamicObject("adminorg");
            long adminOrgId = 0L;
            if (null != adminOrg) {
                adminOrgId = adminOrg.getLong("id");
            }
            // 职位
            final DynamicObject position = dynamicObject.getDynamicObject("position");
            long positionId = 0L;
            if (null != position) {
                positionId = position.getLong("id");
            }
            // 职位类型
            final DynamicObject posType = dynamicObject.getDynamicObject("postype");
            long posTypeId = 0L;
            // Stays the empty string when the row has no position type; otherwise it holds the
            // type's name, which fills the last table column.
            String posTypeName = "";
            if (null != posType) {
                posTypeId = posType.getLong("id");
                posTypeName = posType.getString("name");

            }
            // 标准组织关系 ID
            long id = dynamicObject.getLong("id");
            // 是否至今
            final boolean isToNow = (null == endDate) || (HRDateTimeUtils.addYear(new Date(), 100).getTime() < endDate.getTime());
            // Values follow POS_ORIGIN_FIELDS order, ending with the to-now flag and the position
            // type name.
            tableValueSetter.addRow(new Object[]{ startDate, endDate,workYearShow, companyId, adminOrgId, positionId, posTypeId, id,isToNow,posTypeName });
        });
        model.endInit();
        model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
        this.getView().updateView(entryEntity);
        // 至今标签与职位类型标签显隐
        CardEntry cardEntry = this.getControl(entryEntity);
        // Each row's visibility is driven by values read back from the model after the batch
        // create, using the side's field names.
        DynamicObjectCollection workEntry = this.getModel().getEntryEntity(entryEntity);
        for(int index = 0; index < workEntry.size(); ++index) {
            DynamicObject dynamicObject = workEntry.get(index);
            boolean isToNow =false;
            DynamicObject posType=null;
            if (ifOther) {
                isToNow = dynamicObject.getBoolean("istonow1");
                posType = dynamicObject.getDynamicObject("postype1");
            } else {
                isToNow = dynamicObject.getBoolean("istonow");
                posType = dynamicObject.getDynamicObject("postype");
            }
            // A "to now" row shows the label (labelap132 or labelap133) in place of the
            // ending-date field. Other rows show the date and hide the label. Both controls are
            // set in either case, so earlier visibility never remains.
            if (isToNow) {
                if (ifOther) {
                    cardEntry.setChildVisible(true, index, new String[]{"labelap133"});
                    cardEntry.setChildVisible(false, index, new String[]{"pos_endingdate1"});
                } else {
                    cardEntry.setChildVisible(true, index, new String[]{"labelap132"});
                    cardEntry.setChildVisible(false, index, new String[]{"pos_endingdate"});
                }
            } else if (ifOther) {
                cardEntry.setChildVisible(false, index, new String[]{"labelap133"});
                cardEntry.setChildVisible(true, index, new String[]{"pos_endingdate1"});
            } else {
                cardEntry.setChildVisible(false, index, new String[]{"labelap132"});
                cardEntry.setChildVisible(true, index, new String[]{"pos_endingdate"});
            }
            // Exactly one of three type labels is shown: the first for id 1010, the second for id
            // 1020, and the third for any other id. Rows without a position type keep the labels'
            // existing visibility.
            if (null != posType) {
                final long posTypeId = posType.getLong("id");
                if (1010 == posTypeId) {
                    if (ifOther) {
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl11"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl21"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl31"});
                    } else {
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl1"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl2"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl3"});
                    }
                } else if (1020 == posTypeId) {
                    if (ifOther) {
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl11"});
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl21"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl31"});
                    } else {
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl1"});
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl2"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl3"});
                    }
                } else {
                    if (ifOther) {
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl11"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl21"});
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl31"});
                    } else {
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl1"});
                        cardEntry.setChildVisible(false, index, new String[]{"postypelbl2"});
                        cardEntry.setChildVisible(true, index, new String[]{"postypelbl3"});
                    }
                }
            }
        }
    }

    /**
     * @param dy   标准简历
     */
    private void fillResumeDy(DynamicObject dy, String type) {

        // The photo control key is built from the side, such as "image_cur" or "image_sus". It is
        // changed only when a non-empty photo path exists.
        String photoUrl = dy.getString("photo");
        if(photoUrl != null && photoUrl.length()>0){
            Image image = this.getControl("image_"+type);
            image.setUrl(HRImageUrlUtil.getImageFullUrl(photoUrl));
        }
        // Loaded once per header and used only for the "employeenum" property. It may be null, in
        // which case that field gets null.
        DynamicObject cvDy = StdRsmServiceHelper.getCVDy(dy.getLong("id"));


        // Resolves to "personinfo" for the current side and "sus_personinfo" for the suspected
        // side. parseContainer then collects every leaf key under it that starts with the side
        // prefix.
        Container control = this.getControl(this.getTitle("personinfo", type));
        List<String> list = this.parseContainer(control, type);
        for (String key : list) {
            // The property name is the second "_"-separated segment, for example "sus_company"
            // gives "company". Every collected key must contain an underscore, and any segments
            // after the second are ignored.
            String[] split = key.split("_");
            String prop = split[1];
            if (prop.contains("icon")) {
                continue;
            }
            Object obj = null;
            if ("company".equals(prop)) {
                // Company and most recent position are looked up by the record's own id for the
                // suspected side and by its "sourcevid" value for the current side.
                if ("sus".equals(type)) {
                    obj = CandidateDetailPageHelper.getCompany(dy.getLong("id"));
                } else {
                    obj = CandidateDetailPageHelper.getCompany(dy.getLong("sourcevid"));
                }
            } else if ("recentposition".equals(prop)) {
                if ("sus".equals(type)) {
                    obj = CandidateDetailPageHelper.getRecentPosition(dy.getLong("id"));
                } else {
                    obj = CandidateDetailPageHelper.getRecentPosition(dy.getLong("sourcevid"));
                }
            } else if ("workexp".equals(prop)) {
                //工作经验年限，没有年限时留空
                if (HRStringUtils.isNotEmpty(dy.getString("workingyears"))) {
                    obj = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(Integer.parseInt(dy.getString("workingyears")));
                }
            } else if ("employeenum".equals(prop)) {
                if (cvDy != null) {
                    obj = cvDy.get(prop);
                }
            } else {
                obj = dy.get(prop);
            }
            String str = Optional.ofNullable(obj).map(Object::toString).orElse("");
            // A reference value is shown by its name read through the "prop.name" path. A control
            // whose reference has no name is hidden instead of filled.
            if (obj instanceof DynamicObject) {
                String name = dy.getString(prop + ".name");
                if (HRStringUtils.isEmpty(name)) {
                    this.getView().setVisible(false, new String[]{key});
                    continue;
                }
                this.getModel().setValue(key, name);
                continue;
            }

            switch (prop) {
                case "politicsstatus":
                case "natreg":
                // For these three properties a null value hides the control. A non-null value that
                // is not a reference is not written into the model here.
                case "jobstatus": {
                    if (Objects.isNull(obj)) {
                        this.getView().setVisible(false, new String[]{key});
                    }
                    break;
                }
                case "nativeplace":
                case "rgstprmtrsd": {
                    String fullName = "";
                    if (HRStringUtils.isNotEmpty(str)) {
                        // The stored value is parsed as a long administrative-division id and
                        // replaced by its full name. Empty values leave the field unset.
                        fullName = AdminDivisionHelper.fullName(Long.parseLong(str));
                        this.getModel().setValue(key, fullName);
                    }
                    break;
                }
                case "workingyears": {
                    if (HRStringUtils.isNotEmpty(str)) {
                        this.getModel().setValue(key, kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(Integer.parseInt(str)));
                    }
                    // This break leaves the whole switch, so formatted working years are never
                    // overwritten by the default raw value.
                    break;
                }
                default: {
                    // All remaining properties are written as stored, including null.
                    this.getModel().setValue(key, obj);
                }
            }
        }
    }

    /**
     * 解析容器获取key
     *
     * @param control 标准人才容器
     * @return list集合
     */
    private List<String> parseContainer(Container control, String type) {
        // Walks the container tree depth-first. Nested containers are searched but never added
        // themselves, even when their key starts with the prefix.
        List<String> result = Lists.newArrayListWithExpectedSize(16);
        List<Control> items = control.getItems();
        for (Control item : items) {
            if (item instanceof Container) {
                List<String> list = this.parseContainer((Container) item, type);
                result.addAll(list);
                continue;
            }
            String key = item.getKey();
            // This is a plain prefix match, so for "cur" any key beginning with those three
            // letters is collected, with or without an underscore.
            if (key.startsWith(type)) {
                result.add(item.getKey());
            }
        }
        return result;
    }

    private String getTitle(String titleName, String type) {
        // For example, ("pos_entry", "sus") gives "sus_pos_entry" and ("pos_entry", "cur") gives
        // "pos_entry". Current-side keys are therefore always unprefixed.
        return type.equals("cur") ? titleName : type + "_" + titleName;
    }

    /**
     * @param stdPositionDys 标准岗位组织关系数组
     * @param type 当前标准简历还是被比较的标准简历
     */
    private void fillPositionEntry(DynamicObject[] stdPositionDys, String type) {
        // An empty array returns before the entry is cleared, so previous rows remain.
        if (stdPositionDys.length == 0) {
            return;
        }
        String entryNumber = this.getTitle("pos_entry", type);
        List<DynamicObject> sortPositionDys = getEntryDysOrdered(stdPositionDys);
        this.getModel().deleteEntryData(entryNumber);
        // Creates blank rows first; setTextValue then fills them by index in sorted order,
        // skipping empty values, so those cells stay blank.
        this.getModel().batchCreateNewEntryRow(entryNumber, sortPositionDys.size());
        CardEntry cardEntry = this.getView().getControl(entryNumber);
        int index = 0;
        for (DynamicObject dy : sortPositionDys) {
            // 职位时段
            String timeSlot = this.timeSlotHandle(dy);
            this.setTextValue("positionlot", timeSlot, type, index);
            // 任职时长
            int month = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.calMonthByStartDate(dy.getDate("startdate"), dy.getDate("endingdate"));
            this.setTextValue("lengthofposition", kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month), type, index);
            // 公司
            DynamicObject company = (DynamicObject) dy.get("company");
            if (company != null) {
                this.setTextValue("poscompany", company.getString("name"), type, index);
            }
            // 部门
            DynamicObject adminOrg = (DynamicObject) dy.get("adminorg");
            if (adminOrg != null) {
                this.setTextValue("adminorg", adminOrg.getString("name"), type, index);
            }
            // 职位
            DynamicObject position = (DynamicObject) dy.get("position");
            if (position != null) {
                this.setTextValue("posposition", position.getString("name"), type, index);
            }
            // 职位类型
            DynamicObject posType = (DynamicObject) dy.get("postype");
            if (posType != null) {
                this.setTextValue("postype", posType.getString("name"), type, index);
            }
            // The guideline shows on every row but the last, and only when there are at least two
            // rows. With three rows, indexes 0 and 1 show it and index 2 hides it.
            if(sortPositionDys.size() > 1){
                boolean isShowGuide = index != sortPositionDys.size() - 1;
                cardEntry.setChildVisible(isShowGuide, index, new String[]{getTitle("position_guideline", type)});
            }
            index++;
        }
    }


    /**
     * @param stdEduDys 标准教育经历数组
     * @param type      当前标准简历还是被比较的标准简历
     */
    private void fillEduEntry(DynamicObject[] stdEduDys, String type) {
        if (stdEduDys.length == 0) {
            return;
        }
        String entryNumber = this.getTitle("edu_entry", type);
        List<DynamicObject> sortEduDys = getEntryDysOrdered(stdEduDys);

        this.getModel().deleteEntryData(entryNumber);
        this.getModel().batchCreateNewEntryRow(entryNumber, sortEduDys.size());
        CardEntry cardEntry = this.getView().getControl(entryNumber);
        int index = 0;
        for (DynamicObject dy : sortEduDys) {
            // 教育时段
            String timeSlot = this.timeSlotHandle(dy);
            this.setTextValue("edutimeslot", timeSlot, type, index);
            // 就读时长
            int month = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.calMonthByStartDate(dy.getDate("startdate"), dy.getDate("endingdate"));
            this.setTextValue("lengthofstudy", kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month), type, index);
            // 学校
            DynamicObject school = (DynamicObject) dy.get("schoolname");
            if (school != null) {
                //如果是系统内置的"其他"学校，则展示"其他学校名称"
                if (HRStringUtils.equals(school.getString("number"), "30000010_S")) {
                    this.setTextValue("schoolname", dy.getString("othschname"), type, index);
                } else {
                    this.setTextValue("schoolname", school.getString("name"), type, index);
                }
            }
            // 专业
            this.setTextValue("specialtyname", dy.getString("specialtyname"), type, index);
            // 学历
            DynamicObject education = (DynamicObject) dy.get("education");
            if (education != null) {
                this.setTextValue("education", education.getString("name"), type, index);
            }
            // 学习形式
            DynamicObject educationForm = (DynamicObject) dy.get("educationform");
            if (educationForm != null) {
                this.setTextValue("educationform", educationForm.getString("name"), type, index);
            }
            // 是否最高学历
            this.setTextValue("ishighestedu", dy.getString("ishighestedu"), type, index);
            //处理分录引导线
            if(sortEduDys.size() > 1){
                boolean isShowGuide = index != sortEduDys.size() - 1;
                cardEntry.setChildVisible(isShowGuide, index, new String[]{getTitle("edu_guideline", type)});
            }
            index++;

        }
    }


    /**
     * 填充标准简历-工作经历分录
     *
     * @param stdRsmWorkDys 标准简历-工作经历DynamicObject数组
     * @param type      当前标准简历还是被比较的标准简历
     */
    private void fillWorkEntry(DynamicObject[] stdRsmWorkDys, String type) {

        // With no rows, the section's job button is hidden and the entry is left as it was.
        if (stdRsmWorkDys.length == 0) {
            this.getView().setVisible(false, new String[]{this.getTitle("jobbutton", type)});
            return;
        }
        String entryNumber = this.getTitle("job_entry", type);
        this.getModel().deleteEntryData(entryNumber);
        List<DynamicObject> sortWorkDys = getEntryDysOrdered(stdRsmWorkDys);
        if (!sortWorkDys.isEmpty()) {
            this.getModel().batchCreateNewEntryRow(entryNumber, sortWorkDys.size());
            CardEntry cardEntry = this.getView().getControl(entryNumber);
            int index = 0;
            for (DynamicObject dy : sortWorkDys) {
                // 工作时段
                String timeSlot = this.timeSlotHandle(dy);
                this.setTextValue("jobtimeslot", timeSlot, type, index);
                // 任职时长
                int month = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.calMonthByStartDate(dy.getDate("startdate"), dy.getDate("endingdate"));
                this.setTextValue("lengthofwork", kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month), type, index);
                //公司名称
                this.setTextValue("companyname", dy.getString("companyname"), type, index);
                //職位名称
                this.setTextValue("positionname", dy.getString("positionname"), type, index);
                //工作职责
                this.setTextValue("workresponsibility", dy.getString("workresponsibility"), type, index);
                // The child control toggled here is the entry key itself, not a guideline key
                // built by getTitle.
                boolean isShowGuide = index != sortWorkDys.size() - 1;
                cardEntry.setChildVisible(isShowGuide, index, new String[]{entryNumber});
                index++;
            }
            // The job button is shown only when at least one sorted row was written; otherwise the
            // else branch hides it.
            this.getView().setVisible(true, new String[]{this.getTitle("jobbutton", type)});
        } else {
            this.getView().setVisible(false, new String[]{this.getTitle("jobbutton", type)});
        }
    }


    /**
     * 填充项目经历
     *
     * @param stdRsmPrjDys 标准简历-项目经历DynamicObject数组
     * @param type     当前标准简历还是被比较的标准简历
     */
    private void fillProjectEntry(DynamicObject[] stdRsmPrjDys, String type) {
        if (stdRsmPrjDys.length == 0) {
            this.getView().setVisible(false, new String[]{this.getTitle("probutton", type)});
            return;
        }
        String entryNumber = this.getTitle("pro_entry", type);
        this.getModel().deleteEntryData(entryNumber);
        List<DynamicObject> sortPrjDys = getEntryDysOrdered(stdRsmPrjDys);
        this.getModel().batchCreateNewEntryRow(entryNumber, sortPrjDys.size());
        CardEntry cardEntry = this.getView().getControl(entryNumber);
        int index = 0;
        for (DynamicObject dy : sortPrjDys) {
            // 项目时段
            String timeSlot = this.timeSlotHandle(dy);
            this.setTextValue("protimeslot", timeSlot, type, index);
            //项目时长
            int month = kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.calMonthByStartDate(dy.getDate("startdate"), dy.getDate("endingdate"));
            this.setTextValue("projectduration", kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper.getWorkYearShow(month), type, index);
            //项目名称
            this.setTextValue("projectname", dy.getString("projectname"), type, index);
            //担任职务
            this.setTextValue("projectjob", dy.getString("projectjob"), type, index);
            //项目职责
            this.setTextValue("projectresp", dy.getString("projectresp"), type, index);
            // No size check is needed here: with a single row, index 0 equals size minus one, so
            // the guideline is hidden.
            boolean isShowGuide = index != sortPrjDys.size() - 1;
            cardEntry.setChildVisible(isShowGuide, index, new String[]{this.getTitle("pro_guideline", type)});
            index++;
        }
        this.getView().setVisible(Boolean.TRUE, new String[]{this.getTitle("probutton", type)});

    }

    /**
     * 填充语言经历数组
     *
     * @param stdRsmLangDys 标准简历-语言能力DynamicObject数组
     * @param type      当前标准简历还是被比较的标准简历
     */
    private void fillLanguageEntry(DynamicObject[] stdRsmLangDys, String type) {
        if (stdRsmLangDys.length == 0) {
            return;
        }
        String entryNumber = this.getTitle("lang_entry", type);

        this.getModel().deleteEntryData(entryNumber);
        // Rows keep the array's order; language entries are not sorted.
        this.getModel().batchCreateNewEntryRow(entryNumber, stdRsmLangDys.length);
        int index = 0;
        for (DynamicObject dy : stdRsmLangDys) {

            // Each reference is written by its name. A missing reference gives null, which
            // setTextValue skips.
            this.setTextValue("languagename", dy.getDynamicObject("languagename") != null ? dy.getDynamicObject("languagename").getString("name") : null, type, index);
            this.setTextValue("listandspkabl", dy.getDynamicObject("listandspkabl") != null ? dy.getDynamicObject("listandspkabl").getString("name") : null, type, index);

            this.setTextValue("literacy", dy.getDynamicObject("literacy") != null ? dy.getDynamicObject("literacy").getString("name") : null, type, index);
            this.setTextValue("spoken", dy.getDynamicObject("spoken") != null ? dy.getDynamicObject("spoken").getString("name") : null, type, index);
            this.setTextValue("read", dy.getDynamicObject("read") != null ? dy.getDynamicObject("read").getString("name") : null, type, index);
            this.setTextValue("languagecert", dy.getDynamicObject("languagecert") != null ? dy.getDynamicObject("languagecert").getString("name") : null, type, index);
            this.setTextValue("certificatetitle", dy.getString("certificatetitle"), type, index);
            // stripTrailingZeros plus toPlainString gives a compact text, for example 85.50
            // becomes "85.5" and 1.2E+2 becomes "120".
            String langScore = dy.getBigDecimal("langcertscore") != null ? dy.getBigDecimal("langcertscore").stripTrailingZeros().toPlainString() : null;
            // A score that prints as "0" is treated as absent and not written.
            String showLangScore = "0".equals(langScore) ? null : langScore;
            this.setTextValue("langcertscore", showLangScore, type, index);
            index++;
        }
    }

    /**
     * 填充亲属关系数组
     *
     * @param stdRsmRelationDys 标准简历-亲属关系DynamicObject数组
     * @param type      当前标准简历还是被比较的标准简历
     */
    private void fillRelationEntry(DynamicObject[] stdRsmRelationDys, String type) {
        if (stdRsmRelationDys.length == 0) {
            return;
        }
        String entryNumber = this.getTitle("relation_entry", type);

        this.getModel().deleteEntryData(entryNumber);
        // Rows keep the array's order, and each holds name, relation, department and phone as
        // plain strings.
        this.getModel().batchCreateNewEntryRow(entryNumber, stdRsmRelationDys.length);
        int index = 0;
        for (DynamicObject dy : stdRsmRelationDys) {
            // 姓名
            this.setTextValue("relfullname", dy.getString("fullname"), type, index);
            // 关系
            this.setTextValue("relation", dy.getString("relation"), type, index);
            // 部门
            this.setTextValue("department", dy.getString("department"), type, index);
            // 手机号
            this.setTextValue("relphone", dy.getString("phone"), type, index);

            index++;
        }
    }

    /**
     * 填充求职意向分录
     *
     * @param stdRsmIntentionDy 标准简历-求职意向DynamicObject
     * @param type      当前标准简历还是被比较的标准简历
     */
    private void fillJobIntentionEntry(DynamicObject stdRsmIntentionDy, String type) {
        // A null intention leaves both the header field and the intention entry untouched.
        if (stdRsmIntentionDy==null) {
            return;
        }
        // Index -1 makes setTextValue write a header field rather than an entry cell.
        this.setTextValue("isrelationwork",  isYesOrNo(stdRsmIntentionDy.getString("isrelationwork")), type, -1);
        String entryNumber = this.getTitle("jobinte_entry", type);

        this.getModel().deleteEntryData(entryNumber);
        // The intention entry always has exactly one row, and the remaining values go to row 0.
        this.getModel().batchCreateNewEntryRow(entryNumber, 1);
        this.setTextValue("expccity",  stdRsmIntentionDy.getDynamicObject("expccity")!=null?stdRsmIntentionDy.getDynamicObject("expccity").getString("name"):null, type, 0);
        this.setTextValue("expcfunction",  stdRsmIntentionDy.getDynamicObject("expcfunction")!=null?stdRsmIntentionDy.getDynamicObject("expcfunction").getString("name"):null, type, 0);
        // Values other than null, "0" or "1" map to null through isYesOrNo and are then not
        // written.
        this.setTextValue("iscompemp",  isYesOrNo(stdRsmIntentionDy.getString("iscompemp")), type, 0);
        this.setTextValue("accplacechange", isYesOrNo(stdRsmIntentionDy.getString("accplacechange")), type, 0);
    }

    private String timeSlotHandle(DynamicObject item) {
        final String noVal = ResManager.loadKDString(
                "未知", "SuspectedResumePlugin_5", "tsc-tsirm-formplugin", new Object[0]);
        String start = noVal;
        String end = noVal;
        // Both dates are formatted with the "tsirm_stdposorgrel" field formats, whatever entity
        // the row comes from. A missing date keeps the "未知" text.
        if (item.get("startdate") != null) {
            start = HRStringUtils.isEmpty(item.get("startdate").toString()) ? noVal : HRInteDateTimeUtil.formatDate("tsirm_stdposorgrel", "startdate", item.getDate("startdate"));
        }

        if (item.get("endingdate") != null) {
            end = HRStringUtils.isEmpty(item.get("endingdate").toString()) ? noVal : HRInteDateTimeUtil.formatDate("tsirm_stdposorgrel", "endingdate", item.getDate("endingdate"));
        }
        // When both ends are unknown, the result is the single "时间未知" text rather than "未知 至 未知".
        if (HRStringUtils.equals(start, noVal) && HRStringUtils.equals(end, noVal)) {
            return ResManager.loadKDString("时间未知", "SuspectedResumePlugin_6",
                    "tsc-tsirm-formplugin", new Object[0]);
        }
        // A start date later than the current time yields "start 至今", and the ending date is
        // ignored.
        if (item.getDate("startdate") != null && item.getDate("startdate").getTime() > System.currentTimeMillis()) {
            return start + " " + ResManager.loadKDString("至今", "ExperiencesShowPlugin_0", "tsc-tsirm-formplugin", new Object[0]);
        }

        // Otherwise the result is "start 至 end", and either side may be "未知". For example, a known
        // start with no ending date gives "start 至 未知".
        return start + " " + ResManager.loadKDString("至", "SuspectedResumePlugin_7",
                "tsc-tsirm-formplugin", new Object[0]) + " " + end;
    }

    private String isYesOrNo(String value)
    {
        // Null maps directly to "否" without touching the shared map.
        if (Objects.isNull(value)) {
            return ResManager.loadKDString(
                    "否", "SrRsmKDString_71", "tsc-tsirm-formplugin", new Object[0]);
        }
        // The map is refilled before every lookup. Keys other than "0" and "1" return null.
        initMap();
        return IS_RELATION_WORK.get(value);
    }

    /**
     * 为页面字段赋值，值为空时不赋值
     * @param titleName  字段名称
     * @param value      页面值
     * @param type       当前标准简历还是被比较的标准简历
     * @param index      分录序号，-1 表示非分录字段
     */
    private void setTextValue(String titleName, String value, String type, int index) {
        // Null or empty values are skipped entirely, so the target field keeps its current or
        // default value.
        if (HRStringUtils.isNotEmpty(value)) {
            if (index == -1) {
                this.getModel().setValue(this.getTitle(titleName, type), value);
            } else {
                this.getModel().setValue(this.getTitle(titleName, type), value, index);
            }
        }
    }


    public static  List<DynamicObject> getEntryDysOrdered(DynamicObject[] dys){
        List<DynamicObject> entryDysOrdered = Lists.newArrayListWithCapacity(dys.length);
        // An empty array returns the empty list without calling the sorter. Otherwise the sorter's
        // result replaces the preallocated list.
        if (dys.length > 0) {
            entryDysOrdered = CandidateSortUtil.sortExperience(dys, "startdate", "endingdate", "createtime");
        }
        return entryDysOrdered;

    }

}
