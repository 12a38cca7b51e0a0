/*
 * Pairs a page-layout state with a form view, so that changePageByState applies the state's layout
 * to that view in one call.
 */
package kd.tsc.tsirm.business.domain.advert.service.state;

import kd.bos.form.IFormView;

/**
 * 广告页面的状态上下文
 */
public class PageAdvertContext {
    private final PublishPageViewState state;
    private final IFormView view;

    public PageAdvertContext(PublishPageViewState state, IFormView view) {
        this.state = state;
        this.view = view;
    }

    public void changePageByState() {
        state.changePage(view);
    }
}
