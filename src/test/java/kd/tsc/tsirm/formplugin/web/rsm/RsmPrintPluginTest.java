/*
 * Prints tsirm_rsmprint for resume 5001 and compares each data source's column as a comma-joined
 * string. Custom sources such as posorgrelentry come out latest first, with the start and end
 * dates merged into one text. The stored entries tsirm_rsmpreworkexpe and tsirm_rsmintention keep
 * the opposite order. An unknown id gives an empty eduentry.
 */
package kd.tsc.tsirm.formplugin.web.rsm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.host.FormHost;
import kd.bos.host.HostPrint;
import kd.bos.host.Store;
import kd.bos.print.core.data.DataRowSet;

class RsmPrintPluginTest {
    private static String column(List<DataRowSet> rows, String field) {
        // String.valueOf turns a null field into the text null, so a missing field still appears
        // in the joined string.
        return rows.stream().map(r -> String.valueOf(r.getField(field))).collect(Collectors.joining(","));
    }

    @Test
    void printFillsCustomSourcesAndOrdersTheOthers() {
        Store.clear();
        FormHost.loadFile("src/test/resources/data/rsm.json");
        Map<String, List<DataRowSet>> printed = HostPrint.print("tsirm_rsmprint", 5001L);
        assertEquals("乙公司,甲公司", column(printed.get("posorgrelentry"), "company"));
        // Each period prints as start, a tilde, then the end date, or the word for "now" when the
        // job is current.
        assertEquals("2020-01~至今,2018-01~2020-01", column(printed.get("posorgrelentry"), "posStartEndDate"));
        assertEquals("某大学", column(printed.get("eduentry"), "school"));
        assertEquals("项目A,项目B", column(printed.get("projectentry"), "name"));
        assertEquals("0", column(printed.get("preworkentry"), "subordinates"));
        assertEquals("甲公司,乙公司", column(printed.get("tsirm_rsmpreworkexpe"), "unitname"));
        assertEquals("经理,架构师", column(printed.get("tsirm_rsmintention"), "intention"));
        assertEquals(0, HostPrint.print("tsirm_rsmprint", 9999L).get("eduentry").size());
    }
}
