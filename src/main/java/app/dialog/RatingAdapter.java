/*
 * Same as DialogAdapter: its rows and tab views pass straight to the constructor.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class RatingAdapter extends DialogAdapter {
    public RatingAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
