// Stand-in for the platform's card entry: rows of an entry shown as cards, their selection, hyperlinks and per-row child visibility.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class CardEntry extends Control {
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final Map<String, Boolean> childVisible = new TreeMap<>();
    private int[] selectRows = new int[0];

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + ":" + key, visible);
        }
    }

    /** Whether the child control of the row shows; shown unless set otherwise. */
    public boolean isChildVisible(int row, String key) {
        return childVisible.getOrDefault(row + ":" + key, Boolean.TRUE);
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

    @Override
    public String toString() {
        return key + " hidden children: " + childVisible.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey)
            .collect(java.util.stream.Collectors.joining(" "));
    }
}
