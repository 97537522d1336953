package au.gov.pelvedex.scgt.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost, whose addTab()/setCurrentTab() only record
 * TabSpecs and never start the tab's Intent in the LocalActivityManager.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
