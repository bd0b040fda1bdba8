/*
 * Runs every list-screen check twice, on the plain screen list_select (layout 0) and on the spread
 * screen list_select_t (layout 1). Each run writes FRUIT to fruit.csv and opens the list through
 * the menu's Edit dialog. It then drives the buttons and dialogs and checks both the file on disk
 * and the rows on screen. Edit, delete, filter and reset restart the list, so a check picks up the
 * next started intent and builds it again with start. Sort reorders the current screen in place.
 */
package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.field;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.press;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.read;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.toast;
import static jp.gr.java_conf.csv_mana2.csv_mana_wide.Ui.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** The list screens' work, each run on the plain screen (layout 0) and the spread screen (layout 1). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListScreenTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "layout {0}")
    public static Collection<Object[]> layouts() {
        // One parameter set per layout, passed to the constructor.
        return Arrays.asList(new Object[][] {{0}, {1}});
    }

    /**
     * Row numbers follow the lines: 0 is the header, 1 apple, 2 pear and 3 fig.
     */
    private static final String FRUIT = "name,price\napple,120\npear,80\nfig,300\n";

    private final int layout;
    private Csv_Mana menu;
    private File csv;
    private Activity list;

    public ListScreenTest(int layout) {
        this.layout = layout;
    }

    @Before
    public void start() throws Exception {
        menu = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        csv = write(new File(menu.getExternalFilesDir(null), "fruit.csv"), FRUIT);
    }

    /** Opens the list screen from the menu's Edit dialog, as the user does. */
    private void open(String delimit) {
        list = start(Ui.edit(menu, delimit, layout, "fruit.csv"));
    }

    private Activity start(Intent intent) {
        // The intent must target the screen for this layout, so a wrong screen fails here before
        // being built.
        Class<? extends Activity> screen = layout == 0 ? list_select.class : list_select_t.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the list started next: itself reloaded, or the row editor. */
    private Intent next() {
        // Each call takes the next started intent from the queue, or null when nothing was
        // started.
        return shadowOf(list).getNextStartedActivity();
    }

    private void click(int id) {
        list.findViewById(id).performClick();
    }

    /**
     * Radio button ids are the row numbers.
     */
    private void select(int row) {
        ((RadioButton) list.findViewById(row)).performClick();
    }

    /** The rows shown, each as its line: the plain text after its number, or the spread cells joined. */
    private List<String> shown(String delimit) {
        List<String> rows = new ArrayList<>();
        collect(list.findViewById(R.id.list_sheet), delimit, rows);
        return rows;
    }

    /**
     * Walks list_sheet depth first, so rows come out in screen order, and rebuilds each row's line
     * from its radio button.
     */
    private static void collect(View view, String delimit, List<String> rows) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            String number = "(" + button.getId() + ")";
            // Spread layout: the button text is "(n) " and the cells follow in the same row,
            // joined here by the delimiter after trimming.
            if (button.getParent() instanceof TableRow) {
                TableRow row = (TableRow) button.getParent();
                assertEquals(number + " ", button.getText().toString());
                StringBuilder line = new StringBuilder();
                for (int i = 1; i < row.getChildCount(); i++) {
                    line.append(i > 1 ? delimit : "").append(((TextView) row.getChildAt(i)).getText().toString().trim());
                }
                rows.add(line.toString());
            } else {
                // Plain layout: the whole line is in the button text after "(n)" and two spaces.
                // For example, "(1)  apple,120" loses 3 + 2 characters and gives "apple,120".
                String text = button.getText().toString();
                assertTrue(text.startsWith(number + "  "));
                rows.add(text.substring(number.length() + 2));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), delimit, rows);
            }
        }
    }

    @Test
    public void showListsEveryRowNumberedHeaderFirst() throws Exception {
        write(csv, "name\tprice\napple\t120\n");
        open("tab");
        assertEquals(Arrays.asList("name\tprice", "apple\t120"), shown("\t"));
        // The three buttons and the first two rows must all pass Ui.haveRoom.
        assertTrue(Ui.haveRoom(list, R.id.return_button, R.id.edit_button, R.id.save_button, 0, 1));
        if (layout == 1) {
            TableRow header = (TableRow) list.findViewById(0).getParent();
            TableRow apple = (TableRow) list.findViewById(1).getParent();
            // The header row holds the radio button plus one cell per field, 3 in all. Header
            // cells use boarder2 and data cells use boarder1.
            assertEquals(3, header.getChildCount());
            assertEquals(R.drawable.boarder2, shadowOf(header.getChildAt(1).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.boarder1, shadowOf(apple.getChildAt(2).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void editWritesTheChangedRowAndTheListReloads() throws Exception {
        open(",");
        // Row 2 is pear, so the editor opens with "pear" in box 0, and the field names from the
        // header become its labels.
        select(2);
        click(R.id.edit_button);
        Intent toEditor = next();
        edit_sheet editor = Robolectric.buildActivity(edit_sheet.class, toEditor).setup().get();
        ViewGroup boxes = (ViewGroup) ((ViewGroup) ((ScrollView) editor.findViewById(R.id.list_sheet)).getChildAt(0)).getChildAt(0);
        TableRow second = (TableRow) boxes.getChildAt(1);
        assertEquals("price", ((TextView) second.getChildAt(0)).getText().toString());
        assertEquals("pear", ((EditText) editor.findViewById(0)).getText().toString());
        ((EditText) editor.findViewById(1)).setText("95");
        // edit2 rewrites that row in place, leaving the other lines as they were.
        editor.findViewById(R.id.edit2_button).performClick();
        assertEquals("name,price\napple,120\npear,95\nfig,300\n", read(csv));

        editor.findViewById(R.id.return2_button).performClick();
        assertTrue(editor.isFinishing());
        // The result is delivered by hand. On RESULT_OK the list finishes and starts a fresh copy
        // of itself, which shows the new price.
        shadowOf(list).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(list.isFinishing());
        list = start(next());
        assertEquals(Arrays.asList("name,price", "apple,120", "pear,95", "fig,300"), shown(","));
    }

    @Test
    public void editOfARowWithMoreFieldsThanTheHeaderShowsTheHeadersFields() throws Exception {
        // The row has a third field that the header lacks, yet the editor still fills box 1 from
        // the row's second field.
        write(csv, "name,price\napple,120,red\n");
        open(",");
        select(1);
        click(R.id.edit_button);
        edit_sheet editor = Robolectric.buildActivity(edit_sheet.class, next()).setup().get();
        assertEquals("120", ((EditText) editor.findViewById(1)).getText().toString());
    }

    @Test
    public void newAppendsTheRow() throws Exception {
        open(",");
        click(R.id.new_button);
        edit_sheet editor = Robolectric.buildActivity(edit_sheet.class, next()).setup().get();
        ((EditText) editor.findViewById(0)).setText("kiwi");
        ((EditText) editor.findViewById(1)).setText("50");
        // add appends the new row as the last line.
        editor.findViewById(R.id.add_button).performClick();
        assertEquals(FRUIT + "kiwi,50\n", read(csv));
    }

    @Test
    public void deleteRewritesTheFileWithoutTheRow() throws Exception {
        open(",");
        // Deleting row 1 removes apple, and the restarted list shows the file without it.
        select(1);
        click(R.id.del_button);
        assertEquals("name,price\npear,80\nfig,300\n", read(csv));
        list = start(next());
        assertEquals(Arrays.asList("name,price", "pear,80", "fig,300"), shown(","));
    }

    /**
     * Opens the filter dialog, enters a pattern in field 1 and confirms. The list then restarts
     * with the filter applied.
     */
    private void filter(String text) {
        click(R.id.filter_button);
        ((EditText) field(1)).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void filterShowsTheHeaderAndTheMatchingRows() {
        open(",");
        // "^.*p" matches apple and pear but not fig. The header is shown whatever it matches.
        filter("^.*p");
        list = start(next());
        assertEquals(Arrays.asList("name,price", "apple,120", "pear,80"), shown(","));
        // "^p" leaves only pear. The header still shows even though it does not start with p.
        filter("^p");
        list = start(next());
        assertEquals(Arrays.asList("name,price", "pear,80"), shown(","));

        // Reset drops the filter, so all four lines are shown again.
        click(R.id.reset_button);
        list = start(next());
        assertEquals(4, shown(",").size());
    }

    private void sort(int item, int order, int type) {
        click(R.id.sort_button);
        // The sort dialog's first row holds the item, order and type spinners at child positions
        // 1, 3 and 5.
        ViewGroup keys = (ViewGroup) ((ViewGroup) field(0)).getChildAt(0);
        ((Spinner) keys.getChildAt(1)).setSelection(item);
        ((Spinner) keys.getChildAt(3)).setSelection(order);
        ((Spinner) keys.getChildAt(5)).setSelection(type);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void sortReordersTheRowsBelowTheHeader() {
        open(",");
        // Price as a number, descending: 300, 120, 80, with the header left on top.
        sort(1, 1, 1);
        assertEquals(Arrays.asList("name,price", "fig,300", "apple,120", "pear,80"), shown(","));
        // Price as text, ascending: "120" < "300" < "80".
        sort(1, 0, 0);
        assertEquals(Arrays.asList("name,price", "apple,120", "fig,300", "pear,80"), shown(","));
    }

    @Test
    public void afterSortEditNewDeleteAndMoveAskFirst() throws Exception {
        open(",");
        sort(1, 1, 1);
        select(1);
        // After a sort each of these buttons first asks with listselectMes11. The negative answer
        // cancels, so nothing is started and the file is unchanged.
        for (int button : new int[] {R.id.edit_button, R.id.new_button, R.id.del_button, R.id.move_button}) {
            click(button);
            assertEquals(list.getString(R.string.listselectMes11), Ui.title());
            press(AlertDialog.BUTTON_NEGATIVE);
        }
        assertEquals(null, next());
        assertEquals(FRUIT, read(csv));
    }

    @Test
    public void moveRewritesTheFileWithTheRowAtItsNewNumber() throws Exception {
        // Row 3 (fig) is moved to number 1, so it is written just below the header.
        open(",");
        select(3);
        click(R.id.move_button);
        ((EditText) field(1)).setText("1");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("name,price\nfig,300\napple,120\npear,80\n", read(csv));
    }

    @Test
    public void saveAsWritesTheRowsInTheirShownOrder() throws Exception {
        open(",");
        sort(1, 1, 1);
        // Save-as writes the sorted order, not the file order, into a new file in the same folder.
        click(R.id.save_button);
        ((EditText) field(1)).setText("sorted.csv");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("name,price\nfig,300\napple,120\npear,80\n", read(new File(csv.getParent(), "sorted.csv")));
    }

    @Test
    public void listMistakesGiveTheirMessagesAndWriteNothing() throws Exception {
        // With no row selected, edit, delete and move each give their own message.
        open(",");
        int[][] messages = {{R.id.edit_button, R.string.listselectMes1},
                {R.id.del_button, R.string.listselectMes2}, {R.id.move_button, R.string.listselectMes5}};
        for (int[] message : messages) {
            click(message[0]);
            assertEquals(list.getString(message[1]), toast());
        }
        // An empty filter gives SearchMes3.
        click(R.id.filter_button);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.SearchMes3), toast());
        select(3);
        click(R.id.move_button);
        // Moving fig with no target number gives MoveMes3.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.MoveMes3), toast());
        click(R.id.save_button);
        ((EditText) field(1)).setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.listselectMes14), toast());

        // None of these mistakes starts a screen or changes the file.
        assertEquals(null, next());
        assertEquals(FRUIT, read(csv));
    }

    @Test
    public void deleteOfTheOnlyHeaderIsRefused() throws Exception {
        write(csv, "name,price\n");
        open(",");
        // The header is the only line, and deleting it is refused with listselectMes3.
        select(0);
        click(R.id.del_button);
        assertEquals(list.getString(R.string.listselectMes3), toast());
        assertEquals("name,price\n", read(csv));
    }

    @Test
    public void badFilterExpressionSaysSo() {
        open(",");
        // The pattern "([" cannot compile. The restarted list reports listselectMes6 and shows
        // just the header.
        filter("([");
        list = start(next());
        assertEquals(list.getString(R.string.listselectMes6), toast());
        assertEquals(Arrays.asList("name,price"), shown(","));
    }

    @Test
    public void editorMistakesWriteNothing() throws Exception {
        open(",");
        select(0);
        click(R.id.edit_button);
        edit_sheet editor = Robolectric.buildActivity(edit_sheet.class, next()).setup().get();
        ((EditText) editor.findViewById(1)).setText("");
        editor.findViewById(R.id.edit2_button).performClick();
        assertEquals(editor.getString(R.string.EditMes1), toast());
        ((EditText) editor.findViewById(0)).setText("");
        editor.findViewById(R.id.add_button).performClick();
        assertEquals(editor.getString(R.string.EditMes4), toast());
        assertEquals(FRUIT, read(csv));
    }

    @Test
    public void returnFinishesWithResultOk() {
        open(",");
        click(R.id.return_button);
        assertTrue(list.isFinishing());
        // Return finishes with RESULT_OK, the code on which the list's own edit result handling
        // reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }
}
