/*
 * Lays out a vertical list: a grey title, then one row per parameter. Each row is built by copying
 * name and value from an OpenbizParam into a new OpenbizsysParam, which TitleSysparamView takes.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizsysParam;
import com.solvirio.android.R;

import java.util.List;

/** A skill's system parameters: a grey title, then each parameter's name and value. */
public class SysParamTitleView extends LinearLayout {

	public SysParamTitleView(Context context, List<OpenbizParam> sysparams) {
		super(context);
		setOrientation(VERTICAL);
		addView(new TitleGrayView(context, context.getString(R.string.system_params)));
		// An empty list leaves only the title.
		for (OpenbizParam param : sysparams) {
			OpenbizsysParam row = new OpenbizsysParam();
			row.name = param.name;
			row.value = param.value;
			addView(new TitleSysparamView(context, row));
		}
	}
}
