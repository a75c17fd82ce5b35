/*
 * Builds a forest from a flat list. It reads each node's id, parentId and children bean properties
 * through Spring BeanWrappers, adds each node to the children list of the node its parentId names,
 * and returns the remaining nodes as roots.
 */
package com.cyvedex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Nests a flat list by the nodes' id, parentId and children properties; the nodes whose parent
 * is not in the list are the roots.
 */
public class SimpleTree<T> {

    @SuppressWarnings("unchecked")
    public List<T> initTree(List<T> nodes) {
        // Keyed by id in list order, so roots and children keep the input order. For a duplicate
        // id the later node's wrapper replaces the earlier one, and the earlier node is left out
        // of the result.
        Map<Object, BeanWrapper> byId = new LinkedHashMap<>();
        for (T node : nodes) {
            BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(node);
            byId.put(wrapper.getPropertyValue("id"), wrapper);
        }
        List<T> roots = new ArrayList<>();
        for (BeanWrapper node : byId.values()) {
            Object parentId = node.getPropertyValue("parentId");
            BeanWrapper parent = parentId == null ? null : byId.get(parentId);
            // A node that names itself as parent becomes a root rather than its own child.
            if (parent == null || parent == node) {
                roots.add((T) node.getWrappedInstance());
                continue;
            }
            List<T> children = (List<T>) parent.getPropertyValue("children");
            // A null children property gets a new list set on it; an existing list is appended to
            // in place, so the passed objects are changed.
            if (children == null) {
                children = new ArrayList<>();
                parent.setPropertyValue("children", children);
            }
            children.add((T) node.getWrappedInstance());
        }
        return roots;
    }
}
