/*
 * Shows the categories within a radius that the user picks with a seek bar, and keeps that radius
 * in the session, where CategoryCoupons reads it. Seek bar progress maps to metres through a power
 * curve in scaleUp, and scaleDown inverts it. Each drag step writes the session radius and updates
 * the label. Only releasing the bar reloads the categories in the background. Tapping a category
 * opens CategoryCoupons with the category under "category".
 */
package de.melterel.android.activity.coupons;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import de.melterel.android.activity.AbstractMenuActivity;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.android.view.categories.list.CategoryListAdapter;
import de.melterel.core.android.controller.Executable;
import de.melterel.framework.beans.Category;

import intouch.sby.wnj.R;

import java.text.NumberFormat;
import java.util.List;

public class Categories extends AbstractMenuActivity {

    /**
     * Exponent of the curve between seek bar progress and radius, used by both scaleUp and
     * scaleDown.
     */
    private static final double EXP_FACTOR = 2.6504;
    private CategoryListAdapter categoryListAdapter;
    private ListView list;
    private SeekBar radiusSeekBar;
    private TextView radiusLabelTextView;
    private RadioButton radioFixed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_categories);
        AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.coupons_tab_view_tbv);
        tabView.init(getActivityController());
        categoryListAdapter = new CategoryListAdapter(this);
        list = (ListView) findViewById(R.id.categories_lv);
        initRadiusSeekBar();
        // The first load uses whatever radius the session already holds.
        loadCategories(getRadius());

    }

    public int getRadius() {
        return getMelterelApplication().getSession().getCategoryRadius();
    }

    public void setRadius(int inRadius) {
        getMelterelApplication().getSession().setCategoryRadius(inRadius);
    }

    private void initRadiusSeekBar() {
        radiusSeekBar = (SeekBar) findViewById(R.id.radius_sb);
        // Set before the listener is attached, so this call does not overwrite the session radius
        // with a rounded value.
        radiusSeekBar.setProgress(scaleDown(getRadius()));
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar inSeekBar) {
                // Reloads only when the drag ends, not on every progress step.
                loadCategories(getRadius());
            }

            public void onStartTrackingTouch(SeekBar inSeekBar) {
            }

            public void onProgressChanged(SeekBar inSeekBar, int inProgress, boolean inFromUser) {
                System.out.println("progress " + inProgress);
                // Each step stores the curve value, so the session radius is always a multiple of
                // 100 after a drag.
                setRadius(scaleUp(inProgress));
                updateRadiusLabel();
            }
        });
        radiusLabelTextView = (TextView) findViewById(R.id.radius_label_tv);
        radiusLabelTextView.setText(getRadiusDisplayText(getRadius()));
        updateRadiusLabel();
    }

    // scale radius to match seek bar progress
    private int scaleDown(int radius) {
        // A radius below 10000 gives Math.pow a negative base, and the NaN result becomes progress
        // 0.
        return (int) Math.round(Math.pow(radius / 100.0 - 100, 1.0 / EXP_FACTOR));
    }

    /**
     * Example: progress 10 gives 10^2.6504 ≈ 447.1, plus 100 is 547.1, truncated to 547, times 100
     * is 54700; progress 0 gives 10000. scaleDown(54700) gives back 10.
     */
    private int scaleUp(int inProgress) {
        return Double.valueOf(Math.pow(inProgress, EXP_FACTOR) + 100).intValue() * 100;
    }

    private void updateRadiusLabel() {
        radiusLabelTextView.setText(getRadiusDisplayText(getRadius()));
    }

    /**
     * Input is in metres. Example: 54700 is above 2000, so no fraction digits and "55 km"; 1500
     * keeps one digit and gives "1.5 km".
     */
    private String getRadiusDisplayText(double radius) {
        NumberFormat n = NumberFormat.getInstance();
        if (radius > 2000) {
            n.setMaximumFractionDigits(0);
        } else {
            n.setMaximumFractionDigits(1);
        }
        System.out.println("radius " + radius);
        return n.format(radius / 1000) + " km";
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches in the background. The items, adapter and click listener are set only on the UI
     * thread, and failures go to displayError.
     */
    protected void loadCategories(final double radius) {
        yield(new Executable.AbstractBackgroundProcess() {
            // Fetched here and handed to the adapter on the UI thread, which reads it; a failed
            // load keeps the items it had.
            private List<Category> categories = categoryListAdapter.getItems();

            public void run() throws Exception {
                categories = getClientFactory().getCategoryClient().getAllCategoriesForRadius(radius);
            }

            public void runOnUiThread() {
                categoryListAdapter.setItems(categories);
                list.setAdapter(categoryListAdapter);
                // A new listener is bound to the adapter after every successful load.
                list.setOnItemClickListener(new SelectCategoryListener(categoryListAdapter));
            }

            public void onError(Throwable e) {
                displayError(e);
            }
        }, true);
    }

    public class SelectCategoryListener implements AdapterView.OnItemClickListener {

        private final CategoryListAdapter categoryListAdapter;

        private SelectCategoryListener(CategoryListAdapter inCategoryListAdapter) {
            this.categoryListAdapter = inCategoryListAdapter;
        }

        public void onItemClick(AdapterView<?> inAdapter, View view, int position, long id) {
            // The position indexes the adapter's current items.
            Category category = categoryListAdapter.getCategory(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            redirect(CategoryCoupons.class, bundle);
        }
    }

}
