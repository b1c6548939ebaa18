package com.solsavio.mobile.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * SDK page shown as a view inside a dialog. The constructor inflates the page through bindLayout,
 * so a subclass's views exist as soon as its super constructor returns.
 */
public abstract class GrLinearLayout extends LinearLayout {

	public GrLinearLayout(Context context) {
		super(context);
		// bindLayout runs before the subclass constructor body, so the subclass's fields are not
		// yet set inside it.
		addView(bindLayout(LayoutInflater.from(context)),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public abstract View bindLayout(LayoutInflater inflater);

}
