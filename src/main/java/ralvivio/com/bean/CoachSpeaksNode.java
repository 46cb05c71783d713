/*
 * A clickable list row using coach_speaks_item; it shares item type 0 with CoachNode.
 */
package ralvivio.com.bean;

import ralvivio.com.tqxueche.R;

public class CoachSpeaksNode implements RootNode {
    @Override
    public boolean isClickAble() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.coach_speaks_item;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
