// Stand-in for the platform's confirm styles.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete
}
