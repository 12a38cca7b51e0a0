// Stand-in for the HR base layer's core bill edit plug-in base: a plain platform form plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRCoreBaseBillEdit extends AbstractFormPlugin {
}
