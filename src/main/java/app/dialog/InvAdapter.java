/*
 * Forwards its rows and header tabs to DialogAdapter, inheriting all list behaviour.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class InvAdapter extends DialogAdapter {
    public InvAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
