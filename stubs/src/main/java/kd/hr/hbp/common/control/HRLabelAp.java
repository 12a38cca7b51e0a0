// Stand-in for the HR base layer's label metadata builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp {
    public static class Builder {
        private final String key;

        public Builder(String key) {
            this.key = key;
        }

        public LabelAp build() {
            return new LabelAp(key);
        }
    }
}
