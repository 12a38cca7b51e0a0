// Stand-in for the platform's search box: its text and the listeners that hear an entered search.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
    private final List<SearchEnterListener> listeners = new ArrayList<>();
    private String searchKey = "";

    public void addEnterListener(SearchEnterListener listener) {
        listeners.add(listener);
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /** The user types the text and presses enter. */
    public void enter(String text) {
        searchKey = text;
        SearchEnterEvent evt = new SearchEnterEvent(this, text);
        new ArrayList<>(listeners).forEach(l -> l.search(evt));
    }
}
