package au.gov.pelvedex.scgt.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces Robolectric's ShadowActivityGroup, whose getCurrentActivity() returns a field
 * that only a test sets; the real one asks the LocalActivityManager.
 */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}
