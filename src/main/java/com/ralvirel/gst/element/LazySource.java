package com.ralvirel.gst.element;

import java.util.ArrayList;
import java.util.List;

import org.gstreamer.Element;

/**
 * A lazily made element that takes part in a chain; unwrap turns a chain of wrappers into the
 * elements to add and link.
 */
public class LazySource extends LazyElement {

    public LazySource() {
        super(null);
    }

    public LazySource(String factoryName) {
        super(factoryName);
    }

    public LazySource(String factoryName, String name) {
        super(factoryName, name);
    }

    /**
     * Elements stay as they are, wrappers give their element, and nulls are left out, so an
     * optional filter can be passed as null.
     */
    public static Element[] unwrap(Object... elems) {
        List<Element> list = new ArrayList<Element>();
        for (Object o : elems) {
            if (o instanceof Element) {
                list.add((Element) o);
            } else if (o instanceof LazyElement) {
                list.add(((LazyElement) o).getElement());
            } else if (o instanceof SinkWrapper) {
                list.add(((SinkWrapper) o).getElement());
            } else if (o != null) {
                throw new IllegalArgumentException("Not an element: " + o);
            }
        }
        return list.toArray(new Element[list.size()]);
    }
}
