/*
 * Shows, as a card list, the published adverts for a list of position ids passed to the form as a
 * JSON custom parameter, keeping only one channel and ordering rows by the order of those ids. On
 * new data the ids are parsed, the adverts are fetched and sorted, and then written into the
 * "entryentity" card entry in one batch. Before binding and after each fill, each row's child
 * controls are shown or hidden from the row's values and from the collected advert ids returned by
 * UserAdvertRelHelper. Clicking an advert name opens that advert read-only in a new tab, and the
 * collect and uncollect operations toggle the buttons and notify the user. The selected card row's
 * "advertid" is what ties the click and both operations to an advert.
 */
package kd.tsc.tsirm.formplugin.web.pc.guessyoufit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsirm.business.domain.advert.service.AdvertBizService;
import kd.tsc.tsirm.business.domain.pc.helper.UserAdvertRelHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsrbd.common.constants.ChannelConstants;

/**
 * 猜你适合
 *
 */
public class GuessYouFitPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOG = LogFactory.getLog(GuessYouFitPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("bar_collect", "bar_uncollect");
        CardEntry cardEntry = this.getView().getControl("entryentity");
        IFormView view = this.getView();
        // The advert id is read from the card entry's current row selection when the link is
        // clicked, not from the clicked field; with no selection, currentSelectRow gives 0 and
        // that id is passed as the pk.
        cardEntry.addHyperClickListener(hyperLinkClickEvent -> {
            String fieldName = hyperLinkClickEvent.getFieldName();
            Long focusRowPkId = this.currentSelectRow();
            // Only the "advertname" hyperlink opens a form; clicks on any other hyperlink field do
            // nothing.
            if ("advertname".equals(fieldName)) {
                BaseShowParameter bsp = new BaseShowParameter();
                bsp.setFormId("tsirm_openadvertnew");
                bsp.setPkId(focusRowPkId);
                bsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                bsp.setBillStatus(BillOperationStatus.VIEW);
                bsp.setStatus(OperationStatus.VIEW);
                bsp.setAppId("hssc");
                view.showForm(bsp);
            }
        });
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        formShowParameter.setShowTitle(false);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The parameter is expected to be a JSON array of longs, e.g. "[101,205]" parses to [101,
        // 205]; when it is absent the entry is left as created.
        Object positionStr = formShowParameter.getCustomParam("position");
        LOG.error("GuessYouFitPlugin position {} ", positionStr);
        if (null == positionStr) {
            return;
        }
        List<Long> positionIdList;
        try {
            Type listType = new TypeReference<List<Long>>() {
            }.getType();
            positionIdList = JSON.parseObject(positionStr.toString(), listType, new Feature[0]);
        } catch (Exception ex) {
            LOG.error("GuessYouFitPlugin position parseObject error  ", ex);
            return;
        }
        this.initTable(positionIdList);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        showOrHiddenEntry(this.getView());
    }

    /**
     * 初始化表格
     */
    private void initTable(List<Long> positionIdList) {
        // Adverts come back grouped by channel id; the field list must cover every field read
        // later by setTableRow and by sortAdvert, which reads "position.id".
        Map<Long, List<DynamicObject>> advertMap = AdvertBizService.getInstance()
            .getPubAdvertByPositionId(positionIdList,
                "fullname,istop,isurgent,recruitnum,isrecnumlimit," + "adminorgsdpt,workaddr,education,isedulimit"
                    + ",workexpdown,workexpup,isworkexplimit," + "position,refreshtime,channel");
        if (null == advertMap || advertMap.isEmpty()) {
            LOG.error("GuessYouFit initTable error by get advert empty ");
            return;
        }
        // Only adverts in the INTRECO_CHANNEL_ID group are shown; adverts from every other channel
        // are ignored.
        List<DynamicObject> intrecoList = advertMap.get(ChannelConstants.INTRECO_CHANNEL_ID);
        if (CollectionUtils.isEmpty(intrecoList)) {
            return;
        }
        List<DynamicObject> sortAdvertList = this.sortAdvert(positionIdList, intrecoList);
        IFormView view = this.getView();
        AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
        // Existing rows are removed first, so a repeated fill replaces the list instead of
        // appending to it.
        model.deleteEntryData("entryentity");
        // beginInit and endInit bracket the batch row creation so that the rows are written as
        // model initialization.
        model.beginInit();
        // 填充表格
        TableValueSetter tableValueSetter = new TableValueSetter(
            new String[] {"advertname", "istop", "isurgent", "recruitnum", "adminorgdeptname", "workcity", "education",
                "experience", "advertid", "refreshtime"});
        // The column names above and the value array built in setTableRow must stay in the same
        // order, because TableValueSetter matches values to columns by position.
        sortAdvertList.forEach(advert -> this.setTableRow(tableValueSetter, advert));
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
        model.endInit();
        // New rows need both a refresh of the entry and a fresh pass of showOrHiddenEntry, because
        // row visibility is set per row index.
        view.updateView("entryentity");
        this.showOrHiddenEntry(view);
    }

    /**
     * Turns one advert into display values: recruit count, education and experience become text
     * through PositionDataHelper, and multi-select departments and work addresses are joined with
     * ";".
     */
    private void setTableRow(TableValueSetter tableValueSetter, DynamicObject advert) {
        String fullName = advert.getString("fullname");
        boolean isTop = advert.getBoolean("istop");
        boolean isUrgent = advert.getBoolean("isurgent");
        int recruitNum = advert.getInt("recruitnum");
        boolean isLimit = advert.getBoolean("isrecnumlimit");
        String recruitNumStr = PositionDataHelper.recruitnumTrasWhitChinese(recruitNum, isLimit);
        DynamicObjectCollection deptCollection = advert.getDynamicObjectCollection("adminorgsdpt");
        String deptName = this.getAppendMultiBaseDataName(deptCollection);
        DynamicObjectCollection workAddressCollection = advert.getDynamicObjectCollection("workaddr");
        String workAddressName = this.getAppendMultiBaseDataName(workAddressCollection);
        boolean eduLimit = advert.getBoolean("isedulimit");
        DynamicObject eduDyn = advert.getDynamicObject("education");
        String educationName = PositionDataHelper.eduTras(eduDyn, eduLimit);
        long workExpDown = advert.getLong("workexpdown");
        long workExpUp = advert.getLong("workexpup");
        boolean workExpLimit = advert.getBoolean("isworkexplimit");
        String workExp = PositionDataHelper.workexpTras(workExpDown, workExpUp, workExpLimit);
        Date refreshTime = advert.getDate("refreshtime");
        // The advert's own id goes into the "advertid" column, which currentSelectRow and
        // showOrHiddenEntry later read back.
        tableValueSetter.addRow(
            new Object[] {fullName, isTop, isUrgent, recruitNumStr, deptName, workAddressName, educationName, workExp,
                advert.getLong("id"), refreshTime});
    }

    /**
     * Visibility is set per row index; a blank department, city, education or experience text
     * hides that row's matching flex container.
     */
    private void showOrHiddenEntry(IFormView view) {
        CardEntry cardEntry = view.getControl("entryentity");
        DynamicObjectCollection workEntry = view.getModel().getEntryEntity("entryentity");
        // The collected advert ids are fetched once, before the loop, and each row is then checked
        // against that list.
        List<Long> collectionAdvert = UserAdvertRelHelper.getCollectionAdvert();
        for (int index = 0; index < workEntry.size(); index++) {
            DynamicObject row = workEntry.get(index);
            cardEntry.setChildVisible(row.getBoolean("isurgent"), index, "urgentlabel");
            cardEntry.setChildVisible(row.getBoolean("istop"), index, "toplabel");
            cardEntry.setChildVisible(!HRStringUtils.isBlank(row.getString("adminorgdeptname")), index,
                "adminorgdeptflex");
            cardEntry.setChildVisible(!HRStringUtils.isBlank(row.getString("workcity")), index, "workaddrflex");
            cardEntry.setChildVisible(!HRStringUtils.isBlank(row.getString("education")), index, "educationflex");
            cardEntry.setChildVisible(!HRStringUtils.isBlank(row.getString("experience")), index, "experienceflex");
            // A row whose advert id is in the collected list shows its "uncollect" child and hides
            // "collect"; otherwise the reverse.
            boolean isCollection = collectionAdvert.contains(row.getLong("advertid"));
            cardEntry.setChildVisible(!isCollection, index, "collect");
            cardEntry.setChildVisible(isCollection, index, "uncollect");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // Nothing happens unless the operation succeeded and reported no errors or validation
        // messages.
        if (operationResult == null || !operationResult.isSuccess() || !CollectionUtils.isEmpty(
            operationResult.getAllErrorOrValidateInfo())) {
            return;
        }
        // Only the "collection" and "uncollection" operation keys are handled; every other key
        // returns here.
        boolean operateKeyFlag = ("collection".equals(operateKey) || "uncollection".equals(operateKey));
        if (!operateKeyFlag) {
            return;
        }
        Long advertId = this.currentSelectRow();
        if ("collection".equals(operateKey)) {
            // When collectionAdvert returns false, no button is changed and a tip is shown saying
            // the position is offline.
            if (UserAdvertRelHelper.collectionAdvert(advertId)) {
                // Each card row's buttons follow its own advert's collected state.
                this.showOrHiddenEntry(this.getView());
                this.getView()
                    .showSuccessNotification(
                        ResManager.loadKDString("收藏成功。请在“我的收藏”中查看。", "OpenAdvertCollectList_0",
                            "tsc-tsirm-formplugin", new Object[0]));
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("职位已下线", "OpenAdvertCollectList_2",
                    "tsc-tsirm-formplugin", new Object[0]));
            }
        } else {
            // The return value of unCollectionAdvert is not read, so the success message is shown
            // every time this branch runs.
            UserAdvertRelHelper.unCollectionAdvert(advertId);
            this.showOrHiddenEntry(this.getView());
            this.getView()
                .showSuccessNotification(
                    ResManager.loadKDString("取消收藏", "OpenAdvertCollectList_1", "tsc-tsirm-formplugin",
                        new Object[0]));
        }
        // The whole view is refreshed so that the visibility changes above are shown.
        this.getView().updateView();
    }

    /**
     * 卡片循环显示多条数据
     *
     * @return 所选行的广告id
     */
    private Long currentSelectRow() {
        // Gives 0 when the control is missing, when no row is selected, or when the entry is
        // empty; when several rows are selected, only the first selected index is used.
        CardEntry cardEntry = this.getView().getControl("entryentity");
        if (null == cardEntry) {
            return 0L;
        }
        int[] selectRows = cardEntry.getSelectRows();
        if (selectRows == null || selectRows.length == 0) {
            return 0L;
        }
        int selectRow = selectRows[0];
        DynamicObjectCollection workEntry = this.getView().getModel().getEntryEntity("entryentity");
        if (CollectionUtils.isEmpty(workEntry)) {
            return 0L;
        }
        DynamicObject dynamicObject = workEntry.get(selectRow);
        return dynamicObject.getLong("advertid");
    }

    /**
     * Joins the non-blank "fbasedataid.name" values with ";", e.g. names "Sales", "", "HR" give
     * "Sales;HR"; a null or empty collection, or one with only blank names, gives "".
     */
    private String getAppendMultiBaseDataName(DynamicObjectCollection multiCollection) {
        if (CollectionUtils.isEmpty(multiCollection)) {
            return "";
        }
        List<String> multiNameList = new ArrayList<>();
        Optional.of(multiCollection).ifPresent(collection -> collection.forEach(dynamicObject -> {
            String name = dynamicObject.getString("fbasedataid.name");
            if (HRStringUtils.isBlank(name)) {
                return;
            }
            multiNameList.add(name);
        }));
        if (CollectionUtils.isEmpty(multiNameList)) {
            return "";
        }
        return String.join(";", multiNameList);
    }

    /**
     * Keeps only adverts whose position id is in positionIdList and orders them by that id's
     * index. E.g. with ids [7, 3] and adverts at positions 3, 7, 3, the indexes are 1, 0, 1, so
     * the position-7 advert comes first and the two position-3 adverts follow in their incoming
     * order, since the LinkedHashMap keeps insertion order and List.sort is stable.
     */
    private List<DynamicObject> sortAdvert(List<Long> positionIdList, List<DynamicObject> intrecoList) {
        Map<DynamicObject, Integer> sortMap = new LinkedHashMap<>();
        intrecoList.forEach(advert -> {
            long positionId = advert.getLong("position.id");
            // Adverts with no position, where the id reads as 0, are dropped.
            if (0L == positionId) {
                return;
            }
            if (positionIdList.contains(positionId)) {
                // If an id appears more than once in the list, indexOf returns its first
                // occurrence, so that earliest index decides the sort.
                int index = positionIdList.indexOf(positionId);
                sortMap.put(advert, index);
            }
        });
        List<Map.Entry<DynamicObject, Integer>> sortList = new ArrayList<>(sortMap.entrySet());
        sortList.sort(Map.Entry.comparingByValue());
        return sortList.stream().map(Map.Entry::getKey).collect(Collectors.toList());
    }

}
