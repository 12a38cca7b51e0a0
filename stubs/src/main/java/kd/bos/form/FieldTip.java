// Stand-in for the platform's field tip: a message shown at a field.
package kd.bos.form;

public class FieldTip {
    public enum FieldTipsLevel { Info, Warning, Error }

    public enum FieldTipsTypes { backCard, others }

    private final FieldTipsLevel level;
    private final FieldTipsTypes type;
    private final String fieldKey;
    private final String tip;
    private boolean success;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String tip) {
        this.level = level;
        this.type = type;
        this.fieldKey = fieldKey;
        this.tip = tip;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    @Override
    public String toString() {
        return level + " " + type + " " + fieldKey + ": " + tip;
    }
}
