// Stand-in for the platform's listener of row clicks in an entry grid or card entry.
package kd.bos.form.control.events;

public interface RowClickEventListener {
    default void entryRowClick(RowClickEvent evt) {
    }
}
