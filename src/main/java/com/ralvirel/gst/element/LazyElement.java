package com.ralvirel.gst.element;

import java.util.LinkedHashMap;
import java.util.Map;

import org.gstreamer.Element;
import org.gstreamer.ElementFactory;

/**
 * A GStreamer element that is made only when first asked for. Properties set before then are kept
 * and applied to the element when it is made.
 */
public class LazyElement {

    private final String factoryName;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private Element element;

    public LazyElement(String factoryName) {
        this(factoryName, null);
    }

    public LazyElement(String factoryName, String name) {
        this.factoryName = factoryName;
        this.name = name;
    }

    /**
     * Makes the element; subclasses may build something else, such as a Bin.
     */
    protected Element createElement() {
        return ElementFactory.make(factoryName, name);
    }

    public synchronized Element getElement() {
        if (element == null) {
            Element elem = createElement();
            for (Map.Entry<String, Object> e : properties.entrySet()) {
                elem.set(e.getKey(), e.getValue());
            }
            element = elem;
        }
        return element;
    }

    public synchronized boolean isInstantiated() {
        return element != null;
    }

    /**
     * The name given, or the element's own name once made without one.
     */
    public synchronized String getName() {
        return name == null && element != null ? element.getName() : name;
    }

    public String getFactoryName() {
        return factoryName;
    }

    /**
     * The element's value once made, before that the value set here (null when none).
     */
    protected synchronized Object getProperty(String property) {
        return element != null ? element.get(property) : properties.get(property);
    }

    protected synchronized void setProperty(String property, Object value) {
        properties.put(property, value);
        if (element != null) {
            element.set(property, value);
        }
    }

    public static boolean isPluginAvailable(String factoryName) {
        try {
            return ElementFactory.find(factoryName) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
