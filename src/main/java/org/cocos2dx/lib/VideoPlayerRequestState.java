/*
 * Guards asynchronous requests with one shared counter: beginRequest returns a new id, and
 * isCurrent holds only until another beginRequest or invalidate.
 */
package org.cocos2dx.lib;

import java.util.concurrent.atomic.AtomicInteger;

public final class VideoPlayerRequestState {
    public final AtomicInteger generation = new AtomicInteger();

    public int beginRequest() {
        return generation.incrementAndGet();
    }

    public void invalidate() {
        generation.incrementAndGet();
    }

    public boolean isCurrent(int requestId) {
        return generation.get() == requestId;
    }
}
