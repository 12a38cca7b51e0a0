// Stand-in for the platform's multi-language text: one value for the current language.
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString, java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    @Override
    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
