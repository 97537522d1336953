package au.gov.pelvedex.scgt.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowTabHost.ShadowTabSpec (fake setIndicator/setContent). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
