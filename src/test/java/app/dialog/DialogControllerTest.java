package app.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.usamp.online.AppRun;
import ru.usamp.online.MainActivity;
import ru.usamp.online.R;

@RunWith(RobolectricTestRunner.class)
public class DialogControllerTest {
    @Test
    public void messageDialogAnswersWithPositiveButton() {
        MainActivity activity = AppRun.start();
        activity.dialogController.setDialogContent(3, 0, "Новости", "Текст", "Ок", "");
        activity.findViewById(R.id.button_positive).performClick();
        AppRun.settle();
        assertEquals(List.of("sendDialogResponse 1 3 -1 "), AppRun.engineLines());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog).getVisibility());
    }
}
