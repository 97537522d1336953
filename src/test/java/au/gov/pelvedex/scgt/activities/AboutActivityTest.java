/*
 * Robolectric test of the information screen's about tab. It opens the tab through the shared
 * openInformation helper and checks both rows: the heading and text, an image whose layout size
 * follows the screen, and a reused row that falls back to the placeholder.
 */
package au.gov.pelvedex.scgt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.scgt.AppHarness;
import au.gov.pelvedex.scgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsEachHistoryEntryWithItsTextAndAnImageSizedToTheScreen() {
		InformationTabActivity info = ContactsListActivityTest.openInformation();
		// Selecting the tab creates its activity in the local activity manager, and the lookup
		// below uses the same tab id.
		info.getTabHost().setCurrentTabByTag(AboutActivity.TAB_ID);
		AppHarness.settle();
		AboutActivity about = (AboutActivity) info.getLocalActivityManager().getActivity(AboutActivity.TAB_ID);
		ListView list = about.getListView();
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("History Info", ((TextView) row.findViewById(R.id.blue_gradient_text)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.description)).getText().toString().startsWith("Steeped in sporting history"));
		ImageView image = (ImageView) row.findViewById(R.id.image);
		// The expected width is the display width less the padding on both sides, truncated to
		// int. The height keeps the 309:191 ratio, so a width of 618 gives 618 * 191 / 309 = 382.
		int width = (int) (about.getWindowManager().getDefaultDisplay().getWidth() - about.getResources().getDimension(R.dimen.padding) * 2);
		int height = (int) (width * 191f / 309f);
		assertEquals(width, image.getLayoutParams().width);
		assertEquals(height, image.getLayoutParams().height);

		// the row recycled for an entry without an image shows the placeholder, not the download
		list.getAdapter().getView(1, row, list);
		AppHarness.settle();
		assertEquals(R.drawable.all_default_image_big, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
