/*
 * Shows the class appointment screen by inflating its layout, with no further behaviour.
 */
package ralvivio.com.tqxueche;

import android.os.Bundle;

/**
 * 约班页
 */
public class ClassAppointActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_appoint);
    }
}
