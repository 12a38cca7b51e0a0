// Stand-in for the HR base layer's core list plug-in base: a plain platform list plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRCoreBaseList extends AbstractListPlugin {
}
