/*
 * A single shared Observable: updateValue marks it changed and then notifies every registered
 * observer with the data, on the calling thread.
 */
package com.evnonix.bassboosterpro.receivers;

import java.util.Observable;

/**
 * The one Observable through which StopServiceBroadcastReceiver reaches MainActivity.
 */
public class ObservableObject extends Observable {

    private static final ObservableObject instance = new ObservableObject();

    public static ObservableObject getInstance() {
        return instance;
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
