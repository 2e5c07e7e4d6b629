/*
 * A styled stats table: a title row with text and an optional image above a name column and a
 * horizontally scrollable grid of stat values. The constructor resolves style attributes against
 * resource defaults, inflates the default or a custom layout, checks that each required child
 * exists, and pushes matching label, row and background settings into both the StatNameListView
 * and the StatTableView. setData then fills both children from a StatGrouping, one name and one
 * stat row per item in the same order.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.android.event.R;
import com.elvaria.android.model.stats.StatGrouping;
import com.elvaria.android.model.stats.StatItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatGroupView extends RelativeLayout {

    @SuppressWarnings("unused")
    protected static final String TAG = StatGroupView.class.getSimpleName();

    protected ViewGroup mTitleContentView;

    protected TextView mTitleView;
    protected ImageView mImageView;
    protected ViewGroup mContentContainerView;

    /**
     * Name column beside the table; it gets the same text size, row padding and backgrounds as the
     * table so each name sits level with its stat row.
     */
    protected StatNameListView mStatNameListView;

    protected HorizontalScrollView mHorizontalScrollView;
    protected StatTableView mStatTableView;
    /**
     * Kept as a field because setData reads it later to uppercase the name label.
     */
    protected boolean mLabelTextAllCaps;

    public StatGroupView(Context context) {
        this(context, null);
    }

    public StatGroupView(Context context, AttributeSet attrs) {
        // Uses the sgViewStyle theme attribute as the default style, so a theme can style every
        // instance.
        this(context, attrs, R.attr.sgViewStyle);
    }

    public StatGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor nothing is inflated or styled and every view field stays null.
        if( !isInEditMode() ) {

            // Resource values used as fallbacks for any attribute that neither the XML nor the
            // style sets.
            Resources res = getResources();

            // some defaults
            final int defaultTitleTextColor = res.getColor(R.color.stat_group_default_title_color);
            final float defaultTitleTextSize = res.getDimension(R.dimen.stat_group_default_title_text_size);
            final float defaultTitleImageSize = res.getDimension(R.dimen.stat_group_default_title_image_size);

            final int defaultLabelTextColor = res.getColor(R.color.stat_group_default_stat_label_color);
            final float defaultLabelTextSize = res.getDimension(R.dimen.stat_group_default_label_text_size);

            final int defaultStatTextColor = res.getColor(R.color.stat_group_default_stat_color);
            final float defaultStatTextSize = res.getDimension(R.dimen.stat_group_default_stat_text_size);

            final float defaultRowPaddingTop = res.getDimension(R.dimen.stat_group_default_row_padding_top);
            final float defaultRowPaddingBottom = res.getDimension(R.dimen.stat_group_default_row_padding_bottom);

            final float defaultColumnPadding = res.getDimension(R.dimen.stat_group_default_stat_column_padding);
            final float defaultNameSidePadding = res.getDimension(R.dimen.stat_group_default_name_side_padding);

            final float defaultVerticalDividerWidth = res.getDimension(R.dimen.stat_group_default_vertical_divider_width);

            final float defaultMarginBottom = res.getDimension(R.dimen.stat_group_default_margin_bottom);

            // attributes
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatGroupViewStyle, defStyleAttr, 0);
            // Lookup order is the tag's own attributes, then the style named by defStyleAttr;
            // getDrawable returns null when neither sets a value, so each drawable falls back to a
            // default color resource.
            Drawable mTitleBackground = ta.getDrawable(R.styleable.StatGroupViewStyle_titleBackground);
            if( mTitleBackground == null ) {
                mTitleBackground = res.getDrawable(R.color.stat_group_default_label_background_color);
            }
            final int mTitleTextColor = ta.getColor(R.styleable.StatGroupViewStyle_titleTextColor, defaultTitleTextColor);
            final float mTitleTextSize = ta.getDimension(R.styleable.StatGroupViewStyle_titleTextSize, defaultTitleTextSize);
            final float mTitleImageSize = ta.getDimension(R.styleable.StatGroupViewStyle_titleImageSize, defaultTitleImageSize);
            final float mTitleImagePadding = ta.getDimension(R.styleable.StatGroupViewStyle_titleImagePadding, 0.0f);

            final float mLabelTextSize = ta.getDimension(R.styleable.StatGroupViewStyle_labelTextSize, defaultLabelTextSize);
            final int mLabelTextColor = ta.getColor(R.styleable.StatGroupViewStyle_labelTextColor, defaultLabelTextColor);
            final boolean mLabelTextBold = ta.getBoolean(R.styleable.StatGroupViewStyle_labelTextBold, true);
            // Defaults to true, so labels are uppercased unless the style turns it off.
            mLabelTextAllCaps = ta.getBoolean(R.styleable.StatGroupViewStyle_labelTextAllCaps, true);
            Drawable mLabelBackground = ta.getDrawable(R.styleable.StatGroupViewStyle_labelBackground);
            if( mLabelBackground == null ) {
                mLabelBackground = res.getDrawable(R.color.stat_group_default_label_background_color);
            }
            final float mStatTextSize = ta.getDimension(R.styleable.StatGroupViewStyle_statTextSize, defaultStatTextSize);
            final int mStatTextColor = ta.getColor(R.styleable.StatGroupViewStyle_statTextColor, defaultStatTextColor);

            final float mRowPaddingTop = ta.getDimension(R.styleable.StatGroupViewStyle_rowPaddingTop, defaultRowPaddingTop);
            final float mRowPaddingBottom = ta.getDimension(R.styleable.StatGroupViewStyle_rowPaddingBottom, defaultRowPaddingBottom);
            final float mColumnMargin = ta.getDimension(R.styleable.StatGroupViewStyle_columnPadding, defaultColumnPadding);
            final float mNameSidePadding = ta.getDimension(R.styleable.StatGroupViewStyle_nameSidePadding, defaultNameSidePadding);

            Drawable mEvenRowBackground = ta.getDrawable(R.styleable.StatGroupViewStyle_evenRowBackground);
            if( mEvenRowBackground == null ) {
                mEvenRowBackground = res.getDrawable(R.color.stat_group_default_even_row_background_color);
            }
            Drawable mOddRowBackground = ta.getDrawable(R.styleable.StatGroupViewStyle_oddRowBackground);
            if( mOddRowBackground == null ) {
                mOddRowBackground = res.getDrawable(R.color.stat_group_default_odd_row_background_color);
            }
            Drawable mVerticalDividerBackground = ta.getDrawable(R.styleable.StatGroupViewStyle_verticalDividerBackground);
            if( mVerticalDividerBackground == null ) {
                mVerticalDividerBackground = res.getDrawable(R.color.stat_group_default_vertical_divider_color);
            }
            final float mVerticalDividerWidth = ta.getDimension(R.styleable.StatGroupViewStyle_verticalDividerWidth, defaultVerticalDividerWidth);
            // Read from android:layout_marginBottom but applied below as the bottom margin of
            // content_container, not of this view.
            final float mMarginBottom = ta.getDimension(R.styleable.StatGroupViewStyle_android_layout_marginBottom, defaultMarginBottom);

            // android:layout can name a replacement layout; it must still contain every ID checked
            // below.
            final int mLayoutResource = ta.getResourceId(R.styleable.StatGroupViewStyle_android_layout, R.layout.stat_group_view);

            // Recycled only after the last attribute read, as the TypedArray must not be used
            // afterwards.
            ta.recycle();

            // inflate layout
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(mLayoutResource, this);

            // hook up to views
            mTitleContentView = (ViewGroup)findViewById(R.id.title_content);
            mTitleView = (TextView)findViewById(R.id.text_view);
            mImageView = (ImageView)findViewById(R.id.image_view);

            mContentContainerView = (ViewGroup)findViewById(R.id.content_container);
            mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontal_scroll_view);
            mStatTableView = (StatTableView)findViewById(R.id.stat_table_view);
            mStatNameListView = (StatNameListView)findViewById(R.id.stat_name_list_view);

            // ensure we got what we expect from the custom layout
            if( mContentContainerView == null ) {
                // Failing here, at construction, turns an incomplete custom layout into an
                // immediate error instead of a null pointer later in setData.
                throw new IllegalStateException("Custom layouts must utilize a ViewGroup with an ID of 'content_container");
            }
            if( mTitleContentView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a ViewGroup with an ID of 'title_content");
            }
            if( mTitleView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a TextView with an ID of 'text_view");
            }
            if( mImageView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a ImageView with an ID of 'image_view");
            }
            if( mHorizontalScrollView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a HorizontalScrollView with an ID of 'horizontal_scroll_view");
            }
            if( mStatTableView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a StatTableView with an ID of 'stat_table_view");
            }
            if( mStatNameListView == null ) {
                throw new IllegalStateException("Custom layouts must utilize a StatNameListView with an ID stat_name_list_view");
            }

            // apply attributes
            mStatTableView.setLabelTextSize(mLabelTextSize);
            mStatNameListView.setLabelTextSize(mLabelTextSize);

            // Label color, weight, case and background go to both children, like the size above,
            // so the two header rows look and size the same.
            mStatTableView.setLabelTextColor(mLabelTextColor);
            mStatNameListView.setLabelTextColor(mLabelTextColor);

            mStatTableView.setLabelTextBold(mLabelTextBold);
            mStatNameListView.setLabelTextBold(mLabelTextBold);

            mStatTableView.setLabelTextAllCaps(mLabelTextAllCaps);
            mStatNameListView.setLabelTextAllCaps(mLabelTextAllCaps);

            mStatTableView.setLabelBackground(mLabelBackground);
            mStatNameListView.setLabelBackground(mLabelBackground);

            // Stat text color and size double as the name text color and size, so name rows and
            // stat rows share text metrics.
            mStatTableView.setStatColor(mStatTextColor);
            mStatNameListView.setNameTextColor(mStatTextColor);

            mStatTableView.setStatTextSize(mStatTextSize);
            mStatNameListView.setNameTextSize(mStatTextSize);

            // The name list builds its row height from text metrics plus these two paddings; the
            // table gets the same values so both use the same row spacing.
            mStatTableView.setRowPaddingTop(mRowPaddingTop);
            mStatNameListView.setRowPaddingTop(mRowPaddingTop);
            mStatTableView.setRowPaddingBottom(mRowPaddingBottom);
            mStatNameListView.setRowPaddingBottom(mRowPaddingBottom);

            // Column margin spaces the table's columns, while side padding insets the names from
            // both edges of the name column.
            mStatTableView.setColumnMargin(mColumnMargin);
            mStatNameListView.setSidePadding(mNameSidePadding);

            mStatTableView.setEvenRowBackground(mEvenRowBackground);
            mStatNameListView.setEvenRowBackground(mEvenRowBackground);
            mStatTableView.setOddRowBackground(mOddRowBackground);
            mStatNameListView.setOddRowBackground(mOddRowBackground);

            // Only the name list draws the vertical divider, along its right edge.
            mStatNameListView.setVerticalDividerBackground(mVerticalDividerBackground);
            mStatNameListView.setVerticalDividerWidth(mVerticalDividerWidth);

            // setBackground exists only from API 16 (Jelly Bean); older versions need
            // setBackgroundDrawable.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                mTitleContentView.setBackground(mTitleBackground);
            } else {
                mTitleContentView.setBackgroundDrawable(mTitleBackground);
            }
            mTitleView.setTextColor(mTitleTextColor);
            // Sizes from getDimension are already in pixels, so COMPLEX_UNIT_PX stops setTextSize
            // from scaling them again as sp.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);

            // The image is forced square at the title image size; casting truncates, so 47.8 px
            // becomes 47.
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = (int)mTitleImageSize;
            params.height =(int) mTitleImageSize;
            mImageView.setLayoutParams(params);
            mImageView.setPadding((int)mTitleImagePadding, (int)mTitleImagePadding,
                                  (int)mTitleImagePadding, (int)mTitleImagePadding);

            // The cast needs content_container's parent to supply MarginLayoutParams, as
            // RelativeLayout, LinearLayout and FrameLayout do; other params throw
            // ClassCastException.
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams)mContentContainerView.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, (int)mMarginBottom);
            mContentContainerView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Scroll the horizontal scroll view all the way to the left
     */
    public void resetScroll() {
        mHorizontalScrollView.scrollTo(0, 0);
    }

    /**
     * Sets the label for the list of names on the left side of the group
     *
     * @param listLabel The label for the list of names
     */
    public void setLeftListLabel(String listLabel) {
        mStatNameListView.setLabel(listLabel);
        invalidate();
    }

    /**
     * Set the data to be shown on the view
     * @param statGrouping the data
     * @param nameLabel the label to display over the names on the left
     * @param imageUrl the url of the title image; the image is hidden when empty
     */
    public void setData(StatGrouping statGrouping, String nameLabel, String imageUrl) {
        // Scroll is reset and both children cleared first so no offset, rows or names from the
        // previous grouping remain.
        mHorizontalScrollView.scrollTo(0, 0);
        mStatTableView.clear();
        mStatNameListView.clear();

        // The name list also uppercases when its own flag is set; both use the default locale, so
        // the result is the same.
        if( nameLabel != null && mLabelTextAllCaps ) {
            nameLabel = nameLabel.toUpperCase(Locale.getDefault());
        }
        mStatNameListView.setLabel(nameLabel);
        // statGrouping must not be null; its labels and statItems are read without a check.
        mStatTableView.setLabels(statGrouping.labels);

        // consolidate names
        List<String> nameList = new ArrayList<>();
        // Names and stat rows are built in one pass, so the n-th name lines up with the n-th table
        // row.
        for( StatItem statItem : statGrouping.statItems ) {
            String name = createNameForItem(statItem);
            nameList.add(name);

            mStatTableView.addRow(statItem.stats);
        }
        mStatNameListView.setNames(nameList);

        mTitleView.setText(statGrouping.title);
        // Cleared before loading so a previous grouping's image is not shown while the new one
        // downloads.
        mImageView.setImageDrawable(null);
        if( !TextUtils.isEmpty(imageUrl) ) {
            mImageView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(imageUrl).into(mImageView);
        } else {
            // With no URL the image takes no space, leaving the title text alone in the title row.
            mImageView.setVisibility(View.GONE);
        }

        // The group shows itself on every call, even with zero items.
        setVisibility(View.VISIBLE);
    }

    /**
     * Builds a short display name: the first letter of the first name with a period, a space, then
     * the last name; values equal to "null" in any case are skipped like empty ones. Example:
     * "abc" and "Xyz" give "a. Xyz" with case kept, a first name of "NULL" gives just "Xyz", and
     * both missing give an empty string.
     */
    protected String createNameForItem(StatItem statItem) {
        StringBuilder sb = new StringBuilder();
        if( !TextUtils.isEmpty(statItem.firstName) && !statItem.firstName.equalsIgnoreCase("null") ) {
            sb.append(statItem.firstName.substring(0, 1) + ".");
        }
        if( !TextUtils.isEmpty(statItem.lastName) && !statItem.lastName.equalsIgnoreCase("null") ) {
            // The space is added only when an initial precedes the last name, so a lone last name
            // has no leading space.
            if( sb.length() > 0 ) {
                sb.append(" ");
            }
            sb.append(statItem.lastName);
        }
        return sb.toString();
    }
}
