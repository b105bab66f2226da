/*
 * Prints a sample session instead of asserting anything. It opens a coloured list dialog with a
 * header, prints the caption and each row's first column, and picks the second row with the
 * positive button. It then presses a GPS button and prints every logged engine line.
 */
package ru.usamp.online;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the game engine once: opens a list and a GPS dialog, taps them, prints what the engine got. */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() {
        MainActivity activity = AppRun.start();
        // Style 5 treats the first line as the header, so three rows follow it.
        activity.dialogController.setDialogContent(21, 5, "{FFCC00}Работа", "Название\tОплата\nГрузчик\t300\n{00FF00}Таксист\t500\nПовар\t400", "Выбрать", "Отмена");
        AppRun.settle();
        RecyclerView list = activity.findViewById(R.id.dialog_list_recycler);
        System.out.println("Caption: " + ((TextView) activity.findViewById(R.id.dialog_caption)).getText());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("Row " + i + ": " + ((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(i).itemView).getChildAt(0)).getText());
        }
        // The tap only selects row 1; the positive button then sends the answer.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.button_positive).performClick();
        activity.dialogController.setDialogContent(22, 8, "GPS", "Мэрия\nБольница", "Проложить", "Закрыть");
        AppRun.settle();
        // Settling lets any posted follow-up work reach the log before printing.
        activity.findViewById(R.id.button_click_gps_atm).performClick();
        AppRun.settle();
        AppRun.engineLines().forEach(line -> System.out.println("Engine: " + line));
    }
}
