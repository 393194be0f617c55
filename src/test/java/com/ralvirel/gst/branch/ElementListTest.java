/*
 * Checks that ElementList links its elements in list order and unlinks them again, including after
 * insert and remove. next follows an element's first source pad to the peer's parent element,
 * returning null when that pad is unlinked.
 */
package com.ralvirel.gst.branch;

import static org.junit.Assert.*;

import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.junit.Test;

public class ElementListTest {

    private static Element next(Element e) {
        return e.getSrcPads().get(0).getPeer() == null ? null : e.getSrcPads().get(0).getPeer().getParentElement();
    }

    @Test
    public void linksAndUnlinksInListOrder() {
        Element a = ElementFactory.make("queue", "a");
        Element b = ElementFactory.make("videoflip", "b");
        Element c = ElementFactory.make("videobalance", "c");
        // The list starts as a, c; inserting at index 1 puts b between them, giving a→b→c.
        ElementList list = new ElementList(a, c);
        list.insert(1, b);
        list.link();
        assertSame(b, next(a));
        assertSame(c, next(b));
        list.unlink();
        assertNull(next(a));
        assertNull(next(b));

        // After b is removed and the list relinked, a links straight to c, and the head and tail
        // are the two ends.
        list.remove(b);
        list.link();
        assertSame(c, next(a));
        assertSame(a, list.getHead());
        assertSame(c, list.getTail());
    }
}
