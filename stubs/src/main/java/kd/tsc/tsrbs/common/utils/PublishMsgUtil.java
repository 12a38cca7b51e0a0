// Stand-in for the recruitment base module's message publisher: records the messages it is given.
package kd.tsc.tsrbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class PublishMsgUtil {
    private static final List<String> PUBLISHED = new ArrayList<>();

    public static void positionRulePublishMsg(DynamicObject[] rules, int type) {
        for (DynamicObject rule : rules) {
            PUBLISHED.add("positionrule " + type + " " + rule.getString("keyword"));
        }
    }

    /** The messages published so far. */
    public static List<String> getPublished() {
        return PUBLISHED;
    }
}
