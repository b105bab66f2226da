/*
 * Shows list rows in a RecyclerView, splitting each string on tabs into columns sized to the
 * visible header tabs. A tap on a new row selects it, redraws all rows so only that one is
 * activated, and reports its position and raw string to the select listener. A tap on the row that
 * is already selected fires the confirm listener instead.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.usamp.online.R;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.RowHolder> {
    public interface OnItemSelectListener {
        void onItemSelect(int position, String item);
    }
    
    public interface OnItemConfirmListener {
        void onItemConfirm();
    }
    
    private final ArrayList<String> items;
    private final ArrayList<TextView> tabViews;
    private OnItemSelectListener selectListener;
    private OnItemConfirmListener confirmListener;
    /**
     * -1 means nothing is selected, so no bound row is activated.
     */
    private int selected = -1;
    
    public DialogAdapter(ArrayList<String> items, ArrayList<TextView> tabViews) {
        this.items = items;
        this.tabViews = tabViews;
    }
    
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }
    
    public void setOnItemConfirmListener(OnItemConfirmListener listener) {
        confirmListener = listener;
    }
    
    /**
     * Rebinding every row rereads the header tab widths, so column sizes follow the tabs' current
     * layout.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog, parent, false);
        RowHolder holder = new RowHolder(row);
        // The position is read at click time because holders move between positions; it can be
        // NO_POSITION while the data is changing.
        row.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Recycled rows still hold the previous item's columns, so they are cleared before new
        // ones are added.
        row.removeAllViews();
        String[] columns = items.get(position).split("\t");
        for (int col = 0; col < columns.length; col++) {
            TextView column = new TextView(row.getContext());
            column.setText(columns[col]);
            // Колонка под видимой вкладкой заголовка берёт её ширину
            if (col < tabViews.size() && tabViews.get(col).getVisibility() == View.VISIBLE) {
                row.addView(column, new LinearLayout.LayoutParams(tabViews.get(col).getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Other columns share the leftover width equally by weight 1. Example: with tabs
                // [visible, gone], row "Анна\t3" gives column 0 the first tab's width and column 1
                // the rest.
                row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        row.setActivated(position == selected);
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    private void onRowClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position != selected) {
            selected = position;
            // Redrawing all rows clears the activated state of the previous selection.
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onItemSelect(position, items.get(position));
            }
        } else if (confirmListener != null) {
            confirmListener.onItemConfirm();
        }
    }
    
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
