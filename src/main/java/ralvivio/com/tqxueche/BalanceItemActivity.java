/*
 * Shows one balance transaction passed in the "data" extra as read-only text: its name, a signed
 * amount and its creation time, with the toolbar's up arrow closing the screen.
 */
package ralvivio.com.tqxueche;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import ralvivio.com.model.BalanceDetailModel;
import ralvivio.com.util.DateConvertUtil;

/**
 * 交易详情: extra "data"
 */
public class BalanceItemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_item);
        setTitle("交易详情");
        // Callers must put a BalanceDetailModel.DataBean under "data"; all three labels below are
        // filled from it.
        BalanceDetailModel.DataBean data = (BalanceDetailModel.DataBean) getIntent().getSerializableExtra("data");
        TextView txt_trade_name = (TextView) findViewById(R.id.txt_trade_name);
        TextView txt_amount = (TextView) findViewById(R.id.txt_amount);
        TextView txt_time = (TextView) findViewById(R.id.txt_time);
        txt_trade_name.setText(data.getTrade_name());
        // trade_sort 0 is shown as money going out with "-", any other value with "+"; for example
        // sort 0 and amount 50 give "-50".
        txt_amount.setText((data.getTrade_sort() == 0 ? "-" : "+") + data.getAmount());
        txt_time.setText(DateConvertUtil.timeStampToString(data.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that BaseActivity turns on; the event still goes on to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
