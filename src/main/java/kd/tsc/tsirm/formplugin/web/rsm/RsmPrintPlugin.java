/*
 * Fills a resume print template. For four custom data sources (posorgrelentry, eduentry,
 * projectentry, preworkentry), loadCustomData resolves the printed app file to its appres id.
 * initData then queries the matching experience records by rsm and turns each one into a
 * DataRowSet of text fields, with a date range built by getStartEndDate. Two standard sources get
 * an ascending "index" sort before loading and are sorted again by index in memory afterwards. For
 * the intention and pro-skill sources, the index values are looked up in the database after
 * loading and the rows are reordered by them.
 */
package kd.tsc.tsirm.formplugin.web.rsm;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.prop.SortField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.util.TsrbsHelper;
import kd.tsc.tsirm.business.domain.rsm.service.ResumeExpSortHelper;

/**
 * 简历打印插件：加载任职、教育、项目、工作经历等自定义数据源，并按排序号排序
 */
public class RsmPrintPlugin extends AbstractPrintPlugin {
    /**
     * Static and shared by all instances; used only in afterLoadData to fetch the index values of
     * intention and pro-skill rows.
     */
    private static final HRBaseServiceHelper RSM_INTENTION_HELPER = new HRBaseServiceHelper("tsirm_rsmintention");
    private static final HRBaseServiceHelper PRO_SKILL_HELPER = new HRBaseServiceHelper("tsirm_rsmproskill");

    /**
     * id is the appres id from loadCustomData and is matched against each entity's rsm field. Rows
     * are appended to customDataRows in list order, and that order is the printed order. An
     * unknown key adds nothing.
     */
    public void initData(String selfDataEntryKey, Object id, List<DataRowSet> customDataRows) {
        switch (selfDataEntryKey) {
            case "posorgrelentry":
                List<DynamicObject> posorgList = TsrbsHelper.selectByFilter("durationtext,duration,startdate,endingdate,company,adminorg,position,postype,createtime,isrecent,index",
                        new QFilter[]{new QFilter("rsm", "=", id)}, "tsirm_srrsmposorgrel");
                // Sorted before conversion, because the init methods keep the order they are
                // given; the ordering rule itself belongs to ResumeExpSortHelper.
                posorgList = ResumeExpSortHelper.sortRsmTkOfcExp(posorgList);
                this.initPosOrgRel(posorgList, customDataRows);
                break;
            case "eduentry":
                List<DynamicObject> eduList = TsrbsHelper.selectByFilter("showlengthofstudy,lengthofstudy,startdate,endingdate,schoolname,othschname,specialtyname,education,educationform,createtime,index",
                        new QFilter[]{new QFilter("rsm", "=", id)}, "tsirm_srrsmeduexp");
                eduList = ResumeExpSortHelper.sortRsmEduExp(eduList);
                this.initEducation(eduList, customDataRows);
                break;
            case "projectentry":
                // Project and previous-work records are loaded as full objects; their sorting by
                // index happens inside initProject and initPreWork.
                HRBaseServiceHelper proHelper = new HRBaseServiceHelper("tsirm_empcvproexp");
                QFilter proQFilter = new QFilter("rsm", "=", id);
                DynamicObject[] projectArray = proHelper.loadDynamicObjectArray(new QFilter[]{proQFilter});
                this.initProject(Arrays.asList(projectArray), customDataRows);
                break;
            case "preworkentry":
                HRBaseServiceHelper preWorkHelper = new HRBaseServiceHelper("tsirm_empcvworkexp");
                QFilter preWorkQFilter = new QFilter("rsm", "=", id);
                DynamicObject[] preWorkArray = preWorkHelper.loadDynamicObjectArray(new QFilter[]{preWorkQFilter});
                this.initPreWork(Arrays.asList(preWorkArray), customDataRows);
        }

    }

    /**
     * Both standard experience sources get the same ascending "index" sort for grid DataGrid10
     * before their data loads.
     */
    public void beforeLoadData(BeforeLoadDataEvent evt) {
        super.beforeLoadData(evt);
        PrtDataSource dataSource = evt.getDataSource();
        String dsName = dataSource.getDsName();
        if ("tsirm_rsmpreworkexpe".equals(dsName)) {
            this.setSort("tsirm_rsmpreworkexpe", dataSource);
        }

        if ("tsirm_rsmproexp".equals(dsName)) {
            this.setSort("tsirm_rsmproexp", dataSource);
        }

    }

    public void loadCustomData(CustomDataLoadEvent evt) {
        super.loadCustomData(evt);
        CustomDataSource dataSource = evt.getDataSource();
        String dsName = dataSource.getDsName();
        // Sources outside these four are left to the default loading.
        List<String> selfDataSourceList = Lists.newArrayList("posorgrelentry", "eduentry", "projectentry", "preworkentry");
        if (!selfDataSourceList.contains(dsName)) {
            return;
        }

        // The data source's pkId is an app file id, and its appres.id is the resume id used as the
        // rsm filter; if no app file matches, no custom rows are added.
        List<DynamicObject> appFileList = TsrbsHelper.selectByFilter("appres.id", new QFilter[]{new QFilter("id", "=", dataSource.getPkId())}, "tsirm_appfilemdl");
        if (CollectionUtils.isEmpty(appFileList)) {
            return;
        }

        // Only the first match is used.
        long id = appFileList.get(0).getLong("appres.id");
        List<DataRowSet> customDataRows = evt.getCustomDataRows();
        this.initData(dsName, id, customDataRows);
    }

    /**
     * Builds one ascending sort on the "index" field, labelled with a localized caption, and sets
     * it as the only sort for grid DataGrid10 of the given data source.
     */
    private void setSort(String dsName, PrtDataSource dataSource) {
        SortField sortField = new SortField();
        sortField.setBindField("index");
        sortField.setDataSource(dsName);
        sortField.setBindName(ResManager.loadKDString("排序号", "RsmPrintPlugin_0", "tsc-tsirm-formplugin", new Object[0]));
        sortField.setOrderBy("ASC");
        dataSource.setSortFields("DataGrid10", Lists.newArrayList(sortField));
    }

    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        PrtDataSource dataSource = evt.getDataSource();
        String dsName = dataSource.getDsName();
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // The rows are sorted again in memory by their index value, cast to Integer; the stream
        // sort is stable, so rows with equal index keep their loaded order.
        if (("tsirm_rsmpreworkexpe".equals(dsName) || "tsirm_rsmproexp".equals(dsName)) && CollectionUtils.isNotEmpty(dataRowSets)) {
            List<DataRowSet> newList = dataRowSets.stream().sorted(Comparator.comparing(dataRowSet -> (Integer) dataRowSet.getField("index").getValue())).collect(Collectors.toList());
            evt.setDataRowSets(newList);
        }

        // The row ids are collected, their index values are queried, and the rows are rebuilt in
        // ascending index order. Example: rows with ids 7, 8 and 9 and indexes 2, 0 and 1 print as
        // 8, 9, 7. Duplicate row ids make the toMap call throw.
        if (("tsirm_rsmintention".equals(dsName) || "tsirm_rsmproskill".equals(dsName)) && CollectionUtils.isNotEmpty(dataRowSets)) {
            List<Long> idList = dataRowSets.stream().map(dataRowSet -> (Long) dataRowSet.getField("id").getValue()).collect(Collectors.toList());
            Map<Object, DataRowSet> map = dataRowSets.stream().collect(Collectors.toMap(dataRowSet -> dataRowSet.getField("id").getValue(), dataRowSet -> dataRowSet));
            DynamicObject[] dynamicObjects;
            if ("tsirm_rsmintention".equals(dsName)) {
                dynamicObjects = RSM_INTENTION_HELPER.query("id,index", new QFilter[]{new QFilter("id", "in", idList)});
            } else {
                dynamicObjects = PRO_SKILL_HELPER.query("id,index", new QFilter[]{new QFilter("id", "in", idList)});
            }

            // Duplicate ids in the query result would also make this toMap throw.
            Map<Long, Integer> sortMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(dynamicObject -> dynamicObject.getLong("id"), dynamicObject -> dynamicObject.getInt("index")));
            List<Map.Entry<Long, Integer>> list = new ArrayList<>(sortMap.entrySet());
            // Ties in index keep the iteration order of the hash map's entry set, which has no
            // defined order.
            list.sort(Map.Entry.comparingByValue());
            List<DataRowSet> sortList = new ArrayList<>();
            list.forEach(entry -> {
                Long id = entry.getKey();
                DataRowSet dataRowSet = map.get(id);
                // The list is built from query results, so an id with no matching row is skipped,
                // and a row whose id the query did not return is dropped from the output.
                if (null == dataRowSet) {
                    return;
                }

                sortList.add(dataRowSet);
            });
            evt.setDataRowSets(sortList);
        }

    }

    /**
     * A null or empty list adds no rows. Both dates are formatted with the startdate field format
     * of tsirm_rsmposorgrel, and reference fields print their .name values.
     */
    private void initPosOrgRel(List<DynamicObject> posorgList, List<DataRowSet> customDataRows) {
        if (CollectionUtils.isEmpty(posorgList)) {
            return;
        }

        posorgList.forEach(dynamicObject -> {
            DataRowSet dataRowSet = new DataRowSet();
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("endingdate");
            String startEndDate = this.getStartEndDate(startDate, endDate, "tsirm_rsmposorgrel", "startdate");
            dataRowSet.put("posStartEndDate", new TextField(startEndDate));
            dataRowSet.put("company", new TextField(dynamicObject.getString("company.name")));
            dataRowSet.put("adminorg", new TextField(dynamicObject.getString("adminorg.name")));
            dataRowSet.put("position", new TextField(dynamicObject.getString("position.name")));
            dataRowSet.put("postype", new TextField(dynamicObject.getString("postype.name")));
            customDataRows.add(dataRowSet);
        });
    }

    private void initEducation(List<DynamicObject> eduList, List<DataRowSet> customDataRows) {
        if (CollectionUtils.isEmpty(eduList)) {
            return;
        }

        eduList.forEach(dynamicObject -> {
            DataRowSet dataRowSet = new DataRowSet();
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("endingdate");
            // The education range formats both dates with the endingdate field format of
            // tsirm_srrsmeduexp.
            String startEndDate = this.getStartEndDate(startDate, endDate, "tsirm_srrsmeduexp", "endingdate");
            dataRowSet.put("eduStartEndDate", new TextField(startEndDate));
            // When the school basedata name is blank, the free-text othschname is printed instead.
            String schoolName = HRStringUtils.isBlank(dynamicObject.getString("schoolname.name")) ? dynamicObject.getString("othschname") : dynamicObject.getString("schoolname.name");
            dataRowSet.put("school", new TextField(schoolName));
            dataRowSet.put("specialtyName", new TextField(dynamicObject.getString("specialtyname")));
            dataRowSet.put("education", new TextField(dynamicObject.getString("education.name")));
            dataRowSet.put("educationform", new TextField(dynamicObject.getString("educationform.name")));
            customDataRows.add(dataRowSet);
        });
    }

    private void initProject(List<DynamicObject> projectList, List<DataRowSet> customDataRows) {
        if (CollectionUtils.isEmpty(projectList)) {
            return;
        }

        // Projects are ordered by index ascending; the end date is read from "enddate", not
        // "endingdate" as in the other entries.
        projectList = projectList.stream().sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index"))).collect(Collectors.toList());
        projectList.forEach(dynamicObject -> {
            DataRowSet dataRowSet = new DataRowSet();
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("enddate");
            String startEndDate = this.getStartEndDate(startDate, endDate, "tsirm_rsmproexp", "startdate");
            dataRowSet.put("proStartEndDate", new TextField(startEndDate));
            // Each localized field is put only when it is present; otherwise the row has no entry
            // for that key.
            if (dynamicObject.getLocaleString("name") != null) {
                dataRowSet.put("name", new TextField(dynamicObject.getLocaleString("name").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("belongscompany") != null) {
                dataRowSet.put("belongscompany", new TextField(dynamicObject.getLocaleString("belongscompany").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("role") != null) {
                dataRowSet.put("role", new TextField(dynamicObject.getLocaleString("role").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("duty") != null) {
                dataRowSet.put("duty", new TextField(dynamicObject.getLocaleString("duty").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("description") != null) {
                dataRowSet.put("description", new TextField(dynamicObject.getLocaleString("description").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("projectperf") != null) {
                dataRowSet.put("projectperf", new TextField(dynamicObject.getLocaleString("projectperf").getLocaleValue()));
            }

            customDataRows.add(dataRowSet);
        });
    }

    private void initPreWork(List<DynamicObject> preWorkList, List<DataRowSet> customDataRows) {
        if (CollectionUtils.isEmpty(preWorkList)) {
            return;
        }

        // Previous-work records are ordered by index ascending, the same way projects are.
        preWorkList = preWorkList.stream().sorted(Comparator.comparing(dynamicObject -> dynamicObject.getInt("index"))).collect(Collectors.toList());
        preWorkList.forEach(dynamicObject -> {
            DataRowSet dataRowSet = new DataRowSet();
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("enddate");
            String startEndDate = this.getStartEndDate(startDate, endDate, "tsirm_rsmpreworkexpe", "startdate");
            dataRowSet.put("preStartEndDate", new TextField(startEndDate));
            dataRowSet.put("unitname", new TextField(dynamicObject.getString("unitname")));
            if (dynamicObject.getLocaleString("department") != null) {
                dataRowSet.put("department", new TextField(dynamicObject.getLocaleString("department").getLocaleValue()));
            }

            if (dynamicObject.getLocaleString("position") != null) {
                dataRowSet.put("position", new TextField(dynamicObject.getLocaleString("position").getLocaleValue()));
            }

            // Values outside 0 to 99,999 print as 0: -3 gives "0", 100000 gives "0", and 250 gives
            // "250".
            int subordinates = dynamicObject.getInt("subordinates");
            if (subordinates < 0 || subordinates >= 100_000) {
                subordinates = 0;
            }

            dataRowSet.put("subordinates", new TextField(String.valueOf(subordinates)));
            if (dynamicObject.getLocaleString("jobdesc") != null) {
                dataRowSet.put("jobdesc", new TextField(dynamicObject.getLocaleString("jobdesc").getLocaleValue()));
            }

            dataRowSet.put("quitreason", new TextField(dynamicObject.getString("quitreason")));
            customDataRows.add(dataRowSet);
        });
    }

    /**
     * When both dates are null it returns null, which the callers wrap in a TextField. A missing
     * start leaves the text before "~" empty. Both dates use the format of the given entity and
     * field. Example: a start date with no end date gives the formatted start, then "~", then the
     * localized ongoing label.
     */
    private String getStartEndDate(Date start, Date end, String entryEntity, String field) {
        if (null == start && null == end) {
            return null;
        } else {
            String startDateStr = "";
            if (null != start) {
                startDateStr = HRInteDateTimeUtil.formatDate(entryEntity, field, start);
            }

            String endDateStr;
            // An end date that is null, or not earlier than the current time, is shown as the
            // ongoing label; only a past end date is formatted.
            if (null != end && end.getTime() < System.currentTimeMillis()) {
                endDateStr = HRInteDateTimeUtil.formatDate(entryEntity, field, end);
            } else {
                endDateStr = ResManager.loadKDString("至今", "RsmPrintPlugin_1", "tsc-tsirm-formplugin", new Object[0]);
            }

            return startDateStr + "~" + endDateStr;
        }
    }
}
