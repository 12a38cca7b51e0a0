/*
 * Drives the advert publish form: it keeps the multi-select channel field in step with one
 * embedded sub-page per channel, fills the form from a position or an approval record, rebuilds
 * display texts when fields change, and validates before publishing. Each channel sub-page's
 * pageId sits in the page cache under CACHE_CHANNEL_PAGE plus the channel id. addAndDelChannelFlex
 * builds the sub-page parameters and goForChannelFlex opens them and writes the cache, so
 * loadForApproval and validateOperator can only find a channel view after those two calls have run
 * in that order.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.advert.service.valid.FieldValidHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.common.enums.advert.ChannelFieldEnum;

/**
 * 广告发布页：渠道子页面、数据加载、字段联动与发布校验
 */
public class AdvertPublishHelper {
    /** 渠道子页面 pageId 在页面缓存中的键前缀，后接渠道id */
    private static final String CACHE_CHANNEL_PAGE = "cache_channel_page_id_";
    /**
     * Key of the multi-select field that holds the chosen channels; each row carries the channel
     * id in fbasedataid_id.
     */
    private static final String SELECT_CHANNEL = "selectpubchannel";
    private static final String PROJECT = "tsc-tsirm-business";
    /** 从职位或审批记录带到发布页的字段 */
    private static final String[] ADVERT_FIELDS = {"advertbuorg", "workaddr", "recruscene", "education", "isedulimit",
        "workexpdown", "workexpup", "isworkexplimit", "recruitnum", "isrecnumlimit", "salarytype", "salarydown", "salaryup",
        "currency", "issalarynego", "startdate", "enddate"};
    /**
     * Properties whose change rebuilds the salary display text.
     */
    private static final List<String> SALARY_FIELDS = Arrays.asList("salarytype", "salarydown", "salaryup", "issalarynego");

    /**
     * Returns the channel id of each selected row in row order; no selection gives an empty list.
     */
    public static List<Long> getSelectChannelsByPage(IFormView view) {
        return view.getModel().getDataEntity(true).getDynamicObjectCollection(SELECT_CHANNEL).stream()
                .map(row -> row.getLong("fbasedataid_id")).collect(Collectors.toList());
    }

    /**
     * @return 左：要新增的渠道id，右：要删除的渠道id
     */
    public static Pair<List<Long>, List<Long>> getAddAndDelData(IFormView view, ListSelectedRowCollection rows) {
        List<Long> current = getSelectChannelsByPage(view);
        // Each selected row's primary key is cast to Long, so the list's keys must be Long values.
        List<Long> chosen = rows.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
        // Example: on the page [1, 2] and chosen [2, 3] give add [3] and delete [1]; channel 2 is
        // in neither, so its sub-page and the values entered there stay.
        List<Long> add = chosen.stream().filter(id -> !current.contains(id)).collect(Collectors.toList());
        List<Long> delete = current.stream().filter(id -> !chosen.contains(id)).collect(Collectors.toList());
        return Pair.of(add, delete);
    }

    public static void deleteSelectChannel(DynamicObjectCollection selectChannels, List<Long> deleteIds) {
        // Removes every row whose channel id appears in deleteIds; ids that match no row change
        // nothing.
        selectChannels.removeIf(row -> deleteIds.contains(row.getLong("fbasedataid_id")));
    }

    /**
     * 关闭已删除渠道的子页面；把新增渠道加入已选渠道，并返回它们的子页面参数
     */
    public static List<FormShowParameter> addAndDelChannelFlex(Container flexPanel, Pair<List<Long>, List<Long>> addDel, IFormView view) {
        // Closes only the removed channels' sub-pages; a channel with no cached pageId or no live
        // view is skipped, but its cache key is still removed.
        for (Long channelId : addDel.getRight()) {
            String pageId = view.getPageCache().get(CACHE_CHANNEL_PAGE + channelId);
            IFormView channelView = pageId == null ? null : view.getView(pageId);
            if (channelView != null) {
                channelView.close();
            }
            // Dropping the key stops later lookups from finding a page for a channel that is no
            // longer selected.
            view.getPageCache().remove(CACHE_CHANNEL_PAGE + channelId);
        }
        // Only rows are added here; rows for removed channels are taken out by
        // deleteSelectChannel.
        DynamicObjectCollection selectChannels = view.getModel().getDataEntity(true).getDynamicObjectCollection(SELECT_CHANNEL);
        List<FormShowParameter> showParameters = new ArrayList<>(addDel.getLeft().size());
        for (Long channelId : addDel.getLeft()) {
            DynamicObject row = selectChannels.addNew();
            // Loads the channel's id and name so that advertChannelName can later show the name in
            // error messages.
            row.set("fbasedataid", new HRBaseServiceHelper("tsrbd_recruchnlnm").queryOne("id,name", channelId));
            row.set("fbasedataid_id", channelId);
            FormShowParameter showParameter = new FormShowParameter();
            // Each channel opens its own sub-form, which ChannelFieldEnum picks from the channel
            // id.
            showParameter.setFormId(ChannelFieldEnum.getFormIdByChannel(channelId));
            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            showParameter.getOpenStyle().setTargetKey(flexPanel.getKey());
            // The sub-page takes the publish form's status, so a form in view status opens channel
            // pages in view status too.
            showParameter.setStatus(view.getFormShowParameter().getStatus());
            // The pageId is built the same way every time, e.g. parent page id P and channel 5
            // give P_channel_5.
            showParameter.setPageId(view.getPageId() + "_channel_" + channelId);
            // Carries the channel id so goForChannelFlex can rebuild the cache key from the
            // parameter alone.
            showParameter.setCustomParam("channelid", channelId);
            showParameters.add(showParameter);
        }
        return showParameters;
    }

    /** 打开渠道子页面，并缓存其 pageId */
    public static void goForChannelFlex(IFormView view, List<FormShowParameter> showParameters) {
        for (FormShowParameter showParameter : showParameters) {
            view.showForm(showParameter);
            // The cache entry is written after showForm, under the same prefix plus channel id
            // that later lookups use.
            view.getPageCache().put(CACHE_CHANNEL_PAGE + showParameter.getCustomParam("channelid"), showParameter.getPageId());
        }
    }

    /** 按审批记录（参数 approvalid）加载广告及其渠道；没有审批记录id时不加载 */
    public static void loadForApproval(IFormView view) {
        String approvalId = view.getFormShowParameter().getCustomParam("approvalid");
        // A blank or missing approvalid leaves the form unchanged; a value that is not a number
        // makes parseLong throw.
        if (HRStringUtils.isBlank(approvalId)) {
            return;
        }
        DynamicObject approval = new HRBaseServiceHelper("tsirm_advertapproval").queryOne("*", Long.parseLong(approvalId));
        // An id with no approval record also leaves the form unchanged.
        if (approval == null) {
            return;
        }
        IDataModel model = view.getModel();
        model.setValue("position", approval.get("position"));
        model.setValue("fullname", approval.getString("fullname"));
        copyFields(approval, model);
        // Each entry row holds one channel id in channelet and that channel's values in columns
        // named after each channel field plus the suffix et.
        DynamicObjectCollection channelRows = approval.getDynamicObjectCollection("entryentity");
        List<Long> channelIds = channelRows.stream().map(row -> row.getLong("channelet")).collect(Collectors.toList());
        Container flexPanel = view.getControl("advertchannelflex");
        // The delete list is empty, so only additions happen: every channel in the approval gets a
        // row and a sub-page.
        List<FormShowParameter> showParameters = addAndDelChannelFlex(flexPanel, Pair.of(channelIds, new ArrayList<>()), view);
        goForChannelFlex(view, showParameters);
        for (DynamicObject row : channelRows) {
            // The view is found through the pageId that goForChannelFlex cached just above, so
            // those two calls must come first.
            IFormView channelView = view.getView(view.getPageCache().get(CACHE_CHANNEL_PAGE + row.getLong("channelet")));
            for (String field : ChannelFieldEnum.getFieldsByChannel(row.getLong("channelet"))) {
                // A channel field named X is filled from the entry column Xet of the same row.
                channelView.getModel().setValue(field, row.get(field + "et"));
            }
        }
    }

    /** 按职位新建广告 */
    public static void loadForPublish(IFormView view, DynamicObject position) {
        // Unlike loadForApproval, this adds no channels, and the advert name defaults to the
        // position's name.
        IDataModel model = view.getModel();
        model.setValue("position", position);
        model.setValue("fullname", position.getString("name"));
        copyFields(position, model);
    }

    /**
     * Copies each ADVERT_FIELDS value from the source to the model.
     */
    private static void copyFields(DynamicObject source, IDataModel model) {
        for (String field : ADVERT_FIELDS) {
            // Null source values are skipped, so they never overwrite a value already on the form.
            if (source.get(field) != null) {
                model.setValue(field, source.get(field));
            }
        }
    }

    /**
     * 校验广告名称、发布渠道和各渠道特有字段，提示全部问题
     */
    public static boolean validateOperator(IFormView view, Object option) {
        // Every problem is collected rather than stopping at the first, so the user sees all
        // missing items in one notification.
        List<String> errors = new ArrayList<>();
        DynamicObject advert = view.getModel().getDataEntity(true);
        if (isEmpty(advert.get("fullname"))) {
            errors.add(ResManager.loadKDString("请填写广告名称。", "AdvertPublishHelper_0", PROJECT, new Object[0]));
        }
        List<Long> channelIds = getSelectChannelsByPage(view);
        if (channelIds.isEmpty()) {
            errors.add(ResManager.loadKDString("请选择发布渠道。", "AdvertPublishHelper_1", PROJECT, new Object[0]));
        }
        // Each channel's required fields come from ChannelFieldEnum; a channel whose sub-page
        // cannot be found reports every one of its fields as not filled.
        for (Long channelId : channelIds) {
            IFormView channelView = view.getView(view.getPageCache().get(CACHE_CHANNEL_PAGE + channelId));
            for (String field : ChannelFieldEnum.getFieldsByChannel(channelId)) {
                if (channelView == null || isEmpty(channelView.getModel().getValue(field))) {
                    // %1$s takes the channel name and %2$s the field key.
                    errors.add(String.format(ResManager.loadKDString("渠道“%1$s”的%2$s未填写。", "AdvertPublishHelper_2", PROJECT,
                            new Object[0]), advertChannelName(advert, channelId), field));
                }
            }
        }
        if (!errors.isEmpty()) {
            view.showErrorNotification(String.join("\n", errors));
        }
        // True only when no error was collected.
        return errors.isEmpty();
    }

    private static String advertChannelName(DynamicObject advert, Long channelId) {
        // Takes the name from the matching selected-channel row; with no match the id itself is
        // shown, e.g. 42 becomes "42".
        return advert.getDynamicObjectCollection(SELECT_CHANNEL).stream().filter(row -> row.getLong("fbasedataid_id") == channelId)
                .map(row -> row.getString("fbasedataid.name")).findFirst().orElse(String.valueOf(channelId));
    }

    private static boolean isEmpty(Object value) {
        // Text that is only whitespace counts as empty, just like null.
        return value == null || value.toString().trim().isEmpty();
    }

    public static void salaryTypePropertyChange(String propName, IFormView view) {
        // A change to any salary field rebuilds the salary display text.
        if (SALARY_FIELDS.contains(propName)) {
            updateSalaryShow(view);
        }
    }

    /**
     * A currency change rebuilds the same text, since the currency name is part of it.
     */
    public static void currencyPropertyChange(String propName, IFormView view) {
        if ("currency".equals(propName)) {
            updateSalaryShow(view);
        }
    }

    /** 薪资展示：面议，或“下限-上限 币别/月（年）” */
    private static void updateSalaryShow(IFormView view) {
        DynamicObject advert = view.getModel().getDataEntity();
        String show;
        // When the negotiable flag is set, the bounds, type and currency are ignored.
        if (advert.getBoolean("issalarynego")) {
            show = ResManager.loadKDString("面议", "AdvertPublishHelper_3", PROJECT, new Object[0]);
        } else {
            // salarytype "2" gives the yearly unit; any other value, null included, gives monthly.
            String unit = "2".equals(advert.getString("salarytype"))
                    ? ResManager.loadKDString("年", "AdvertPublishHelper_4", PROJECT, new Object[0])
                    : ResManager.loadKDString("月", "AdvertPublishHelper_5", PROJECT, new Object[0]);
            String currency = advert.getString("currency.name");
            // stripTrailingZeros with toPlainString drops padding, e.g. 8000.00 and 12000.00,
            // monthly, with no currency name give "8000-12000 /月".
            show = String.format("%s-%s %s/%s", advert.getBigDecimal("salarydown").stripTrailingZeros().toPlainString(),
                    advert.getBigDecimal("salaryup").stripTrailingZeros().toPlainString(), currency == null ? "" : currency, unit);
        }
        view.getModel().setValue("salaryshow", show);
    }

    /** 学历、工作经验的展示文本 */
    public static void otherPropertyChange(String propName, IFormView view) {
        // Only the display field linked to the changed property is rebuilt; other properties fall
        // through and change nothing.
        DynamicObject advert = view.getModel().getDataEntity();
        if ("education".equals(propName) || "isedulimit".equals(propName)) {
            view.getModel().setValue("educationshow", PositionDataHelper.eduTras(advert.getDynamicObject("education"),
                    advert.getBoolean("isedulimit")));
        } else if (Arrays.asList("workexpdown", "workexpup", "isworkexplimit").contains(propName)) {
            view.getModel().setValue("workexpshow", PositionDataHelper.workexpTras(advert.getLong("workexpdown"),
                    advert.getLong("workexpup"), advert.getBoolean("isworkexplimit")));
        } else if ("recruitnum".equals(propName)) {
            // The recruit-number text depends on both the count and the unlimited flag, so
            // FieldValidHelper reads both from the current model.
            view.getModel().setValue("recruitnumshow", new FieldValidHelper(view).getRecruitNumShowText());
        }
    }

    /** 结束日期不能早于开始日期 */
    public static void rangeDatePropertyChange(String propName, IFormView view) {
        // Changes to other properties return at once.
        if (!"startdate".equals(propName) && !"enddate".equals(propName)) {
            return;
        }
        Date start = view.getModel().getDataEntity().getDate("startdate");
        Date end = view.getModel().getDataEntity().getDate("enddate");
        // Only an end date strictly before the start date is rejected; equal dates pass, and
        // nothing is checked while either date is empty.
        if (start != null && end != null && end.before(start)) {
            view.showTipNotification(ResManager.loadKDString("结束日期不能早于开始日期。", "AdvertPublishHelper_10", PROJECT, new Object[0]));
            // The end date is cleared, not the start date, so the user has to pick it again.
            view.getModel().setValue("enddate", null);
        }
    }

    /** 招聘场景、工作地点只列发布企业的数据 */
    public static void initAdvertF7Element(ListShowParameter listShowParameter, String propertyName, DynamicObject advertBuOrg) {
        // Only the recruitment-scene and work-address pickers are narrowed, and only once a
        // publishing organization is set; the filter is added to the picker's existing filters.
        if (("recruscene".equals(propertyName) || "workaddr".equals(propertyName)) && advertBuOrg != null) {
            listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("createorg", "=", advertBuOrg.getPkValue()));
        }
    }
}
