// Stand-in for the platform's card entry: rows of an entry shown as cards, their selection, hyperlinks and per-row child visibility.
package kd.bos.form.cardentry;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {
    private final Map<String, Boolean> childVisible = new TreeMap<>();

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String key : keys) {
            childVisible.put(row + ":" + key, visible);
        }
    }

    /** Whether the child control of the row shows; shown unless set otherwise. */
    public boolean isChildVisible(int row, String key) {
        return childVisible.getOrDefault(row + ":" + key, Boolean.TRUE);
    }

    @Override
    public String toString() {
        return key + " hidden children: " + childVisible.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey)
            .collect(java.util.stream.Collectors.joining(" "));
    }
}
