// Stand-in for the platform's vector (icon) control.
package kd.bos.form.control;

public class Vector extends Control {
}
