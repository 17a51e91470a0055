/*
 * Shows a swipeable full-screen preview of one similar group, opened at the tapped image. It reads
 * the index and the parcelled image list from its Intent and fills a pager adapter before
 * attaching it. It closes itself when the list is missing or empty.
 */
package com.meldato.cleannow.similar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.meldato.cleannow.R;
import com.meldato.cleannow.core.StatusBarUtil;

import java.util.List;

public class PreviewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview);

		findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());

		StatusBarUtil.applyStatusBar(R.id.top_bar, this);

		int pageItem = getIntent().getIntExtra("KEY_SIMILAR_PREVIEW_INDEX", 0);
		List<LocalImage> list = getIntent().getParcelableArrayListExtra("KEY_SIMILAR_PREVIEW");
		if (list != null && !list.isEmpty()) {
			PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager());
			adapter.addImages(list);
			ViewPager viewPager = findViewById(R.id.view_pager);
			viewPager.setAdapter(adapter);
			// Passing false jumps straight to the start page without a scroll animation.
			viewPager.setCurrentItem(pageItem, false);
		} else {
			finish();
		}
	}
}
