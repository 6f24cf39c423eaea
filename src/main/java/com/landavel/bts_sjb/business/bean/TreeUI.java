/*
 * Base for tree nodes linked through parent and UIchildrens, tracking depth, expansion and a
 * checked flag. Collapsing a node collapses its whole subtree. Checking a node marks every
 * descendant and then walks up through its ancestors. When checking, each ancestor is marked; when
 * unchecking, an ancestor is cleared only if none of its children is still checked.
 */
package com.landavel.bts_sjb.business.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构的基类
 */

public class TreeUI<T extends TreeUI> {
    public T parent;
    public ArrayList<T> UIchildrens;
    public int level; // 在结构树中所在的层级
    public boolean isExpand = false; // 是否是展开状态
    public boolean ischeck = false;   //是否选择状态
    public String initial;    //首字母

    public int leafCount;   //（部门人员）子部门人员数量

    /**
     * 是否是叶子
     */
    public boolean isLeaf() {
        return UIchildrens == null || UIchildrens.size() == 0;
    }

    /**
     * 设置展开
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        // Only collapsing cascades down the tree; expanding leaves the children in their previous
        // state.
        if (!isExpand && UIchildrens != null) {
            for (T ui : UIchildrens) {
                ui.setExpand(isExpand);
            }
        }
    }

    /**
     * 设置选中
     */
    public void setChecked(boolean check) {
        ischeck = check;
        setChildChecked(this, check);
        // This node's own flag is already set before the upward pass, so the parent's scan of its
        // children sees the new value.
        if (parent != null) {
            setNodeParentChecked(parent, check);
        }
    }

    /**
     * 设置 项目分组部门 是否选中
     *
     * @param ui    级联子项
     * @param check 是否全部设置成选中
     */
    private void setChildChecked(TreeUI ui, boolean check) {
        if (!ui.isLeaf()) { // 当前节点为分组部门 继续递归
            ui.ischeck = check;
            if (ui.UIchildrens != null) {
                for (int i = 0; i < ui.UIchildrens.size(); i++) {
                    setChildChecked((TreeUI) ui.UIchildrens.get(i), check);
                }
            }
        } else {    //当前节点是末尾节点，（业主单位，项目经理级联结构中）
            ui.ischeck = check;
        }
    }

    /**
     * 向上反向设置 项目分组部门 是否选中
     *
     * @param ui    级联父项
     * @param check true或者false
     */
    private void setNodeParentChecked(TreeUI ui, boolean check) {
        if (ui == null) {
            return;
        }
        if (check) {// 如果是选择，递归父节点 往上选择
            ui.ischeck = check;
            if (ui.parent != null) {
                setNodeParentChecked(ui.parent, check);
            }
        } else {
            // 判断当前节点的任何一个子节点被选择
            List<TreeUI> nodes = ui.UIchildrens;
            boolean childChecked = false;
            // Example: parent P has children A and B, both checked; unchecking A leaves B checked,
            // so P stays checked. The walk still goes on to P's parent, which keeps its flag
            // because P is checked.
            for (TreeUI node : nodes) {
                if (node.ischeck) {
                    childChecked = true;
                }
            }
            if (!childChecked) { // 子节点都未被选中
                ui.ischeck = check;
            }
            if (ui.parent != null) {
                setNodeParentChecked(ui.parent, check);
            }
        }
    }
}
