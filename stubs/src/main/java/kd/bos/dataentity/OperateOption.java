// Stand-in for the platform's operation options.
package kd.bos.dataentity;

public class OperateOption {
    private final java.util.Map<String, String> variables = new java.util.HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }
}
