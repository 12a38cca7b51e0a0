// Stand-in for the platform's AI (GPT) assistant service: answers a prompt with the text the prompt and its variables make.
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
}
