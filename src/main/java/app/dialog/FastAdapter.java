/*
 * Adds nothing to DialogAdapter; rows and header tabs go straight to it.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class FastAdapter extends DialogAdapter {
    public FastAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
