// Stand-in for the maker's SDK result object: a code, a message and data.
package kd.sdk.tsc.common.vo;

public class BizResult {
    private final Integer code;
    private final String message;
    private final Object data;

    public BizResult(Integer code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
