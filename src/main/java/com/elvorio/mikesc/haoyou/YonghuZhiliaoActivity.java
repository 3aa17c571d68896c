/*
 * Loads a user's portrait into the profile layout through the shared ImageLoader, which
 * MyGlobal.onCreate initializes.
 */
package com.elvorio.mikesc.haoyou;

import android.os.Bundle;
import android.widget.ImageView;

import com.elvorio.mikesc.GlobalConst;
import com.elvorio.mikesc.MyBaseActivity;
import com.elvorio.mikesc.R;
import com.elvorio.mikesc.UtilsMe;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A user's profile (IT_KEY_IDX): the portrait. */
public class YonghuZhiliaoActivity extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghu_zhiliao);
		// A missing IT_KEY_IDX extra reads as 0, and the image path is then built for index 0.
		ImageLoader.getInstance().displayImage(UtilsMe.getUserImg(getIntent().getLongExtra(GlobalConst.IT_KEY_IDX, 0), true),
				(ImageView) findViewById(R.id.ivPortrait));
	}
}
