/*
 * Hosts the four tab fragments in one container and switches between them. showTab hides the
 * current fragment, shows or creates the chosen one and records its index in current. onTabShown
 * then lets the booking tab refresh, both after a switch and on every resume.
 */
package ralvivio.com.tqxueche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * The launcher: four tabs on a bottom bar (schools, booking, exams, me), each a fragment that is
 * added once and then hidden or shown. The first-run guide opens over it on start.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance and is set before super.onCreate.
     */
    public static MainActivity instance;

    private static final int[] TAB_IDS = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
    /**
     * One slot per tab. After recreation the slots are filled from the fragment manager by tag, so
     * restored fragments are reused rather than added twice.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab(0) always runs.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        showTab(0);
        // Only on a fresh start, so the guide does not open again after recreation.
        if (savedInstanceState == null) {
            // LoadActivity closes itself at once once the guide has been seen.
            startActivityForResult(new Intent(this, LoadActivity.class), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onTabShown();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0: return new LearnDrivesFragment();
            case 1: return new AppointmentFragment();
            case 2: return new SimulationTestFragment();
            case 3: return new PersonageFragment();
            default:
                // Not reached from the tab bar, whose indexes are 0 to 3.
                return new Fragment();
        }
    }

    void showTab(int index) {
        // A tap on the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow attaches a new fragment before onTabShown runs, so the booking fragment exists
        // when it is called.
        transaction.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        current = index;
        onTabShown();
    }

    private void onTabShown() {
        // Only the booking tab is notified, through initIsLoin, so it picks up a login made on
        // another screen once this one resumes.
        if (current == 1) {
            ((AppointmentFragment) fragments[1]).initIsLoin();
        }
    }
}
