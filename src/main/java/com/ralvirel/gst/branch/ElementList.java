package com.ralvirel.gst.branch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.gstreamer.Element;

/**
 * Most of Gstreamer's linking and unlinking methods operate
 * on an array of Elements. This makes them quite tedious to use,
 * since you have to disconnect and reconnect elements any time
 * you want to add an element, remove an element, or reorder elements.
 * <p>
 * ElementList is a convenience class which addresses this issue.
 * It provides list helper methods for manipulating elements, as
 * well as methods for linking and unlinking all the elements in the
 * list sequentially.
 */
public class ElementList implements Iterable<Element> {

    /**
     * Mutable backing list; every constructor copies its input, so later changes to the caller's
     * list or array do not reach this one.
     */
    private List<Element> elements;

    /**
     * Cached result of toArray(); every mutator clears it so link() and unlink() always see the
     * current order.
     */
    private Element[] elemArray;

    public ElementList() {
        elements = new ArrayList<Element>();
    }

    public ElementList(List<Element> elements) {
        this.elements = new ArrayList<Element>(elements);
    }

    public ElementList(Element... elements) {
        this.elements = new ArrayList<Element>(Arrays.asList(elements));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, as does getTail().
     */
    public Element getHead() {
        return elements.get(0);
    }

    public Element getTail() {
        return elements.get(elements.size() - 1);
    }

    public Element get(int index) {
        return elements.get(index);
    }

    public void append(Element elem) {
        elemArray = null;
        elements.add(elements.size(), elem);
    }

    public void insert(int index, Element elem) {
        elemArray = null;
        elements.add(index, elem);
    }

    public void appendMany(Element... elems) {
        elemArray = null;
        elements.addAll(elements.size(), Arrays.asList(elems));
    }

    public void insertMany(int index, Element... elems) {
        elemArray = null;
        elements.addAll(index, Arrays.asList(elems));
    }

    public void remove(int index) {
        elemArray = null;
        elements.remove(index);
    }

    public void remove(Element elem) {
        elemArray = null;
        elements.remove(elem);
    }

    /**
     * Each element removes only its first occurrence; elements not in the list are ignored.
     */
    public void removeMany(Element... elems) {
        elemArray = null;
        for (Element elem : elems) {
            remove(elem);
        }
    }

    public void link() {
        Element.linkMany(toArray());
    }

    public void unlink() {
        Element.unlinkMany(toArray());
    }

    /**
     * Returns the cached array itself, so callers share one array until the next mutation clears
     * it.
     */
    public Element[] toArray() {
        if (elemArray == null) {
            elemArray = elements.toArray(new Element[elements.size()]);
        }
        return elemArray;
    }

    public Iterator<Element> iterator() {
        return new ElementIterator(elements.iterator());
    }

    private class ElementIterator implements Iterator<Element> {

        Iterator<Element> delegate;

        public ElementIterator(Iterator<Element> delegate) {
            this.delegate = delegate;
        }

        public boolean hasNext() {
            return delegate.hasNext();
        }

        public Element next() {
            return delegate.next();
        }

        /**
         * Clears the cache because removing through the iterator changes the list.
         */
        public void remove() {
            elemArray = null;
            delegate.remove();
        }
    }
}
