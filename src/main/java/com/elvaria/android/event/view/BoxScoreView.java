/*
 * Shows a game's line score as three side-by-side tables: team names, per-period scores inside a
 * horizontal scroller, and optional totals. The constructor inflates the layout, looks up the
 * tables by id and applies one set of style attributes to all three. update asks the EventWrapper
 * for the ordered participants and builds one row per participant in each table. The whole view
 * stays hidden unless the line scores are valid and at least one participant exists.
 * mPrioritizedNameField, read from the style, picks which school name field labels each row.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.view.group.LinearLayoutEventViewGroup;
import com.elvaria.android.event.view.state.PrioritizedNameField;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.schedule.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxScoreView extends LinearLayoutEventViewGroup {

    private final static String TAG = BoxScoreView.class.getSimpleName();
    
    /**
     * Holds the scores table; update scrolls it to its right end after new data is set.
     */
    protected HorizontalScrollView mHorizontalScrollView;
    protected TabularDataView mNamesView;
    protected TabularDataView mScoresView;
    protected TabularDataView mTotalsView;
    /**
     * Unknown until the style sets it; with Unknown, getParticipantName uses the wrapper's best
     * name.
     */
    protected PrioritizedNameField mPrioritizedNameField = PrioritizedNameField.Unknown;


    public BoxScoreView(final Context context) {
        this(context, null);
    }
    
    
    /**
     * Content is inflated before the styles are read because the table fields come from the
     * inflated layout, so the layout from getLayoutResourceId must contain names_view,
     * scores_view, totals_view and scroller.
     */
    public BoxScoreView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated content directly to this view. getLayoutResourceId is called from
        // the constructor, so an override runs before its subclass's own fields are initialized.
        inflater.inflate(getLayoutResourceId(), this, true);

        mNamesView = (TabularDataView) findViewById(R.id.names_view);
        mScoresView = (TabularDataView) findViewById(R.id.scores_view);
        mTotalsView = (TabularDataView) findViewById(R.id.totals_view);
        mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.scroller);
        
        
        // ----------------------------------------------------------------------------- //
        // --- Begin Style Unpacking --------------------------------------------------- //
        // ----------------------------------------------------------------------------- //
        
        final Resources res = getResources();
        // Values come from the layout's attributes, then from the theme style named by
        // evBoxScoreEventViewStyle; each read below falls back to its given default when neither
        // sets it.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoxScoreEventViewStyle, R.attr.evBoxScoreEventViewStyle, 0);
        
        float columnDividerWidth = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_columnDividerWidth, res.getDimension(R.dimen.tabular_data_view_default_column_divider_width));
        float rowDividerHeight = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_rowDividerHeight, res.getDimension(R.dimen.tabular_data_view_default_row_divider_height));
        // Drawable reads have no default and are null when the attribute is not set.
        Drawable rowDivider = typedArray.getDrawable(R.styleable.BoxScoreEventViewStyle_rowDivider);
        Drawable columnDivider = typedArray.getDrawable(R.styleable.BoxScoreEventViewStyle_columnDivider);
        float columnPadding = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_columnPadding, res.getDimension(R.dimen.tabular_data_view_default_column_padding));
        // Row padding defaults to zero, unlike the other sizes, which default to dimension
        // resources.
        float rowPaddingTop = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_rowPaddingTop, 0);
        float rowPaddingBottom = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_rowPaddingBottom, 0);
        float labelTextSize = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_labelTextSize, res.getDimension(R.dimen.tabular_data_view_default_label_text_size));
        int labelTextColor = typedArray.getColor(R.styleable.BoxScoreEventViewStyle_labelTextColor, res.getColor(android.R.color.black));
        float dataTextSize = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_dataTextSize, res.getDimension(R.dimen.tabular_data_view_default_data_text_size));
        int dataTextColor = typedArray.getColor(R.styleable.BoxScoreEventViewStyle_dataTextColor, res.getColor(android.R.color.black));
        boolean labelsAllCaps = typedArray.getBoolean(R.styleable.BoxScoreEventViewStyle_labelsAllCaps, false);
        Drawable labelRowBackground = typedArray.getDrawable(R.styleable.BoxScoreEventViewStyle_labelRowBackground);
        Drawable oddRowBackground = typedArray.getDrawable(R.styleable.BoxScoreEventViewStyle_oddRowBackground);
        Drawable evenRowBackground = typedArray.getDrawable(R.styleable.BoxScoreEventViewStyle_evenRowBackground);
        // Equal-width columns are on unless the style turns them off.
        boolean columnsEqualWidth = typedArray.getBoolean(R.styleable.BoxScoreEventViewStyle_columnsEqualWidth, true);
        // Reads as -1 when no max width is set, and it is passed only to the names table.
        float maxNamesWidth = typedArray.getDimension(R.styleable.BoxScoreEventViewStyle_teamNameMaxWidth, -1);
        // The style stores the enum's integer value, which fromValue converts back to the enum.
        int nameFieldValue = typedArray.getInt(R.styleable.BoxScoreEventViewStyle_prioritizedNameField, PrioritizedNameField.Unknown.value);
        mPrioritizedNameField = PrioritizedNameField.fromValue(nameFieldValue);

        // Make sure the tabular data views are the correct callback 'willDraw()' flag. This needs to be set to false so
        // we have access to onDraw()
        mNamesView.setWillNotDraw(false);
        mScoresView.setWillNotDraw(false);
        mTotalsView.setWillNotDraw(false);
        
        // Each setting below is applied identically to all three tables, except the max width,
        // which only the names table gets.
        mNamesView.setColumnDividerWidth(columnDividerWidth);
        mScoresView.setColumnDividerWidth(columnDividerWidth);
        mTotalsView.setColumnDividerWidth(columnDividerWidth);

        mNamesView.setRowDividerHeight(rowDividerHeight);
        mScoresView.setRowDividerHeight(rowDividerHeight);
        mTotalsView.setRowDividerHeight(rowDividerHeight);

        mNamesView.setRowDivider(rowDivider);
        mScoresView.setRowDivider(rowDivider);
        mTotalsView.setRowDivider(rowDivider);

        mNamesView.setColumnDivider(columnDivider);
        mScoresView.setColumnDivider(columnDivider);
        mTotalsView.setColumnDivider(columnDivider);

        mNamesView.setColumnPadding(columnPadding);
        mScoresView.setColumnPadding(columnPadding);
        mTotalsView.setColumnPadding(columnPadding);

        mNamesView.setRowPaddingTop(rowPaddingTop);
        mScoresView.setRowPaddingTop(rowPaddingTop);
        mTotalsView.setRowPaddingTop(rowPaddingTop);

        mNamesView.setRowPaddingBottom(rowPaddingBottom);
        mScoresView.setRowPaddingBottom(rowPaddingBottom);
        mTotalsView.setRowPaddingBottom(rowPaddingBottom);

        mNamesView.setLabelTextSize(labelTextSize);
        mScoresView.setLabelTextSize(labelTextSize);
        mTotalsView.setLabelTextSize(labelTextSize);

        mNamesView.setLabelTextColor(labelTextColor);
        mScoresView.setLabelTextColor(labelTextColor);
        mTotalsView.setLabelTextColor(labelTextColor);

        mNamesView.setLabelTextAllCaps(labelsAllCaps);
        mScoresView.setLabelTextAllCaps(labelsAllCaps);
        mTotalsView.setLabelTextAllCaps(labelsAllCaps);

        mNamesView.setDataTextSize(dataTextSize);
        mScoresView.setDataTextSize(dataTextSize);
        mTotalsView.setDataTextSize(dataTextSize);

        mNamesView.setDataColor(dataTextColor);
        mScoresView.setDataColor(dataTextColor);
        mTotalsView.setDataColor(dataTextColor);

        mNamesView.setLabelBackground(labelRowBackground);
        mScoresView.setLabelBackground(labelRowBackground);
        mTotalsView.setLabelBackground(labelRowBackground);

        mNamesView.setOddRowBackground(oddRowBackground);
        mScoresView.setOddRowBackground(oddRowBackground);
        mTotalsView.setOddRowBackground(oddRowBackground);

        mNamesView.setEvenRowBackground(evenRowBackground);
        mScoresView.setEvenRowBackground(evenRowBackground);
        mTotalsView.setEvenRowBackground(evenRowBackground);

        mNamesView.setColumnsEqualWidth(columnsEqualWidth);
        mScoresView.setColumnsEqualWidth(columnsEqualWidth);
        mTotalsView.setColumnsEqualWidth(columnsEqualWidth);

        mNamesView.setMaxWidth(maxNamesWidth);
        
        // Must come after the last read, since the TypedArray cannot be used once recycled.
        typedArray.recycle();
        
        // ----------------------------------------------------------------------------- //
        // --- End Style Unpacking ----------------------------------------------------- //
        // ----------------------------------------------------------------------------- //
    }
    
    
    /**
     * Subclasses can override this to inflate a different layout, which must carry the same four
     * ids.
     */
    protected int getLayoutResourceId() {
        return R.layout.event_view_box_score;
    }

    
    @Override
    public void update(final EventWrapper wrapper) {
        // Hidden at the start of every update, so a failed validity check or an empty participant
        // list leaves the view GONE instead of showing old data.
        super.update(wrapper);
        
        setVisibility(View.GONE);
        
        // Check our helper to determine if the line scores are valid
        if(wrapper != null && wrapper.getIsValidLineScores(getContext())) {
            List<Participant> participants = wrapper.getOrderedParticipantsForLinescore(getContext());
            
            if(participants != null && participants.size() != 0) {
                String[] labels = wrapper.getLineScoreLabels();
                String[] totalLabels = wrapper.getBoxscoreTotalsLabels(getContext());
                // Each list gets exactly one entry per participant, in participant order, so row i
                // of every table is the same team.
                List<List<String>> linescores = new ArrayList<List<String>>(participants.size());
                List<List<String>> names = new ArrayList<List<String>>(participants.size());
                List<List<String>> totals = new ArrayList<List<String>>(participants.size());
                int totalsCount = 0;
    
                for(final Participant p : participants) {
                    final String[] sections = wrapper.getLinescoreForParticipant(getContext(), p);
                    final String name = getParticipantName(wrapper, p);
                    final String[] boxscoreTotals = wrapper.getBoxscoreTotalsForParticipant(getContext(), p);
                    
                    // A null value becomes an empty row instead of being skipped, which keeps the
                    // three tables aligned.
                    linescores.add((sections == null) ? new ArrayList<String>() : Arrays.asList(sections));
                    names.add((name == null) ? new ArrayList<String>() : Arrays.asList(name));
                    totals.add((boxscoreTotals == null) ? new ArrayList<String>() : Arrays.asList(boxscoreTotals));
                    
                    // Counts participants with at least one total; the totals table is shown only
                    // when this count is above zero and totals labels exist. Example: totals
                    // ["21","3"] for one team and null for the other gives 1, so the table shows
                    // with the second row empty.
                    if(boxscoreTotals != null && boxscoreTotals.length > 0) {
                        totalsCount++;
                    }
                }
                
                mScoresView.setLabels(Arrays.asList(labels));
                mScoresView.setData(linescores);
    
                // The names table gets a single blank label for its one column of names.
                mNamesView.setLabels(Arrays.asList(""));
                mNamesView.setData(names);
    
                if(totalLabels != null && totalsCount != 0) {
                    mTotalsView.setLabels(Arrays.asList(totalLabels));
                    mTotalsView.setData(totals);
                    
                    mTotalsView.setVisibility(View.VISIBLE);
                    
                } else {
                    mTotalsView.setVisibility(View.GONE);
                }
                
                
                // Scrolls the scores table to its right end so the last columns are in view; the
                // 100 ms delay lets the new data be laid out before the scroll is measured.
                postDelayed(new Runnable() {
    
                    @Override
                    public void run() {
                        mHorizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                    
                }, 100);
                
                // Reached only when at least one participant was found.
                setVisibility(View.VISIBLE);
            }
        }
    }
    
    
    /**
     * Returns null when wrapper or participant is null; update turns that into an empty names row.
     */
    protected String getParticipantName(final EventWrapper wrapper, final Participant participant) {
        String result = null;
        
        if(wrapper != null && participant != null) {
            // The style-selected field is tried first; Unknown, or any other value, leaves result
            // null.
            if(PrioritizedNameField.SchoolName.equals(mPrioritizedNameField)) {
                result = participant.getSchoolName();
                
            } else if(PrioritizedNameField.SchoolAlias.equals(mPrioritizedNameField)) {
                result = participant.getSchoolAlias();
                
            } else if(PrioritizedNameField.SchoolAbbreviation.equals(mPrioritizedNameField)) {
                result = participant.getSchoolAbbreviation();
                
            } else if(PrioritizedNameField.SchoolCode.equals(mPrioritizedNameField)) {
                result = participant.getSchoolCode();
            }
            
            // Falls back to the wrapper's best name when the chosen field is null or empty, for
            // example when SchoolCode is chosen but the participant has no code.
            if(TextUtils.isEmpty(result)) {
                result = wrapper.getBestNameForParticipant(getContext(), participant);
            }
        }
        
        return result;
    }
}
