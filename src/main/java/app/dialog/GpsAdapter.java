/*
 * A DialogAdapter with no extra behaviour; construction forwards rows and header tabs.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class GpsAdapter extends DialogAdapter {
    public GpsAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
