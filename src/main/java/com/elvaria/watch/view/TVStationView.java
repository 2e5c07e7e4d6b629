/*
 * Shows an event's TV station text and its first external link as icon-labeled rows in an inflated
 * layout. update() reads both from the wrapper. When neither has content, it hides the text
 * container and shows a spacer; otherwise updateTextView() fills each row and hides any row whose
 * text is empty, along with its parent. A link row stores its URL as the view tag, and onClick()
 * opens that tag.
 */
package com.elvaria.watch.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaria.android.event.view.EventView;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.model.media.AssetLink;
import com.elvaria.watch.R;
import com.elvaria.watch.utils.IntentUtils;

public class TVStationView extends FrameLayout implements EventView, View.OnClickListener {

    private View mTextContent;
    private TextView mTvTextView;
    private TextView mLinkTextView;
    private View mSpacer;

    public TVStationView(Context context) {
        this(context, null);
    }

    public TVStationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as root, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.view_tv_station, this);

        mTextContent = findViewById(R.id.content_container);
        mTvTextView = (TextView) findViewById(R.id.tv_text);
        mLinkTextView = (TextView) findViewById(R.id.link_text);
        mSpacer = findViewById(R.id.spacer);
    }

    @Override
    public void update(EventWrapper eventWrapper) {

        // Expects a non-null wrapper; only the TV stations text and the first external link are
        // read.
        String tvText = eventWrapper.getTvStations();
        String linkText = null;
        String linkUrl = null;
        boolean showTV;
        boolean showLink;
        if (eventWrapper.getHasExternalLink()){
            // Only the first external link is used, and a null entry leaves both link text and URL
            // null.
            AssetLink assetLink = eventWrapper.getExternalLinks().get(0);
            if (assetLink != null) {
                linkText = assetLink.getName();
                linkUrl = assetLink.getUrl();
            }
        }

        showTV = !TextUtils.isEmpty(tvText);
        // The link counts as present by its URL, not its name. A URL with an empty name therefore
        // still shows the container, but its row is hidden, because updateTextView hides rows with
        // empty text.
        showLink = !TextUtils.isEmpty(linkUrl);

        if (!showTV && !showLink) {
            // If both are hidden, show the spacer in place of the text content.
            mTextContent.setVisibility(View.GONE);
            mSpacer.setVisibility(View.VISIBLE);
        }
        else {
            mTextContent.setVisibility(View.VISIBLE);
            mSpacer.setVisibility(View.GONE);

            // The TV row is passed no link, so it is never made clickable and stays white.
            updateTextView(mTvTextView, R.drawable.ic_schedule_tvstation, tvText, null);
            updateTextView(mLinkTextView, R.drawable.ic_7_location_web_site, linkText, linkUrl);
        }
    }

    private void updateTextView(TextView tv, int imgResId, String text, String link) {
        // Hides both the TextView and its parent, so each row is expected to sit in its own
        // ViewGroup.
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
            tv.setTag(null);

            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tv.setVisibility(GONE);
            ((ViewGroup) tv.getParent()).setVisibility(GONE);
        }
        else {
            tv.setText(text);
            tv.setTag(link);

            // Only a non-empty link enables the click and uses the link color; a row without one
            // is white.
            if (!TextUtils.isEmpty(link)) {
                tv.setEnabled(true);
                tv.setOnClickListener(this);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.tv_station_text_color));
            }
            else {
                tv.setTextColor(tv.getContext().getResources().getColor(android.R.color.white));
            }

            // The icon goes on the left, sized to its intrinsic bounds.
            Drawable drawable = tv.getContext().getResources().getDrawable(imgResId);
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            tv.setVisibility(VISIBLE);
            ((ViewGroup) tv.getParent()).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only String tags open a URL.
        if (v != null && v.getTag() != null && v.getTag() instanceof String) {
            String url = (String) v.getTag();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Without an app that handles the URL the click does nothing.
            if (IntentUtils.isIntentAvailable(v.getContext().getPackageManager(), intent)) {
                v.getContext().startActivity(intent);
            }
        }
    }
}
