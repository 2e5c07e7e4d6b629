/*
 * Builds the drawer in onCreateView and, while resumed, keeps its inner handler registered on
 * NavigationBus, refreshing the list and spinner each time SetNavigationDataEvent arrives.
 * mSelectedSectionId is the state everything turns on: it is saved across recreation and decides
 * whether newly arrived data selects a default section and posts it, or only marks the stored row
 * again. A tap on an ordinary section updates it and posts SectionSelectedEvent; a tap on a web
 * section opens a browser instead. Subclasses must fill the spinner and may change the row layout
 * or the adapter.
 */
package com.elvaria.navigation.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvaria.android.application.state.event.EnableDisableSportSelectorEvent;
import com.elvaria.android.application.state.event.NavigationBus;
import com.elvaria.android.application.state.event.SectionSelectedEvent;
import com.elvaria.android.application.state.event.SetNavigationDataEvent;
import com.elvaria.android.application.state.event.SportSelectedEvent;
import com.elvaria.android.application.state.event.WebSectionClickEvent;
import com.elvaria.android.model.appconfig.Section;
import com.elvaria.android.model.appconfig.Sport;
import com.elvaria.navigation.R;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The navigation drawer: the sections of the app config as a list and the sports as a spinner.
 * It is fed through NavigationBus (SetNavigationDataEvent, EnableDisableSportSelectorEvent) and
 * posts the user's choices there (SectionSelectedEvent, SportSelectedEvent, WebSectionClickEvent).
 * When the sections first arrive, it selects the one the config marks as selected first.
 */
public abstract class NavigationFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which the chosen section id survives recreation.
	 */
	private static final String EXTRA_SELECTED_SECTION_ID = "extra_selected_section_id";
	/**
	 * Compared without case, so sections typed Web or WEB also open a browser.
	 */
	private static final String SECTION_TYPE_WEB = "web";

	/**
	 * initSpinner must fill this in the spinner's item order, because the selection listener looks
	 * sports up by position.
	 */
	protected List<Sport> mSports;
	protected Spinner mSportsSpinner;
	protected TextView mSingleSportTextView;
	/**
	 * Set in onCreateView, before any data arrives, for the spinner adapters that subclasses
	 * build.
	 */
	protected int mSpinnerDropDownLayoutId;

	private ListView mListView;
	private NavigationAdapter mListAdapter;
	/**
	 * The sections now in the adapter, compared with each new config to decide whether to rebuild
	 * the list.
	 */
	private List<Section> mSections;
	/** Id of the section chosen last; null until one is chosen. */
	private String mSelectedSectionId;

	/**
	 * Otto finds subscribers only among the methods the registered object's own class declares, so
	 * the bus gets this object rather than the fragment (whose subclass would hide these methods).
	 */
	private final Object mNavigationEventHandler = new Object() {
		@Subscribe
		public void onSetNavigationData(SetNavigationDataEvent event) {
			onSetNavigationDataEvent(event);
		}

		@Subscribe
		public void onEnableDisableSportSelector(EnableDisableSportSelectorEvent event) {
			if (mSportsSpinner != null && event != null) {
				// event.enabled is applied as it comes; a null event or a missing spinner is
				// ignored.
				mSportsSpinner.setEnabled(event.enabled);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation, container, false);

		mListView = (ListView) view.findViewById(R.id.navigation_list);
		// Single choice mode lets setItemChecked mark exactly one row as the current section.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);

		mSingleSportTextView = (TextView) view.findViewById(R.id.single_sport_text);
		mSpinnerDropDownLayoutId = getSpinnerDropDownLayoutResId();
		mSportsSpinner = (Spinner) view.findViewById(R.id.sports_spinner);
		mSportsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// mSports holds the sports in spinner order
				if (mSports != null && position >= 0 && position < mSports.size()) {
					// A Spinner also calls onItemSelected for its first item once an adapter is
					// set, so filling the spinner posts a SportSelectedEvent for that item.
					NavigationBus.getInstance().post(new SportSelectedEvent(mSports.get(position)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation the host still shows the section chosen before, so it is not posted again.
		if (savedInstanceState != null) {
			mSelectedSectionId = savedInstanceState.getString(EXTRA_SELECTED_SECTION_ID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null, so after recreation an unchosen state looks the same as a fresh
		// start and the default section is selected again.
		outState.putString(EXTRA_SELECTED_SECTION_ID, mSelectedSectionId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On registering, the producers on the bus hand over the current navigation data.
		NavigationBus.getInstance().register(mNavigationEventHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so no navigation event reaches the views while
		// the fragment is paused.
		NavigationBus.getInstance().unregister(mNavigationEventHandler);
	}

	private void onSetNavigationDataEvent(SetNavigationDataEvent event) {
		// Without a config there is nothing to show yet; the data comes again once it is loaded.
		if (event == null || event.getAppConfig() == null || getView() == null) {
			return;
		}

		List<Section> sections = event.getAppConfig().getSections();
		// Rebuilding only when the sections differ keeps the current adapter and its checked row
		// when the same config arrives again, as it does on each onResume.
		if (mListAdapter == null || Section.hasDifferentSections(mSections, sections)) {
			mSections = sections;
			initListAdapter(sections);
		}

		List<Sport> sports = event.getSports();
		// An empty list becomes null, so initSpinner has only one no-sports case to handle.
		initSpinner(sports == null || sports.isEmpty() ? null : sports);

		// Only data that arrives while nothing is chosen posts a SectionSelectedEvent; later
		// arrivals only mark the stored row again, which matters after the adapter has been
		// rebuilt.
		if (mSelectedSectionId == null) {
			selectFirstSection();
		} else {
			checkSection(mSelectedSectionId);
		}
	}

	/**
	 * Selects the section the config marks as selected first, else the first one, and tells the
	 * host about it.
	 */
	private void selectFirstSection() {
		if (mSections == null || mSections.isEmpty()) {
			return;
		}
		// With sections A, B (marked selected first) and C, position becomes 1; with none marked
		// it stays 0.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			if (mSections.get(i) != null && mSections.get(i).isSelectedFirst()) {
				position = i;
				break;
			}
		}
		Section section = mSections.get(position);
		// A null entry at that position means nothing is posted and mSelectedSectionId stays null,
		// so the next data arrival tries again.
		if (section != null) {
			mSelectedSectionId = section.getId();
			mListView.setItemChecked(position, true);
			NavigationBus.getInstance().post(new SectionSelectedEvent(section));
		}
	}

	private void checkSection(String sectionId) {
		// If the id is no longer among the sections, no row is newly checked.
		if (mSections == null) {
			return;
		}
		for (int i = 0; i < mSections.size(); i++) {
			// sectionId is never null here, since both callers check mSelectedSectionId first;
			// sections are matched by id, not by identity.
			if (mSections.get(i) != null && sectionId.equals(mSections.get(i).getId())) {
				mListView.setItemChecked(i, true);
				return;
			}
		}
	}

	protected void initListAdapter(List<Section> sections) {
		mListAdapter = createNavigationAdapter(sections);
		// Setting a new adapter clears the ListView's checked rows, which is why
		// onSetNavigationDataEvent marks the stored section again afterwards.
		mListView.setAdapter(mListAdapter);
	}

	protected NavigationAdapter createNavigationAdapter(List<Section> sections) {
		// Subclasses override this to return an adapter with icons or other row kinds.
		return new NavigationAdapter(sections, getListItemLayoutId());
	}

	protected NavigationAdapter getListAdapter() {
		return mListAdapter;
	}

	/**
	 * Fills the sport spinner (mSportsSpinner) with the sports, keeping mSports in the spinner's
	 * order; sports is null while there are none.
	 */
	protected abstract void initSpinner(List<Sport> sports);

	protected int getListItemLayoutId() {
		// Default row layout; the adapter fills its title_text view.
		return R.layout.view_navigation_list_item;
	}

	protected int getSpinnerDropDownLayoutResId() {
		return android.R.layout.simple_spinner_dropdown_item;
	}

	/**
	 * A web section opens its URL in the browser and leaves the content as it is; any other section
	 * becomes the selected one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter directly, since no header rows are added to this
		// ListView.
		Section section = mListAdapter == null ? null : mListAdapter.getItem(position);
		if (section == null) {
			return;
		}

		if (SECTION_TYPE_WEB.equalsIgnoreCase(section.getType())) {
			// The row of the section shown before stays checked
			if (mSelectedSectionId != null) {
				checkSection(mSelectedSectionId);
			} else {
				// With nothing chosen yet, the tapped web row is unchecked, because single choice
				// mode has already checked it before this listener runs.
				mListView.setItemChecked(position, false);
			}
			if (!TextUtils.isEmpty(section.getUrl())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(section.getUrl()));
				// resolveActivity returns null when no app can open the URL, and then the tap does
				// nothing instead of failing with ActivityNotFoundException; WebSectionClickEvent
				// is posted only after a browser has started.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
					NavigationBus.getInstance().post(new WebSectionClickEvent(section.getUrl(), section.getTitle()));
				}
			}
			return;
		}

		// Stored so that later data arrivals and recreation mark this row instead of selecting the
		// default section.
		mSelectedSectionId = section.getId();
		NavigationBus.getInstance().post(new SectionSelectedEvent(section));
	}
}
