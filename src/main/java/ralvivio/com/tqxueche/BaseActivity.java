package ralvivio.com.tqxueche;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the app's screens: a layout that holds the toolbar block (include_toolbar) gets it as
 * its action bar, with the up arrow, a centred title and a right-hand subtitle.
 */
public class BaseActivity extends AppCompatActivity {

    protected TextView textViewTitle;
    protected TextView textViewSubtitle;

    /**
     * A screen must call setContentView before setTitle or setSubtitle. Until then both views are
     * null and the text is silently dropped.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar's own title is blanked so that only txt_toolbar_title shows the title.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            textViewTitle = (TextView) toolbar.findViewById(R.id.txt_toolbar_title);
            textViewSubtitle = (TextView) toolbar.findViewById(R.id.txt_toolbar_subtitle);
        }
    }

    public void setTitle(String title) {
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }

    /**
     * The subtitle becomes visible on first use and is never hidden again here.
     */
    public void setSubtitle(String subtitle) {
        if (textViewSubtitle != null) {
            textViewSubtitle.setText(subtitle);
            textViewSubtitle.setVisibility(View.VISIBLE);
        }
    }
}
