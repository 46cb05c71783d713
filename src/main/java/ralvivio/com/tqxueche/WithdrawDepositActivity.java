/*
 * Shows the static withdrawal layout under the title 提现 and has no logic of its own; the toolbar
 * home arrow finishes it.
 */
package ralvivio.com.tqxueche;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * 提现
 */
public class WithdrawDepositActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        setTitle("提现");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
