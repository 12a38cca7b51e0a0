// Stand-in for the platform's GPT action: a class the AI assistant calls to fill a prompt's variables.
package kd.bos.form.gpt;

import java.util.Map;

public interface IGPTAction {
    Map<String, String> invokeAction(String action, Map<String, String> params);
}
