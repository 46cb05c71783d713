/*
 * Shows a school's name, address and distance from the "school" extra and hands its coordinates to
 * any map app that handles geo URIs.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ralvivio.com.model.SchoolModel;

/**
 * 驾校位置: 名称, 地址, 距离; 位置交给系统的地图应用 (geo: intent)
 */
public class MapActivity extends BaseActivity {
    Context context;
    SchoolModel.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle("驾校位置");
        context = this;
        // The extra is required; every field below reads from it.
        data = (SchoolModel.DataBean) getIntent().getSerializableExtra("school");
        ((TextView) findViewById(R.id.school_name)).setText(data.getSchool_name());
        ((TextView) findViewById(R.id.txt_school_location)).setText(data.getSchool_address());
        ((TextView) findViewById(R.id.txt_distance)).setText(data.getDistance());
        findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates as "lat,lng"; the same pair is the query, with the encoded school
                // name in brackets as its label, e.g. geo:30.1,120.2?q=30.1,120.2(name).
                String place = data.getLat() + "," + data.getLng();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + place + "?q=" + place + "(" + Uri.encode(data.getSchool_name()) + ")"));
                // Checked first because startActivity throws when no installed app handles the
                // intent.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "未找到地图应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
