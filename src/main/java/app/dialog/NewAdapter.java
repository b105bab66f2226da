/*
 * Behaves exactly like DialogAdapter; its constructor only forwards rows and tab views.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class NewAdapter extends DialogAdapter {
    public NewAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
