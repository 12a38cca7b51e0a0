/*
 * Fills a form's card-entry grids with resume detail data: work history, projects, skills,
 * languages and honour records from the attachment map, plus intention rows passed in directly.
 * Every renderer follows the same path: sort the source records by their "index" value, clear the
 * target entry, build a TableValueSetter whose column order comes from a field-name array, add one
 * row per record, batch-create the rows after endInit, refresh the view, then show or hide child
 * controls row by row. The Boolean flag selects a parallel set of entries and fields whose names
 * end in "1". The class keeps no mutable state; everything written goes into the model of the view
 * passed in.
 */
package kd.tsc.tsirm.formplugin.web.emp.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.rsm.sr.service.RsmService;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper;

public class RsmAttachmentViewService {

	/**
	 * One shared instance serves all callers, because the class holds only constant field-name
	 * arrays and keeps nothing between calls.
	 */
	private static final RsmAttachmentViewService INTENTION_VIEW_SERVICE = new RsmAttachmentViewService();

	public static RsmAttachmentViewService getInstance() {
		return INTENTION_VIEW_SERVICE;
	}

	/**
	 * A private constructor means callers must go through getInstance.
	 */
	private RsmAttachmentViewService() {
	}

	/**
	 * Each OTHER/ORIGIN pair lists the same columns, with and without the "1" suffix. Position i
	 * in an array must match position i in the Object[] row built by the matching renderer, so
	 * adding or reordering a field means changing both arrays and that row together.
	 */
	private static final String[] PER_RECORD_OTHER_FIELDS = new String[] { "stdperrprecordtype1", "stdperrprecordid1",
			"level1", "rewarddate1", "unit1", "content1" };

	private static final String[] PER_RECORD_ORIGIN_FIELDS = new String[] { "stdperrprecordtype", "stdperrprecordid",
			"level", "rewarddate", "unit", "content" };

	private static final String[] LANGE_OTHER_FIELDS = new String[] { "languagename1", "langablid1", "isworklang1",
			"listandspkabl1", "read1", "spoken1", "literacy1", "languagecert1", "langcertscore1" };

	private static final String[] LANGE_ORIGIN_FIELDS = new String[] { "languagename", "langablid", "isworklang",
			"listandspkabl", "read", "spoken", "literacy", "languagecert", "langcertscore" };

	private static final String[] SKILL_OTHER_FIELDS = new String[] { "skillname1", "skillid1", "duration1", "mastery1",
			"skilldesc1" };

	private static final String[] SKILL_ORIGIN_FIELDS = new String[] { "skillname", "skillid", "duration", "mastery",
			"skilldesc" };

	private static final String[] PROJECT_OTHER_FIELDS = new String[] { "prj_startdate1", "prj_endingdate1",
			"showlengthprj1", "projectname1", "belongscompany1", "projectjob1", "industry1", "projecttype1",
			"prjexpid1", "projectresp1", "projectdesc1", "projectperf1", "projecturl1" };

	private static final String[] PROJECT_ORIGIN_FIELDS = new String[] { "prj_startdate", "prj_endingdate",
			"showlengthprj", "projectname", "belongscompany", "projectjob", "industry", "projecttype", "prjexpid",
			"projectresp", "projectdesc", "projectperf", "projecturl" };

	private static final String[] PRE_WORK_OTHER_FIELDS = new String[] { "work_startdate1", "work_endingdate1",
			"showlengthwork1", "companyname1", "deptname1", "positionname1", "isabroadbackground1", "workexpid1",
			"industrytype1", "positiontype1", "underlingnumber1", "workcity1", "workresponsibility1", "quitreason1" };

	private static final String[] PRE_WORK_ORIGIN_FIELDS = new String[] { "work_startdate", "work_endingdate",
			"showlengthwork", "companyname", "deptname", "positionname", "isabroadbackground", "workexpid",
			"industrytype", "positiontype", "underlingnumber", "workcity", "workresponsibility", "quitreason" };

	private static final String[] INTENTION_OTHER_FIELDS = new String[] { "intentionpositiontype1", "intentioncity1",
			"intentiondept1", "intentionid1" };

	private static final String[] INTENTION_ORIGN_FIELDS = new String[] { "intentionpositiontype", "intentioncity",
			"intentiondept", "intentionid" };

	/**
	 * Replaces the rows of the intention entry with one row per element of intentionArray. A null
	 * array throws from Arrays.stream. An empty array still clears the entry and leaves it with no
	 * rows.
	 */
	public void initShowCard(IFormView view, DynamicObject[] intentionArray, Boolean ifOther) {
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "entryentity";
		if (ifOther) {
			entryEntity = "entryentity1";
		}
		// Existing rows are deleted first, so a repeated call replaces the grid instead of
		// appending to it.
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(INTENTION_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(INTENTION_ORIGN_FIELDS);
		}

		// Values line up with the intention field arrays: the position-type column gets the long
		// from "intention.id", the city and department columns get whole multi-value collections,
		// and the intentionid column gets the record's own id.
		Arrays.stream(intentionArray).forEach(dynamicObject -> {
			tableValueSetter.addRow(new Object[] { dynamicObject.getLong("intention.id"),
					dynamicObject.getDynamicObjectCollection("intentioncity"),
					dynamicObject.getDynamicObjectCollection("intentiondept"), dynamicObject.getLong("id") });
		});

		model.endInit();
		// Rows are created only after endInit, from the setter filled in between.
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);
	}

	/**
	 * Returns the attachment collections keyed by entity number, which is the input shape that
	 * showAttachmentTable expects.
	 */
	public Map<String, DynamicObjectCollection> rsmAttachmentTableParam(Long rsmId) {
		return RsmService.getRsmAttach(rsmId);
	}

	/**
	 * @param ifOther true : 他人简历取值方式
	 */
	public void showAttachmentTable(Map<String, DynamicObjectCollection> rsmData, IFormView view, Boolean ifOther) {
		// A null or empty map does nothing, so every entry keeps whatever rows it already had.
		if (null == rsmData || rsmData.isEmpty()) {
			return;
		}
		rsmData.forEach((entityNumber, collection) -> {
			if (CollectionUtils.isEmpty(collection)) {
				// An empty collection is skipped without clearing its entry, so rows left by an
				// earlier call stay on screen for that section.
				return;
			}

			// The std and empcv entity numbers for each section go to the same renderer, and
			// unknown keys are ignored. The flag picks the target entry set, not the source
			// entity.
			switch (entityNumber) {
			// 履历
			case "tsirm_stdrsmworkexp":
			case "tsirm_empcvworkexp":
				showPreWorkExp(collection, view, ifOther);
				break;
			// 项目经历
			case "tsirm_stdproexp":
			case "tsirm_empcvproexp":
				showProExp(collection, view, ifOther);
				break;
			case "tsirm_stdproskl":
			case "tsirm_empcvproskl":
				// 技能评价
				showProSkill(collection, view, ifOther);
				break;
			case "tsirm_stdlangskill":
			case "tsirm_empcvlangskill":
				// 语言能力
				showLangSkill(collection, view, ifOther);
				break;
			case "tsirm_stdperrprecord":
			case "tsirm_empcvperrprecord":
				// 个人荣誉
				showPerRpRecord(collection, view, ifOther);
				break;

			default:
				break;
			}
		});
	}

	/**
	 * Renders honour records. Display names are stored for type and level rather than their ids,
	 * and the record id fills the stdperrprecordid column.
	 */
	private void showPerRpRecord(DynamicObjectCollection collection, IFormView view, Boolean ifOther) {
		// Sorts ascending by "index". Stream.sorted is stable for an ordered source, so records
		// with equal index keep their collection order.
		List<DynamicObject> list = collection.stream()
				.sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index")))
				.collect(Collectors.toList());
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "stdperrprecordentry";
		if (ifOther) {
			entryEntity = "stdperrprecordentry1";
		}
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(PER_RECORD_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(PER_RECORD_ORIGIN_FIELDS);
		}

		list.forEach(dynamicObject -> {
			String perRpName = dynamicObject.getString("type.name");
			long id = dynamicObject.getLong("id");
			String levelName = dynamicObject.getString("level.name");
			Date rewardDate = dynamicObject.getDate("rewarddate");
			String unitName = dynamicObject.getString("unit");
			String content = dynamicObject.getString("content");
			// The six values follow the PER_RECORD field order: type name, id, level name, reward
			// date, unit, content.
			tableValueSetter.addRow(new Object[] { perRpName, id, levelName, rewardDate, unitName, content });
		});

		model.endInit();
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);
	}

	/**
	 * Renders language skills and then shows the "worklang" control only on rows flagged as a
	 * working language.
	 */
	private void showLangSkill(DynamicObjectCollection collection, IFormView view, Boolean ifOther) {
		List<DynamicObject> list = collection.stream()
				.sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index")))
				.collect(Collectors.toList());
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "stdlangablentry";
		if (ifOther) {
			entryEntity = "stdlangablentry1";
		}
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(LANGE_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(LANGE_ORIGIN_FIELDS);
		}

		list.forEach(dynamicObject -> {
			String langTypeName = dynamicObject.getString("language.name");
			long id = dynamicObject.getLong("id");
			// The "iswork" flag is written into the isworklang column here and read back from the
			// model after the rows are created to drive visibility.
			boolean isWorkLang = dynamicObject.getBoolean("iswork");
			String listenSkillName = dynamicObject.getString("listen.name");
			String readSkillName = dynamicObject.getString("read.name");
			String speakSkillName = dynamicObject.getString("speak.name");
			String writeSkillName = dynamicObject.getString("write.name");
			String langCertName = dynamicObject.getString("languagecert.name");
			String otherLangCert = dynamicObject.getString("otherlanguagecert");
			String certName;
			// Chooses one certificate text. When "otherlanguagecert" is not blank it always wins;
			// otherwise the certificate reference's name is used; when both are blank the column
			// is null. Example: name "A" with other "B" gives "B"; name "A" with other blank gives
			// "A".
			if (HRStringUtils.isBlank(langCertName) && HRStringUtils.isBlank(otherLangCert)) {
				certName = null;
			} else if (HRStringUtils.isBlank(langCertName) && !HRStringUtils.isBlank(otherLangCert)) {
				certName = otherLangCert;
			} else if (!HRStringUtils.isBlank(langCertName) && HRStringUtils.isBlank(otherLangCert)) {
				certName = langCertName;
			} else {
				certName = otherLangCert;
			}
			String grade = dynamicObject.getString("grade");
			// The order listen, read, speak, write fills the listandspkabl, read, spoken and
			// literacy columns in that sequence.
			tableValueSetter.addRow(new Object[] { langTypeName, id, isWorkLang, listenSkillName, readSkillName,
					speakSkillName, writeSkillName, certName, grade });
		});

		model.endInit();
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);

		// Rows are read back from the model, so row i here is the i-th record after sorting, which
		// is the same index that setChildVisible targets.
		CardEntry cardEntry = view.getControl(entryEntity);
		DynamicObjectCollection workEntry = view.getModel().getEntryEntity(entryEntity);

		for (int i = 0; i < workEntry.size(); i++) {
			if (ifOther) {
				boolean isWorkLang = workEntry.get(i).getBoolean("isworklang1");
				cardEntry.setChildVisible(isWorkLang, i, "worklang1");
			} else {
				boolean isWorkLang = workEntry.get(i).getBoolean("isworklang");
				cardEntry.setChildVisible(isWorkLang, i, "worklang");
			}

		}

	}

	/**
	 * Renders professional skills, turning the BigDecimal duration into a one-decimal string.
	 */
	private void showProSkill(DynamicObjectCollection collection, IFormView view, Boolean ifOther) {
		List<DynamicObject> list = collection.stream()
				.sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index")))
				.collect(Collectors.toList());
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "stdskillentry";
		if (ifOther) {
			entryEntity = "stdskillentry1";
		}
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(SKILL_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(SKILL_ORIGIN_FIELDS);
		}

		list.forEach(dynamicObject -> {
			String skillName = dynamicObject.getString("name");
			long id = dynamicObject.getLong("id");
			BigDecimal duration = dynamicObject.getBigDecimal("duration");
			String ownerTime;
			// A null duration leaves the column null. A negative one is clamped to 0.0 and the
			// result is rounded HALF_UP to one decimal: 2.25 becomes "2.3", 3 becomes "3.0", -1
			// becomes "0.0".
			if (null == duration) {
				ownerTime = null;
			} else {
				if (duration.compareTo(BigDecimal.ZERO) < 0) {
					duration = new BigDecimal("0.0");
				}
				ownerTime = duration.setScale(1, RoundingMode.HALF_UP).toString();
			}
			String familiarity = dynamicObject.getString("familiarityid.name");
			String description = dynamicObject.getString("description");
			tableValueSetter.addRow(new Object[] { skillName, id, ownerTime, familiarity, description });
		});

		model.endInit();
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);

	}

	/**
	 * Renders project experience, then hides optional controls that have nothing to show.
	 */
	private void showProExp(DynamicObjectCollection collection, IFormView view, Boolean ifOther) {
		List<DynamicObject> list = collection.stream()
				.sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index")))
				.collect(Collectors.toList());
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "prjentry";
		if (ifOther) {
			entryEntity = "prjentry1";
		}
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(PROJECT_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(PROJECT_ORIGIN_FIELDS);
		}

		list.forEach(dynamicObject -> {
			Date startDate = dynamicObject.getDate("startdate");
			Date endDate = dynamicObject.getDate("enddate");
			int projectDuration = dynamicObject.getInt("projectduration");
			// The integer projectduration is turned into display text by
			// ResumeAnalysisHelper.getWorkYearShow, the same helper the work-history renderer
			// uses.
			String projectDurationShow = ResumeAnalysisHelper.getWorkYearShow(projectDuration);
			String projectName = dynamicObject.getString("name");
			String belongsCompanyShow = dynamicObject.getString("belongscompany");
			String roleShow = dynamicObject.getString("role");
			String industryName = dynamicObject.getString("industry.name");
			String projectTypeName = dynamicObject.getString("projecttype.name");
			long id = dynamicObject.getLong("id");
			String dutyShow = dynamicObject.getString("duty");
			String descriptionShow = dynamicObject.getString("description");
			String projectPerfShow = dynamicObject.getString("projectperf");
			String projectUrl = dynamicObject.getString("projecturl");
			// The thirteen values follow the PROJECT field order. The record id sits ninth, in the
			// prjexpid column.
			tableValueSetter.addRow(new Object[] { startDate, endDate, projectDurationShow, projectName,
					belongsCompanyShow, roleShow, industryName, projectTypeName, id, dutyShow, descriptionShow,
					projectPerfShow, projectUrl });
		});

		model.endInit();
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);

		CardEntry cardEntry = view.getControl(entryEntity);
		DynamicObjectCollection workEntry = view.getModel().getEntryEntity(entryEntity);

		// For each row, performance and URL are hidden together with their label controls when
		// blank. Industry and project type are hidden on their own when blank.
		for (int i = 0; i < workEntry.size(); i++) {
			if (ifOther) {
				String projectPerf = workEntry.get(i).getString("projectperf1");
				String projectUrl = workEntry.get(i).getString("projecturl1");
				String industry = workEntry.get(i).getString("industry1");
				String projectType = workEntry.get(i).getString("projecttype1");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectPerf), i, "projectperf1", "projectperflabel1");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectUrl), i, "projecturl1", "projecturllabel1");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(industry), i, "industry1");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectType), i, "projecttype1");

			} else {
				String projectPerf = workEntry.get(i).getString("projectperf");
				String projectUrl = workEntry.get(i).getString("projecturl");
				String industry = workEntry.get(i).getString("industry");
				String projectType = workEntry.get(i).getString("projecttype");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectPerf), i, "projectperf", "projectperflabel");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectUrl), i, "projecturl", "projecturllabel");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(industry), i, "industry");
				cardEntry.setChildVisible(!HRStringUtils.isBlank(projectType), i, "projecttype");
			}
		}

	}

	/**
	 * Renders work history, formatting the subordinate count as text and hiding detail controls
	 * when the row has nothing to show there.
	 */
	private void showPreWorkExp(DynamicObjectCollection preWorkExpCollection, IFormView view, Boolean ifOther) {
		List<DynamicObject> list = preWorkExpCollection.stream()
				.sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index")))
				.collect(Collectors.toList());
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		String entryEntity = "workentry";
		if (ifOther) {
			entryEntity = "workentry1";
		}
		model.deleteEntryData(entryEntity);
		model.beginInit();
		TableValueSetter tableValueSetter;
		if (ifOther) {
			tableValueSetter = createEmptyTable(PRE_WORK_OTHER_FIELDS);
		} else {
			tableValueSetter = createEmptyTable(PRE_WORK_ORIGIN_FIELDS);
		}

		list.forEach(dynamicObject -> {
			Date startDate = dynamicObject.getDate("startdate");
			Date endDate = dynamicObject.getDate("enddate");
			int lengthOfWork = dynamicObject.getInt("lengthofwork");
			// lengthofwork is shown through the same getWorkYearShow helper as project duration.
			String workYearShow = ResumeAnalysisHelper.getWorkYearShow(lengthOfWork);
			String companyName = dynamicObject.getString("unitname");
			String departmentName = dynamicObject.getString("department");
			String positionName = dynamicObject.getString("position");
			boolean isAbroadBackGround = dynamicObject.getBoolean("isabroadbackground");
			long workExpId = dynamicObject.getLong("id");
			String industryName = dynamicObject.getString("trade.name");
			String positionTypeName = dynamicObject.getString("positiontype");
			int subordinates = dynamicObject.getInt("subordinates");
			// A negative subordinate count is clamped to 0 before being formatted into the "{0}人"
			// resource text. For example, -3 produces the same text as 0.
			String underlingNumber = ResManager.loadKDString("{0}人", "StdRsmDetailPlugin_3",
					"tsc-tsirm-formplugin", new Object[] { Math.max(subordinates, 0) });
			String workCityName = dynamicObject.getString("jobcityid.name");
			String jobDesc = dynamicObject.getString("jobdesc");
			String quitReason = dynamicObject.getString("quitreason");
			tableValueSetter.addRow(new Object[] { startDate, endDate, workYearShow, companyName, departmentName,
					positionName, isAbroadBackGround, workExpId, industryName, positionTypeName,
					underlingNumber, workCityName, jobDesc, quitReason });
		});

		model.endInit();
		model.batchCreateNewEntryRow(entryEntity, tableValueSetter);
		view.updateView(entryEntity);

		CardEntry cardEntry = view.getControl(entryEntity);
		DynamicObjectCollection workEntry = view.getModel().getEntryEntity(entryEntity);
		// The text for a zero count is built once, with the same resource key as the rows. A row
		// whose underlingnumber equals it counts as having no subordinate data, and because of the
		// clamp above this includes negative counts.
		String subordinatesNumber = ResManager.loadKDString("{0}人", "StdRsmDetailPlugin_3", "tsc-tsirm-formplugin",
				new Object[] { 0 });
		// Visibility is set per row, by position in the model's entry, after the rows exist.
		for (int index = 0; index < workEntry.size(); index++) {
			DynamicObject dynamicObject = workEntry.get(index);
			if (ifOther) {
				String industryType = dynamicObject.getString("industrytype1");
				String positionType = dynamicObject.getString("positiontype1");
				String workCity = dynamicObject.getString("workcity1");
				String underlingNumber = dynamicObject.getString("underlingnumber1");
				boolean isAbroadBackGround = dynamicObject.getBoolean("isabroadbackground1");
				String quitReason = dynamicObject.getString("quitreason1");
				// The detail line, along with industry, position type, city and subordinate
				// controls, is shown when any of the three texts is non-empty or the count text
				// differs from the zero text. These tests use isNotEmpty, whereas the quit-reason
				// test below uses isBlank.
				cardEntry.setChildVisible(
						HRStringUtils.isNotEmpty(industryType) || HRStringUtils.isNotEmpty(positionType)
								|| HRStringUtils.isNotEmpty(workCity)
								|| !HRStringUtils.equals(subordinatesNumber, underlingNumber),
						index, "industrytype1", "positiontype1", "workcity1", "underlingnumber1", "preworkline1");

				// The quit-reason label and text are hidden when the reason is blank. The
				// abroad-background label is shown only when the flag is true.
				cardEntry.setChildVisible(!HRStringUtils.isBlank(quitReason), index, "quitreasonlabel1", "quitreason1");
				cardEntry.setChildVisible(isAbroadBackGround, index, "labroadbackground1");
			} else {
				String industryType = dynamicObject.getString("industrytype");
				String positionType = dynamicObject.getString("positiontype");
				String workCity = dynamicObject.getString("workcity");
				String underlingNumber = dynamicObject.getString("underlingnumber");
				boolean isAbroadBackGround = dynamicObject.getBoolean("isabroadbackground");
				String quitReason = dynamicObject.getString("quitreason");
				cardEntry.setChildVisible(
						HRStringUtils.isNotEmpty(industryType) || HRStringUtils.isNotEmpty(positionType)
								|| HRStringUtils.isNotEmpty(workCity)
								|| !HRStringUtils.equals(subordinatesNumber, underlingNumber),
						index, "industrytype", "positiontype", "workcity", "underlingnumber", "preworkline");

				cardEntry.setChildVisible(!HRStringUtils.isBlank(quitReason), index, "quitreasonlabel", "quitreason");
				cardEntry.setChildVisible(isAbroadBackGround, index, "labroadbackground");
			}

		}

	}

	/**
	 * 创建空分录数据
	 **/
	public TableValueSetter createEmptyTable(String... fields) {
		// Returns a setter whose columns are the given field names in that order. Every addRow on
		// it must supply values in the same order and count.
		return new TableValueSetter(fields);
	}
}
