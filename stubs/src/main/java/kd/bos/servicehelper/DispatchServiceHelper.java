// Stand-in for the platform's calls into other apps' services: it records each call and answers nothing.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DispatchServiceHelper {
    private static final List<String> CALLS = new ArrayList<>();

    public static synchronized Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        CALLS.add(cloudId + "/" + appId + "/" + serviceName + "." + methodName + Arrays.deepToString(params));
        return null;
    }

    /** The calls made so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
