// Stand-in for the recruitment base module's resume metadata: the entry sets of a resume entity.
package kd.tsc.tsrbd.business.domain.rsmmetadata.service;

import java.util.Arrays;
import java.util.List;

public class ResumeMetadataService {
    /** The entry entities of the channel resume: work, education, projects, skills, languages. */
    public static List<String> getAllEntry(String entity, String type) {
        return Arrays.asList("tsirm_srrsmposorgrel", "tsirm_srrsmeduexp", "tsirm_rsmpreworkexpe", "tsirm_rsmproexp",
            "tsirm_rsmproskill", "tsirm_rsmlangskill");
    }
}
