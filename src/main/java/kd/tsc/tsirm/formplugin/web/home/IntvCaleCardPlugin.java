/*
 * Drives a home-page interview calendar card: a 6×7 month grid of day labels with markers for days
 * that have interviews, plus a card list of the selected day's interview groups. Date-grid changes
 * flow through setDateFlex, which redraws all 42 day labels and then calls getMonthHaveDateDay to
 * mark busy days; day changes flow through getIntviewAgmtData, which queries, groups and caches
 * interviews and then fills the card entry via setDateForEntry. Model fields dateshowmonth (month
 * on display) and dateshowday (selected day) are the shared state every step reads, so they must
 * be set before the redraw or reload that depends on them. Arrangement ids are kept in the page
 * cache in card-row order, so the title-click and cancel-confirm handlers can map the current
 * entry row back to an arrangement.
 */
package kd.tsc.tsirm.formplugin.web.home;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.home.ArgIntvServiceImp;
import kd.tsc.tsirm.business.domain.intv.service.home.TssrmServiceCache;
import kd.tsc.tsirm.formplugin.web.home.bean.IntvDataBean;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * Grid controls are keyed date_{row}_{col} and tips_{row}_{col}, with rows 0–5 and columns 0–6
 * running Sunday to Saturday; getDay takes the same cell one-based, and getRegion returns it
 * zero-based.
 */
public class IntvCaleCardPlugin extends AbstractFormPlugin implements ClickListener {

    /**
     * Used only to record a date that fails to parse while marking busy days.
     */
    private static final Log LOGGER = LogFactory.getLog(IntvCaleCardPlugin.class);
    // 日期格式化
    private SimpleDateFormat datefm_yMd = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat datefm_M = new SimpleDateFormat("MM");
    private SimpleDateFormat datefm_d = new SimpleDateFormat("dd");
    private static final int LIST_LIMIT_LENGTH = 30;
    /**
     * Bound to the arrangement entity; confirmCallBack uses it to load the arrangement being
     * cancelled by id.
     */
    private HRBaseServiceHelper tsrbsArgIntvServiceHelper = new HRBaseServiceHelper("tsirm_argintv");

    /**
     * Supplies both the list of dates that have interviews in a range and the interviews of one
     * day, each filtered by the permissionsselected scope.
     */
    private ArgIntvServiceImp argIntvService = (ArgIntvServiceImp) TssrmServiceCache.get(ArgIntvServiceImp.class);
    /**
     * Page-cache key for a JSON array of arrangement ids, one per card row and in the same order.
     */
    private static final String PAGE_CACHE_KEY_ARGINTVIDSOFDAY = "argIntvIdsOfDay";
    /**
     * Page-cache key for a JSON array of interviewee names, read by row index when the cancel
     * prompt is built.
     */
    private static final String PAGE_CACHE_KEY_INTERVIEWEENAMESOFDAY = "intervieweeNamesOfDay";
    /**
     * Maps evaluation-status codes A/B/C to display text in the current user's language; one per
     * card, filled by initDesc before each card fill.
     */
    private final Map<String, String> EVL_STATE = new HashMap<>(3);
    /**
     * Maps interview-organisation codes A/B/C to display text; filled by initDesc alongside
     * EVL_STATE.
     */
    private final Map<String,String> EVLORG_FRM = new HashMap(3);

    /**
     * Index 0 is Sunday and index 6 is Saturday, matching the grid's column order, so a column
     * number can be used directly as the index for the weektext field.
     */
    private ArrayList<String> getWeekNumList() {
        ArrayList<String> weekNumList = new ArrayList<>(7);
        weekNumList.add(ResManager.loadKDString("周日","IntvCaleCardPlugin_0","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周一","IntvCaleCardPlugin_1","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周二","IntvCaleCardPlugin_2","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周三","IntvCaleCardPlugin_3","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周四","IntvCaleCardPlugin_4","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周五","IntvCaleCardPlugin_5","tsc-tssrm-formplugin",new Object[0]));
        weekNumList.add(ResManager.loadKDString("周六","IntvCaleCardPlugin_6","tsc-tssrm-formplugin",new Object[0]));
        return weekNumList;
    }

    public IntvCaleCardPlugin() {
    }

    public void initialize() {
        // The two month arrows, the back-to-today button and the card's cancel button all go to
        // click, where the arrows are routed to tabDateMonth.
        this.addClickListeners(new String[]{"flexleft", "flexright", "turntotoday", "cancleintvap"});
    }

    public void registerListener(EventObject evt) {
        super.registerListener(evt);

        Label dateLabel;
        // Registers all 42 day cells; the loop bounds must match the 6×7 grid that setDateFlex
        // draws.
        for(int row = 0; row < 6; ++row) {
            for(int col = 0; col < 7; ++col) {
                dateLabel = this.getControl("date_" + row + "_" + col);
                dateLabel.addClickListener(this);
            }
        }
        Container intvTitleContainer = this.getControl("intvtitleap");
        intvTitleContainer.addClickListener(this);
        Label moreLabel = this.getControl("tomorelistap");
        moreLabel.addClickListener(this);

        Label interviewListLabel = this.getControl("interviewarrangelist");
        interviewListLabel.addClickListener(this);

    }

    /**
     * On first open, draws the grid for the current month and loads today's interviews;
     * setDateFlex highlights whichever day dateshowday holds, or the current time if the model is
     * not loaded yet.
     */
    public void afterCreateNewData(EventObject evt) {
        Date date = new Date();
        this.setDateFlex(date);
        this.getIntviewAgmtData(date);
    }

    public void propertyChanged(PropertyChangedArgs evt) {
        String changeName = evt.getProperty().getName();
        // A change of permission scope changes which interviews are visible, so both the busy-day
        // markers and the day list are rebuilt for the same grid and day.
        if (changeName.equals("permissionsselected")) {
            this.getMonthHaveDateDay();
            this.getIntviewAgmtData((Date)this.getModel().getValue("dateshowday"));
        }

    }

    public void customEvent(CustomEventArgs evt) {
        // An external refresh request rebuilds the same two views as a scope change, keeping the
        // current month and selected day.
        if (HRStringUtils.equals("refreshFromGridContainer", evt.getKey())) {
            this.getMonthHaveDateDay();
            this.getIntviewAgmtData((Date)this.getModel().getValue("dateshowday"));
        }

    }

    /**
     * The arrow keys go to tabDateMonth; every other key is checked against the if-else chain;
     * interviewarrangelist matches none of those branches and is handled by the separate check at
     * the end.
     */
    public void click(EventObject evt) {

        String key = ((Control)evt.getSource()).getKey();
        if (!key.equals("flexleft") && !key.equals("flexright")) {
            if (key.startsWith("date_")) {
                this.clickDate(key);
            } else if (key.equals("turntotoday")) {
                // Both model dates are set before the reload and redraw, because setDateFlex reads
                // dateshowday to decide which cell to highlight.
                this.getModel().setValue("dateshowmonth", new Date());
                this.getModel().setValue("dateshowday", new Date());
                this.getIntviewAgmtData(new Date());
                this.setDateFlex(new Date());
            }else if(HRStringUtils.equals(key,"intvtitleap")){
                // The row the user clicked is the entry's current row; its position indexes the
                // cached id list, which getIntviewAgmtData built in the same order as the card
                // rows.
                int currentIndex = getModel().getEntryCurrentRowIndex("intventryentity");
                long currUserId = RequestContext.get().getCurrUserId();
                // The user must hold this permission on the file-task entity in the tsirm app
                // before the detail page opens; otherwise an error notice is shown and nothing
                // opens.
                boolean hasPermission = PermissionServiceHelper.checkPermission(currUserId, "tsirm", "tsirm_appfiletask", "47150e89000000ac");
                if(!hasPermission){
                    this.getView().showErrorNotification(ResManager.loadKDString("无查询权限，请联系管理员。","IntvCaleCardPlugin_10","tsc-tsirm-formplugin",new Object[0]));
                    return;
                }
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("tsirm_argintvdetail");
                String argIntvIdsOfDay = getPageCache().get(PAGE_CACHE_KEY_ARGINTVIDSOFDAY);
                List<Long> argIntvIdListOfDay = JSON.parseArray(argIntvIdsOfDay, Long.class);
                // The detail form receives the arrangement id under the custom parameter
                // arg_intv_id.
                showParameter.setCustomParam("arg_intv_id",argIntvIdListOfDay.get(currentIndex));
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(showParameter);
            }else if (HRStringUtils.equals(key,"cancleintvap")){
                int currentIndex = getModel().getEntryCurrentRowIndex("intventryentity");
                // The callback id callBackId ties the user's answer back to confirmCallBack, which
                // checks for the same id.
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("callBackId", this);
                String intervieweeNamesOfDay = getPageCache().get(PAGE_CACHE_KEY_INTERVIEWEENAMESOFDAY);
                List<String> intervieweeNameListOfDay = JSON.parseArray(intervieweeNamesOfDay, String.class);
                String name = intervieweeNameListOfDay.get(currentIndex);
                // The prompt's date comes from the selected day; the interview label text comes
                // from the same entry row as the name.
                String time="";
                synchronized (this.datefm_yMd){
                    time = this.datefm_yMd.format(this.getModel().getValue("dateshowday"));
                }
                String intvLink = (String)this.getModel().getValue("intvtitle",currentIndex);
                String confirmMessage = ResManager.loadKDString("是否确认取消{0}{1}的{2}？","IntvCaleCardPlugin_7","tsc-tsirm-formplugin",new Object[]{name,time,intvLink});
                this.getView().showConfirm(confirmMessage, MessageBoxOptions.OKCancel, confirmCallBackListener);
            }
        }else {
            this.tabDateMonth(key);
        }

        if(HRStringUtils.equals(key,"interviewarrangelist")){
            openTsrbsArgIntvListView();
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        int result = evt.getResult().getValue();
        if(result == MessageBoxResult.Yes.getValue() && evt.getCallBackId().equals("callBackId")){
            // Reads the current row again rather than passing it through the prompt, so the row
            // lookup relies on the entry's current row not having changed while the prompt was
            // open.
            int currentIndex = getModel().getEntryCurrentRowIndex("intventryentity");
            String argIntvIdsOfDay = getPageCache().get(PAGE_CACHE_KEY_ARGINTVIDSOFDAY);
            List<Long> argIntvIdListOfDay = JSON.parseArray(argIntvIdsOfDay, Long.class);
            Long argIntvId = argIntvIdListOfDay.get(currentIndex);
            DynamicObject dynamicObject = tsrbsArgIntvServiceHelper.queryOne(argIntvId);
            ArgIntvHelper argIntvHelper = new ArgIntvHelper();
            // On success the row swaps the cancel button for the already-cancelled marker without
            // reloading the list; on failure the row is left as it was and an error is shown.
            Boolean isCancelSucc = argIntvHelper.setCancelStatus(dynamicObject);

            CardEntry cardEntry = this.getView().getControl("intventryentity");
            if (isCancelSucc){
                cardEntry.setChildVisible(true,currentIndex,"alreadycancle");
                cardEntry.setChildVisible(false,currentIndex,"cancleintvap");
            } else {
                getView().showErrorNotification(ResManager.loadKDString("面试取消失败，请重试！","IntvCaleCardPlugin_8","tsc-tsirm-formplugin",new Object[0]));
            }
        }
    }


    /**
     * Opens the generic list form over the file-task entity in a new main tab, read-only, with an
     * empty custom-parameter map.
     */
    private void openTsrbsArgIntvListView(){
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setFormId("bos_list");
        showParameter.setBillFormId("tsirm_appfiletask");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        Map<String,Object> customParamMap = new HashMap<>(10);
        showParameter.setCustomParams(customParamMap);
        showParameter.setCaption(ResManager.loadKDString("面试管理","IntvCaleCardPlugin_0","tsc-tsirm-formplugin",new Object[0]));

        this.getView().showForm(showParameter);
    }



    /**
     * Shifts dateshowmonth by one month for flexleft or flexright and redraws the grid; any other
     * key gives a shift of 0, which only resets the day to the 1st.
     */
    private void tabDateMonth(String key) {
        Date date = (Date)this.getModel().getValue("dateshowmonth");
        if (date != null) {
            int month = 0;
            if ("flexleft".equals(key)) {
                month = -1;
            } else if ("flexright".equals(key)) {
                month = 1;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Going to the 1st means the stored month value always points at the month's first
            // day.
            calendar.add(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            this.getModel().setValue("dateshowmonth", calendar.getTime());
            this.setDateFlex(calendar.getTime());
        }
    }

    /**
     * Returns midnight of the grid cell at a one-based row and column for the displayed month;
     * DAY_OF_WEEK counts Sunday as 1.
     */
    private Date getDay(int row, int col) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date)this.getModel().getValue("dateshowmonth"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Stepping back by the weekday lands on the Saturday before the first week; e.g. a month
        // starting on a Wednesday (weekday 4) goes back 4 days, so getDay(1,1) is the Sunday
        // before the 1st and getDay(6,7), 42 days after that Saturday, is the last cell.
        calendar.add(Calendar.DAY_OF_MONTH, -weekday);
        calendar.add(Calendar.DAY_OF_MONTH, (row - 1) * 7 + col);
        return calendar.getTime();
    }

    /**
     * Inverse of getDay: whole days since the first cell give a zero-based row and column; e.g. 10
     * days after the first cell is row 1, column 3, key date_1_3.
     */
    private int[] getRegion(Date day) {
        Date firstDay = this.getDay(1, 1);
        long diff = (day.getTime() - firstDay.getTime()) / 86400000L;
        int dayDiff = (int)diff;
        return new int[]{dayDiff / 7, dayDiff % 7};
    }

    /**
     * Moves the selection from dateshowday to the clicked cell, reloads that day's interviews, and
     * changes month when the clicked cell is outside the displayed month.
     */
    private void clickDate(String dateKey) {
        Date preDayDate = (Date)this.getModel().getValue("dateshowday");
        int[] currRegion = this.getRegion(preDayDate);
        String currKey = "date_" + currRegion[0] + "_" + currRegion[1];
        // The previously selected cell is reset to plain styling, and its text goes back to the
        // today colour if it was today, so only one cell stays filled.
        this.updateLabelColor(currKey, "inherit", "#333333");
        synchronized(this.datefm_yMd) {
            if (HRStringUtils.equals(this.datefm_yMd.format(new Date()), this.datefm_yMd.format(preDayDate))) {
                this.updateLabelColor(currKey, "inherit", "#5582F3");
            }

        }
        String[] region = dateKey.replace("date_", "").split("_");
        // Key indexes are zero-based while getDay is one-based, so both are incremented; e.g.
        // date_0_0 becomes getDay(1,1).
        Date curDayDate = this.getDay(Integer.parseInt(region[0]) + 1, Integer.parseInt(region[1]) + 1);
        ArrayList<String> weekNumList = this.getWeekNumList();
        this.getModel().setValue("weektext", weekNumList.get(Integer.parseInt(region[1])));
        this.updateLabelColor(dateKey, "#5582F3", "#FFFFFF");
        // The interviews are loaded before dateshowday is updated; getIntviewAgmtData takes the
        // date as an argument, so it does not depend on this order.
        this.getIntviewAgmtData(curDayDate);
        this.getModel().setValue("dateshowday", curDayDate);
        Date curMonth = (Date)this.getModel().getValue("dateshowmonth");
        String curMonthNum = "";
        synchronized(this.datefm_M) {
            curMonthNum = this.datefm_M.format(curMonth);
            // Only the two-digit month is compared; when it differs, the arrow in the clicked
            // date's direction is clicked, so the month change goes through the same arrow
            // handling as a user click.
            if (!this.datefm_M.format(curDayDate).equals(curMonthNum)) {
                if (curMonth.before(curDayDate)) {
                    Vector rightMonth = this.getView().getControl("flexright");
                    rightMonth.click();
                } else {
                    Vector leftMonth = this.getView().getControl("flexleft");
                    leftMonth.click();
                }
            }
        }
    }

    /**
     * Rebuilds the metadata of all 42 day and tip labels for the month containing date, then
     * remarks busy days; the highlighted cell comes from dateshowday once the model is loaded, not
     * from date.
     */
    private void setDateFlex(Date date) {
        Date current = new Date();
        if (this.getModel().isDataLoaded()) {
            current = (Date)this.getModel().getValue("dateshowday");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Goes back to the Saturday before the first week, because the loop adds one day before
        // drawing each cell, which makes cell 0_0 the Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, -week);
        int index = 0;
        ArrayList<String> weekNumList = this.getWeekNumList();
        for(int row = 0; row < 6; ++row) {
            for(int col = 0; col <= 6; ++col) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                LabelAp dateLabel = new HRLabelAp.Builder("date_" + row + "_" + col).build();
                LabelAp tipsLabel = new HRLabelAp.Builder("tips_" + row + "_" + col).build();
                synchronized(this.datefm_d) {
                    dateLabel.setName(new LocaleString(this.datefm_d.format(calendar.getTime())));
                }

                dateLabel.setForeColor("#000");
                dateLabel.setWidth(new LocaleString("38px"));
                dateLabel.setHeight(new LocaleString("38px"));
                dateLabel.setLineHeight("35px");
                dateLabel.setTextAlign("center");
                dateLabel.setRadius("50%");
                dateLabel.setBackColor("inherit");
                tipsLabel.setBackColor("#ffffff");
                synchronized(this.datefm_yMd) {
                    if (this.datefm_yMd.format(current.getTime()).equals(this.datefm_yMd.format(calendar.getTime()))) {
                        dateLabel.setForeColor("#FFFFFF");
                        dateLabel.setBackColor("#5582F3");
                        // Keeps the weekday caption in step with the highlighted cell's column.
                        this.getModel().setValue("weektext", weekNumList.get(col));
                    }
                }
                // Cells before the 1st are greyed; e.g. a month whose 1st is a Wednesday (week 4)
                // greys indices 0–2, and the 1st sits at index week-1 = 3.
                if(index < week - 1) {
                    dateLabel.setForeColor("#ccc");
                }
                // Cells after the last day are greyed; the last day sits at index week+max-2, so
                // with week 4 and max 30 it is index 32, and index 33 gives 33-4-30+2 = 1.
                if(index - week - max + 2 > 0) {
                    dateLabel.setForeColor("#ccc");
                }

                synchronized(this.datefm_yMd) {
                    // Today gets blue text only when it is not also the selected cell, which
                    // already has a blue fill and white text.
                    if (!HRStringUtils.equals(this.datefm_yMd.format(current.getTime()), this.datefm_yMd.format(calendar.getTime())) && HRStringUtils.equals(this.datefm_yMd.format(new Date()), this.datefm_yMd.format(calendar.getTime()))) {
                        dateLabel.setForeColor("#5582F3");
                    }
                }

                this.getView().updateControlMetadata(dateLabel.getKey(), dateLabel.createControl());
                this.getView().updateControlMetadata(tipsLabel.getKey(), tipsLabel.createControl());
                index++;
            }
        }
        // Tips are recoloured after every cell has been rebuilt, because the rebuild above resets
        // each tip label to a white background.
        this.getMonthHaveDateDay();
    }

    /**
     * Asks the service for interview dates between the first and last grid cell, so overflow days
     * from the neighbouring months are marked too.
     */
    private void getMonthHaveDateDay() {
        String firstDate = "";
        String lastDay = "";
        synchronized(this.datefm_yMd) {
            firstDate = this.datefm_yMd.format(this.getDay(1, 1));
            lastDay = this.datefm_yMd.format(this.getDay(6, 7));
        }

        String type = (String)this.getModel().getValue("permissionsselected");
        List<String> dateList = this.argIntvService.listArgIntvDate(type, firstDate, lastDay);
        Set<String> hasDateDays = Sets.newHashSetWithExpectedSize(dateList.size());
        for (String date : dateList) {
            // Only the first ten characters, a yyyy-MM-dd prefix, are kept, so several times on
            // one day collapse to a single entry in the set; blank or shorter strings are dropped.
            if(HRStringUtils.isNotEmpty(date) && date.length()>=10){
                hasDateDays.add(date.substring(0,10));
            }
        }
        this.updateMonthStyle(hasDateDays);
    }

    /**
     * Every tip is first reset to white so that markers from an earlier month or scope do not
     * remain, then each busy day's cell gets a blue tip.
     */
    private void updateMonthStyle(Set<String> hasDateDays) {
        this.clearMonthStyle();

        for (String date : hasDateDays) {
            int[] currRegion = new int[0];
            try {
                synchronized(this.datefm_yMd) {
                    currRegion = this.getRegion(this.datefm_yMd.parse(date));
                }
            } catch (ParseException ex) {
                LOGGER.error(ex);
            }

            // The tip for a day is found by the same row and column arithmetic as its date label.
            String currKey = "tips_" + currRegion[0] + "_" + currRegion[1];
            this.updateLabelColor(currKey, "#5582F3", null);
        }

    }

    private void clearMonthStyle() {
        for(int row = 0; row < 6; ++row) {
            for(int col = 0; col < 7; ++col) {
                String key = "tips_" + row + "_" + col;
                this.updateLabelColor(key, "#ffffff", null);
            }
        }

    }

    /**
     * The query returns one row per interviewer within an interview group, so rows are merged by
     * group id: the first row of a group creates the card bean and later rows only add interviewer
     * names.
     */
    private void getIntviewAgmtData(Date date) {
        String type = (String)this.getModel().getValue("permissionsselected");
        DynamicObjectCollection dynamicObjects = argIntvService.listArgIntv(type, date);

        List<Long> argIntvIdsOfDay = new ArrayList<>(dynamicObjects.size());
        List<String> intervieweeNamesOfDay = new ArrayList<>(dynamicObjects.size());
        List<IntvDataBean> intvDataBeans = new ArrayList<>(dynamicObjects.size());
        Map<String,Integer> group2IndexMap = Maps.newHashMapWithExpectedSize(16);
        for (DynamicObject intv : dynamicObjects) {
            String groupId = intv.getString("tsirm_intvroundentry.tsirm_intvgroupentry.id");
            String intver = intv.getString("tsirm_intvroundentry.tsirm_intvgroupentry.intver.fbasedataid.name");
            if (!group2IndexMap.containsKey(groupId)) {
                IntvDataBean intvDataBean = new IntvDataBean();
                String arranger = intv.getString("interviewarranger.name");
                intvDataBean.setArranger(arranger);
                intvDataBean.setIntvOrgFrm(intv.getString("intvorgfrm"));
                intvDataBean.setInterviewTitle(intv.getString("interviewtitle"));
                intvDataBean.setIntvMethodName(intv.getString("tsirm_intvroundentry.interviewmethod.name"));
                intvDataBean.setIntvThemeName(intv.getString("tsirm_intvroundentry.interviewtheme.name"));
                // 面试开始时间
                String startTime = DateUtils.secondToTime(intv.getInt("tsirm_intvroundentry.tsirm_intvgroupentry.intvstarttime")).substring(0,5);
                intvDataBean.setIntvStartTime(startTime);
                // 面试状态
                String interviewStatus = intv.getString("interviewstatus");
                intvDataBean.setInterviewStatus(interviewStatus);
                // 评价状态
                String intvEvlSts = intv.getString("intvevlsts");
                intvDataBean.setIntvEvlSts(intvEvlSts);

                List<String> intvers = new ArrayList<>();
                intvers.add(intver);
                intvDataBean.setIntvers(intvers);
                intvDataBeans.add(intvDataBean);
                // The map stores each group's position in intvDataBeans, so later rows of the same
                // group append to the right bean.
                group2IndexMap.put(groupId, intvDataBeans.size()-1);

                // Ids and interviewee names are added only when a new group starts, so the lists have
                // the same length and order as the card rows built from intvDataBeans.
                argIntvIdsOfDay.add(intv.getLong("id"));
                intervieweeNamesOfDay.add(intv.getString("tsirm_intvroundentry.tsirm_intvgroupentry.interviewee.name"));
            } else {
                IntvDataBean intvDataBean = intvDataBeans.get(group2IndexMap.get(groupId));
                List<String> intvers = intvDataBean.getIntvers();
                intvers.add(intver);
            }
        }

        // Both lists are saved as JSON in the page cache, and click and confirmCallBack read them
        // back by entry row index.
        getPageCache().put(PAGE_CACHE_KEY_ARGINTVIDSOFDAY,JSON.toJSONString(argIntvIdsOfDay));
        getPageCache().put(PAGE_CACHE_KEY_INTERVIEWEENAMESOFDAY,JSON.toJSONString(intervieweeNamesOfDay));
        setDateForEntry(intvDataBeans);
    }

    /**
     * Replaces all card rows with one row per bean; initDesc runs first so the code-to-text maps
     * are filled before they are read.
     */
    public void setDateForEntry(List<IntvDataBean> intvDataBeans) {
        initDesc();
        // 清空entryentity
        this.getModel().deleteEntryData("intventryentity");
        int listCount = intvDataBeans.size();
        if (listCount > 0) {
            int[] rowIndex = this.getModel().batchCreateNewEntryRow("intventryentity", listCount);
            CardEntry cardEntry = this.getView().getControl("intventryentity");

            for(int i = 0; i < listCount; ++i) {
                IntvDataBean intvData = intvDataBeans.get(i);
                // 设置loadmore 隐藏
                cardEntry.setChildVisible(false, rowIndex[i], "tomorelistap");
                this.getModel().setValue("intvtimetext", intvData.getIntvStartTime(),rowIndex[i]);
                String intversText;
                int inteversNum = intvData.getIntvers().size();
                // Up to three interviewers are listed in full; more are shortened to the first
                // three and a total, e.g. five interviewers give the first three names followed by
                // the count 5.
                if(intvData.getIntvers().size() <= 3){
                     intversText = StringUtils.join(intvData.getIntvers().toArray(), ",");
                }else{
                    intversText = ResManager.loadKDString("{0}等{1}位", "IntvCaleCardPlugin_9", "tsc-tsirm-formplugin", new Object[]{StringUtils.join(intvData.getIntvers().subList(0,3).toArray(), ","), inteversNum});
                }
                this.getModel().setValue("intvertext", intversText,rowIndex[i]);
                this.getModel().setValue("arrangertext", intvData.getArranger(),rowIndex[i]);
                this.getModel().setValue("intvmethodtext", intvData.getIntvMethodName(),rowIndex[i]);
                this.getModel().setValue("intvtitle",intvData.getInterviewTitle(),rowIndex[i]);
                this.getModel().setValue("intvogrtypetext",  intvData.getIntvThemeName(),rowIndex[i]);
                // Codes other than A, B or C have no entry in the maps, so the field is set to
                // null.
                this.getModel().setValue("intvorgfrmtext", EVLORG_FRM.get(intvData.getIntvOrgFrm()),rowIndex[i]);
                this.getModel().setValue("intvevlstate",EVL_STATE.get(intvData.getIntvEvlSts()),rowIndex[i]);
                this.setStatusSytle(intvData.getInterviewStatus(), cardEntry, rowIndex[i]);
                this.cancleIntvIsShow(intvData,cardEntry,rowIndex[i]);
                this.iconShowState(intvData,cardEntry,rowIndex[i]);
                //entry左侧颜色
                this.entryLeftLineShow(cardEntry,rowIndex[i],listCount);

            }
        }
    }

    /**
     * Each card carries three status markers; the two that do not match A, B or C are hidden, and
     * all three are hidden for an empty or unknown status.
     */
    private void setStatusSytle(String interviewStatus, CardEntry cardEntry, int rowIndex) {
        if (HRStringUtils.isNotEmpty(interviewStatus)) {
            if (HRStringUtils.equals("A", interviewStatus)) {
                cardEntry.setChildVisible(false, rowIndex, new String[]{"statusb", "statusc"});
            } else if (HRStringUtils.equals("B", interviewStatus)) {
                cardEntry.setChildVisible(false, rowIndex, new String[]{"statusa", "statusc"});
            } else if (HRStringUtils.equals("C", interviewStatus)) {
                cardEntry.setChildVisible(false, rowIndex, new String[]{"statusa", "statusb"});
            } else {
                cardEntry.setChildVisible(false, rowIndex, new String[]{"statusa", "statusb", "statusc"});
            }
        } else {
            cardEntry.setChildVisible(false, rowIndex, new String[]{"statusa", "statusb", "statusc"});
        }
    }


    /**
     * The already-cancelled marker stays visible only when the evaluation status is A and the
     * interview status is C; in every other case it is hidden.
     */
    private void cancleIntvIsShow(IntvDataBean intvData, CardEntry cardEntry,int rowIndex){
        //全部未评价
        if(!intvData.getIntvEvlSts().equals("A")){
            cardEntry.setChildVisible(false, rowIndex,"alreadycancle");
        }else{
            if(!intvData.getInterviewStatus().equals("C")){
                cardEntry.setChildVisible(false,rowIndex,"alreadycancle");
            }
        }
    }

    /**
     * 控制icon显示
     */
    private void iconShowState(IntvDataBean intvData,CardEntry cardEntry, int rowIndex ){

        if(intvData.getIntvEvlSts().equals("A")){
            cardEntry.setChildVisible(false, rowIndex,"partiallycompletedicon","completedicon");
        }else if(intvData.getIntvEvlSts().equals("B")){
            cardEntry.setChildVisible(false, rowIndex, "partiallycompletedicon","incompleteicon");
        }else {
            cardEntry.setChildVisible(false, rowIndex,"incompleteicon","completedicon");
        }
    }

    /**
     * 控制entry左侧颜色，首末两项不同颜色填充
     */
    private void entryLeftLineShow(CardEntry cardEntry,int rowIndex,int listCount){
        // With one row both conditions hold, so all four segments are hidden; otherwise the first
        // row keeps a white top and blue bottom, the last row a blue top and white bottom, and
        // middle rows stay blue on both ends, which draws a line from the first card to the last.
        if(rowIndex == listCount - 1 || rowIndex == 0){
            if(rowIndex == listCount - 1){
                cardEntry.setChildVisible(false,rowIndex,"lwhitetop","lbluebot");
            }
            if(rowIndex == 0){
                cardEntry.setChildVisible(false, rowIndex, "lbluetop", "lwhitebot");
            }
        }else{
            cardEntry.setChildVisible(false,rowIndex,"lwhitetop","lwhitebot");
        }
    }

    /**
     * Changes only the background (bc) and foreground (fc) entries of a control's metadata; tip
     * calls pass null for the foreground because only their fill is used.
     */
    private void updateLabelColor(String key, String bgcolor, String frcolor) {
        Map<String, Object> map = new HashMap(16);
        map.put("bc", bgcolor);
        map.put("fc", frcolor);
        this.getView().updateControlMetadata(key, map);
    }


    /**
     * Puts the same three entries into each of this card's maps, so repeat calls overwrite the
     * entries with the same values and the maps stay at three entries each.
     */
    public void initDesc(){
        EVL_STATE.put("A", ResManager.loadKDString("全部未评价","IntvCaleCardPlugin_1","tsc-tsirm-formplugin",new Object[0]));
        EVL_STATE.put("B", ResManager.loadKDString("全部已评价","IntvCaleCardPlugin_2","tsc-tsirm-formplugin",new Object[0]));
        EVL_STATE.put("C", ResManager.loadKDString("部分评价","IntvCaleCardPlugin_3","tsc-tsirm-formplugin",new Object[0]));
        EVLORG_FRM.put("A", ResManager.loadKDString("集体面试","IntvCaleCardPlugin_4","tsc-tsirm-formplugin",new Object[0]));
        EVLORG_FRM.put("B", ResManager.loadKDString("小组面试","IntvCaleCardPlugin_5","tsc-tsirm-formplugin",new Object[0]));
        EVLORG_FRM.put("C", ResManager.loadKDString("个人面试","IntvCaleCardPlugin_6","tsc-tsirm-formplugin",new Object[0]));
    }


}
