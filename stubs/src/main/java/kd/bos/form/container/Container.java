// Stand-in for the platform's container control (flex panel) that child pages show in.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
    private final java.util.List<String> itemKeys = new java.util.ArrayList<>();

    /** The keys of the controls the container holds, from the form's metadata. */
    public void setItemKeys(java.util.List<String> keys) {
        itemKeys.addAll(keys);
    }

    public java.util.List<Control> getItems() {
        java.util.List<Control> items = new java.util.ArrayList<>();
        itemKeys.forEach(k -> items.add(view.getControl(k)));
        return items;
    }
}
