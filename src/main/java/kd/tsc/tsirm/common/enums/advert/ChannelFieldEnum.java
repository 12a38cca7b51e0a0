/*
 * Maps preset recruiting channel ids to the sub-form that edits them and the extra fields that
 * form carries. Lookups for any other id fall back to an empty field list or the common channel
 * form.
 */
package kd.tsc.tsirm.common.enums.advert;

/**
 * 预置招聘渠道：渠道子页面及其特有字段
 */
public enum ChannelFieldEnum {
    /** 内部招聘 */
    INTERNAL(1010L, "tsirm_advchlinternal", new String[]{"pubscope", "isurgent"}),
    /** 官网 */
    WEBSITE(1020L, "tsirm_advchlwebsite", new String[]{"websiteurl"});

    private final long channelId;
    private final String formId;
    private final String[] fields;

    ChannelFieldEnum(long channelId, String formId, String[] fields) {
        this.channelId = channelId;
        this.formId = formId;
        this.fields = fields;
    }

    /**
     * Scans the constants one by one; a null id matches nothing and yields null.
     */
    private static ChannelFieldEnum of(Long channelId) {
        for (ChannelFieldEnum channel : values()) {
            if (channelId != null && channel.channelId == channelId) {
                return channel;
            }
        }
        return null;
    }

    /** 渠道特有字段；非预置渠道为空数组 */
    public static String[] getFieldsByChannel(Long channelId) {
        ChannelFieldEnum channel = of(channelId);
        // Returns the constant's own array each time, so callers should not modify it.
        return channel == null ? new String[0] : channel.fields;
    }

    /** 渠道子页面；非预置渠道用通用渠道页面 */
    public static String getFormIdByChannel(Long channelId) {
        ChannelFieldEnum channel = of(channelId);
        return channel == null ? "tsirm_advchlcommon" : channel.formId;
    }
}
