// Stand-in for the platform's label metadata: the properties a label is redrawn with.
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class LabelAp {
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final String key;

    public LabelAp(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setName(LocaleString name) {
        properties.put("text", name.getLocaleValue());
    }

    public void setForeColor(String color) {
        properties.put("fc", color);
    }

    public void setBackColor(String color) {
        properties.put("bc", color);
    }

    public void setWidth(LocaleString width) {
        properties.put("w", width.getLocaleValue());
    }

    public void setHeight(LocaleString height) {
        properties.put("h", height.getLocaleValue());
    }

    public void setLineHeight(String lineHeight) {
        properties.put("lh", lineHeight);
    }

    public void setTextAlign(String textAlign) {
        properties.put("ta", textAlign);
    }

    public void setRadius(String radius) {
        properties.put("r", radius);
    }

    /** The properties to redraw the label with. */
    public Map<String, Object> createControl() {
        return new LinkedHashMap<>(properties);
    }
}
