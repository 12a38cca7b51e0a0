// Stand-in for the recruitment base module's channel service: which channels an advert may choose.
package kd.tsc.tsrbd.business.domain.channel.service;

import kd.bos.orm.query.QFilter;

public class RecruchnlnmService {
    /** Enabled channels. */
    public static QFilter getTsirmAdvertSelectQFilter() {
        return new QFilter("enable", "=", "1");
    }
}
