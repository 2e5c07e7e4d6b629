/*
 * Builds one stat row, with a stat title and away and home values, by inflating the team_stat_view
 * layout into this frame. The constructor reads text colors, sizes and bold flags from the style,
 * falling back to library resource defaults. It applies them to the three child text views once.
 * setStat then only fills in text, so the styling stays fixed for the life of the view, including
 * when the adapter recycles it.
 */
package com.elvaria.android.utils.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.android.model.stats.TeamStat;
import com.elvaria.android.utils.R;

public class TeamStatsItem extends FrameLayout {
	private TextView awayStatTextView;
	private TextView homeStatTextView;
	private TextView statNameView;

	public TeamStatsItem(Context context) {
		this(context, null);
	}

	public TeamStatsItem(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.teamStatViewStyle);
	}

	public TeamStatsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In edit mode nothing is inflated and the three text view fields stay null, so setStat
		// works only on instances built outside the editor.
		if (!isInEditMode()) {
			Resources res = getResources();
			int defaultTeamNameTextColor = res
					.getColor(R.color.team_stat_view_default_team_name_text_color);
			int defaultStatTextColor = res
					.getColor(R.color.team_stat_view_default_stat_text_color);
			float defaultTeamNameTextSize = res
					.getDimension(R.dimen.team_stat_view_default_team_name_text_size);
			float defaultStatTextSize = res
					.getDimension(R.dimen.team_stat_view_default_stat_text_size);

			// Each attribute missing from the XML or style takes the resource default read above.
			// The bold flags default to off.
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.TeamStatViewStyle, defStyle, 0);
			int teamNameTextColor = array.getColor(
					R.styleable.TeamStatViewStyle_teamNameTextColor,
					defaultTeamNameTextColor);
			int statTextColor = array.getColor(
					R.styleable.TeamStatViewStyle_teamStatTextColor,
					defaultStatTextColor);
			float teamNameTextSize = array.getDimension(
					R.styleable.TeamStatViewStyle_teamNameTextSize,
					defaultTeamNameTextSize);
			float statTextSize = array.getDimension(
					R.styleable.TeamStatViewStyle_teamStatTextSize,
					defaultStatTextSize);
			boolean teamNameTextStyleBold = array.getBoolean(
					R.styleable.TeamStatViewStyle_teamNameTextStyleBold, false);
			boolean teamStatTextStyleBold = array.getBoolean(
					R.styleable.TeamStatViewStyle_teamStatTextStyleBold, false);
			array.recycle();

			// Inflating with this as the root attaches the layout's views as children, so the
			// findViewById calls below find them within this row.
			LayoutInflater.from(context).inflate(R.layout.team_stat_view, this);
			statNameView = (TextView) findViewById(R.id.team_stat_name);
			awayStatTextView = (TextView) findViewById(R.id.away_team_stat);
			homeStatTextView = (TextView) findViewById(R.id.home_team_stat);

			// getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			statNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					teamNameTextSize);
			statNameView.setTextColor(teamNameTextColor);

			awayStatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					statTextSize);
			homeStatTextView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, statTextSize);

			awayStatTextView.setTextColor(statTextColor);
			homeStatTextView.setTextColor(statTextColor);

			if (teamStatTextStyleBold) {
				// Passing the current typeface keeps its family and only switches the style to
				// bold.
				awayStatTextView.setTypeface(awayStatTextView.getTypeface(),
						Typeface.BOLD);
				homeStatTextView.setTypeface(homeStatTextView.getTypeface(),
						Typeface.BOLD);
			}

			if (teamNameTextStyleBold) {
				statNameView.setTypeface(statNameView.getTypeface(),
						Typeface.BOLD);
			}
		}
	}

	public void setStat(TeamStat stat) {
		// A null or empty title hides the name view with GONE, so it takes no space. The two
		// values are set in every case, and stat itself must not be null.
		if (!TextUtils.isEmpty(stat.title)) {
			statNameView.setText(stat.title);
			statNameView.setVisibility(VISIBLE);
		} else {
			statNameView.setVisibility(GONE);
		}

		awayStatTextView.setText(stat.awayTeamStat);
		homeStatTextView.setText(stat.homeTeamStat);
	}
}
