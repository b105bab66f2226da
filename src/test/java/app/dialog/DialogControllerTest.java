/*
 * Robolectric tests that drive DialogController through setDialogContent, which takes a dialog id,
 * a style number, a caption, text and two button labels. The tests then check both the views and
 * the lines logged under the NvEvent tag. Each test starts a fresh activity, clicks buttons or
 * rows, and runs the looper wherever fades or list layout must finish before asserting. Logged
 * lines read "sendDialogResponse button id item text", so they show exactly which button, row
 * index and text reached the engine.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.usamp.online.AppRun;
import ru.usamp.online.MainActivity;
import ru.usamp.online.R;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {
    /**
     * Every dialog section container; assertOnlySection expects the shown one to be VISIBLE and
     * all the others GONE.
     */
    private static final int[] SECTIONS = {R.id.dialog_body, R.id.dialog_inventory, R.id.dialog_cars, R.id.dialog_new,
            R.id.dialog_gps, R.id.dialog_phone, R.id.dialog_msgnew, R.id.dialog_shop, R.id.dialog_rating,
            R.id.dialog_newuse, R.id.dialog_fast};
    
    private MainActivity activity;
    private DialogController dialogs;
    
    @Before
    public void startApp() {
        // AppRun.start runs the full activity lifecycle, so onCreate has already built the
        // controller that is read next.
        activity = AppRun.start();
        dialogs = activity.dialogController;
    }
    
    @Test
    public void messageDialogAnswersWithEitherButton() {
        // The caption's colour code is expected to be stripped, and an empty negative label hides
        // that button.
        dialogs.setDialogContent(3, 0, "{FF0000}Новости", "Текст", "Ок", "");
        assertEquals("Новости", text(R.id.dialog_caption));
        assertEquals(View.GONE, view(R.id.button_negative).getVisibility());
        click(R.id.button_positive);
        // Settling lets any pending fade finish before visibility is checked.
        AppRun.settle();
        assertEquals(View.GONE, view(R.id.dialog).getVisibility());
        dialogs.setDialogContent(4, 0, "Вопрос", "Текст", "Да", "Нет");
        click(R.id.button_negative);
        // The first field is 1 for the positive button and 0 for the negative one; the item is -1
        // and the text is empty because there is no list or input.
        assertEquals(List.of("sendDialogResponse 1 3 -1 ", "sendDialogResponse 0 4 -1 "), AppRun.engineLines());
    }
    
    @Test
    public void inputDialogSendsTypedCyrillicText() {
        TextView input = (TextView) view(R.id.dialog_input);
        dialogs.setDialogContent(5, 1, "Пароль", "Введите пароль", "Ок", "Отмена");
        // Cyrillic input checks that the text survives the byte encoding sent to the engine, which
        // is decoded as windows-1251 when logged.
        input.setText("Ёжик в тумане");
        click(R.id.button_positive);
        dialogs.setDialogContent(6, 1, "Пароль", "Введите пароль", "Ок", "Отмена");
        input.setText("Туман");
        // Pressing Done and then clicking must still yield only one response for dialog 6.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(R.id.button_positive);
        // Dialog 7 checks that leftover input text does not leak into a following dialog's
        // response, which is expected to be empty.
        dialogs.setDialogContent(7, 0, "Новости", "Текст", "Ок", "");
        click(R.id.button_positive);
        assertEquals(List.of("sendDialogResponse 1 5 -1 Ёжик в тумане", "sendDialogResponse 1 6 -1 Туман", "sendDialogResponse 1 7 -1 "),
                AppRun.engineLines());
    }
    
    @Test
    public void listDialogTakesHeaderAsTabsAndAnswersSelectedRow() {
        // The first line is the header: its columns become tab labels and are not counted as rows,
        // which leaves three rows.
        String text = "Имя\tУровень\nАнна\t3\nБорис\t5\nВера\t7";
        dialogs.setDialogContent(6, 5, "Игроки", text, "Выбрать", "Отмена");
        AppRun.settle();
        ViewGroup tabs = (ViewGroup) view(R.id.dialog_tablist_row);
        assertEquals("Уровень", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
        // There are only two header columns, so the third tab is hidden.
        assertEquals(View.GONE, tabs.getChildAt(2).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.dialog_list_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        ViewGroup firstRow = (ViewGroup) row(R.id.dialog_list_recycler, 0);
        assertEquals("Анна", ((TextView) firstRow.getChildAt(0)).getText().toString());
        // Each row column is expected to take the width of the tab above it, as DialogAdapter
        // binds it.
        assertEquals(tabs.getChildAt(1).getWidth(), firstRow.getChildAt(1).getWidth());
        // Taps on two different rows only move the selection; neither is expected to send a
        // response.
        tapRow(R.id.dialog_list_recycler, 0);
        tapRow(R.id.dialog_list_recycler, 1);
        assertFalse(row(R.id.dialog_list_recycler, 0).isActivated());
        assertTrue(row(R.id.dialog_list_recycler, 1).isActivated());
        click(R.id.button_positive);
        // A fresh dialog with the same text checks that a second tap on the already selected row
        // answers without the button.
        dialogs.setDialogContent(7, 5, "Игроки", text, "Выбрать", "Отмена");
        AppRun.settle();
        tapRow(R.id.dialog_list_recycler, 2);
        tapRow(R.id.dialog_list_recycler, 2);
        // The item text is the raw row string with its tab, and the index counts from the first
        // row after the header.
        assertEquals(List.of("sendDialogResponse 1 6 1 Борис\t5", "sendDialogResponse 1 7 2 Вера\t7"), AppRun.engineLines());
        
        // Style 2 lists all four lines, header included, and hides the first tab.
        dialogs.setDialogContent(8, 2, "Игроки", text, "Выбрать", "Отмена");
        assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
    }
    
    @Test
    public void inventoryShowsTwoColumnsAndSendsShortcuts() {
        dialogs.setDialogContent(9, 6, "Инвентарь", "Аптечка\nКанистра\nКарта", "Использовать", "Закрыть");
        AppRun.settle();
        assertOnlySection(R.id.dialog_inventory);
        View first = row(R.id.inv_list_recycler, 0);
        View second = row(R.id.inv_list_recycler, 1);
        // Equal tops and different lefts mean the first two items sit side by side in one row.
        assertEquals(first.getTop(), second.getTop());
        assertNotEquals(first.getLeft(), second.getLeft());
        // Each shortcut is expected to send a negative answer for dialog 9 first, then its own RPC
        // or command, so each click adds two lines.
        click(R.id.inv_click_acc_3);
        click(R.id.inv_click_lotto);
        assertEquals(List.of("sendDialogResponse 0 9 -1 ", "callStockRPC 7 3", "sendDialogResponse 0 9 -1 ", "sendCommand /rulet"),
                AppRun.engineLines());
    }
    
    @Test
    public void gpsCategoryButtonAnswersThenCallsRpc() {
        dialogs.setDialogContent(10, 8, "GPS", "Мэрия\nБольница", "Проложить", "Закрыть");
        // The category button is expected to answer negatively first and then make its RPC call.
        click(R.id.button_click_gps_prod);
        assertEquals(List.of("sendDialogResponse 0 10 -1 ", "callStockRPC 11 2"), AppRun.engineLines());
    }
    
    @Test
    public void phoneBrowsesSendsCommandsAndInput() {
        // With an empty positive label, style 13 still shows the app and browse button groups,
        // while the phone's positive button stays hidden.
        dialogs.setDialogContent(11, 13, "Телефон", "", "", "Закрыть");
        assertEquals(View.VISIBLE, view(R.id.dialog_buttons_app).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.dialog_buttons_browse).getVisibility());
        assertEquals(View.GONE, view(R.id.button_positive_phone).getVisibility());
        // The call button answers dialog 11 negatively, then sends the /call command.
        click(R.id.phone_button_click_call);
        TextView input = (TextView) view(R.id.dialog_input_phone);
        // Style 11 uses the phone's own input and positive button; pressing Done and then clicking
        // again yields a single response.
        dialogs.setDialogContent(12, 11, "Звонок", "Номер", "Позвонить", "");
        input.setText("555-01");
        click(R.id.button_positive_phone);
        dialogs.setDialogContent(13, 11, "Звонок", "Номер", "Позвонить", "");
        input.setText("555-02");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(R.id.button_positive_phone);
        assertEquals(List.of("sendDialogResponse 0 11 -1 ", "sendCommand /call", "sendDialogResponse 1 12 -1 555-01",
                "sendDialogResponse 1 13 -1 555-02"), AppRun.engineLines());
        // setInfoTexts writes its two arguments, in order, to the internet and energy labels.
        dialogs.setInfoTexts("3G", "80%");
        assertEquals("3G", text(R.id.phone_info_internet));
        assertEquals("80%", text(R.id.phone_info_energy));
    }
    
    @Test
    public void otherSectionsShowAloneAndAnswerSelectedRow() {
        // Each entry holds the style, the section container, the list id (0 when the section has
        // no list) and the section's positive button.
        int[][] sections = {
                {14, R.id.dialog_cars, R.id.cars_list_recycler, R.id.button_positive_cars},
                {7, R.id.dialog_new, R.id.new_list_recycler, R.id.button_positive_new},
                {18, R.id.dialog_fast, R.id.fast_list_recycler, R.id.button_positive_fast},
                {15, R.id.dialog_shop, R.id.shop_list_recycler, R.id.button_positive_shop},
                {17, R.id.dialog_newuse, R.id.newuse_list_recycler, R.id.button_positive_newuse},
                {10, R.id.dialog_msgnew, 0, R.id.button_positive_msgnew}};
        for (int[] section : sections) {
            int type = section[0];
            // Dialog ids are offset by 100 so that each section's response can be told apart in
            // the shared log.
            dialogs.setDialogContent(100 + type, type, "Меню", "Первый\nВторой", "Ок", "Нет");
            AppRun.settle();
            assertOnlySection(section[1]);
            // Sections with a list select the second row first, so the answer carries item 1 and
            // its text; msgnew answers with -1 and empty text.
            if (section[2] != 0) {
                tapRow(section[2], 1);
            }
            click(section[3]);
            List<String> lines = AppRun.engineLines();
            String item = section[2] != 0 ? "1 Второй" : "-1 ";
            // Only the newest line is checked, because earlier iterations have already logged
            // theirs.
            assertEquals("sendDialogResponse 1 " + (100 + type) + " " + item, lines.get(lines.size() - 1));
        }
    }
    
    @Test
    public void ratingRowSelectsOnlyAndPositiveButtonAnswers() {
        dialogs.setDialogContent(13, 16, "Рейтинг", "Анна\t100\nБорис\t90", "Ок", "");
        AppRun.settle();
        // Style 16 rows only select: even a second tap on the same row sends nothing, unlike the
        // plain list dialog.
        tapRow(R.id.rating_list_recycler, 0);
        tapRow(R.id.rating_list_recycler, 0);
        assertEquals(List.of(), AppRun.engineLines());
        // The button answers with the selected row's index and its raw text.
        click(R.id.button_positive_rating);
        assertEquals(List.of("sendDialogResponse 1 13 0 Анна\t100"), AppRun.engineLines());
    }
    
    @Test
    public void hiddenDialogReturnsAndSettersSetMarginAndLabels() {
        dialogs.setDialogContent(14, 0, "Заголовок", "Текст", "Ок", "");
        AppRun.settle();
        // The caption is expected to survive a hide followed by a show.
        dialogs.hideDialog();
        assertEquals(View.GONE, view(R.id.dialog).getVisibility());
        dialogs.showDialog();
        assertEquals(View.VISIBLE, view(R.id.dialog).getVisibility());
        assertEquals("Заголовок", text(R.id.dialog_caption));
        
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view(R.id.dialog).getLayoutParams();
        // The margins are preset to nonzero values to prove that setBottomMargin also resets left,
        // top and right to 0.
        params.setMargins(5, 5, 5, 5);
        dialogs.setBottomMargin(40);
        params = (FrameLayout.LayoutParams) view(R.id.dialog).getLayoutParams();
        assertEquals(List.of(0, 0, 0, 40), List.of(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        
        dialogs.setStat1("Уровень 5");
        dialogs.setNewUseText("Осталось 3");
        // resetInvStat is expected to put a dash in the first inventory stat label.
        dialogs.resetInvStat();
        assertEquals("Уровень 5", text(R.id.text_dialog_stat_1));
        assertEquals("Осталось 3", text(R.id.text_dialoguse));
        assertEquals("-", text(R.id.text_inv_stat_1));
    }
    
    private View view(int id) {
        return activity.findViewById(id);
    }
    
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
    
    private void click(int id) {
        view(id).performClick();
    }
    
    /**
     * This fails if the row is not laid out yet, which is why the tests settle before reading
     * rows.
     */
    private View row(int listId, int position) {
        return ((RecyclerView) view(listId)).findViewHolderForAdapterPosition(position).itemView;
    }
    
    private void tapRow(int listId, int position) {
        row(listId, position).performClick();
        // Settling lets the adapter's full redraw rebind the rows, so activated states are current
        // for the next read.
        AppRun.settle();
    }
    
    private void assertOnlySection(int shown) {
        for (int section : SECTIONS) {
            assertEquals(section == shown ? View.VISIBLE : View.GONE, view(section).getVisibility());
        }
    }
}
