/*
 * A tab bar view with two buttons that switch between the Specials and Groups activities. Its
 * layout comes from getLayoutId, and the buttons are looked up and wired in onFinishInflate.
 * onInit then highlights the button that belongs to the activity it is given, so it depends on
 * inflation having finished first.
 */
package de.melterel.android.view.specials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.melterel.android.activity.coupons.Groups;
import de.melterel.android.activity.coupons.Specials;
import de.melterel.android.view.AbstractCustomView;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
public class SpecialsTabView
        extends AbstractCustomView {

    /**
     * Both buttons stay null until onFinishInflate runs, so onInit called earlier would throw a
     * NullPointerException.
     */
    private Button bookmarksButton;
    private Button groupsButton;

    //--------------------------------------------------------------------------
    /**
     * @param context
     */
    //--------------------------------------------------------------------------
    public SpecialsTabView(final Context context) {
        super(context);
    }

    //: constructor
    //--------------------------------------------------------------------------
    /**
     * @param context
     * @param attrs
     */
    //--------------------------------------------------------------------------
    public SpecialsTabView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    //: constructor
    //--------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractCustomView#getLayoutId()
     */
    //--------------------------------------------------------------------------
    @Override
    protected int getLayoutId() {
        // The layout named here must contain bookmarks_btn and groups_btn, or wiring the listeners
        // in onFinishInflate fails with a NullPointerException.
        return R.layout.specials_tab_view;
    }

    //: getLayoutId
    //--------------------------------------------------------------------------
    /**
     * @see android.view.View#onFinishInflate()
     */
    //--------------------------------------------------------------------------
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bookmarksButton = (Button) findViewById(R.id.bookmarks_btn);
        groupsButton = (Button) findViewById(R.id.groups_btn);
        bookmarksButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View inV) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT asks Android to bring an existing Specials
                // activity in the task forward instead of stacking a second one.
                redirect(Specials.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        groupsButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View inV) {
                // Same switch for Groups, with the same flag.
                redirect(Groups.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
    }

    //: onFinishInflate
    //--------------------------------------------------------------------------
    /**
     * @param inAbstractActivity
     * @see de.melterel.android.view.AbstractCustomView#onInit(android.app.Activity)
     */
    //--------------------------------------------------------------------------
    @Override
    protected void onInit(Activity inAbstractActivity) {
        // Marks only the active tab; for an activity that is neither Specials nor Groups, both
        // buttons keep their layout backgrounds. Specials lights the bookmarks button with the
        // left tab drawable.
        if (inAbstractActivity instanceof Specials) {
            bookmarksButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_tab_left_active));
        }
        else if (inAbstractActivity instanceof Groups) {
            // Groups uses the plain active tab drawable on the groups button.
            groupsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_tab_active));
        }
    }
    //: onInit
}
