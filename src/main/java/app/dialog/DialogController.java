/*
 * Drives one on-screen dialog frame that holds many layouts for server dialogs. setDialogContent
 * resets the state of each dialog and picks one section through showSection by its numeric type.
 * It then fills the caption, text and button labels and, for list types, a recycler whose rows
 * report a position and text back into itemIndex and inputText. Every button and every row confirm
 * listener ends in sendResponse. That method chooses the text to send, hides the soft keyboard and
 * passes the button, dialog id, row index and windows-1251 bytes to NvEventQueueActivity. Shortcut
 * buttons call sendResponse(0) first and then send a slash command or a stock RPC.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nvidia.devtech.CustomEditText;
import com.nvidia.devtech.NvEventQueueActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import ui.ViewFader;

import ru.usamp.online.R;
import ru.usamp.online.gui.util.CustomRecyclerView;

/**
 * Holds every section of the dialog frame, found once in the constructor, plus the state of the
 * dialog shown now. One instance serves all dialogs: each setDialogContent call overwrites
 * dialogId, dialogType, inputText, itemIndex and itemList, so a response carries the values of the
 * last dialog set. All methods here touch views, so they belong on the main thread.
 */
public class DialogController {
    // Основной View
    public View dialogView;
    
    // Общее
    private final FrameLayout dialogFrame;
    
    // Simple dialog
    private final TextView dialogText;
    /**
     * dialogCaption and dialogText serve the message, input and plain list layouts (types 0, 1, 3
     * and every type that falls to the list branch), so each of those branches rewrites both.
     */
    private final TextView dialogCaption;
    /**
     * Shown only for types 1 and 3 and hidden for message and list dialogs, so dialogInput can be
     * typed into only in those two input types.
     */
    private final FrameLayout inputLayout;
    private final LinearLayout listLayout;
    /**
     * The section that showSection shows for types 0 and 1 and for any type it does not match,
     * including 5, which the list branch passes in.
     */
    private final LinearLayout bodyLayout;
    private final ConstraintLayout textLayout;
    /**
     * Its text is copied into inputText on a Done or Next action, and sendResponse reads it again,
     * so text typed without pressing Done still reaches the response. resetFields empties it for
     * each new dialog.
     */
    private final CustomEditText dialogInput;
    /**
     * Receives a new DialogAdapter each time the plain list branch runs; the previous adapter and
     * its selection are dropped with it.
     */
    private final CustomRecyclerView listRecycler;
    
    // New dialog
    private final TextView newCaption;
    /**
     * Written only through setStat1, which also copies the value into sharedStat1.
     */
    private final TextView statText1;
    private final LinearLayout newListLayout;
    private final LinearLayout newDialog;
    /**
     * Gets a new NewAdapter for each type 7 dialog, fed from itemList after prepareList.
     */
    private final CustomRecyclerView newListRecycler;
    
    // Fast dialog
    private final TextView fastCaption;
    private final LinearLayout fastListLayout;
    private final LinearLayout fastDialog;
    /**
     * Gets a new FastAdapter for each type 18 dialog.
     */
    private final CustomRecyclerView fastRecycler;
    
    // GPS dialog
    private final TextView gpsCaption;
    private final LinearLayout gpsListLayout;
    private final LinearLayout gpsDialog;
    /**
     * gpsRecycler gets a GpsAdapter for type 8, and the shop recycler uses the same adapter class
     * for type 15, with shop callbacks.
     */
    private final CustomRecyclerView gpsRecycler;
    
    // Phone dialog
    private final TextView internetInfo;
    /**
     * internetInfo and energyInfo are written only by setInfoTexts, which mirrors them into
     * sharedStat1 and sharedStat2.
     */
    private final TextView energyInfo;
    private final LinearLayout phoneDialog;
    /**
     * The three parts of the phone section (input, text, list) and the two button rows are toggled
     * by phone type. Type 9 shows the list, 11 shows input and text, 12 shows text only, and 13
     * shows only the app and browse rows.
     */
    private final FrameLayout phoneInputLayout;
    private final ConstraintLayout phoneTextLayout;
    private final LinearLayout phoneListLayout;
    private final LinearLayout appButtons;
    private final LinearLayout browseButtons;
    private final TextView phoneCaption;
    private final TextView phoneText;
    /**
     * As with dialogInput, focus alone does not open the keyboard; onPhoneInputClick opens it. Its
     * text is a fallback in sendResponse, read only when dialogInput is empty or already matches
     * inputText.
     */
    private final CustomEditText phoneInput;
    private final CustomRecyclerView phoneRecycler;
    
    // Inventory dialog
    private final TextView invCaption;
    /**
     * Public and not written by this class after lookup, so any image it shows is set from
     * outside.
     */
    public ImageView invSkinIcon;
    private final FrameLayout vipLevelLayout;
    /**
     * resetInvStat puts "-" here and into sharedStat1; invStat2 and invStat3 are not written by
     * this class.
     */
    private final TextView invStat1;
    private final TextView invStat2;
    private final TextView invStat3;
    private final TextView descText;
    private final TextView skinNameText;
    private final TextView vipNameText;
    private final LinearLayout invListLayout;
    private final LinearLayout inventoryDialog;
    /**
     * Ends up with a two-column grid layout manager, set after its adapter in the inventory
     * branch.
     */
    private final CustomRecyclerView invRecycler;
    
    // Cars dialog
    public ImageView vehicleIcon;
    private final TextView carsStat1;
    private final TextView carsStat2;
    private final LinearLayout carsListLayout;
    private final TextView carsCaption;
    private final LinearLayout carsDialog;
    private final CustomRecyclerView carsRecycler;
    
    private final LinearLayout skinSelectLayout;
    
    // Message new dialog
    private final LinearLayout msgNewDialog;
    private final TextView msgNewCaption;
    /**
     * Receives the raw dialog text for type 10; no line splitting is done for this type.
     */
    private final TextView msgNewText;
    
    // Shop dialog
    private final LinearLayout shopDialog;
    private final LinearLayout shopListLayout;
    private final TextView shopCaption;
    /**
     * Gets a GpsAdapter for type 15, so shop rows use the same adapter class as GPS rows.
     */
    private final CustomRecyclerView shopRecycler;
    
    // Rating dialog
    private final LinearLayout ratingDialog;
    private final LinearLayout ratingListLayout;
    private final TextView ratingCaption;
    /**
     * Its adapter gets a select listener only, so a response from a rating dialog comes from the
     * rating buttons.
     */
    private final CustomRecyclerView ratingRecycler;
    
    // NewUse dialog
    private final TextView newUseCaption;
    private final TextView newUseText;
    private final LinearLayout newUseListLayout;
    private final LinearLayout newUseDialog;
    /**
     * Gets a new NewUseAdapter for each type 17 dialog.
     */
    private final CustomRecyclerView newUseRecycler;
    
    // Buttons
    private final FrameLayout positiveButton;
    private final FrameLayout negativeButton;
    private final FrameLayout positiveInvButton;
    private final FrameLayout negativeInvButton;
    private final FrameLayout positiveNewButton;
    private final FrameLayout negativeNewButton;
    private final FrameLayout positiveGpsButton;
    private final FrameLayout negativeGpsButton;
    private final FrameLayout positiveMsgButton;
    private final FrameLayout negativeMsgButton;
    private final FrameLayout positivePhoneButton;
    private final FrameLayout negativePhoneButton;
    private final FrameLayout positiveCarsButton;
    private final FrameLayout negativeCarsButton;
    private final FrameLayout positiveShopButton;
    private final FrameLayout negativeShopButton;
    private final FrameLayout positiveRatingButton;
    private final FrameLayout negativeRatingButton;
    private final FrameLayout positiveNewUseButton;
    private final FrameLayout negativeNewUseButton;
    private final FrameLayout positiveFastButton;
    private final FrameLayout negativeFastButton;
    
    /**
     * Rows of the current list dialog, one per line of the dialog text, without a type-5 header.
     * It is replaced by the result of ViewFader.prepareList after filling, and that list is handed
     * to the adapter. resetFields clears whichever list the field holds at that moment.
     */
    private ArrayList<String> itemList;
    /**
     * TextViews taken from the children of the tab row, in child order. fillItems writes header
     * column i into element i, and every list adapter receives this same list.
     */
    private final ArrayList<TextView> tabViews; // список вкладок
    private int mainIndex = -1;
    /**
     * Id of the dialog now shown, sent in every response. It is -1 before the first dialog and is
     * not cleared after sending, so a second response before the next dialog repeats the same id.
     */
    private int dialogId = -1;
    /**
     * Chooses the branch in setDialogContent, and fillItems treats the first line as a header only
     * when it is 5.
     */
    private int dialogType = -1;
    /**
     * Text sent with the next response. It is set from a field on Done or Next or from a row on
     * selection, may be overwritten in sendResponse by field text, and is reset to "" for each
     * dialog.
     */
    private String inputText = "";
    /**
     * Position of the row last reported by an adapter, or -1 when no row was chosen since the
     * dialog was set. It is sent unchanged, so a response with no selection carries -1.
     */
    private int itemIndex = -1;
    private final ArrayList<Object> pendingItems = new ArrayList<>();
    private int counter = 0;
    
    /**
     * Static, so every instance and any outside reader see the last value written. setStat1,
     * setNewUseText, setInfoTexts and resetInvStat all write sharedStat1, and the last call wins:
     * setStat1("A") then setNewUseText("B") leaves "B".
     */
    public static String sharedStat1;
    public static String sharedStat2;
    
    /**
     * Looks up every dialog view in the activity's current layout and wires the buttons. Every id
     * must exist there with its field's type. Otherwise a cast throws ClassCastException, or the
     * listener call throws NullPointerException on a missing view. The dialog starts hidden.
     */
    public DialogController(Activity activity) {
        // Находим ID контейнера
        dialogFrame = activity.findViewById(R.id.dialog);
        
        // Простые диалоги
        dialogText = activity.findViewById(R.id.dialog_text);
        dialogCaption = activity.findViewById(R.id.dialog_caption);
        inputLayout = activity.findViewById(R.id.dialog_input_layout);
        listLayout = activity.findViewById(R.id.dialog_list_layout);
        bodyLayout = activity.findViewById(R.id.dialog_body);
        textLayout = activity.findViewById(R.id.dialog_text_layout);
        dialogInput = activity.findViewById(R.id.dialog_input);
        listRecycler = activity.findViewById(R.id.dialog_list_recycler);
        
        // Новые диалоги
        newCaption = activity.findViewById(R.id.new_caption);
        statText1 = activity.findViewById(R.id.text_dialog_stat_1);
        newListLayout = activity.findViewById(R.id.dialog_list_new);
        newDialog = activity.findViewById(R.id.dialog_new);
        newListRecycler = activity.findViewById(R.id.new_list_recycler);
        
        fastCaption = activity.findViewById(R.id.fast_caption);
        fastListLayout = activity.findViewById(R.id.dialog_list_fast);
        fastDialog = activity.findViewById(R.id.dialog_fast);
        fastRecycler = activity.findViewById(R.id.fast_list_recycler);
        
        gpsCaption = activity.findViewById(R.id.gps_caption);
        gpsListLayout = activity.findViewById(R.id.dialog_list_gps);
        gpsDialog = activity.findViewById(R.id.dialog_gps);
        gpsRecycler = activity.findViewById(R.id.gps_list_recycler);
        
        internetInfo = activity.findViewById(R.id.phone_info_internet);
        energyInfo = activity.findViewById(R.id.phone_info_energy);
        phoneDialog = activity.findViewById(R.id.dialog_phone);
        phoneInputLayout = activity.findViewById(R.id.dialog_input_layout_phone);
        phoneTextLayout = activity.findViewById(R.id.dialog_text_layout_phone);
        phoneListLayout = activity.findViewById(R.id.dialog_list_layout_phone);
        appButtons = activity.findViewById(R.id.dialog_buttons_app);
        browseButtons = activity.findViewById(R.id.dialog_buttons_browse);
        phoneCaption = activity.findViewById(R.id.dialog_caption_phone);
        phoneText = activity.findViewById(R.id.dialog_text_phone);
        phoneInput = activity.findViewById(R.id.dialog_input_phone);
        phoneRecycler = activity.findViewById(R.id.phone_list_recycler);
        
        invCaption = activity.findViewById(R.id.inv_caption);
        invSkinIcon = activity.findViewById(R.id.inv_skin_id);
        vipLevelLayout = activity.findViewById(R.id.showviplevel);
        invStat1 = activity.findViewById(R.id.text_inv_stat_1);
        invStat2 = activity.findViewById(R.id.text_inv_stat_2);
        invStat3 = activity.findViewById(R.id.text_inv_stat_3);
        descText = activity.findViewById(R.id.viewtext_opisanie);
        skinNameText = activity.findViewById(R.id.text_inv_stat_name_skin);
        vipNameText = activity.findViewById(R.id.text_inv_stat_name_vip);
        invListLayout = activity.findViewById(R.id.dialog_list_inv);
        inventoryDialog = activity.findViewById(R.id.dialog_inventory);
        invRecycler = activity.findViewById(R.id.inv_list_recycler);
        
        vehicleIcon = activity.findViewById(R.id.carsmenu_veh_id);
        carsStat1 = activity.findViewById(R.id.text_carsmenu_stat_1);
        carsStat2 = activity.findViewById(R.id.text_carsmenu_stat_2);
        carsListLayout = activity.findViewById(R.id.dialog_list_cars);
        carsCaption = activity.findViewById(R.id.cars_caption);
        carsDialog = activity.findViewById(R.id.dialog_cars);
        carsRecycler = activity.findViewById(R.id.cars_list_recycler);
        
        skinSelectLayout = activity.findViewById(R.id.fon_id_select);
        
        msgNewDialog = activity.findViewById(R.id.dialog_msgnew);
        msgNewCaption = activity.findViewById(R.id.dialog_caption_msgnew);
        msgNewText = activity.findViewById(R.id.dialog_text_msgnew);
        
        shopDialog = activity.findViewById(R.id.dialog_shop);
        shopListLayout = activity.findViewById(R.id.dialog_list_shop);
        shopCaption = activity.findViewById(R.id.shop_caption);
        shopRecycler = activity.findViewById(R.id.shop_list_recycler);
        
        ratingDialog = activity.findViewById(R.id.dialog_rating);
        ratingListLayout = activity.findViewById(R.id.dialog_list_rating);
        ratingCaption = activity.findViewById(R.id.rating_caption);
        ratingRecycler = activity.findViewById(R.id.rating_list_recycler);
        
        newUseCaption = activity.findViewById(R.id.newuse_caption);
        newUseText = activity.findViewById(R.id.text_dialoguse);
        newUseListLayout = activity.findViewById(R.id.dialog_list_newuse);
        newUseDialog = activity.findViewById(R.id.dialog_newuse);
        newUseRecycler = activity.findViewById(R.id.newuse_list_recycler);
        
        // Инициализация кнопок
        positiveButton = activity.findViewById(R.id.button_positive);
        // Each listener is a lambda that calls a private method, so it reads this instance's
        // dialogId and inputText at click time, not at construction.
        positiveButton.setOnClickListener(v -> onPositiveClick(v));
        negativeButton = activity.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(v -> onNegativeClick(v));
        positiveInvButton = activity.findViewById(R.id.button_positive_inv);
        positiveInvButton.setOnClickListener(v -> onPositiveInvClick(v));
        negativeInvButton = activity.findViewById(R.id.button_negative_inv);
        negativeInvButton.setOnClickListener(v -> onNegativeInvClick(v));
        // This view and the shortcut views below are kept only as locals. They get listeners here
        // and are never shown or hidden by this class.
        View setTextInvButton = activity.findViewById(R.id.button_settext_inv);
        setTextInvButton.setOnClickListener(v -> onPameClick(activity, v));
        positiveNewButton = activity.findViewById(R.id.button_positive_new);
        positiveNewButton.setOnClickListener(v -> onPositiveNewClick(v));
        negativeNewButton = activity.findViewById(R.id.button_negative_new);
        negativeNewButton.setOnClickListener(v -> onNegativeNewClick(v));
        positiveGpsButton = activity.findViewById(R.id.button_positive_gps);
        positiveGpsButton.setOnClickListener(v -> onPositiveGpsClick(v));
        negativeGpsButton = activity.findViewById(R.id.button_negative_gps);
        negativeGpsButton.setOnClickListener(v -> onNegativeGpsClick(v));
        positiveMsgButton = activity.findViewById(R.id.button_positive_msgnew);
        positiveMsgButton.setOnClickListener(v -> onPositiveMsgClick(v));
        negativeMsgButton = activity.findViewById(R.id.button_negative_msgnew);
        negativeMsgButton.setOnClickListener(v -> onNegativeMsgClick(v));
        positivePhoneButton = activity.findViewById(R.id.button_positive_phone);
        positivePhoneButton.setOnClickListener(v -> onPositivePhoneClick(v));
        negativePhoneButton = activity.findViewById(R.id.button_negative_phone);
        negativePhoneButton.setOnClickListener(v -> onNegativePhoneClick(v));
        positiveCarsButton = activity.findViewById(R.id.button_positive_cars);
        positiveCarsButton.setOnClickListener(v -> onPositiveCarsClick(v));
        negativeCarsButton = activity.findViewById(R.id.button_negative_cars);
        negativeCarsButton.setOnClickListener(v -> onNegativeCarsClick(v));
        positiveShopButton = activity.findViewById(R.id.button_positive_shop);
        positiveShopButton.setOnClickListener(v -> onPositiveShopClick(v));
        negativeShopButton = activity.findViewById(R.id.button_negative_shop);
        negativeShopButton.setOnClickListener(v -> onNegativeShopClick(v));
        positiveRatingButton = activity.findViewById(R.id.button_positive_rating);
        positiveRatingButton.setOnClickListener(v -> onPositiveRatingClick(v));
        negativeRatingButton = activity.findViewById(R.id.button_negative_rating);
        negativeRatingButton.setOnClickListener(v -> onNegativeRatingClick(v));
        positiveNewUseButton = activity.findViewById(R.id.button_positive_newuse);
        positiveNewUseButton.setOnClickListener(v -> onPositiveNewUseClick(v));
        negativeNewUseButton = activity.findViewById(R.id.button_negative_newuse);
        negativeNewUseButton.setOnClickListener(v -> onNegativeNewUseClick(v));
        positiveFastButton = activity.findViewById(R.id.button_positive_fast);
        positiveFastButton.setOnClickListener(v -> onPositiveFastClick(v));
        negativeFastButton = activity.findViewById(R.id.button_negative_fast);
        negativeFastButton.setOnClickListener(v -> onNegativeFastClick(v));
        
        // Инициализация дополнительных кнопок
        View azsButton = activity.findViewById(R.id.button_click_gps_azs);
        azsButton.setOnClickListener(v -> onAzsClick(activity, v));
        View edaButton = activity.findViewById(R.id.button_click_gps_eda);
        edaButton.setOnClickListener(v -> onEdaClick(activity, v));
        View prodButton = activity.findViewById(R.id.button_click_gps_prod);
        prodButton.setOnClickListener(v -> onProdClick(activity, v));
        View electButton = activity.findViewById(R.id.button_click_gps_elect);
        electButton.setOnClickListener(v -> onElectClick(activity, v));
        View atmButton = activity.findViewById(R.id.button_click_gps_atm);
        atmButton.setOnClickListener(v -> onAtmClick(activity, v));
        View clothesButton = activity.findViewById(R.id.button_click_gps_clothes);
        clothesButton.setOnClickListener(v -> onClothesClick(activity, v));
        View accesButton = activity.findViewById(R.id.button_click_gps_acces);
        accesButton.setOnClickListener(v -> onAccesClick(activity, v));
        
        // Phone shortcuts: each answers the current dialog with button 0 and then sends its own
        // slash command.
        View callButton = activity.findViewById(R.id.phone_button_click_call);
        callButton.setOnClickListener(v -> onCallClick(activity, v));
        View smsButton = activity.findViewById(R.id.phone_button_click_sms);
        smsButton.setOnClickListener(v -> onSmsClick(activity, v));
        View bookButton = activity.findViewById(R.id.phone_button_click_book);
        bookButton.setOnClickListener(v -> onBookClick(activity, v));
        View internetButton = activity.findViewById(R.id.phone_button_click_internet);
        internetButton.setOnClickListener(v -> onInternetClick(activity, v));
        View bankButton = activity.findViewById(R.id.phone_button_click_bank);
        bankButton.setOnClickListener(v -> onBankClick(activity, v));
        View infojobButton = activity.findViewById(R.id.phone_button_click_infojob);
        infojobButton.setOnClickListener(v -> onInfoJobClick(activity, v));
        View shopButton = activity.findViewById(R.id.phone_button_click_shop);
        shopButton.setOnClickListener(v -> onShopClick(activity, v));
        View operatorButton = activity.findViewById(R.id.phone_button_click_operator);
        operatorButton.setOnClickListener(v -> onOperatorClick(activity, v));
        View settingButton = activity.findViewById(R.id.phone_button_click_setting);
        settingButton.setOnClickListener(v -> onSettingClick(activity, v));
        
        // The six inv_click_acc buttons call callStockRPC with 7 and 1 through 6; the other
        // inventory shortcuts after them send slash commands.
        View acc1Button = activity.findViewById(R.id.inv_click_acc_1);
        acc1Button.setOnClickListener(v -> onAcc1Click(activity, v));
        View acc2Button = activity.findViewById(R.id.inv_click_acc_2);
        acc2Button.setOnClickListener(v -> onAcc2Click(activity, v));
        View acc3Button = activity.findViewById(R.id.inv_click_acc_3);
        acc3Button.setOnClickListener(v -> onAcc3Click(activity, v));
        View acc4Button = activity.findViewById(R.id.inv_click_acc_4);
        acc4Button.setOnClickListener(v -> onAcc4Click(activity, v));
        View acc5Button = activity.findViewById(R.id.inv_click_acc_5);
        acc5Button.setOnClickListener(v -> onAcc5Click(activity, v));
        View acc6Button = activity.findViewById(R.id.inv_click_acc_6);
        acc6Button.setOnClickListener(v -> onAcc6Click(activity, v));
        View itemClickButton = activity.findViewById(R.id.inv_click_item);
        itemClickButton.setOnClickListener(v -> onItemClick(activity, v));
        View prizeButton = activity.findViewById(R.id.inv_click_prize);
        prizeButton.setOnClickListener(v -> onPrizeClick(activity, v));
        View phoneClickButton = activity.findViewById(R.id.inv_click_phone);
        phoneClickButton.setOnClickListener(v -> onPhoneClick(activity, v));
        View bonusButton = activity.findViewById(R.id.inv_click_bonus);
        bonusButton.setOnClickListener(v -> onBonusClick(activity, v));
        View lottoButton = activity.findViewById(R.id.inv_click_lotto);
        lottoButton.setOnClickListener(v -> onLottoClick(activity, v));
        View boxButton = activity.findViewById(R.id.inv_click_box);
        boxButton.setOnClickListener(v -> onBoxClick(activity, v));
        View statsButton = activity.findViewById(R.id.inv_click_stats);
        statsButton.setOnClickListener(v -> onStatsClick(activity, v));
        
        // Инициализация данных
        itemList = new ArrayList<>();
        tabViews = new ArrayList<>();
        
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root and attachToRoot false, so this view is not placed in the
        // activity's hierarchy; it is reachable only through the public dialogView field.
        dialogView = inflater.inflate(R.layout.dialog_old, null, false);
        // Настройка полей ввода
        phoneInput.setShowSoftInputOnFocus(false);
        phoneInput.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));
        phoneInput.setOnClickListener(v -> onPhoneInputClick(v));
        
        dialogInput.setShowSoftInputOnFocus(false);
        
        // Скрываем клавиатуру
        InputMethodManager imm = (InputMethodManager) NvEventQueueActivity.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides any keyboard left open for the focused view. With no focused view there is no
        // window token to pass, so the call is skipped.
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        
        // Инициализация вкладок
        LinearLayout tabRow = activity.findViewById(R.id.dialog_tablist_row);
        // Every child of the tab row must be a TextView, or the cast throws ClassCastException.
        // The number of children limits how many header columns a type-5 dialog may have.
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabViews.add((TextView) tabRow.getChildAt(i));
        }
        dialogInput.setOnEditorActionListener((v, actionId, event) -> onDialogEditorAction(v, actionId, event));
        dialogInput.setOnClickListener(v -> onDialogInputClick(v));
        
        // Starts hidden. The false flag matches hideDialog and showDialog, while setDialogContent
        // and sendResponse pass true.
        ViewFader.hide(dialogFrame, false);
    }
    
    /**
     * Pattern shared by the slash-command shortcuts: play the click animation, answer the current
     * dialog with button 0, which also hides the frame through sendResponse, then send the
     * command. The response always goes out before the command.
     */
    private void onLottoClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Commands are encoded as UTF-8 while dialog text uses windows-1251. These command texts
        // are ASCII, which gives the same bytes in both encodings.
        NvEventQueueActivity.getInstance().sendCommand("/rulet".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onBoxClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Same pattern as onLottoClick, with its own command.
        NvEventQueueActivity.getInstance().sendCommand("/happybox".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onStatsClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Same pattern as onLottoClick, with its own command.
        NvEventQueueActivity.getInstance().sendCommand("/stats".getBytes(StandardCharsets.UTF_8));
    }
    
    // Обработчик ActionListener для phoneInput
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        // Saves the phone field's text only for Done or Next; any other action id leaves inputText
        // unchanged. Returning false lets the framework also run its default handling of the
        // action.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            Editable editable = phoneInput.getText();
            // The null check keeps the previous inputText if the field reports no text object.
            if (editable != null) {
                inputText = editable.toString();
            }
        }
        return false;
    }
    
    // Обработчик OnClickListener для phoneInput
    private void onPhoneInputClick(View v) {
        // Focus comes first so showSoftInput has a focused view to attach the keyboard to;
        // SHOW_IMPLICIT makes it an implicit rather than forced request.
        phoneInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) NvEventQueueActivity.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Clears per-dialog state before new content is applied, inputText included, so the text of
     * the previous dialog is not sent with this one. The tab views are hidden, so only a type-5
     * header can show them again.
     */
    private void resetFields() {
        // Both fields must be cleared, because sendResponse prefers any non-empty field whose text
        // differs from inputText. Text left from the previous dialog would otherwise replace this
        // dialog's row selection.
        dialogInput.setText("");    // Очистка поля ввода
        phoneInput.setText("");
        inputText = "";
        dialogId = -1;
        dialogType = -1;
        itemIndex = -1;
        // Clears the list object the field holds now, which may be the one returned by prepareList
        // for the previous dialog.
        itemList.clear();
        // All tabs are hidden here, and fillItems shows again only as many as the new header has
        // columns.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(View.GONE);
        }
    }
    
    // Обработчик ActionListener для dialogInput
    private boolean onDialogEditorAction(TextView v, int actionId, KeyEvent event) {
        // Same rule as onPhoneEditorAction, but for dialogInput: only Done or Next copies its
        // text, and false is returned so the default action still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            Editable editable = dialogInput.getText();
            if (editable != null) {
                inputText = editable.toString();
            }
        }
        return false;
    }
    
    // Обработчик OnClickListener для dialogInput
    private void onDialogInputClick(View v) {
        // Focus first, then an implicit keyboard request, since focus alone was set not to open
        // the keyboard.
        dialogInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) NvEventQueueActivity.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialogInput, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Called by the inventory adapter when a row is chosen. The row's position and text become the
     * itemIndex and text of the next response. The select methods below differ only in which
     * adapter calls them.
     */
    private void selectInvItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * Row selection from the cars adapter; same effect as selectInvItem.
     */
    private void selectCar(int position, String car) {
        itemIndex = position;
        inputText = car;
    }
    
    /**
     * Row selection from the type 7 adapter; same effect as selectInvItem.
     */
    private void selectNewItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * Row selection from the fast adapter; same effect as selectInvItem.
     */
    private void selectFastItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * Row selection from the phone list adapter; same effect as selectInvItem.
     */
    private void selectPhoneItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * Row selection from the GPS adapter; same effect as selectInvItem.
     */
    private void selectGpsItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * GPS shortcut: answers with button 0, then calls callStockRPC(11, 0). The sibling handlers
     * below pass 1 through 6 as the second argument.
     */
    private void onAzsClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 0);
    }
    
    private void onEdaClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 1);
    }
    
    /**
     * Row selection from the shop's GpsAdapter; same effect as selectInvItem.
     */
    private void selectShopItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    private void onProdClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 2);
    }
    
    private void onElectClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 3);
    }
    
    /**
     * Row selection from the rating adapter. It is the only rating callback, so the stored row
     * waits for a rating button.
     */
    private void selectRatingItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    private void onAtmClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 4);
    }
    
    /**
     * Row selection from the NewUse adapter; same effect as selectInvItem.
     */
    private void selectNewUseItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    private void onClothesClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 5);
    }
    
    private void onAccesClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(11, 6);
    }
    
    /**
     * Row selection for the plain list branch; same effect as selectInvItem.
     */
    private void selectDialogItem(int position, String item) {
        itemIndex = position;
        inputText = item;
    }
    
    /**
     * Phone shortcut: the response with button 0 goes out before the command.
     */
    private void onCallClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/call".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onSmsClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/sms".getBytes(StandardCharsets.UTF_8));
    }
    
    /**
     * Splits the dialog text on '\n' and appends each line to itemList. The exception is type 5,
     * where the first line is a header whose tab-separated columns label and show the tab views.
     * Example: type 5 with "Name\tLevel\nBob\t3\nAnn\t7" shows tabs "Name" and "Level" and adds
     * the rows "Bob\t3" and "Ann\t7". Every other type keeps the first line as a row.
     */
    private void fillItems(String text) {
        // String.split drops trailing empty strings, so "a\nb\n" gives two lines. An empty text
        // still yields one empty line, which becomes a row, or a header of one empty column for
        // type 5.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (dialogType == 5 && i == 0) {
                String[] columns = lines[i].split("\t");
                // The header must not have more columns than tabViews has elements, or get throws
                // IndexOutOfBoundsException. Tabs past the column count stay hidden from
                // resetFields.
                for (int col = 0; col < columns.length; col++) {
                    tabViews.get(col).setText(ViewFader.formatText(columns[col]));
                    tabViews.get(col).setVisibility(View.VISIBLE);
                }
            } else {
                // Rows keep their tab characters, because this method does not split rows into
                // columns.
                itemList.add(lines[i]);
            }
        }
    }
    
    private void onBookClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Phone shortcut, same order: response 0 first, then the command.
        NvEventQueueActivity.getInstance().sendCommand("/book".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onInternetClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Phone shortcut, same order: response 0 first, then the command.
        NvEventQueueActivity.getInstance().sendCommand("/mobileinternet".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onBankClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/mobilebank".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onInfoJobClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/mobileinfo".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onShopClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/mobileshop".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onOperatorClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/mobileoperator".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onSettingClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/mobilesetting".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onAcc1Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Answers with button 0, then calls callStockRPC(7, 1). The five sibling handlers pass 2
        // through 6.
        NvEventQueueActivity.getInstance().callStockRPC(7, 1);
    }
    
    private void onPameClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Wired to the settext button of the inventory section; the command follows the response
        // as in the other shortcuts.
        NvEventQueueActivity.getInstance().sendCommand("/pame".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onAcc2Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(7, 2);
    }
    
    private void onAcc3Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(7, 3);
    }
    
    private void onAcc4Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(7, 4);
    }
    
    private void onAcc5Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(7, 5);
    }
    
    private void onAcc6Click(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().callStockRPC(7, 6);
    }
    
    private void onItemClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        // Inventory shortcut; like the others, it sends response 0 before its command.
        NvEventQueueActivity.getInstance().sendCommand("/inv".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onPrizeClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/prize".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onPhoneClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/phone".getBytes(StandardCharsets.UTF_8));
    }
    
    private void onBonusClick(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_click));
        sendResponse(0);
        NvEventQueueActivity.getInstance().sendCommand("/bonus".getBytes(StandardCharsets.UTF_8));
    }
    
    public void setStat1(String text) {
        // Writes the static mirror first, then the label, so sharedStat1 holds the text even for
        // readers that never see the view.
        sharedStat1 = text;
        statText1.setText(text);
    }
    
    public void setNewUseText(String text) {
        // Writes sharedStat1 as well, which replaces any value setStat1 left there.
        sharedStat1 = text;
        newUseText.setText(text);
    }
    
    public void setInfoTexts(String text1, String text2) {
        // The two values map in order: text1 to internetInfo and sharedStat1, text2 to energyInfo
        // and sharedStat2.
        sharedStat1 = text1;
        internetInfo.setText(text1);
        
        sharedStat2 = text2;
        energyInfo.setText(text2);
    }
    
    public void setBottomMargin(int margin) {
        // The frame's layout params must be FrameLayout.LayoutParams, which means its parent is a
        // FrameLayout; otherwise the cast throws ClassCastException. Left, top and right margins
        // are set to 0, so any margins on those sides are lost. Passing the params back through
        // setLayoutParams requests a new layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogFrame.getLayoutParams();
        params.setMargins(0, 0, 0, margin);
        dialogFrame.setLayoutParams(params);
    }
    
    /**
     * Sends the answer for the current dialog: response is the button (1 positive, 0 negative in
     * every caller here), sent with dialogId, itemIndex and the chosen text. Before any
     * setDialogContent call, dialogId and itemIndex are still -1.
     */
    public void sendResponse(int response) {
        // Picks the text to send. If the main dialog field holds text that differs from inputText,
        // its contents win. Only when that field is empty or matches is the phone field checked the
        // same way. An empty field replaces nothing, so text kept on Done or from a row is sent.
        // Example: inputText "", dialogInput "abc", phoneInput "123" sends "abc". inputText "",
        // dialogInput "", phoneInput "123" sends "123".
        if (dialogInput.length() > 0 && !inputText.equals(dialogInput.getText().toString())) {
            inputText = dialogInput.getText().toString();
        } else if (phoneInput.length() > 0 && !inputText.equals(phoneInput.getText().toString())) {
            inputText = phoneInput.getText().toString();
        }
        
        // Both keyboards are hidden whichever field was used; each call uses that field's window
        // token.
        InputMethodManager imm = (InputMethodManager) NvEventQueueActivity.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialogInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        
        try {
            // Characters that windows-1251 cannot map become the charset's replacement bytes,
            // because String.getBytes always replaces unmappable input; "abc" gives three bytes.
            // The frame is hidden only after the send returns. If the charset name is rejected,
            // the exception is printed and the dialog stays on screen.
            NvEventQueueActivity.getInstance().sendDialogResponse(response, dialogId, itemIndex, inputText.getBytes("windows-1251"));
            ViewFader.hide(dialogFrame, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Applies one server dialog. resetFields runs first, and the new id and type are stored before
     * any branch because fillItems reads dialogType. Each branch shows one section through
     * showSection, fills caption, text and labels, and ends with ViewFader.show(dialogFrame,
     * true). Types 1 and 3 share the input layout; 9, 11, 12 and 13 share the phone section; 2, 4,
     * 5 and every unlisted type fall to the plain list.
     */
    public void setDialogContent(int dialogId, int dialogType,
                                 String caption, String text,
                                 String positiveText, String negativeText) {
        resetFields();
        this.dialogId = dialogId;
        this.dialogType = dialogType;
        // Message: only the text part of the body is visible. negativeText must not be null here,
        // or equals throws; an empty string hides the negative button, giving a one-button dialog.
        if (dialogType == 0) {  // Message
            showSection(0);
            inputLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            dialogCaption.setText(ViewFader.formatText(caption));
            dialogText.setText(ViewFader.formatText(text));
            ((TextView) positiveButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 1 || dialogType == 3) {    // Input
            showSection(1);
            inputLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            dialogCaption.setText(ViewFader.formatText(caption));
            dialogText.setText(ViewFader.formatText(text));
            ((TextView) positiveButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 6) {   // Inventory
            // Inventory: rows come from the whole text with no header, since dialogType is 6 here.
            showSection(6);
            invListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            // prepareList may return a different list, so the field is reassigned and the adapter
            // and the next resetFields work on the same object.
            itemList = ViewFader.prepareList(itemList);
            InvAdapter invAdapter = new InvAdapter(itemList, tabViews);
            invAdapter.setOnItemSelectListener((pos, item) -> selectInvItem(pos, item));
            invAdapter.setOnItemConfirmListener(() -> onInvAction());
            // The linear manager set before the adapter is replaced right after by a two-column
            // grid, so rows are laid out two per line; for example, 5 rows fill three lines, the
            // last holding one cell.
            invRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            invRecycler.setAdapter(invAdapter);
            invRecycler.setLayoutManager(new GridLayoutManager(NvEventQueueActivity.getInstance(), 2));
            invCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveInvButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeInvButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 14) {   // Cars
            // Cars: same list steps as inventory but kept as a single-column list; an empty
            // negativeText hides the negative cars button.
            showSection(14);
            carsListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            CarsAdapter carsAdapter = new CarsAdapter(itemList, tabViews);
            carsAdapter.setOnItemSelectListener((pos, item) -> selectCar(pos, item));
            carsAdapter.setOnItemConfirmListener(() -> onCarsAction());
            carsRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            carsRecycler.setAdapter(carsAdapter);
            carsCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveCarsButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeCarsButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeCarsButton.setVisibility(View.GONE);
            } else {
                negativeCarsButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 7) {   // New
            // Type 7 list: same steps as the cars branch, with its own adapter, recycler and
            // buttons.
            showSection(7);
            newListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            NewAdapter newAdapter = new NewAdapter(itemList, tabViews);
            newAdapter.setOnItemSelectListener((pos, item) -> selectNewItem(pos, item));
            newAdapter.setOnItemConfirmListener(() -> onNewAction());
            newListRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            newListRecycler.setAdapter(newAdapter);
            newCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveNewButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeNewButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeNewButton.setVisibility(View.GONE);
            } else {
                negativeNewButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 18) {   // Fast
            // Type 18 list: same steps as the cars branch, with FastAdapter and the fast buttons.
            showSection(18);
            fastListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            FastAdapter fastAdapter = new FastAdapter(itemList, tabViews);
            fastAdapter.setOnItemSelectListener((pos, item) -> selectFastItem(pos, item));
            fastAdapter.setOnItemConfirmListener(() -> onFastAction());
            fastRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            fastRecycler.setAdapter(fastAdapter);
            fastCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveFastButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeFastButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeFastButton.setVisibility(View.GONE);
            } else {
                negativeFastButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 9) {   // Phone Dialog
            // Phone list: the positive phone button is hidden, so no positive click can answer
            // this type; the adapter's confirm listener sends button 1. phoneText receives the
            // whole text, rows included, but its layout is hidden for this type.
            showSection(9);
            phoneInputLayout.setVisibility(View.GONE);
            phoneTextLayout.setVisibility(View.GONE);
            phoneListLayout.setVisibility(View.VISIBLE);
            appButtons.setVisibility(View.GONE);
            browseButtons.setVisibility(View.GONE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            DialogAdapter dialogAdapter = new DialogAdapter(itemList, tabViews);
            dialogAdapter.setOnItemSelectListener((pos, item) -> selectPhoneItem(pos, item));
            dialogAdapter.setOnItemConfirmListener(() -> onPhoneAction());
            phoneRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            phoneRecycler.setAdapter(dialogAdapter);
            // View.post queues the refresh on the UI thread, so it runs after this method returns,
            // with the adapter and layout manager above already set.
            phoneRecycler.post(() -> refreshPhoneAdapter(dialogAdapter));
            phoneCaption.setText(ViewFader.formatText(caption));
            phoneText.setText(ViewFader.formatText(text));
            positivePhoneButton.setVisibility(View.GONE);
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 11) {  // Phone Input
            // Phone input: input and text shown, list hidden. The keyboard opens only when the
            // phone field is clicked, and the positive phone button is shown with positiveText as
            // its label.
            showSection(11);
            phoneInputLayout.setVisibility(View.VISIBLE);
            phoneTextLayout.setVisibility(View.VISIBLE);
            phoneListLayout.setVisibility(View.GONE);
            appButtons.setVisibility(View.GONE);
            browseButtons.setVisibility(View.GONE);
            phoneCaption.setText(ViewFader.formatText(caption));
            phoneText.setText(ViewFader.formatText(text));
            positivePhoneButton.setVisibility(View.VISIBLE);
            ((TextView) positivePhoneButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 12) {  // Phone Message
            // Phone message: like type 11 without the input field; positiveText labels the single
            // positive button.
            showSection(12);
            phoneInputLayout.setVisibility(View.GONE);
            phoneListLayout.setVisibility(View.GONE);
            phoneTextLayout.setVisibility(View.VISIBLE);
            appButtons.setVisibility(View.GONE);
            browseButtons.setVisibility(View.GONE);
            phoneCaption.setText(ViewFader.formatText(caption));
            phoneText.setText(ViewFader.formatText(text));
            positivePhoneButton.setVisibility(View.VISIBLE);
            ((TextView) positivePhoneButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 13) {  // Phone Browse
            // Phone browse: only the caption and the two button rows are shown. The text argument
            // is not used, and phoneText keeps an earlier dialog's text under its hidden layout.
            showSection(13);
            phoneInputLayout.setVisibility(View.GONE);
            phoneListLayout.setVisibility(View.GONE);
            phoneTextLayout.setVisibility(View.GONE);
            appButtons.setVisibility(View.VISIBLE);
            browseButtons.setVisibility(View.VISIBLE);
            phoneCaption.setText(ViewFader.formatText(caption));
            positivePhoneButton.setVisibility(View.GONE);
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 10) {  // New Message Dialog
            // New message: caption and text are shown as they arrive, with no line splitting; an
            // empty negativeText hides the negative button.
            showSection(10);
            msgNewCaption.setText(ViewFader.formatText(caption));
            msgNewText.setText(ViewFader.formatText(text));
            ((TextView) positiveMsgButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeMsgButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeMsgButton.setVisibility(View.GONE);
            } else {
                negativeMsgButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 8) {   // GPS Dialog
            // GPS list: same list steps, with GpsAdapter feeding selectGpsItem and onGpsAction.
            showSection(8);
            gpsListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            GpsAdapter gpsAdapter = new GpsAdapter(itemList, tabViews);
            gpsAdapter.setOnItemSelectListener((pos, item) -> selectGpsItem(pos, item));
            gpsAdapter.setOnItemConfirmListener(() -> onGpsAction());
            gpsRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            gpsRecycler.setAdapter(gpsAdapter);
            gpsCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveGpsButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeGpsButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeGpsButton.setVisibility(View.GONE);
            } else {
                negativeGpsButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 15) {  // Shop
            // Shop reuses the GpsAdapter class; only the callbacks, recycler and buttons differ
            // from type 8.
            showSection(15);
            shopListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            GpsAdapter shopAdapter = new GpsAdapter(itemList, tabViews);
            shopAdapter.setOnItemSelectListener((pos, item) -> selectShopItem(pos, item));
            shopAdapter.setOnItemConfirmListener(() -> onShopAction());
            shopRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            shopRecycler.setAdapter(shopAdapter);
            shopCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveShopButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeShopButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeShopButton.setVisibility(View.GONE);
            } else {
                negativeShopButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 16) {  // Rating
            // Rating: choosing a row only stores itemIndex and inputText, and the positive or
            // negative rating button sends them.
            showSection(16);
            ratingListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            RatingAdapter ratingAdapter = new RatingAdapter(itemList, tabViews);
            ratingAdapter.setOnItemSelectListener((pos, item) -> selectRatingItem(pos, item));
            ratingRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            ratingRecycler.setAdapter(ratingAdapter);
            ratingCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveRatingButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeRatingButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeRatingButton.setVisibility(View.GONE);
            } else {
                negativeRatingButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else if (dialogType == 17) {  // NewUse
            // Type 17 list: newUseText is not written here, since setNewUseText sets it
            // separately.
            showSection(17);
            newUseListLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            NewUseAdapter newUseAdapter = new NewUseAdapter(itemList, tabViews);
            newUseAdapter.setOnItemSelectListener((pos, item) -> selectNewUseItem(pos, item));
            newUseAdapter.setOnItemConfirmListener(() -> onNewUseAction());
            newUseRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            newUseRecycler.setAdapter(newUseAdapter);
            newUseCaption.setText(ViewFader.formatText(caption));
            ((TextView) positiveNewUseButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeNewUseButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeNewUseButton.setVisibility(View.GONE);
            } else {
                negativeNewUseButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        } else {    // List
            // Plain list for 2, 4, 5 and any type not matched above, negative ones included.
            // showSection(5) reaches its default case and shows the body. For type 5 the first
            // text line becomes the tab header.
            showSection(5);
            inputLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            fillItems(text);
            itemList = ViewFader.prepareList(itemList);
            DialogAdapter dialogAdapter = new DialogAdapter(itemList, tabViews);
            dialogAdapter.setOnItemSelectListener((pos, item) -> selectDialogItem(pos, item));
            dialogAdapter.setOnItemConfirmListener(() -> onDialogAction());
            listRecycler.setLayoutManager(new LinearLayoutManager(NvEventQueueActivity.getInstance()));
            listRecycler.setAdapter(dialogAdapter);
            // Type 2 gets no posted refresh; every other type that reaches this branch does.
            if (dialogType != 2) {
                listRecycler.post(() -> refreshDialogAdapter(dialogAdapter));
            }
            dialogCaption.setText(ViewFader.formatText(caption));
            // dialogText receives the full text, rows included, while textLayout stays hidden for
            // this branch.
            dialogText.setText(ViewFader.formatText(text));
            ((TextView) positiveButton.getChildAt(0)).setText(ViewFader.formatText(positiveText));
            ((TextView) negativeButton.getChildAt(0)).setText(ViewFader.formatText(negativeText));
            if (negativeText.equals("")) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            ViewFader.show(dialogFrame, true);
        }
    }
    
    /**
     * Hides all eleven section containers, then shows exactly one by type. Types 0, 1 and any
     * unmatched type show the body, while 9, 11, 12 and 13 all show the phone section, whose inner
     * parts the caller sets. Only the containers change, not their inner layouts or text.
     */
    public void showSection(int type) {
        bodyLayout.setVisibility(View.GONE);
        inventoryDialog.setVisibility(View.GONE);
        carsDialog.setVisibility(View.GONE);
        newDialog.setVisibility(View.GONE);
        gpsDialog.setVisibility(View.GONE);
        phoneDialog.setVisibility(View.GONE);
        msgNewDialog.setVisibility(View.GONE);
        shopDialog.setVisibility(View.GONE);
        ratingDialog.setVisibility(View.GONE);
        newUseDialog.setVisibility(View.GONE);
        fastDialog.setVisibility(View.GONE);
        
        if (type == 0) {
            bodyLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            bodyLayout.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            inventoryDialog.setVisibility(View.VISIBLE);
        } else if (type == 14) {
            carsDialog.setVisibility(View.VISIBLE);
        } else if (type == 7) {
            newDialog.setVisibility(View.VISIBLE);
        } else if (type == 8) {
            gpsDialog.setVisibility(View.VISIBLE);
        } else if (type == 9) {
            phoneDialog.setVisibility(View.VISIBLE);
        } else if (type == 10) {
            msgNewDialog.setVisibility(View.VISIBLE);
        } else if (type == 11) {
            phoneDialog.setVisibility(View.VISIBLE);
        } else if (type == 12) {
            phoneDialog.setVisibility(View.VISIBLE);
        } else if (type == 13) {
            phoneDialog.setVisibility(View.VISIBLE);
        } else if (type == 15) {
            shopDialog.setVisibility(View.VISIBLE);
        } else if (type == 16) {
            ratingDialog.setVisibility(View.VISIBLE);
        } else if (type == 17) {
            newUseDialog.setVisibility(View.VISIBLE);
        } else if (type == 18) {
            fastDialog.setVisibility(View.VISIBLE);
        } else {
            bodyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    public void resetInvStat() {
        // Writes the static mirror and the label with the same "-".
        sharedStat1 = "-";
        invStat1.setText("-");
    }
    
    private void onPositiveNewClick(View view) {
        // Positive clicks send 1 and negative ones send 0. Each handler leaves the work to
        // sendResponse, which reads whatever text and row the current dialog holds.
        sendResponse(1);
    }
    
    private void onPositiveClick(View view) {
        sendResponse(1);
    }
    
    private void onNegativeNewClick(View view) {
        sendResponse(0);
    }
    
    private void onNegativeClick(View view) {
        sendResponse(0);
    }
    
    private void onPositiveGpsClick(View view) {
        sendResponse(1);
    }
    
    private void onNegativeMsgClick(View view) {
        sendResponse(0);
    }
    
    private void onNegativeGpsClick(View view) {
        sendResponse(0);
    }
    
    private void onPositivePhoneClick(View view) {
        sendResponse(1);
    }
    
    private void onPositiveMsgClick(View view) {
        sendResponse(1);
    }
    
    private void onNegativePhoneClick(View view) {
        sendResponse(0);
    }
    
    private void onPositiveCarsClick(View view) {
        sendResponse(1);
    }
    
    private void onInvAction() {
        // Row confirm from the inventory adapter: sends button 1 with whatever row selectInvItem
        // last stored, or -1 if none.
        sendResponse(1);
    }
    
    private void onNegativeCarsClick(View view) {
        sendResponse(0);
    }
    
    private void onCarsAction() {
        // Row confirm from the cars adapter; sends button 1 with the row selectCar last stored.
        sendResponse(1);
    }
    
    private void onPositiveShopClick(View view) {
        sendResponse(1);
    }
    
    private void onNewAction() {
        sendResponse(1);
    }
    
    private void onNegativeShopClick(View view) {
        sendResponse(0);
    }
    
    private void onPositiveRatingClick(View view) {
        sendResponse(1);
    }
    
    private void onFastAction() {
        sendResponse(1);
    }
    
    private void onNegativeRatingClick(View view) {
        sendResponse(0);
    }
    
    private void onPositiveNewUseClick(View view) {
        sendResponse(1);
    }
    
    private void onPhoneAction() {
        // Row confirm from the phone list adapter, the only way a type 9 dialog sends button 1.
        sendResponse(1);
    }
    
    private void onPositiveInvClick(View view) {
        sendResponse(1);
    }
    
    private void onNegativeNewUseClick(View view) {
        sendResponse(0);
    }
    
    private void onPositiveFastClick(View view) {
        sendResponse(1);
    }
    
    private static void refreshPhoneAdapter(DialogAdapter adapter) {
        // Runs from the runnable posted in the phone branch and only refreshes the adapter it is
        // given.
        adapter.refresh();
    }
    
    private void onNegativeFastClick(View view) {
        sendResponse(0);
    }
    
    private void onGpsAction() {
        sendResponse(1);
    }
    
    private void onShopAction() {
        sendResponse(1);
    }
    
    private void onNewUseAction() {
        sendResponse(1);
    }
    
    private void onDialogAction() {
        // Row confirm from the plain list adapter; sends button 1 with the row selectDialogItem
        // last stored.
        sendResponse(1);
    }
    
    private void onNegativeInvClick(View view) {
        sendResponse(0);
    }
    
    private static void refreshDialogAdapter(DialogAdapter adapter) {
        // Runs from the runnable posted in the plain list branch for every type except 2.
        adapter.refresh();
    }
    
    public void onTextUpdate(String item1, String item2, int flag) {
    }
    
    public void onListUpdate(String item1, String item2, int flag) {
    }
    
    public void onExtendedUpdate(String item1, String item2, int flag1, int flag2, String item3, String item4, String item5) {
    }
    
    public void hideDialog() {
        // Passes false, unlike the true used by setDialogContent and sendResponse. It changes only
        // the frame, leaving dialogId, inputText and the lists as they are.
        ViewFader.hide(dialogFrame, false);
    }
    
    public void showDialog() {
        // Shows the frame again with the content of the last setDialogContent call still in place,
        // since nothing is reset here.
        ViewFader.show(dialogFrame, false);
    }
}
