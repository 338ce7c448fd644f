/*
 * Shows a swipeable series of hint images for the category passed in the intent's category extra,
 * and records whether the user wants to see those hints again. The pager adapter derives both its
 * page count and each page's background from the category, and the circle indicator follows the
 * pager. The back button is disabled, so the close button is the only way out. If the checkbox is
 * ticked, that button writes to the shared preferences before finishing.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.widgets.CirclePageIndicator;
import it.telecomitalia.iotim.R;

public class HintActivity extends BaseActivity {

    public enum HintCategory {
        DEVICE,
        SHORTCUT,
        RULE_SCENARIO,
        EVENTS,
        ALL
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hint);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager_onboarding);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        final CheckBox infoCheck = (CheckBox) findViewById(R.id.simpleBox);
        final HintCategory category = (HintCategory) getIntent().getSerializableExtra("category");
        // For ALL the checkbox is relabelled and starts unchecked; for a single category it keeps
        // the text and state from the layout.
        if (category == HintCategory.ALL) {
            infoCheck.setText(R.string.enable_hint);
            infoCheck.setChecked(false);
        }

        HintPagerAdapter adapter = new HintPagerAdapter(category);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page is created once and kept,
        // instead of being rebuilt while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        circlePageIndicator.setViewPager(viewPager);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoCheck.isChecked()) {
                    // A single category sets its own flag to false. ALL removes all four keys, so
                    // each falls back to whatever default the code reading it uses.
                    switch (category) {
                        case DEVICE:
                            IoTimApplication.getSharedPrefs().edit().putBoolean("hint_device", false).apply();
                            break;
                        case SHORTCUT:
                            IoTimApplication.getSharedPrefs().edit().putBoolean("hint_shortcut", false).apply();
                            break;
                        case RULE_SCENARIO:
                            IoTimApplication.getSharedPrefs().edit().putBoolean("hint_rule", false).apply();
                            break;
                        case EVENTS:
                            IoTimApplication.getSharedPrefs().edit().putBoolean("hint_event", false).apply();
                            break;
                        case ALL:
                            IoTimApplication.getSharedPrefs().edit().remove("hint_device").apply();
                            IoTimApplication.getSharedPrefs().edit().remove("hint_shortcut").apply();
                            IoTimApplication.getSharedPrefs().edit().remove("hint_rule").apply();
                            IoTimApplication.getSharedPrefs().edit().remove("hint_event").apply();
                            break;
                    }
                }

                // Finishes whether or not the box was ticked; an unticked box leaves the
                // preferences untouched.
                HintActivity.this.finish();
            }
        });

    }

    /**
     * Left empty, so pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private class HintPagerAdapter extends PagerAdapter {

        private HintCategory category;

        public HintPagerAdapter(HintCategory category) {
            this.category = category;
        }

        /**
         * ALL is the sum of the single categories, 2+3+3+3 = 11 pages. In instantiateItem its
         * pages run in the order device, rule, shortcut, event.
         */
        @Override
        public int getCount() {
            switch (category) {
                case DEVICE:
                    return 2;
                case SHORTCUT:
                    return 3;
                case RULE_SCENARIO:
                    return 3;
                case EVENTS:
                    return 3;
                case ALL:
                    return 11;
                default:
                    return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Each page is a freshly inflated simple_layout whose background is set to the hint
            // image for its position.
            View v = getLayoutInflater().inflate(R.layout.simple_layout, container, false);
            switch (category) {
                case DEVICE:
                    if (position == 0) {
                        v.setBackgroundResource(R.drawable.hint_device1);
                    } else {
                        v.setBackgroundResource(R.drawable.hint_device2);
                    }
                    break;
                case SHORTCUT:
                    if (position == 0) {
                        v.setBackgroundResource(R.drawable.hint_shortcut1);
                    } else if (position == 1) {
                        v.setBackgroundResource(R.drawable.hint_shortcut2);
                    } else {
                        v.setBackgroundResource(R.drawable.hint_shortcut3);
                    }
                    break;
                case RULE_SCENARIO:
                    if (position == 0) {
                        v.setBackgroundResource(R.drawable.hint_rule1);
                    } else if (position == 1) {
                        v.setBackgroundResource(R.drawable.hint_rule2);
                    } else {
                        v.setBackgroundResource(R.drawable.hint_rule3);
                    }
                    break;
                case EVENTS:
                    if (position == 0) {
                        v.setBackgroundResource(R.drawable.hint_event1);
                    } else if (position == 1) {
                        v.setBackgroundResource(R.drawable.hint_event2);
                    } else {
                        v.setBackgroundResource(R.drawable.hint_event3);
                    }
                    break;
                case ALL:
                    // Positions 0 to 10 reuse the single-category images in sequence. For example,
                    // position 5 is the first shortcut image and position 6 the second.
                    if (position == 0) {
                        v.setBackgroundResource(R.drawable.hint_device1);
                    } else if (position == 1) {
                        v.setBackgroundResource(R.drawable.hint_device2);
                    } else if (position == 2) {
                        v.setBackgroundResource(R.drawable.hint_rule1);
                    } else if (position == 3) {
                        v.setBackgroundResource(R.drawable.hint_rule2);
                    } else if (position == 4) {
                        v.setBackgroundResource(R.drawable.hint_rule3);
                    } else if (position == 5) {
                        v.setBackgroundResource(R.drawable.hint_shortcut1);
                    } else if (position == 6) {
                        v.setBackgroundResource(R.drawable.hint_shortcut2);
                    } else if (position == 7) {
                        v.setBackgroundResource(R.drawable.hint_shortcut3);
                    } else if (position == 8) {
                        v.setBackgroundResource(R.drawable.hint_event1);
                    } else if (position == 9) {
                        v.setBackgroundResource(R.drawable.hint_event2);
                    } else if (position == 10) {
                        v.setBackgroundResource(R.drawable.hint_event3);
                    }
                    break;
            }

            // The view is added to the container before it is returned as the key, and destroyItem
            // later removes that same view.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
