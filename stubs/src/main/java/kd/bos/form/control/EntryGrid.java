// Stand-in for the platform's entry grid: the rows of the entry of the same key, their selection, hyperlinks and cell styles.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final List<kd.bos.form.control.events.RowClickEventListener> rowListeners = new ArrayList<>();
    private final Map<String, String> cellColors = new LinkedHashMap<>();
    private int[] selectRows = new int[0];

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void addRowClickListener(kd.bos.form.control.events.RowClickEventListener listener) {
        rowListeners.add(listener);
    }

    /** The user clicks a row: it becomes the selected row, then the listeners hear it. */
    public void rowClick(int row) {
        selectRows(row);
        kd.bos.form.control.events.RowClickEvent evt = new kd.bos.form.control.events.RowClickEvent(this, row);
        new ArrayList<>(rowListeners).forEach(l -> l.entryRowClick(evt));
    }

    public EntryData getEntryData() {
        return new EntryData(view.getModel().getEntryEntity(key).toArray(new DynamicObject[0]));
    }

    public void setCellStyle(List<CellStyle> styles) {
        styles.forEach(s -> cellColors.put(s.getRow() + ":" + s.getFieldKey(), s.getForeColor()));
    }

    /** The fore colour set on a cell, or null. */
    public String getCellColor(int row, String fieldKey) {
        return cellColors.get(row + ":" + fieldKey);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int... rows) {
        selectRows = rows;
    }

    /** The user clicks the hyperlink field of a row: the row is selected, then the listeners hear it. */
    public void hyperLinkClick(String fieldName, int row) {
        selectRows(row);
        HyperLinkClickEvent evt = new HyperLinkClickEvent(this, fieldName, row);
        new ArrayList<>(hyperListeners).forEach(l -> l.hyperLinkClick(evt));
    }
}
