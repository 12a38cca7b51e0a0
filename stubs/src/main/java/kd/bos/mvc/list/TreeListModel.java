// Stand-in for the platform's tree model of a tree list: root, current node and display flags.
package kd.bos.mvc.list;

import kd.bos.entity.tree.TreeNode;

public class TreeListModel {
    private TreeNode root;
    private Object currentNodeId;
    private boolean rootVisable = true;
    private boolean gobackToRoot = true;

    public TreeNode getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public boolean isRootVisable() {
        return rootVisable;
    }

    public void setRootVisable(boolean rootVisable) {
        this.rootVisable = rootVisable;
    }

    public boolean isGobackToRoot() {
        return gobackToRoot;
    }

    public void setGobackToRoot(boolean gobackToRoot) {
        this.gobackToRoot = gobackToRoot;
    }
}
