// Stand-in for the platform's tab control: the active tab page.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Tab extends Control {
    private String currentTab;

    public void activeTab(String tabKey) {
        this.currentTab = tabKey;
    }

    public String getCurrentTab() {
        return currentTab;
    }
}
