// Stand-in for the HR base layer's list plug-in base: a plain platform list plug-in.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {
}
