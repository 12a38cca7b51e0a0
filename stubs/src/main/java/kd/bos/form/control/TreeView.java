// Stand-in for the platform's tree control: remembers the focused node.
package kd.bos.form.control;

import kd.bos.entity.tree.TreeNode;

public class TreeView extends Control {
    private TreeNode focusNode;

    public void focusNode(TreeNode node) {
        this.focusNode = node;
    }

    public TreeNode getFocusNode() {
        return focusNode;
    }
}
