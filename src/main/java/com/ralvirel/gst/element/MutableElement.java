package com.ralvirel.gst.element;

/**
 * A lazily made element of any factory whose properties anyone may set.
 */
public class MutableElement extends LazyElement {

    public MutableElement(String factoryName) {
        super(factoryName);
    }

    public MutableElement(String factoryName, String name) {
        super(factoryName, name);
    }

    @Override
    public Object getProperty(String property) {
        return super.getProperty(property);
    }

    @Override
    public void setProperty(String property, Object value) {
        super.setProperty(property, value);
    }
}
