/*
 * Shows an icon for the primary media asset of one configured type found in an event. The
 * constructor reads the media type and filter type from style attributes as enum indexes, falls
 * back to a default filter type, and builds the matching MediaFilter. Each update finds the asset
 * through AssetUtils with that filter and stores its MediaState. It then refreshes the drawable
 * state so that onCreateDrawableState exposes one of four custom states, and finally decides
 * visibility.
 */
package com.elvaria.android.event.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elvaria.android.event.R;
import com.elvaria.android.event.wrapper.EventWrapper;
import com.elvaria.android.media.util.AssetUtils;
import com.elvaria.android.media.util.filter.AudioServiceFilter;
import com.elvaria.android.media.util.filter.MediaFilter;
import com.elvaria.android.media.util.filter.MediaFilterType;
import com.elvaria.android.media.util.filter.OoyalaVideoActivityFilter;
import com.elvaria.android.model.media.Media;
import com.elvaria.android.model.media.MediaState;
import com.elvaria.android.model.media.MediaType;

import java.util.Map;

/**
 * An {@link android.widget.ImageView} showing the state of an event's media asset.
 */
public class MediaIconEventView extends ImageView implements EventView {

  /**
   * Single-attribute drawable states; onCreateDrawableState merges at most one of them.
   */
  protected static final int[] STATE_UNKNOWN = { R.attr.state_unknown };

  protected static final int[] STATE_UPCOMING = { R.attr.state_upcoming };

  protected static final int[] STATE_BROADCASTING = { R.attr.state_broadcasting };

  protected static final int[] STATE_FINISHED = { R.attr.state_finished };

  /**
   * Kind of asset to look for; null when the attribute is missing or out of range, in which case
   * getMediaToUse returns null and the view stays gone.
   */
  protected MediaType mMediaType;

  /**
   * Never null after construction, because the constructor falls back to OOYALA_VIDEO_ACTIVITY.
   */
  protected MediaFilterType mMediaFilterType;

  /**
   * Null for any filter type other than the two that createMediaFilter maps.
   */
  protected MediaFilter mMediaFilter;

  /**
   * State of the asset from the last update that found one; left unchanged when an update finds no
   * asset.
   */
  protected MediaState mMediaState;

  public MediaIconEventView(final Context context) {
    this(context, null);
  }

  public MediaIconEventView(final Context context, final AttributeSet attrs) {
    this(context, attrs, R.attr.evMediaIconEventViewStyle);
  }

  public MediaIconEventView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MediaIconEventViewStyle,
        defStyle, 0);
    // -1 marks an absent attribute; any other value is used as an index into the enum's values(),
    // so 0 selects the first constant.
    int mediaTypePosition = a.getInt(R.styleable.MediaIconEventViewStyle_mediaType, -1);
    int mediaFilterTypePosition = a.getInt(R.styleable.MediaIconEventViewStyle_mediaFilterType, -1);

    // An index past the end of values() throws and the catch leaves that field null; because the
    // media type is read first, a bad media type index also skips reading the filter type.
    try {
      if (mediaTypePosition != -1) {
        mMediaType = MediaType.values()[mediaTypePosition];
      }

      if (mediaFilterTypePosition != -1) {
        mMediaFilterType = MediaFilterType.values()[mediaFilterTypePosition];
      }
    } catch (Exception exception) {
      //Do nothing because something went wrong with parsing out the enums.
    }

    //make sure we have a MediaFilterType set...
    if (mMediaFilterType == null) {
      mMediaFilterType = MediaFilterType.OOYALA_VIDEO_ACTIVITY;
    }

    // Must run after the fallback above so that the filter matches the final filter type.
    mMediaFilter = createMediaFilter();

    a.recycle();
  }

  @Override
  public void update(final EventWrapper eventWrapper) {
    // Starts hidden so that every early return below leaves the view gone.
    setVisibility(View.GONE);

    if (eventWrapper == null) {
      return;
    }

    final Media mediaToUse = getMediaToUse(eventWrapper);
    if (mediaToUse == null) {
      return;
    }

    mMediaState = mediaToUse.getMediaState();
    // refreshDrawableState rebuilds the state through onCreateDrawableState using the new
    // mMediaState, and invalidate redraws the image.
    refreshDrawableState();
    invalidate();

    // With no filter the view is shown whatever the state; otherwise the filter must accept the
    // asset and its state must be BROADCASTING or UPCOMING, so FINISHED or UNKNOWN assets stay
    // hidden.
    if (mMediaFilter == null || (mMediaFilter.accept(mediaToUse)) &&
        (MediaState.BROADCASTING.equals(mMediaState) || MediaState.UPCOMING.equals(mMediaState))) {
      setVisibility(View.VISIBLE);
    }
  }

  protected Media getMediaToUse(final EventWrapper eventWrapper) {
    Media mediaToUse = null;

    // Returns null when no type is configured, the wrapper or event is missing, or the event has
    // no assets map.
    if (mMediaType != null && eventWrapper != null && eventWrapper.getEvent() != null) {

      Map<String, Object> assets = eventWrapper.getEvent().getAssets();
      if (assets == null) {
        return null;
      }

      switch (mMediaType) {
        case LIVE_AUDIO:
        case LIVE_VIDEO:
          mediaToUse = AssetUtils.getPrimaryLiveMediaAssetByFilter(assets, mMediaFilter);
          // For live and on-demand types, the result is discarded unless its own media type equals
          // mMediaType; AUDIO and VIDEO keep whatever the lookup returns.
          if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
            mediaToUse = null;
          }
          break;
        case OD_AUDIO:
        case OD_VIDEO:
          mediaToUse = AssetUtils.getPrimaryODMediaAssetByFilter(assets, mMediaFilter);
          if (mediaToUse == null || !mMediaType.equals(mediaToUse.getMediaType())) {
            mediaToUse = null;
          }
          break;
        case AUDIO:
          mediaToUse = AssetUtils.getPrimaryAudioMediaAssetByFilter(assets, mMediaFilter);
          break;
        case VIDEO:
          mediaToUse = AssetUtils.getPrimaryVideoMediaAssetByFilter(assets, mMediaFilter);
          break;
      }
    }

    return mediaToUse;
  }

  /**
   * Returns a new filter instance; null when no type is set or the type is neither
   * OOYALA_VIDEO_ACTIVITY nor AUDIO_SERVICE.
   */
  public MediaFilter createMediaFilter() {
    MediaFilter filter = null;

    if (mMediaFilterType == null) {
      return null;
    }

    if (MediaFilterType.OOYALA_VIDEO_ACTIVITY.equals(mMediaFilterType)) {
      filter = new OoyalaVideoActivityFilter();
    } else if (MediaFilterType.AUDIO_SERVICE.equals(mMediaFilterType)) {
      filter = new AudioServiceFilter();
    }

    return filter;
  }

  @Override
  public int[] onCreateDrawableState(final int extraSpace) {
    // One extra slot is always reserved; a null state merges nothing and leaves the slot unused.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

    if (MediaState.UPCOMING.equals(mMediaState)) {
      mergeDrawableStates(drawableState, STATE_UPCOMING);
    } else if (MediaState.BROADCASTING.equals(mMediaState)) {
      mergeDrawableStates(drawableState, STATE_BROADCASTING);
    } else if (MediaState.FINISHED.equals(mMediaState)) {
      mergeDrawableStates(drawableState, STATE_FINISHED);
    } else if (MediaState.UNKNOWN.equals(mMediaState)) {
      mergeDrawableStates(drawableState, STATE_UNKNOWN);
    }

    return drawableState;
  }
}
