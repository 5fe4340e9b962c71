package com.cyvalio.sdk.core.skinlistener;

/**
 * Holds the skin observers and tells them of a skin change.
 */
public interface SkinSubject {
    void registerObserver(SkinObserver observer);

    void unregisterObserver(SkinObserver observer);

    void notifyObservers();
}
