/*
 * An about screen showing the fixed app name and the version string from General.getVersion; the
 * home button closes it.
 */
package ralvivio.com.tqxueche;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import ralvivio.com.bean.General;

public class VersionInfActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_inf);
        setTitle("版本介绍");
        TextView app_name= (TextView) findViewById(R.id.app_name);
        TextView app_edition= (TextView) findViewById(R.id.app_edition);

        app_name.setText("68学车");
        // The version is looked up on every onCreate and prefixed with the label "版本 ".
        app_edition.setText("版本 "+ General.getVersion(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
