/*
 * Robolectric test of the news tab and the news details screen. It counts the listed items, checks
 * a title, and checks that a reused row falls back to the placeholder icon. It then taps an item
 * and builds the details activity from the started intent to check the title, date and bullet
 * text.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

	/** J8: the news tab lists the server's news; a recycled row shows its own icon; a tapped item shows its title, date and bullets. */
	@Test
	public void newsTabListsNewsAndOpensAnItem() {
		NewsListActivity news = (NewsListActivity) MyEventsListActivityTest.open(AppHarness.start(), NewsListActivity.TAB_ID);
		ListView list = news.getListView();
		assertEquals(5, list.getAdapter().getCount());
		// Position 3 is the item tapped later, so its list title and details title must match.
		TextView row = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.title);
		assertEquals("2011 Cricket Art Prize winner and finalists on display at SCG", row.getText().toString());
		// the row recycled for an item without an image shows the placeholder, not the download
		View first = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(4, first, list);
		AppHarness.settle();
		ImageView icon = (ImageView) first.findViewById(R.id.icon);
		assertEquals(R.drawable.all_default_image_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(news).getNextStartedActivity();
		// Robolectric records the intent instead of starting it, so the details activity is built
		// from that intent here.
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, next).setup().get();
		assertEquals("2011 Cricket Art Prize winner and finalists on display at SCG",
				((TextView) details.findViewById(R.id.blue_gradient_text)).getText().toString());
		assertEquals("Nov 25th 2026", ((TextView) details.findViewById(R.id.news_date)).getText().toString());
		String text = ((TextView) details.findViewById(R.id.news_description)).getText().toString();
		assertTrue(text, text.contains("\u2022 Members Pavilion") && text.contains("\u2022 Ladies Stand"));
	}
}
