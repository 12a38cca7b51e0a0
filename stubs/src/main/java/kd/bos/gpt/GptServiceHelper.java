// Stand-in for the platform's AI (GPT) assistant service: answers a prompt with the text the prompt and its variables make,
// and calls a GPT action with its parameters as the assistant does before a prompt runs.
package kd.bos.gpt;

import java.util.Map;
import java.util.TreeMap;

public class GptServiceHelper {
    /** The assistant's answer to the prompt filled with the variables. */
    public static String chat(String promptNumber, Map<String, String> variables) {
        StringBuilder answer = new StringBuilder(promptNumber).append(':');
        new TreeMap<>(variables).forEach((k, v) -> answer.append(' ').append(k).append('=').append(v).append(';'));
        return answer.toString();
    }

    /** Calls the GPT action class with the action and the parameters; returns what it fills. */
    public static Map<String, String> invokeAction(String actionClass, String action, Map<String, String> params) {
        try {
            return ((kd.bos.form.gpt.IGPTAction) Class.forName(actionClass).getDeclaredConstructor().newInstance()).invokeAction(action, params);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no GPT action " + actionClass, e);
        }
    }
}
