/*
 * Reuses DialogAdapter unchanged; the constructor passes rows and header tabs straight through.
 */
package app.dialog;

import android.widget.TextView;

import java.util.ArrayList;

public class CarsAdapter extends DialogAdapter {
    public CarsAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        super(items, tabViews);
    }
}
