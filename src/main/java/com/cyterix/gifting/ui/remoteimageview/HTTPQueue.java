package com.cyterix.gifting.ui.remoteimageview;

import java.util.LinkedList;

/**
 * Runs the image downloads of every RemoteImageView, a few at a time. Waiting downloads start in
 * priority order (lower number first, in arrival order among equals) and can be taken out before
 * they start.
 */
public class HTTPQueue {

    /**
     * At most three downloads run at once; the rest wait in _waiting.
     */
    private static final int MAX_RUNNING = 3;
    private static HTTPQueue _instance;

    private final LinkedList<ImageHTTPThread> _waiting = new LinkedList<ImageHTTPThread>();
    private int _running = 0;

    public static synchronized HTTPQueue getInstance() {
        if (_instance == null) {
            _instance = new HTTPQueue();
        }
        return _instance;
    }

    public synchronized void enqueue(ImageHTTPThread thread, int priority) {
        thread._priority = priority;
        int i = 0;
        // Steps past equal priorities too, so equals keep arrival order. For example, priority 1
        // inserted into [0,1,2] lands before the 2.
        while (i < _waiting.size() && _waiting.get(i)._priority <= priority) {
            i++;
        }
        _waiting.add(i, thread);
        startNext();
    }

    /** Drops a download that has not started; one already running finishes. */
    public synchronized void dequeue(ImageHTTPThread thread) {
        _waiting.remove(thread);
    }

    synchronized void finished() {
        // Called by each thread when it ends, on success or failure, to free its slot.
        _running--;
        startNext();
    }

    /**
     * Callers already hold the queue's lock.
     */
    private void startNext() {
        while (_running < MAX_RUNNING && !_waiting.isEmpty()) {
            _running++;
            _waiting.removeFirst().start();
        }
    }
}
