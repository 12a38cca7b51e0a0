/*
 * Checks the interview calendar card: a month grid of cells named by row and column, a card list
 * of the selected day's interviews, a scope switch, month navigation, opening details and
 * cancelling from a card. cell() works out which grid cell today plus an offset falls in, so
 * assertions hold on any run date. titles() joins the card titles in list order, and the expected
 * order of several titles is part of each check.
 */
package kd.tsc.tsirm.formplugin.web.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.host.FormHost;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class IntvCaleCardPluginTest {
    @BeforeEach
    void setUp() {
        Store.clear();
        RequestContext.get().setCurrUserId(1L);
        FormHost.loadFile("src/test/resources/data/intv.json");
    }

    /** The grid cell of today plus days, in the grid of today's month. */
    private static String cell(int days) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The index is the weekday of the 1st minus one, counting Sunday as 0, plus the whole days
        // since the 1st. Both calendars keep the current time of day, so rounding only absorbs a
        // daylight-saving hour. Example: if the 1st is a Wednesday (DAY_OF_WEEK 4) and the target
        // is the 10th, the index is 3 + 9 = 12.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + (int) Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
        // Row is index / 7 and column is index % 7, so index 12 gives "1_5".
        return index / 7 + "_" + index % 7;
    }

    private static String titles(HostView view) {
        StringBuilder sb = new StringBuilder();
        view.getModel().getEntryEntity("intventryentity").forEach(r -> sb.append(sb.length() > 0 ? "," : "").append(r.getString("intvtitle")));
        return sb.toString();
    }

    @Test
    void opensWithTheMonthGridTodaysCardsAndScopeChanges() {
        HostView view = FormHost.open("tsirm_intvcalecard");
        // Today's date cell and the tips cells of today and tomorrow carry the colour #5582F3.
        assertEquals("#5582F3", view.getControlMetadata("date_" + cell(0)).get("bc"));
        assertEquals("#5582F3", view.getControlMetadata("tips_" + cell(0)).get("bc"));
        assertEquals("#5582F3", view.getControlMetadata("tips_" + cell(1)).get("bc"));
        assertEquals("Java工程师一面", titles(view));
        assertEquals("李面试官,张经理", view.getModel().getValue("intvertext", 0));
        assertEquals("10:00", view.getModel().getValue("intvtimetext", 0));
        // The cancelled marker is hidden on the first card while its interview is not cancelled.
        assertFalse(((CardEntry) view.getControl("intventryentity")).isChildVisible(0, "alreadycancle"));

        // Scope "2" lists the ended interview before today's. The page cache keeps the day's
        // arrangement ids in the same order under argIntvIdsOfDay.
        FormHost.act(view, "set permissionsselected \"2\"");
        assertEquals("已结束面试,Java工程师一面", titles(view));
        assertEquals("[8003,8001]", view.getPageCache().get("argIntvIdsOfDay"));

        // Arrangement 8004, dated @today, is added straight to the store. The list only shows it
        // after the refreshFromGridContainer event, and then it comes last.
        Store.load("{\"tsirm_argintv\": [{\"id\": 8004, \"interviewtitle\": \"加面\", \"intvdate\": \"@today\", \"interviewstatus\": \"A\", \"intvevlsts\": \"A\", \"intvorgfrm\": \"C\","
            + " \"tsirm_intvroundentry\": [{\"tsirm_intvgroupentry\": [{\"id\": 4, \"intvstarttime\": 57600, \"intver\": [{\"fbasedataid\": 3}]}]}]}]}");
        FormHost.act(view, "event refreshFromGridContainer");
        assertEquals("已结束面试,Java工程师一面,加面", titles(view));
    }

    @Test
    void daysAndMonthsMoveTheListAndTheGrid() {
        HostView view = FormHost.open("tsirm_intvcalecard");
        // Clicking tomorrow's cell lists tomorrow's interview and moves the highlight to that
        // cell.
        FormHost.act(view, "click date_" + cell(1));
        assertEquals("产品经理面试", titles(view));
        assertEquals("#5582F3", view.getControlMetadata("date_" + cell(1)).get("bc"));

        // flexright moves dateshowmonth forward one month. Two flexleft clicks then land one month
        // before the current month, hence the -2.
        FormHost.act(view, "click flexright");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        Calendar shown = Calendar.getInstance();
        shown.setTime((Date) view.getModel().getValue("dateshowmonth"));
        assertEquals(next.get(Calendar.MONTH), shown.get(Calendar.MONTH));
        FormHost.act(view, "click flexleft");
        FormHost.act(view, "click flexleft");
        shown.setTime((Date) view.getModel().getValue("dateshowmonth"));
        next.add(Calendar.MONTH, -2);
        assertEquals(next.get(Calendar.MONTH), shown.get(Calendar.MONTH));

        // turntotoday brings back today's cards and today's highlight.
        FormHost.act(view, "click turntotoday");
        assertEquals("Java工程师一面", titles(view));
        assertEquals("#5582F3", view.getControlMetadata("date_" + cell(0)).get("bc"));
    }

    @Test
    void cardTitleOpensTheDetailOnlyWithTheQueryRight() {
        HostView view = FormHost.open("tsirm_intvcalecard");
        FormHost.act(view, "row intventryentity 0");
        FormHost.act(view, "click intvtitleap");
        // The first card's title opens the detail form with arg_intv_id 8001, and it becomes a
        // child of the view.
        assertEquals("tsirm_argintvdetail {arg_intv_id=8001}", view.getShownForms().get(0).toString());
        assertTrue(view.getChild("tsirm_argintvdetail") != null);

        // interviewarrangelist opens a bos_list as the second shown form.
        FormHost.act(view, "click interviewarrangelist");
        assertEquals(2, view.getShownForms().size());
        assertEquals("bos_list", view.getShownForms().get(1).getFormId());

        // As user 2, the title click opens nothing and reports the missing query right.
        RequestContext.get().setCurrUserId(2L);
        FormHost.act(view, "click intvtitleap");
        assertEquals(2, view.getShownForms().size());
        assertEquals("error: 无查询权限，请联系管理员。", view.getMessages().get(0));
    }

    @Test
    void cancelFromTheCardAsksThenCancelsTheArrangement() {
        HostView view = FormHost.open("tsirm_intvcalecard");
        FormHost.act(view, "row intventryentity 0");
        FormHost.act(view, "click cancleintvap");
        // The confirm text names the candidate, today's date as yyyy-MM-dd and the interview
        // title, so the expected string is built from the current date.
        assertTrue(view.getMessages().get(0).endsWith("是否确认取消张小明" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "的Java工程师一面？"));
        // Answering yes sets arrangement 8001 to C and swaps the card's cancel action for the
        // cancelled marker.
        FormHost.act(view, "answer yes");
        assertEquals("C", Store.query("tsirm_argintv", new QFilter("id", "=", 8001L)).get(0).getString("interviewstatus"));
        CardEntry card = view.getControl("intventryentity");
        assertFalse(card.isChildVisible(0, "cancleintvap"));
        assertTrue(card.isChildVisible(0, "alreadycancle"));
    }
}
