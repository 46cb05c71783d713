/*
 * A list row that is always clickable, drawn with class_appointment_item and using item type 0.
 */
package ralvivio.com.bean;

import ralvivio.com.tqxueche.R;

public class CoachNode implements RootNode {
    @Override
    public boolean isClickAble() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.class_appointment_item;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
