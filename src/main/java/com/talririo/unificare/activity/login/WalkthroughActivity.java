/*
 * Runs a three-slide onboarding pager and then hands off to the login screen. setupViews fills the
 * image id array, gives its length to WalkthroughPagerAdapter as the page count, and registers a
 * page listener. Each time a page is selected, the listener rebinds the Next button: on the first
 * two slides it advances the pager, and on the last it becomes Start. Skip and Start both open
 * LoginActivity and finish this activity. onStart also writes the first-time-run preference on
 * every start.
 */
package com.talririo.unificare.activity.login;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talririo.unificare.R;
import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.utility.Global;
import com.talririo.unificare.utility.analytics.Button;
import com.talririo.unificare.utility.analytics.Screen;
import com.talririo.unificare.utility.storage.SharedPrefs;
import com.talririo.unificare.utility.storage.SharedPrefsKeys;

public class WalkthroughActivity extends BaseActivity {

  ViewPager viewPager;
  private int[]           slideImageIds;
  private AppCompatButton skipButton;
  private AppCompatButton nextButton;

  /**
   * The first-run flag is written as true on every start, not only the first one.
   */
  @Override public void onStart() {
    super.onStart();

    // Set First Run to True
    SharedPrefs.saveBoolean(SharedPrefsKeys.kIS_FIRST_TIME_RUN, true);
  }

  @Override public Screen getScreenName() {
    return new Screen("Walkthrough Screen");
  }

  @Override public void setupViews() {
    // The window is made fullscreen before any view lookup, so the slides take the whole screen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    skipButton = findViewById(R.id.btn_skip);
    nextButton = findViewById(R.id.btn_next);

    // The order of this array is the slide order, and its length (3) is the adapter's page count.
    // Position 2 in onPageSelected is the last slide only while the array holds exactly three ids.
    slideImageIds = new int[] {
        R.mipmap.walkthrough_live_chat, R.mipmap.walkthrough_payment, R.mipmap.walkthrough_history
    };

    viewPager = findViewById(R.id.view_pager);
    viewPager.setAdapter(new WalkthroughPagerAdapter(slideImageIds.length));
    // ViewPager does not call onPageSelected for the page it starts on. That is why the Next
    // listener is also set at the end of setupViews.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        // Positions 0 and 1 share one branch: Skip stays visible and Next moves forward one page
        // with animation. Position 2 hides Skip and turns Next into Start. The default branch only
        // logs, and it is reached only if more slides are added.
        switch (position) {
          case 0:
          case 1:
            skipButton.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.next));
            nextButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                analytics.log(new Button("Next Button Tapped"));
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
              }
            });
            break;

          case 2:
            skipButton.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.start));
            // Start does the same thing as Skip, but logs a different analytics event.
            nextButton.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                analytics.log(new Button("Start Button Tapped"));
                startActivity(new Intent(WalkthroughActivity.this, LoginActivity.class));
                finish();
              }
            });
            break;

          default:
            Global.eLog(TAG, "onPageSelected(): no position found");
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });

    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        analytics.log(new Button("Skip Button Tapped"));
        startActivity(new Intent(WalkthroughActivity.this, LoginActivity.class));
        finish();
      }
    });

    // This first binding covers slide 0, because no page-selected event fires for it. Later
    // selections replace it.
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        analytics.log(new Button("Next Button Tapped"));
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
      }
    });
  }

  @Override public int getLayout() {
    return R.layout.activity_walkthrough;
  }

  @Override public String getToolbarTitle() {
    return "";
  }

  /**
   * Builds a page for each index from the outer slideImageIds array, so pageCount must not exceed
   * that array's length.
   */
  final class WalkthroughPagerAdapter extends PagerAdapter {

    private int pageCount;

    // Temp Reference
    private AppCompatImageView slideImageView;

    WalkthroughPagerAdapter(int pageCount) {
      this.pageCount = pageCount;
    }

    @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
      LayoutInflater inflater = getLayoutInflater();
      // The view is inflated without attaching, and then added to the container by hand. The same
      // view is returned as the page key that isViewFromObject compares.
      View view = inflater.inflate(R.layout.layout_walkthrough_slide, container, false);

      slideImageView = view.findViewById(R.id.img_slide);
      slideImageView.setImageResource(slideImageIds[position]);

      container.addView(view);

      return view;
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position,
        @NonNull Object object) {
      // The cast assumes the root of layout_walkthrough_slide is a ConstraintLayout. A different
      // root type would throw here when a page is destroyed.
      container.removeView((ConstraintLayout) object);
    }

    @Override public int getCount() {
      return pageCount;
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  }
}
