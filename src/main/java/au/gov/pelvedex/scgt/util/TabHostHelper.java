/*
 * Inflates the shared tab layout and puts the label into its tabsText view. The tab hosts use it
 * for each tab's indicator.
 */
package au.gov.pelvedex.scgt.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.gov.pelvedex.scgt.R;

/**
 * Builds the indicator view of a tab.
 */
public class TabHostHelper {

	public static View createTabView(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.generic_tab_theme, null);
		TextView textView = (TextView) view.findViewById(R.id.tabsText);
		textView.setText(text);
		return view;
	}
}
