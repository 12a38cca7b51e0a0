// Stand-in for the maker's SDK result object: a code, a message and data.
package kd.sdk.tsc.common.vo;

public class BizResult<T> {
    /** the code of a successful result */
    public static final Integer SUCCESS = 200;
    private final Integer code;
    private final String message;
    private final T data;

    public BizResult(Integer code, String message, T data) {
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

    public boolean getSuccess() {
        return SUCCESS.equals(code);
    }

    public T getData() {
        return data;
    }
}
