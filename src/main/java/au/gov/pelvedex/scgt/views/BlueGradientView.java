/*
 * A RelativeLayout that fills itself from the generic_blue_gradient_item layout in every
 * constructor, so it shows the same content whether it is declared in XML or created in code.
 */
package au.gov.pelvedex.scgt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import au.gov.pelvedex.scgt.R;

public class BlueGradientView extends RelativeLayout {

	/** Constructor required by Android */
	public BlueGradientView(Context context) {
		super(context);
		View.inflate(context, R.layout.generic_blue_gradient_item, this);
	}

	/** Constructor required by Android */
	public BlueGradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.generic_blue_gradient_item, this);
	}
	
	/** Constructor required by Android */
	public BlueGradientView(Context context, AttributeSet attrs, int defStyle) {
		// Unlike the two shorter constructors, this one passes defStyle on to RelativeLayout.
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.generic_blue_gradient_item, this);
	}
	
}
