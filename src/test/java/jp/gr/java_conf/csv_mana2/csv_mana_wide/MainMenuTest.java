/*
 * Robolectric tests of the main menu activity Csv_Mana, in the app's external files folder. The
 * Edit dialog opens a list screen and appends a path#de#delimiter#de#layout line to histfile.txt.
 * histremake keeps that file at ten entries without repeats, and the history dialog shows them
 * newest first. Import and export convert a file's character set and line endings into a new file
 * with a prefixed name. The agreement screen and the back key are covered too.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.field;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.item;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.press;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.read;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.title;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.toast;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Csv_Mana menu;
    private File dir;

    @Before
    public void start() {
        menu = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        dir = menu.getExternalFilesDir(null);
    }

    @Test
    public void startShowsTheSixButtons() {
        int[] ids = {R.id.initial_button, R.id.edit_button, R.id.history_button,
                R.id.import_button, R.id.export_button, R.id.agreement_button};
        for (int id : ids) {
            Button button = (Button) menu.findViewById(id);
            // The button texts are only printed for a look, not asserted.
            System.out.println("[ " + button.getText() + " ]");
        }
        LinearLayout head = (LinearLayout) menu.findViewById(R.id.head_sheet);
        // The head area's first child is the ad view.
        assertTrue(head.getChildAt(0) instanceof AdView);
        assertTrue(Ui.haveRoom(menu, ids));
    }

    @Test
    public void editOpensTheListScreenAndRemembersTheChoice() throws Exception {
        File csv = write(new File(dir, "shop/fruit.csv"), "name,price\napple,120\n");
        // Opens shop/fruit.csv with ";" on layout 1, which maps to the spread screen
        // list_select_t.
        Intent started = Ui.edit(menu, ";", 1, "shop/", "fruit.csv");

        assertEquals(list_select_t.class.getName(), started.getComponent().getClassName());
        assertEquals(csv.getAbsolutePath(), started.getStringExtra("FILE_PATH"));
        assertEquals(";", started.getStringExtra("DELIMIT"));
        // The FILTER extra is set to the line separator when the list opens from the menu.
        assertEquals(System.getProperty("line.separator"), started.getStringExtra("FILTER"));
        // The choice is recorded as one history line ending with layout 1.
        assertEquals(csv.getAbsolutePath() + "#de#;#de#1\n", read(new File(dir, "histfile.txt")));

        menu.findViewById(R.id.edit_button).performClick();
        // Reopening the dialog starts in the last folder, with the last delimiter and layout.
        assertEquals(csv.getParent() + "/", title());
        assertEquals(";", ((EditText) field(1)).getText().toString());
        assertEquals(1, ((Spinner) field(3)).getSelectedItemPosition());
        // The positive button returns the listing to the storage folder, and "shop/" then enters
        // the subfolder again.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(dir.getAbsolutePath() + "/", title());
        item("shop/");
        ((Spinner) field(3)).setSelection(0);
        // The neutral button goes to Top: the storage folder without a trailing slash, with the
        // layout still as just set.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(dir.getAbsolutePath(), title());
        assertEquals(0, ((Spinner) field(3)).getSelectedItemPosition());
    }

    @Test
    public void editWithoutDelimiterAsksAgain() throws Exception {
        write(new File(dir, "fruit.csv"), "name,price\n");
        menu.findViewById(R.id.edit_button).performClick();
        AlertDialog first = Ui.dialog();
        ((EditText) field(1)).setText("");
        item("fruit.csv");

        assertEquals("Please set CSV delimiter.", toast());
        assertTrue(Ui.dialog() != first);
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void historyListsTheOpenedFilesNewestFirst() throws Exception {
        File apple = write(new File(dir, "apple.csv"), "a,b\n");
        File pear = write(new File(dir, "pear.csv"), "a\tb\n");
        Ui.edit(menu, ",", 0, "apple.csv");
        Ui.edit(menu, "tab", 1, "pear.csv");

        menu.findViewById(R.id.history_button).performClick();
        String nl = System.getProperty("line.separator");
        String[] items = Arrays.stream(shadowOf(Ui.dialog()).getItems()).map(Object::toString).toArray(String[]::new);
        // Each entry shows file, delimiter and layout on three lines, with layout 0 as plain and 1
        // as spread.
        assertArrayEquals(new String[] {
                "●File:" + pear + nl + "●Delimit:tab" + nl + "●layout:spread",
                "●File:" + apple + nl + "●Delimit:," + nl + "●layout:plain"}, items);
        // Choosing apple and confirming opens the plain list_select with that file's path and
        // delimiter.
        item(items[1]);
        press(AlertDialog.BUTTON_POSITIVE);

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(list_select.class.getName(), started.getComponent().getClassName());
        assertEquals(apple.getAbsolutePath(), started.getStringExtra("FILE_PATH"));
        assertEquals(",", started.getStringExtra("DELIMIT"));
    }

    @Test
    public void historyWithoutHistoryFileSaysSo() {
        menu.findViewById(R.id.history_button).performClick();
        // With no history file the menu gives CsvManaMes1.
        assertEquals(menu.getString(R.string.CsvManaMes1), toast());
    }

    @Test
    public void startWithoutSharedStorageStillOpensTheMenu() {
        // The menu is built again with shared storage reported as unknown, and it still opens and
        // answers the history button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        Csv_Mana unmounted = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        unmounted.findViewById(R.id.history_button).performClick();
        assertEquals(menu.getString(R.string.CsvManaMes1), toast());
    }

    /** Sets a character set and a line ending in the Import or Export dialog, goes to Top, and picks a file there. */
    private void transfer(int button, String name, String charset, String lineEnd) {
        // Field 1 is the character set, chosen by its index in IOFileSelectDialog.codekind. Field
        // 2 is the line ending, LF or CRLF.
        menu.findViewById(button).performClick();
        Spinner codes = field(1);
        Spinner ends = field(2);
        codes.setSelection(Arrays.asList(new IOFileSelectDialog(menu).codekind).indexOf(charset));
        ends.setSelection(Arrays.asList("LF", "CRLF").indexOf(lineEnd));
        press(AlertDialog.BUTTON_NEUTRAL);
        item(name);
    }

    @Test
    public void importWritesUtf8WithTheChosenLineEnding() throws Exception {
        File sjis = new File(dir, "sjis.csv");
        // A Shift_JIS file with CRLF endings comes out as imp_sjis.csv in UTF-8 with LF endings.
        Files.write(sjis.toPath(), "名前,値段\r\nりんご,120\r\n".getBytes("Shift_JIS"));
        transfer(R.id.import_button, "sjis.csv", "SJIS", "LF");

        assertEquals("名前,値段\nりんご,120\n", read(new File(dir, "imp_sjis.csv")));
        assertEquals(menu.getString(R.string.CsvManaMes3) + "imp_sjis.csv", toast());
    }

    @Test
    public void exportWritesTheChosenCharsetAndLineEnding() throws Exception {
        write(new File(dir, "utf.csv"), "名前,値段\nりんご,120\n");
        // A UTF-8 file with LF endings goes out as exp_utf.csv in EUC-JP bytes with CRLF endings.
        transfer(R.id.export_button, "utf.csv", "EUC_JP", "CRLF");

        assertArrayEquals("名前,値段\r\nりんご,120\r\n".getBytes("EUC-JP"),
                Files.readAllBytes(new File(dir, "exp_utf.csv").toPath()));
    }

    @Test
    public void agreementOpensTheRuleScreenAndItsButtonClosesIt() {
        menu.findViewById(R.id.agreement_button).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(ruleclass.class.getName(), started.getComponent().getClassName());

        ruleclass rule = Robolectric.buildActivity(ruleclass.class, started).setup().get();
        rule.findViewById(R.id.return2_button).performClick();
        assertTrue(rule.isFinishing());
    }

    @Test
    public void backKeyFinishesTheMenu() {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void historyKeepsTheLastTenWithoutRepeats() throws Exception {
        // The history file is full with ten entries, /f0 to /f9.
        StringBuilder old = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            old.append("/f").append(i).append("#de#,#de#0\n");
        }
        File hist = write(new File(dir, "histfile.txt"), old.toString());

        // Reusing /f5 moves it to the end without a copy. Adding /new then pushes out /f0, leaving
        // /f1-/f4, /f6-/f9, /f5 and /new.
        menu.histremake("/f5", ",", 0);
        menu.histremake("/new", ",", 1);

        String[] lines = read(hist).split("\n");
        assertEquals(10, lines.length);
        assertEquals("/f1#de#,#de#0", lines[0]);
        assertEquals("/f5#de#,#de#0", lines[8]);
        assertEquals("/new#de#,#de#1", lines[9]);
        assertEquals(1, Arrays.stream(lines).filter(l -> l.startsWith("/f5#")).count());
    }

    @Test
    public void oldTwoFieldHistoryIsUpgraded() throws Exception {
        // Two-field lines from the older format gain layout 0 when the file is rewritten.
        File hist = write(new File(dir, "histfile.txt"), "/a#de#,\n/b#de#tab\n");
        menu.histremake("/c", ",", 1);
        assertEquals("/a#de#,#de#0\n/b#de#tab#de#0\n/c#de#,#de#1\n", read(hist));
    }
}
