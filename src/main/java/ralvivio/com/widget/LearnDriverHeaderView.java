/*
 * A plain View subclass whose three constructors only forward to View's matching constructors; it
 * adds no drawing, measuring or touch handling of its own.
 */
package ralvivio.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LearnDriverHeaderView extends View {
    public LearnDriverHeaderView(Context context) {
        super(context);
    }

    public LearnDriverHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearnDriverHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
