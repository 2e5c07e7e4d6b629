/*
 * Stat group view that shows each player as a first initial plus last name instead of the base
 * class's name format.
 */
package com.elvaria.watch.refactor.androidui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elvaria.android.event.view.StatGroupView;
import com.elvaria.android.model.stats.StatItem;

public class WatchStatGroupView extends StatGroupView
{
	public WatchStatGroupView(Context context)
	{
		super(context);
	}
	
	public WatchStatGroupView(Context context, AttributeSet set)
	{
		super(context, set);
	}
	
	public WatchStatGroupView(Context context, AttributeSet set, int defStyle)
	{
		super(context, set, defStyle);
	}
	
	@Override
	protected String createNameForItem(StatItem statItem)
	{
		StringBuilder nameBuilder = new StringBuilder();
		// Empty names and the literal text "null" (any case) are skipped. For example, "Jordan"
		// and "Lee" give "J. Lee", only "Lee" gives "Lee", only "Jordan" gives "J.", and neither
		// gives "".
		if(!TextUtils.isEmpty(statItem.firstName) && !statItem.firstName.equalsIgnoreCase("null"))
		{
			nameBuilder.append(statItem.firstName.charAt(0))
			    .append(".");
		}
		
		if(!TextUtils.isEmpty(statItem.lastName) && !statItem.lastName.equalsIgnoreCase("null"))
		{
			// The space is added only when an initial precedes the last name, so no name starts
			// with a space.
			if(nameBuilder.length() > 0)
				nameBuilder.append(" ");
			
		    nameBuilder.append(statItem.lastName);	
		}
		
		return nameBuilder.toString();
	}
	
	
}
