// Stand-in for the recruitment base module's candidate save result: a map of outcome values.
package kd.tsc.tsrbs.business.domain.rsm.entity;

import java.util.HashMap;

public class SaveCandidateResult extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
