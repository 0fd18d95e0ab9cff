// Stand-in for ViewServer (hv.ViewServer), the debug-build window inspector server, which is not
// published. A plain stand-in: it keeps track of the windows it is told about and serves nothing.
package hv;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewServer {
    private static ViewServer server;

    private final List<Activity> windows = new ArrayList<Activity>();
    private Activity focusedWindow;

    public static synchronized ViewServer get(Context context) {
        if (server == null) {
            server = new ViewServer();
        }
        return server;
    }

    public void addWindow(Activity activity) {
        windows.add(activity);
    }

    public void removeWindow(Activity activity) {
        windows.remove(activity);
        if (focusedWindow == activity) {
            focusedWindow = null;
        }
    }

    public void setFocusedWindow(Activity activity) {
        focusedWindow = activity;
    }
}
