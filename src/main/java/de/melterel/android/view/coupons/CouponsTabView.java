/*
 * Tab bar with three buttons that switch between the near-to-me, highlights and categories coupon
 * activities. onFinishInflate binds the buttons and their click handlers, and onInit then gives
 * the button of the hosting activity an active background.
 */
package de.melterel.android.view.coupons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import de.melterel.android.activity.coupons.Categories;
import de.melterel.android.activity.coupons.CategoryCoupons;
import de.melterel.android.activity.coupons.Coupons;
import de.melterel.android.activity.coupons.Highlights;
import de.melterel.android.view.AbstractCustomView;

import intouch.sby.wnj.R;

public class CouponsTabView extends AbstractCustomView {

    private Button nearToMeButton;
    private Button highlightsButton;
    private Button categoriesButton;

    /**
     * Custom constructor
     *
     * @param context Context
     */
    public CouponsTabView(Context context) {
        super(context);
    }

    /**
     * Custom constructor
     *
     * @param context   Context
     * @param attrs AttributeSet
     */
    public CouponsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Get Layout id
     *
     * @return layout id
     */
    protected int getLayoutId() {
        return R.layout.coupons_tab_view;
    }

    /**
     * Find all views and set onClick listeners
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the layout from getLayoutId, because the listeners below are
        // attached right after each lookup.
        this.nearToMeButton = (Button) findViewById(R.id.coupons_near_to_me_btn);
        this.highlightsButton = (Button) findViewById(R.id.coupons_highlights_btn);
        this.categoriesButton = (Button) findViewById(R.id.coupons_categories_btn);

        this.nearToMeButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // redirect is given FLAG_ACTIVITY_REORDER_TO_FRONT, the Android flag that brings
                // an already running instance of the target activity to the front instead of
                // starting a new one. All three tabs use the same flag.
                redirect(Coupons.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

        });
        
        this.highlightsButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                redirect(Highlights.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

        });

        this.categoriesButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                redirect(Categories.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

        });
    }



    /**
     * Mark the tab of the current activity as active
     */
    @Override
    protected void onInit(Activity inAbstractActivity) {
        super.onInit(inAbstractActivity);
        // At most one button gets an active background, and for any other activity none is marked.
        // CategoryCoupons also marks the categories tab, so a category's coupon list shows under
        // that tab. Each tab has its own active drawable: middle, left or right.
        if(inAbstractActivity instanceof Coupons) {
            this.nearToMeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_tab_middle_active));
        } else if(inAbstractActivity instanceof Highlights) {
        	this.highlightsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_tab_left_active));
        } else if((inAbstractActivity instanceof Categories) || (inAbstractActivity instanceof CategoryCoupons)) {
            this.categoriesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_tab_right_active));
        }
    }
    
}
