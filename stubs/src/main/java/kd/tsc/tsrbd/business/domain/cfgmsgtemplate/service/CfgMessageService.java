// Stand-in for the recruitment base module's message template service: finds the message-template view.
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import kd.bos.form.IFormView;

public class CfgMessageService {
    /** The message-template view is the given view itself, the form the selection panel sits in. */
    public static IFormView getMsgTplView(IFormView view) {
        return view;
    }
}
