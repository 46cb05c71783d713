/*
 * Checks that the guide screen appears on the first start only. The first MainActivity starts
 * LoadActivity, which stays open until the last page's button is pressed. Pressing it finishes the
 * guide and stores a login count of 1 in the "system" preferences. A second MainActivity in the
 * same test then starts a LoadActivity that finishes during its own setup, because the stored
 * count survives between the two builds.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // start() creates the server once per process and hands back the same one on later calls.
        TestServer.start();
    }

    /** The first start shows the guide until its last page's button; the next start skips it. */
    @Test
    public void guideShowsOnFirstStartOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The parent of the first tab must hold exactly four children, one per tab.
        assertEquals(4, ((android.view.ViewGroup) main.findViewById(R.id.tab_0).getParent()).getChildCount());
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), guide.getComponent().getClassName());

        ActivityController<LoadActivity> first = Robolectric.buildActivity(LoadActivity.class, guide).setup();
        assertFalse(first.get().isFinishing());
        // Moves to the fourth page, index 3, so that page's view holds the button that is clicked
        // next.
        first.get().page.setCurrentItem(3);
        first.get().views.get(3).findViewById(R.id.btn_go_main).performClick();
        assertTrue(first.get().isFinishing());
        // The default of 0 means a value of 1 can only come from the button's click.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE).getInt("loginCount", 0));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(LoadActivity.class, next).setup().get().isFinishing());
    }
}
