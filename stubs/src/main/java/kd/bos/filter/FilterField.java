// Stand-in for the platform's filter field.
package kd.bos.filter;

public class FilterField {
    private final String fieldName;

    public FilterField(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
