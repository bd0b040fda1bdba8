/*
 * Checks three rules the list screens rely on. rowSort orders rows by two keys, each with its own
 * order and type. Search_Dialog keeps a short filter history with no repeats. TableRadioGroup
 * keeps one row chosen on the spread screen. The sort and filter checks use bare objects and a
 * plain Activity. The radio check opens a real list_select_t on a written file.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.field;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.item;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.press;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the list screens rest on: rowSort's keys, the filter's history, and TableRadioGroup. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Wraps each line in a rowSort with the same keys, sorts by rowSort's natural order, and
     * returns the lines. As the cases below show, an order of 0 is ascending and 1 descending, and
     * a type of 0 is text and 1 is a number.
     */
    private static String[] sorted(String delimit, int item1, int order1, int item2, int order2, int type1, int type2,
            String... lines) {
        rowSort[] rows = new rowSort[lines.length];
        for (int i = 0; i < lines.length; i++) {
            rows[i] = new rowSort(lines[i], item1, order1, item2, order2, type1, type2, delimit);
        }
        Arrays.sort(rows);
        return Arrays.stream(rows).map(rowSort::getValue).toArray(String[]::new);
    }

    @Test
    public void rowSortUsesTwoKeysWithTheirOwnOrderAndType() {
        // Numeric descending: a and b tie at 10 and fall back to name ascending, then c comes at
        // 9. The rows d,x and e both count as 0, so name puts d before e.
        String[] lines = {"b,10", "a,10", "c,9", "d,x", "e"};
        // price as a number, descending (text and short rows count as 0); ties by name, ascending
        assertArrayEquals(new String[] {"a,10", "b,10", "c,9", "d,x", "e"}, sorted(",", 1, 1, 0, 0, 1, 0, lines));
        // price as text, ascending; ties by name, descending (a short row sorts as a blank)
        assertArrayEquals(new String[] {"e", "b,10", "a,10", "c,9", "d,x"}, sorted(",", 1, 0, 0, 1, 0, 0, lines));
        // With "tab" the row splits on tabs, and numeric order puts 2 before 10, which text order
        // would reverse.
        assertArrayEquals(new String[] {"x\t2", "y\t10"}, sorted("tab", 1, 0, 0, 0, 1, 0, "y\t10", "x\t2"));
    }

    /**
     * Opening the dialog with an empty text shows its history as list items; these are returned as
     * strings, oldest first.
     */
    private static String[] history(Activity host) {
        new Search_Dialog(host).show("");
        return Arrays.stream(shadowOf(Ui.dialog()).getItems()).map(Object::toString).toArray(String[]::new);
    }

    /** Opens the filter dialog as a list screen does, its choice going to chosen. */
    private static void search(Activity host, List<String> chosen) {
        Search_Dialog dialog = new Search_Dialog(host);
        // The chosen filter text is handed to the listener, which here just records it.
        dialog.setOnSearchSelectDialogListener(chosen::add);
        dialog.show("");
    }

    @Test
    public void filterHistoryKeepsTheLastFiveWithoutRepeats() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // Six entries go in, so the oldest, k1, drops out and five remain.
        for (String text : new String[] {"k1", "k2", "k3", "k4", "k5", "k6"}) {
            search(host, chosen);
            ((EditText) field(1)).setText(text);
            press(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6"), chosen);
        assertArrayEquals(new String[] {"k2", "k3", "k4", "k5", "k6"}, history(host));

        search(host, chosen);
        // Picking a history item fills the text box with it.
        item("k3");
        assertEquals("k3", ((EditText) field(1)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("k3", chosen.get(6));
        // Reusing k3 moves it to the newest end rather than adding a copy, so only four entries
        // remain.
        assertArrayEquals(new String[] {"k4", "k5", "k6", "k3"}, history(host));
    }

    @Test
    public void tableRadioGroupKeepsOneRowChecked() throws Exception {
        Csv_Mana menu = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        write(new File(menu.getExternalFilesDir(null), "fruit.csv"), "name,price\napple,120\npear,80\n");
        list_select_t list = Robolectric.buildActivity(list_select_t.class, Ui.edit(menu, ",", 1, "fruit.csv")).setup().get();
        ViewGroup sheet = (ViewGroup) list.findViewById(R.id.list_sheet);
        // The group is the first child of the first child of list_sheet; its radio ids are the row
        // numbers, with the header as 0.
        TableRadioGroup group = (TableRadioGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        // Nothing is checked when the list opens.
        assertEquals(-1, group.getCheckedRadioButtonId());

        RadioButton apple = (RadioButton) list.findViewById(1);
        RadioButton pear = (RadioButton) list.findViewById(2);
        apple.performClick();
        pear.performClick();
        assertFalse(apple.isChecked());
        assertEquals(2, group.getCheckedRadioButtonId());
        // Clicking the checked row again leaves it chosen.
        pear.performClick();
        assertEquals(2, group.getCheckedRadioButtonId());
        // The header row can be chosen too, and choosing it unchecks pear.
        list.findViewById(0).performClick();
        assertFalse(pear.isChecked());
        assertEquals(0, group.getCheckedRadioButtonId());
    }
}
