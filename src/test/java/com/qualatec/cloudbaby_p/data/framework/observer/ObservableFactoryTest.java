/*
 * Checks that ObservableFactory returns one shared SimpleObservable per class. The same observer,
 * registered twice, gets each notification only once, routed to the method that matches the
 * notification type. Once removed, it gets nothing more.
 */
package com.qualatec.cloudbaby_p.data.framework.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObservableFactoryTest {

    @Test
    public void oneObservablePerClassNotifiesEachObserverOnceByType() {
        final List<String> calls = new ArrayList<String>();
        IObserver<String> observer = new IObserver<String>() {
            public void delete(String s) { calls.add("delete " + s); }
            public void update(String s) { calls.add("update " + s); }
            public void insert(String s) { calls.add("insert " + s); }
        };
        SimpleObservable<String> observable = ObservableFactory.getObservable(String.class);
        assertSame(observable, ObservableFactory.getObservable(String.class));
        observable.registerObserve(observer);
        // Registering the same observer a second time must not lead to doubled callbacks; the
        // expected list below holds one entry per notification.
        observable.registerObserve(observer);
        observable.notifyObservers(IObserver.Type.TYPE_INSERT, "a");
        observable.notifyObservers(IObserver.Type.TYPE_DELETE, "b");
        observable.removeObserve(observer);
        // Sent after removeObserve, so "update c" must not appear in the list.
        observable.notifyObservers(IObserver.Type.TYPE_UPDATE, "c");
        assertEquals("[insert a, delete b]", calls.toString());
    }
}
