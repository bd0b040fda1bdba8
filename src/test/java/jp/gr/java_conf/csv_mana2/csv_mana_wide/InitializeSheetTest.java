/*
 * Robolectric tests of the initialize_sheet screen, which is opened from the main menu and works
 * in the app's external files folder. The new-file steps must run in order: chooseFolder picks the
 * name and delimiter, items enters the count, and fill fills the boxes and presses the same button
 * again. Reset and history deletion each work from a single button. Checks read the written files
 * back and compare the toast texts.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.field;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.item;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.press;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.read;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.title;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.toast;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeSheetTest {

    private initialize_sheet sheet;
    private File dir;

    @Before
    public void start() {
        // The sheet is built from the intent the menu really started, so it receives the same
        // extras as in use.
        Csv_Mana menu = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        menu.findViewById(R.id.initial_button).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        sheet = Robolectric.buildActivity(initialize_sheet.class, started).setup().get();
        // Every file the tests write or read lives in this folder.
        dir = sheet.getExternalFilesDir(null);
    }

    /** Sets the file name and the delimiter in the folder dialog, opened on the storage folder. */
    private void chooseFolder(String name, String delimit) {
        // In the folder dialog, field 1 takes the file name and field 3 the delimiter.
        sheet.findViewById(R.id.initialpath_file).performClick();
        ((EditText) field(1)).setText(name);
        ((EditText) field(3)).setText(delimit);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Enters the item count and presses the button. */
    private void items(String count) {
        ((EditText) sheet.findViewById(R.id.koumoku_edit)).setText(count);
        // The first press with a count makes the item boxes, and fill presses initial_head a
        // second time to write the header.
        sheet.findViewById(R.id.initial_head).performClick();
    }

    /** Fills the item boxes and presses the button again. */
    private void fill(String... names) {
        // The item boxes are found by the ids 0 to n-1, in item order.
        for (int i = 0; i < names.length; i++) {
            ((EditText) sheet.findViewById(i)).setText(names[i]);
        }
        sheet.findViewById(R.id.initial_head).performClick();
    }

    @Test
    public void newFileWritesTheHeaderLine() throws Exception {
        chooseFolder("shop.csv", ",");
        items("3");
        fill("name", "price", "qty");

        // The header is the names joined by the delimiter and ended with a single "\n".
        assertEquals("name,price,qty\n", read(new File(dir, "shop.csv")));
        assertEquals(sheet.getString(R.string.InitialMes6), toast());
    }

    @Test
    public void newFileWithTabJoinsTheFieldsWithATab() throws Exception {
        // The word "tab" as delimiter stands for the tab character, so the names are joined by
        // "\t".
        chooseFolder("shop.tsv", "tab");
        items("2");
        fill("name", "price");
        assertEquals("name\tprice\n", read(new File(dir, "shop.tsv")));
    }

    @Test
    public void newFileMistakesWriteNothing() {
        // Only the delimiter is set, with no file name.
        sheet.findViewById(R.id.initialpath_file).performClick();
        AlertDialog folderDialog = Ui.dialog();
        ((EditText) field(3)).setText(",");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please input a file name and a delimiter. ", toast());
        // A missing name reopens a new dialog on the storage folder instead of going on.
        assertTrue(Ui.dialog() != folderDialog);
        assertEquals(dir.getPath(), title());

        // Items pressed before any folder is chosen gets InitialMes4.
        items("2");
        fill("name", "price");
        assertEquals(sheet.getString(R.string.InitialMes4), toast());

        chooseFolder("shop.csv", ",");
        // Boxes 0 and 1 remain from the earlier count, so a blank second name can be tried; that
        // gives InitialMes7.
        fill("name", "");
        assertEquals(sheet.getString(R.string.InitialMes7), toast());

        // A new count now gets InitialMes8, and none of these steps creates shop.csv.
        items("3");
        assertEquals(sheet.getString(R.string.InitialMes8), toast());
        assertFalse(new File(dir, "shop.csv").exists());
    }

    @Test
    public void resetCutsAFileBackToItsHeader() throws Exception {
        // Reset keeps only the first line: "name,price\napple,120\npear,80\n" becomes
        // "name,price\n".
        File csv = write(new File(dir, "fruit.csv"), "name,price\napple,120\npear,80\n");
        sheet.findViewById(R.id.initial_file).performClick();
        item("fruit.csv");

        assertEquals("name,price\n", read(csv));
        assertEquals(sheet.getString(R.string.InitialMes9), toast());

        // An empty file stays empty apart from whitespace.
        write(csv, "");
        sheet.findViewById(R.id.initial_file).performClick();
        item("fruit.csv");
        assertEquals("", read(csv).trim());
    }

    @Test
    public void deleteHistoryDeletesTheHistoryFile() throws Exception {
        // A history line has the form path#de#delimiter#de#layout.
        File hist = write(new File(dir, "histfile.txt"), "/a.csv#de#,#de#0\n");
        sheet.findViewById(R.id.histinit_file).performClick();
        assertFalse(hist.exists());
        // The message carries the deleted file's path in parentheses.
        assertEquals(sheet.getString(R.string.InitialMes1) + "(" + hist.getPath() + ")", toast());

        // A second press finds no history file and gives InitialMes2 instead.
        sheet.findViewById(R.id.histinit_file).performClick();
        assertEquals(sheet.getString(R.string.InitialMes2), toast());
    }

    @Test
    public void returnFinishesTheScreen() {
        sheet.findViewById(R.id.initial_ret).performClick();
        assertTrue(sheet.isFinishing());
    }
}
