/* Stand-in for the app indexing calls: it keeps the actions it is given and reports nothing. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class AppIndexApi {
    private final List<Action> started = new ArrayList<Action>();
    private final List<Action> ended = new ArrayList<Action>();

    public void start(GoogleApiClient client, Action action) {
        started.add(action);
    }

    public void end(GoogleApiClient client, Action action) {
        ended.add(action);
    }
}
