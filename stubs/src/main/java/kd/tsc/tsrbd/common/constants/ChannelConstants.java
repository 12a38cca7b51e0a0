// Stand-in for the recruitment base module's channel constants.
package kd.tsc.tsrbd.common.constants;

public class ChannelConstants {
    /** the internal recruitment channel */
    public static final Long INTRECO_CHANNEL_ID = 1010L;
}
