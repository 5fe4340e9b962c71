/*
 * Pairs a header MenuItem with an ordered list of child MenuItems, the group model read by
 * GroupedListAdapter. The children list may be null: the add and insert methods create an
 * ArrayList lazily, and getChild and getChildCount treat null as empty. Mutators return this so
 * calls can be chained.
 */
package com.cyvalio.sdk.core.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuGroup {

    public MenuItem header;

    public List<MenuItem> children;

    public static MenuGroup of(MenuItem header) {
        return new MenuGroup(header);
    }

    public MenuGroup(MenuItem header) {
        this.header = header;
        this.children = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so later edits to it show in the group. If that list is
     * fixed-size, the add and insert methods throw UnsupportedOperationException.
     */
    public MenuGroup(MenuItem header, List<MenuItem> children) {
        this.header = header;
        this.children = children;
    }

    public MenuGroup(MenuItem header, MenuItem... children) {
        this.header = header;
        this.children = new ArrayList<>(Arrays.asList(children));
    }

    public MenuGroup addChildren(MenuItem... children) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.addAll(Arrays.asList(children));
        return this;
    }

    /**
     * index must be between 0 and the child count inclusive, or the list throws
     * IndexOutOfBoundsException; for example, with 2 children, index 2 appends.
     */
    public MenuGroup insertChild(int index, MenuItem child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(index, child);
        return this;
    }

    public MenuGroup addChild(MenuItem child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
        return this;
    }

    public MenuItem getHeader() {
        return header;
    }

    public MenuItem getChild(int index) {
        if (this.children != null) {
            return this.children.get(index);
        }
        return null;
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    public int getChildCount() {
        if (this.children != null) {
            return this.children.size();
        }
        return 0;
    }

    public MenuGroup setHeader(MenuItem header) {
        this.header = header;
        return this;
    }

    public MenuGroup setChildren(List<MenuItem> children) {
        this.children = children;
        return this;
    }

}
