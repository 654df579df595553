package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import vn.lanvetra.speak.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void appStartsOnHomeScreen() {
        Host.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertNotNull(home.findViewById(R.id.my_toolbar));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_action_practice).getVisibility());
        ListView list = home.findViewById(R.id.home_list_view);
        Host.waitFor("categories", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
    }
}
