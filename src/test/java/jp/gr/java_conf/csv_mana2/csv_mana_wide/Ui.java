package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's dialogs as a user does: their items, their fields and their buttons. */
final class Ui {

    private Ui() {
    }

    /**
     * Runs every task queued on the main looper, so dialogs and toasts posted by clicks exist
     * before they are checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    /** Clicks the item of the latest dialog that shows this text. */
    static void item(String text) {
        CharSequence[] items = shadowOf(dialog()).getItems();
        // indexOf compares with String.equals, so only items held as Strings match; a styled item
        // with the same text is not found.
        int index = Arrays.asList(items).indexOf(text);
        // The message lists the items that were offered, so a misspelt name is easy to spot.
        if (index < 0) {
            throw new AssertionError(text + " not in " + Arrays.toString(items));
        }
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    /** Presses a button of the latest dialog: AlertDialog.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE. */
    static void press(int which) {
        // A button the dialog lacks gives null here, which ends in a NullPointerException.
        dialog().getButton(which).performClick();
        idle();
    }

    /** The view at this place in the latest dialog's own layout. */
    @SuppressWarnings("unchecked")
    static <T> T field(int index) {
        // The index counts the direct children of the dialog's view, and a wrong T fails only
        // where the result is used.
        return (T) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(index);
    }

    /** Sets a delimiter and a layout in the menu's Edit dialog, then clicks its items: folders, then a file. */
    static Intent edit(Csv_Mana menu, String delimit, int layout, String... items) {
        menu.findViewById(R.id.edit_button).performClick();
        ((EditText) field(1)).setText(delimit);
        ((Spinner) field(3)).setSelection(layout);
        // Each click opens the next dialog, so the names must run in the order the dialogs appear.
        for (String name : items) {
            item(name);
        }
        // Null when nothing was started; the intent is consumed, so a second call will not return
        // it again.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Lays the screen out on a 720x1280 phone and tells whether each of these views got room. */
    static boolean haveRoom(Activity screen, int... ids) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int id : ids) {
            // A view squeezed to zero height counts as having no room.
            if (screen.findViewById(id).getHeight() == 0) {
                return false;
            }
        }
        return true;
    }

    static String toast() {
        idle();
        // Null when no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static File write(File file, String text) throws IOException {
        // A bare file name has no parent, which gives a NullPointerException here.
        file.getParentFile().mkdirs();
        // Replaces any existing content of the file.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
