/*
 * Home tab strip that builds each tab from an icon, optionally stacked over its page title, and
 * swaps icons and title styling when the selection changes. addIconTabView wraps the icon and a
 * TextView in a vertical LinearLayout when isIconShowText is set and isCenterPosion is false for
 * that position; otherwise it adds the bare ImageView. refreshTabIcons depends on that layout: it
 * tells the two kinds apart with instanceof LinearLayout and finds the parts at IMG_POS and
 * TEXT_POS. Icons are only refreshed when the adapter implements IconTabProvider.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.ui.util.DisplayUtils;

/**
 * 首页的tab 
 *
 */

public class HomePagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Filled lazily on the first refreshTabIcons call, together with textSelectColors.
     */
    private int textUnSelectColor;
    /**
     * Selected title colour per tab position; a position at or past the array length falls back to
     * index 0.
     */
    private int[] textSelectColors;
    /**
     * Child indexes inside the icon-and-title layout; addIconTabView and refreshTabIcons must use
     * the same values.
     */
    private static final int IMG_POS = 0;
    private static final int TEXT_POS = 1;

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomePagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePagerSlidingTabStrip(Context context) {
        super(context);
    }

    @Override
    protected void addIconTabView(int position, Drawable drawable) {
        View iconView = new ImageView(getContext());
        ((ImageView)iconView).setImageDrawable(drawable);
        ((ImageView)iconView).setAdjustViewBounds(true);

        // Tabs where isCenterPosion is true stay icon-only even when titles are shown.
        if (isIconShowText && !isCenterPosion(position)) {
            LinearLayout iconTextLy = new LinearLayout(getContext());
            iconTextLy.setOrientation(LinearLayout.VERTICAL);
            iconTextLy.setGravity(Gravity.CENTER);
            // The icon is a square of iconSize by iconSize pixels.
            iconTextLy.addView(iconView,IMG_POS,new FrameLayout.LayoutParams(iconSize,iconSize));

            // The title starts in the unselected colour until refreshTabIcons recolours it; the
            // adapter's page title for this position must be non-null, because toString is called
            // on it.
            TextView textView = new TextView(getContext());
            // textSize is applied as raw pixels, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getContext().getResources().getColor(R.color.widget_home_pager_tab_text_unselect_color));
            //设置标题
            textView.setText(pager.getAdapter().getPageTitle(position).toString());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 2dp gap between the icon and the title.
            layoutParams.topMargin = DisplayUtils.dip2px(getContext(),2f);
            iconTextLy.addView(textView, TEXT_POS, layoutParams);
            iconView = iconTextLy;
        }
        addTabView(position,iconView);
    }

    @Override
    protected void refreshTabIcons(int position) {

        // All four selected entries currently hold the same primary colour, so every selected
        // title looks alike; unselected titles use color_2b2f33.
        if (textSelectColors == null) {
            Resources resources = getContext().getResources();
            textSelectColors = new int[4];
            textSelectColors[0] = resources.getColor(R.color.text_color_primary);
            textSelectColors[1] = resources.getColor(R.color.text_color_primary);
            textSelectColors[2] = resources.getColor(R.color.text_color_primary);
            textSelectColors[3] = resources.getColor(R.color.text_color_primary);
            textUnSelectColor = resources.getColor(R.color.color_2b2f33);
        }

        // Adapters without icons leave the tabs untouched, though the colours above are still
        // initialised.
        if (!(pager.getAdapter() instanceof IconTabProvider)) {
            return;
        }

        // First pass resets every other tab to its normal icon and, where a title exists, the
        // unselected colour and non-bold text.
        for (int i = 0; i < tabCount; i++) {
            if(i != position){
                View view = tabsContainer.getChildAt(i);
                ImageView imageView;
                if (view instanceof LinearLayout) {
                    //含图标和文字
                    imageView = (ImageView) ((LinearLayout) view).getChildAt(IMG_POS);
                    imageView.setImageDrawable(((IconTabProvider) pager.getAdapter()).getPageIconRes(i));
                    imageView.setAdjustViewBounds(true);

                    TextView textView = (TextView) ((LinearLayout) view).getChildAt(TEXT_POS);
                    textView.setTextColor(textUnSelectColor);
                    textView.getPaint().setFakeBoldText(false);

                }else{
                    //只有图标
                    imageView = (ImageView) view;
                    imageView.setImageDrawable(((IconTabProvider) pager.getAdapter()).getPageIconRes(i));
                    imageView.setAdjustViewBounds(true);
                }
            }
        }

        // Then the selected tab gets its selected icon, and any title gets its colour and
        // fake-bold text.
        View view = tabsContainer.getChildAt(position);
        ImageView imageView;
        if (view instanceof LinearLayout) {
            imageView = (ImageView) ((LinearLayout) view).getChildAt(IMG_POS);
            imageView.setImageDrawable(((IconTabProvider) pager.getAdapter()).getPageSelectedIconRes(position));
            imageView.setAdjustViewBounds(true);

            TextView textView = (TextView) ((LinearLayout) view).getChildAt(TEXT_POS);
            // With four colours, position 2 uses index 2, while position 5 falls back to index 0.
            int tmpPos = (textSelectColors.length <= position) ? 0 : position;
            textView.setTextColor(textSelectColors[tmpPos]);
            textView.getPaint().setFakeBoldText(true);

        }else {
            imageView = (ImageView) view;
            imageView.setImageDrawable(((IconTabProvider) pager.getAdapter()).getPageSelectedIconRes(position));
            imageView.setAdjustViewBounds(true);
        }

    }

}
