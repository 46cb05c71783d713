/*
 * Shows a four-page introduction pager only on first launch, full-screen and without a title bar.
 * It reads "loginCount" from the shared "system" preferences, and any non-zero value finishes the
 * activity at once. Otherwise it inflates four page layouts into a list given to MyPageAdapter.
 * The button on the last page writes loginCount 1 and finishes, so later launches skip the pager.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class LoadActivity extends BaseActivity {

    int width;
    int height;
    ViewPager page;
    ImageView img0;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ArrayList<View> views;
    MyPageAdapter adapter;
    LayoutInflater inflater;
    Context context;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_load);

        context = this;
        preferences = getSharedPreferences("system", Context.MODE_PRIVATE);

       int count = preferences.getInt("loginCount", 0);
        if (count != 0) {
            // The skip path and the completed path both return RESULT_CANCELED, so the caller gets
            // the same result either way.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            page = (ViewPager) findViewById(R.id.viewpager);

            views = new ArrayList<>();

            // The adapter keeps this same list, so the pages added below, before setAdapter is
            // called, are the ones it counts.
            adapter = new MyPageAdapter(views);
            inflater = getLayoutInflater();
            View view0 = inflater.inflate(R.layout.activity_load_page0, null);
            views.add(view0);
            View view1 = inflater.inflate(R.layout.activity_load_page1, null);
            views.add(view1);
            View view2 = inflater.inflate(R.layout.activity_load_page2, null);
            views.add(view2);
            View view3 = inflater.inflate(R.layout.activity_load_page3, null);
            views.add(view3);
            Button btn = (Button) view3.findViewById(R.id.btn_go_main);
            // Sets the button background alpha to 50 out of 255, which makes it mostly
            // transparent.
            btn.getBackground().setAlpha(50);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // commit writes the flag synchronously before the activity finishes.
                    preferences.edit().putInt("loginCount", 1).commit();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

            page.setAdapter(adapter);
        }


    }

    /**
     * Serves pages that are built in advance. instantiateItem adds the stored view and returns
     * that view as the page key, and destroyItem removes it. isViewFromObject therefore compares
     * by identity.
     */
    class MyPageAdapter extends PagerAdapter {

        ArrayList<View> views;

        public MyPageAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = views.get(position);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return views.get(position);
        }
    }

    int count = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (msg.arg1 == 0) {
                    img0.setImageBitmap(bitmap);
                } else if (msg.arg1 == 1) {
                    img1.setImageBitmap(bitmap);
                } else if (msg.arg1 == 2) {
                    img2.setImageBitmap(bitmap);
                } else {
                    img3.setImageBitmap(bitmap);

                }

                count++;
                System.out.println(count);
                if (count == 4) {
                    System.out.println(count);
                    page.setVisibility(View.VISIBLE);
                }
                super.handleMessage(msg);
            }
        }
    };
}
