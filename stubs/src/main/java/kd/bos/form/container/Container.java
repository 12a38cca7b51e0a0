// Stand-in for the platform's container control (flex panel) that child pages show in.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
}
