/*
 * Checks the first-launch guide under Robolectric. A first run shows a four-page pager, and
 * reaching its last page opens MainActivity and finishes the guide. A run after a guide was seen
 * through skips the pager and forwards at once.
 */
package com.garbenor.zsyct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.garbenor.zsyct.activity.GuideActivity;
import com.garbenor.zsyct.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheHost() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertTrue(pager.isShown());
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// getNextStartedActivity also removes what it returns, so this null covers pages 1 and 2
		// and the next call sees only what page 3 starts.
		assertNull(shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(3);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void secondStartGoesStraightToTheHost() {
		// Seeing this first instance through to page 3 is the only setup the second start gets, so
		// what it leaves behind must outlive the instance.
		GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) first.findViewById(R.id.vp_guide)).setCurrentItem(3);

		GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// A missing pager means the second instance never laid out the guide.
		assertNull(second.findViewById(R.id.vp_guide));
		assertEquals(MainActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}
}
