package com.ralvirel.av4.video;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

/** 
 * This class is a helper class to enable triggering events from a video window 
 * to components listening for those events and to add/remove those listeners.
 * It also allows for firing events in the AWT Event Thread if they are fired
 * in a different thread, to ensure Swing components are updated correctly. 
 * 
 */
public class VideoListenerList {
    /**
     * A concurrent queue lets listeners be added or removed from any thread while the event thread
     * iterates. Its iterator is weakly consistent, so this never throws
     * ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<VideoListenerList.ListEntry<? extends VideoEvent>> listeners = 
        new ConcurrentLinkedQueue<ListEntry<? extends VideoEvent>>();

    /**
     * Pairs a listener with the event class it was registered for, so events can be filtered by
     * type.
     */
    private static class ListEntry <T extends VideoEvent> {
        Class<? extends T> type;
        VideoListener<T> listener;
        public ListEntry(Class<? extends T> type, VideoListener<T> listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    /**
     * Listeners always run on the event thread. When called from another thread, the event is
     * re-posted with invokeLater and delivered later. Null events are rejected only when
     * assertions are enabled.
     */
    public void fireEvent(final VideoEvent event){
        assert event != null;
        if (SwingUtilities.isEventDispatchThread()) { 
            for (ListEntry<? extends VideoEvent> entry : listeners) {
                // The registered type matches the event's class or any subclass. An entry
                // registered for VideoEvent.class therefore receives every event.
                if (entry.type.isAssignableFrom(event.getClass())){
                    // This is kinda ugly, but cast is correct from addListener.
                    ((VideoListener<VideoEvent>)entry.listener).onVideoEvent(event);
                }
            }
        } else { 
            /* force to the awt swing thread */
            SwingUtilities.invokeLater(new Runnable() { 
                public void run() { 
                    fireEvent(event);
                }
            }); 
        }
    }

    /**
     * Duplicates are not checked, so adding the same pair twice delivers each event twice.
     */
    public <T extends VideoEvent> void addListener(Class<? extends T> type, 
            VideoListener<T> listener) {
        listeners.add(new ListEntry<T>(type,listener));
    }

    /**
     * Removes every entry whose type is exactly equal to the given type and whose listener is the
     * same instance. A supertype registration is not matched.
     */
    public <T extends VideoEvent> void removeListener(Class<? extends T> type, 
            VideoListener<T> listener) {
        Iterator<ListEntry<?>> i = (Iterator) listeners.iterator();
        while (i.hasNext()) {
            ListEntry<? extends VideoEvent> entry = i.next();
            if (entry.type.equals(type) && entry.listener==listener) {
                i.remove();
            }
        }
    }

    /**
     * Removes every registration of this listener instance, whatever its event type.
     */
    public <T extends VideoEvent> void removeListener(VideoListener<T> listener) {
        Iterator<ListEntry<?>> i = (Iterator) listeners.iterator();
        while (i.hasNext()) {
            ListEntry<? extends VideoEvent> entry = i.next();
            if (entry.listener==listener) {
                i.remove();
            }
        }
    }
}
