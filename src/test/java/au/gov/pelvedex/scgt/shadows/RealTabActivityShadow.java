package au.gov.pelvedex.scgt.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's ShadowTabActivity, whose getTabHost() returns a detached
 * "new TabHost(activity)" instead of the one from the content view. With no
 * @Implementation methods here, the real TabActivity code runs.
 */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
