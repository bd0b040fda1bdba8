package jp.gr.java_conf.csv_mana2.csv_mana_wide;

import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startShowsTheSixButtons() {
        Csv_Mana menu = Robolectric.buildActivity(Csv_Mana.class).setup().get();
        int[] ids = {R.id.initial_button, R.id.edit_button, R.id.history_button,
                R.id.import_button, R.id.export_button, R.id.agreement_button};
        for (int id : ids) {
            Button button = (Button) menu.findViewById(id);
            System.out.println("[ " + button.getText() + " ]");
        }
        LinearLayout head = (LinearLayout) menu.findViewById(R.id.head_sheet);
        assertTrue(head.getChildAt(0) instanceof AdView);
    }
}
