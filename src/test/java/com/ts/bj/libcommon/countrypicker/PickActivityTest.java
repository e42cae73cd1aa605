/*
 * Loads three countries into the picker, types a search into its box, and lays out the list so
 * rows exist. It then taps a row and reads back the activity result.
 */
package com.ts.bj.libcommon.countrypicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ts.bj.libcommon.R;
import com.ts.bj.libcommon.bean.PhoneCodeBean;
import com.ts.bj.libcommon.bean.PhoneItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/* The phone login's country picker filters the countries by name and returns the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class PickActivityTest {
    @Test
    public void searchNarrowsTheListAndATapReturnsTheCountry() {
        // The data is loaded before the activity is built; Philippines is the only name here
        // without "ind".
        Country.load(null, null, new PhoneCodeBean(Arrays.asList(
                new PhoneItemBean(63, "", "PH", "Philippines", "Philippines"),
                new PhoneItemBean(62, "", "ID", "Indonesia", "Indonesia"),
                new PhoneItemBean(91, "", "IN", "India", "India"))));
        PickActivity activity = Robolectric.buildActivity(PickActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pick);

        ((EditText) activity.findViewById(R.id.et_search)).setText("ind");
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup below finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // one letter row (I) and the two countries whose names contain "ind"
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 2 is the second country under the letter row; which one is not assumed, since
        // the checks read the name back from the row.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        row.itemView.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Country picked = (Country) shadow.getResultIntent().getSerializableExtra("country");
        assertEquals(((TextView) row.itemView.findViewById(R.id.tv_name)).getText(), picked.name);
        // The code shows with a plus sign, so 91 reads "+91".
        assertEquals("+" + picked.code, ((TextView) row.itemView.findViewById(R.id.tv_code)).getText());
    }
}
