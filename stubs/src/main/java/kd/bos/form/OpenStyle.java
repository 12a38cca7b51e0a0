// Stand-in for the platform's open style of a shown form.
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;
    private String targetKey;

    private StyleCss inlineStyleCss;

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
