package com.elvaria.android.utils;

/**
 * Resource identifiers used by the utils classes.
 */
public final class R {

	/**
	 * Color definitions.
	 */
    public static final class color {
        public static final int team_stat_view_default_even_row_background_color = 2131296424;
        public static final int team_stat_view_default_odd_row_background_color = 2131296425;
        public static final int team_stat_view_default_stat_text_color = 2131296426;
        public static final int team_stat_view_default_team_name_text_color = 2131296427;
    }

    /**
     * Dimension definitions.
     */
    public static final class dimen {
        public static final int team_stat_view_default_stat_text_size = 2131361997;
        public static final int team_stat_view_default_team_name_text_size = 2131361998;
    }

    /**
     * Layout definitions.
     */
    public static final class layout {
        public static final int team_stat_view = 2130903095;
    }

    /**
     * IDs.
     */
    public static final class id {
        public static final int home_team_stat = 2131427528;
        public static final int away_team_stat = 2131427526;
        public static final int team_stat_name = 2131427527;
        
        public static final int team_stat_container = 2131427525;
        
        public static final int width  = 2131427381;
        public static final int height = 2131427380;
        public static final int unknown = 2131427338;

    }
    
    /**
     * Style Attribute definitions.
     */
    public static final class attr {
        public static final int tabTextViewStyle = 2130772281;
        public static final int active = 2130772282;
        
        
        public static final int teamStatViewStyle = 2130772284;
        public static final int teamNameTextSize = 2130772285;
        public static final int teamNameTextColor = 2130772286;
        public static final int teamNameTextStyleBold = 2130772287;
        public static final int teamStatTextStyleBold = 2130772288;
        public static final int teamStatTextColor = 2130772289;
        public static final int teamStatTextSize = 2130772290;
        
        
        public static final int ratio	= 2130772230;
        public static final int proportionalDimension = 2130772231;
        
        
        
        public static final int state_scoring = 2130772168;
        public static final int isScoringTextViewStyle = 2130772167;
        
        public static final int slProportionalImageViewStyle = 2130772229;
    }	
    
    /**
     * Style Attribute definitions.
     */
    public static final class styleable {
        /**
         * A scoring text view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #IsScoringTextView_isScoringTextViewStyle com.elvaria.android:isScoringTextViewStyle}</code></td><td></td></tr>
         * </table>
         * @see #IsScoringTextView_isScoringTextViewStyle
         */
        public static final int[] IsScoringTextView = {
            attr.isScoringTextViewStyle
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#isScoringTextViewStyle}
         * attribute's value can be found in the {@link #IsScoringTextView} array.
         *
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * @attr name com.elvaria.android:isScoringTextViewStyle
         */
        public static final int IsScoringTextView_isScoringTextViewStyle = 0;
        /**
         * A scoring text view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #IsScoringTextViewStyle_state_scoring com.elvaria.android:state_scoring}</code></td><td>An indication of whether the text view is scoring or non-scoring</td></tr>
         * </table>
         * @see #IsScoringTextViewStyle_state_scoring
         */
        public static final int[] IsScoringTextViewStyle = {
            attr.state_scoring
        };
        /**
         * An indication of whether the text view is scoring or non-scoring
         *
         * <p>Must be a boolean value, either &quot;<code>true</code>&quot; or &quot;<code>false</code>&quot;.
         * 
         * @attr name com.elvaria.android:state_scoring
         */
        public static final int IsScoringTextViewStyle_state_scoring = 0;
		
		
		
		 /**
         * Proportional image defaults.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ProportionalImageViewStyle_ratio com.elvaria.android:ratio}</code></td><td>The ratio</td></tr>
         * <tr><td><code>{@link #ProportionalImageViewStyle_proportionalDimension com.elvaria.android:proportionalDimension}</code></td><td></td></tr>
         * </table>
         * @see #ProportionalImageViewStyle_ratio
         * @see #ProportionalImageViewStyle_proportionalDimension
         */
        public static final int[] ProportionalImageViewStyle = {
            attr.ratio, attr.proportionalDimension
        };
        /**
         * The ratio
         * <p>Must be a floating point value, such as "<code>1.2</code>".
         * 
         * @attr name com.elvaria.android:ratio
         */
        public static final int ProportionalImageViewStyle_ratio = 0;
        /**
         * This symbol is the offset where the {@link R.attr#proportionalDimension}
         * attribute's value can be found in the {@link #ProportionalImageViewStyle} array.
         *
         *
         * <p>Must be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>height</code></td><td>2131427380</td><td></td></tr>
         * <tr><td><code>width</code></td><td>2131427381</td><td></td></tr>
         * </table>
         * 
         * @attr name com.elvaria.android:proportionalDimension
         */
        public static final int ProportionalImageViewStyle_proportionalDimension = 1;
        
        
		
		
		
		/**
         * Proportional image.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ProportionalImageView_slProportionalImageViewStyle com.elvaria.android:slProportionalImageViewStyle}</code></td><td></td></tr>
         * </table>
         * @see #ProportionalImageView_slProportionalImageViewStyle
         */
        public static final int[] ProportionalImageView = {
            attr.slProportionalImageViewStyle
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#slProportionalImageViewStyle}
         * attribute's value can be found in the {@link #ProportionalImageView} array.
         *
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * @attr name com.elvaria.android:slProportionalImageViewStyle
         */
        public static final int ProportionalImageView_slProportionalImageViewStyle = 0;
		
		
		/**
         * Tab text view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TabTextView_tabTextViewStyle com.elvaria.android:tabTextViewStyle}</code></td><td></td></tr>
         * </table>
         * @see #TabTextView_tabTextViewStyle
         */
        public static final int[] TabTextView = {
            attr.tabTextViewStyle
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#tabTextViewStyle}
         * attribute's value can be found in the {@link #TabTextView} array.
         *
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * @attr name com.elvaria.android:tabTextViewStyle
         */
        public static final int TabTextView_tabTextViewStyle = 0;
		
		
		
		/**
         * Tab text view style.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TabTextViewStyle_active com.elvaria.android:active}</code></td><td>The active info</td></tr>
         * </table>
         * @see #TabTextViewStyle_active
         */
        public static final int[] TabTextViewStyle = {
            attr.active,
        };
        /**
         * The active info
         *
         * <p>Must be a boolean value, either &quot;<code>true</code>&quot; or &quot;<code>false</code>&quot;.
         * 
         * @attr name com.elvaria.android:active
         */
        public static final int TabTextViewStyle_active = 0;
		
		
		
        /**
         * Team stat view.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TeamStatView_teamStatViewStyle com.elvaria.android:teamStatViewStyle}</code></td><td></td></tr>
         * </table>
         * @see #TeamStatView_teamStatViewStyle
         */
        public static final int[] TeamStatView = {
            attr.teamStatViewStyle
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamStatViewStyle}
         * attribute's value can be found in the {@link #TeamStatView} array.
         *
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         * 
         * @attr name com.elvaria.android:teamStatViewStyle
         */
        public static final int TeamStatView_teamStatViewStyle = 0;
		
		
		
        /**
         * Team stat view style.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamNameTextSize com.elvaria.android:teamNameTextSize}</code></td><td>The team name text size</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamNameTextColor com.elvaria.android:teamNameTextColor}</code></td><td>The team name text color</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamNameTextStyleBold com.elvaria.android:teamNameTextStyleBold}</code></td><td>Whether the team name text is bold</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamStatTextStyleBold com.elvaria.android:teamStatTextStyleBold}</code></td><td>Whether the team stat text is bold</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamStatTextColor com.elvaria.android:teamStatTextColor}</code></td><td>The team stat text color</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_teamStatTextSize com.elvaria.android:teamStatTextSize}</code></td><td>The team stat text size</td></tr>
         * <tr><td><code>{@link #TeamStatViewStyle_android_padding android:padding}</code></td><td></td></tr>
         * </table>
         * @see #TeamStatViewStyle_teamNameTextSize
         * @see #TeamStatViewStyle_teamNameTextColor
         * @see #TeamStatViewStyle_teamNameTextStyleBold
         * @see #TeamStatViewStyle_teamStatTextStyleBold
         * @see #TeamStatViewStyle_teamStatTextColor
         * @see #TeamStatViewStyle_teamStatTextSize
         * @see #TeamStatViewStyle_android_padding
         */
        public static final int[] TeamStatViewStyle = {
            android.R.attr.padding,
            attr.teamNameTextSize,
            attr.teamNameTextColor,
            attr.teamNameTextStyleBold,
            attr.teamStatTextStyleBold,
            attr.teamStatTextColor,
            attr.teamStatTextSize
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamNameTextSize}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>Must be a dimension value, which is a floating point number appended with a
units specifier. For example, "14.5sp". 
Available units are px (pixels), dp (device independent pixels), 
sp (scalable pixels, based on text size preferences), pt (points, 1/72 inch), 
in (inches), and mm (millimeters).
         * 
         * @attr name com.elvaria.android:teamNameTextSize
         */
        public static final int TeamStatViewStyle_teamNameTextSize = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamNameTextColor}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         * 
         * @attr name com.elvaria.android:teamNameTextColor
         */
        public static final int TeamStatViewStyle_teamNameTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamNameTextStyleBold}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * 
         * @attr name com.elvaria.android:teamNameTextStyleBold
         */
        public static final int TeamStatViewStyle_teamNameTextStyleBold = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamStatTextStyleBold}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * 
         * @attr name com.elvaria.android:teamStatTextStyleBold
         */
        public static final int TeamStatViewStyle_teamStatTextStyleBold = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamStatTextColor}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         * 
         * @attr name com.elvaria.android:teamStatTextColor
         */
        public static final int TeamStatViewStyle_teamStatTextColor = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#teamStatTextSize}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>Must be a dimension value, which is a floating point number appended with a
units specifier. For example, "14.5sp". 
Available units are px (pixels), dp (device independent pixels), 
sp (scalable pixels, based on text size preferences), pt (points, 1/72 inch), 
in (inches), and mm (millimeters).
         * 
         * @attr name com.elvaria.android:teamStatTextSize
         */
        public static final int TeamStatViewStyle_teamStatTextSize = 6;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#padding}
         * attribute's value can be found in the {@link #TeamStatViewStyle} array.
         *
         *
         * <p>May be an integer value, such as "<code>100</code>".
         * 
         * <p>Must be a dimension value, which is a floating point number appended with a
units specifier. For example, "14.5sp". 
Available units are px (pixels), dp (device independent pixels), 
sp (scalable pixels, based on text size preferences), pt (points, 1/72 inch), 
in (inches), and mm (millimeters).
         * 
         * @attr name android:padding
         */
        public static final int TeamStatViewStyle_android_padding = 0;
    };
}
