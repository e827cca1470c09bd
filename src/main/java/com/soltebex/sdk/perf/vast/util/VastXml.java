package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Small readers over VAST DOM elements.
 */
final class VastXml {
    private VastXml() {
    }

    /** Child elements with a name, direct children only. */
    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent == null) {
            return found;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                found.add((Element) node);
            }
        }
        return found;
    }

    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The element at a path of child names, or null. */
    static Element path(Element parent, String... names) {
        Element current = parent;
        for (String name : names) {
            current = child(current, name);
        }
        return current;
    }

    static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    static int intAttribute(Element element, String name) {
        try {
            return Integer.parseInt(element.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One tracker per non-empty element text. */
    static List<MNGTracker> trackers(List<Element> elements, boolean repeatable) {
        List<MNGTracker> trackers = new ArrayList<>();
        for (Element element : elements) {
            String url = text(element);
            if (url != null && !url.isEmpty()) {
                trackers.add(new MNGTracker(url, repeatable));
            }
        }
        return trackers;
    }
}
