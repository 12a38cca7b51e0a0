// Stand-in for the recruitment base module's tree helper: builds org tree nodes and searches a cached tree.
package kd.tsc.tsrbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.list.ITreeListView;

public class TscTreeUtils {
    /** The hidden root: top-level orgs have no parent, so their parent id reads as 0. */
    public static TreeNode unRenderRoot() {
        return new TreeNode("", "0", "root");
    }

    public static TreeNode getTreeNode(DynamicObject org, String parentId) {
        return new TreeNode(parentId, org.getString("id"), org.getString("name"));
    }

    /** Every node below the given one, depth first. */
    public static List<TreeNode> getTreeNodeAll(TreeNode node) {
        List<TreeNode> all = new ArrayList<>();
        if (node != null && node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                all.add(child);
                all.addAll(getTreeNodeAll(child));
            }
        }
        return all;
    }

    /** Focuses the first node whose text holds the searched text, in the tree cached under the tree view's key, and lists it. */
    public static void searchTalentTree(String text, IFormView view, IPageCache pageCache, ITreeListView treeListView) {
        String json = pageCache.get(treeListView.getTreeView().getKey());
        TreeNode found = json == null ? null : find(JSON.parseObject(json, TreeNode.class), text);
        if (found == null) {
            view.showTipNotification("no node matches " + text);
            return;
        }
        treeListView.getTreeView().focusNode(found);
        treeListView.getTreeModel().setCurrentNodeId(found.getId());
        treeListView.refresh();
    }

    private static TreeNode find(TreeNode node, String text) {
        for (TreeNode child : getTreeNodeAll(node)) {
            if (child.getText() != null && child.getText().contains(text)) {
                return child;
            }
        }
        return null;
    }
}
