/*
 * Inherits all selection and rendering from DialogAdapter, forwarding rows and header tabs
 * unchanged.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class NewUseAdapter extends DialogAdapter {
    public NewUseAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
