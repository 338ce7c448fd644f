/*
 * Shows a kit's rules and scenarios as two tabbed pages of a ViewPager and routes the user's
 * actions on them to presenters and to other activities. The kit code and any preloaded lists come
 * from the arguments in onAttach. The page views are built by the inner adapter and receive this
 * fragment as their RulesScenariosCallbacks. Network work goes to a RulesPresenter, and its
 * results come back through showRules, showScenarios and the delete-response methods. Deletions
 * and the shortcut-limit warning run through a dialog activity launched for result, so the chosen
 * item is kept in a field until onActivityResult runs.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.NewRuleActivity;
import it.tellemex.dornero.activities.iot.NewScenarioActivity;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.presenter.ShortcutListener;
import it.tellemex.dornero.presenter.ShortcutPresenter;
import it.tellemex.dornero.presenter2.RulesPresenter;
import it.tellemex.dornero.presenter2.RulesView;
import it.tellemex.dornero.widgets.ListView2;
import it.tellemex.dornero.widgets.RulesListView;
import it.tellemex.dornero.widgets.ScenariosListView;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RulesScenariosFragment extends BaseFragment implements DeviceDetailsView, RulesScenariosCallbacks {

    /**
     * Bundle key under which openEditScenario passes the scenario to NewScenarioActivity as Gson
     * JSON.
     */
    public static String MOD_SCENARIO_EXTRA = "mod_scenario";
    /**
     * Read from "kitExtra"; it is -1 when the arguments lack that key, and onResume then skips
     * loading.
     */
    private int kitCode;
    /**
     * Only assigned from the arguments in onAttach. showRules and showScenarios write to their
     * parameters, not here, so a null list stays null and onResume requests it again on every
     * resume.
     */
    private List<Rule> rules;
    private List<Scenario> scenarios;

    private ViewPager viewPager;
    private RulesPagerAdapter pagerAdapter;
    private RulesView rulesPresenter;
    private ShortcutListener shortcutPresenter;

    /**
     * Kept between confirmDeleteRule or confirmDeleteScenario and the later dialog result or
     * delete response, which read the item's id back from here.
     */
    private Rule selectedRule;
    private Scenario selectedScenario;
    private boolean loadPending = true;
    /**
     * Pending shortcut and its type (1 from addRuleShortcut, 2 from addScenarioShortcut). Both are
     * set before the presenter call, and showLoading2 reads them.
     */
    private Shortcut shortcut;
    private int shortcutType;

    public RulesScenariosFragment() {
        // Required empty public constructor
    }

    /**
     * Null lists are left out of the bundle, so onAttach reads null for them and onResume loads
     * them instead. A non-null list whose class is not Serializable makes the cast throw
     * ClassCastException.
     */
    public static RulesScenariosFragment newInstance(int kitCode, List<Rule> rules, List<Scenario> scenarios) {
        RulesScenariosFragment fragment = new RulesScenariosFragment();
        Bundle args = new Bundle();
        args.putInt("kitExtra", kitCode);
        if (rules != null) {
            args.putSerializable("listExtra", (Serializable) rules);
        }
        if (scenarios != null) {
            args.putSerializable("scenarios", (Serializable) scenarios);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, before onCreateView, so rules and scenarios are set when the
        // pager adapter is built.
        Bundle args = getArguments();

        if (args != null) {
            kitCode = args.getInt("kitExtra", -1);
            rules = (List<Rule>) args.getSerializable("listExtra");
            scenarios = (List<Scenario>) args.getSerializable("scenarios");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rule, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);

        // The adapter receives the lists as they are now; later data reaches the pages through
        // showRules and showScenarios.
        pagerAdapter = new RulesPagerAdapter(rules, scenarios);
        viewPager.setAdapter(pagerAdapter);

        setupTabTitles(tabLayout);

        // Both presenters are created with each new view and take this fragment as their view.
        rulesPresenter = new RulesPresenter(this);
        shortcutPresenter = new ShortcutPresenter(this);
        ImageView addRuleBtn = (ImageView) rootView.findViewById(R.id.addActionBtn);
        addRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewItem();
            }
        });
        // track the page view
        AnalyticsTracker.trackState(new TrackObject(getString(R.string.btn_rules), null));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 is tracked as the rules screen and any other page as the scenes screen,
                // which matches the two pages the adapter offers.
                AnalyticsTracker.trackState(new TrackObject(i == 0 ? getString(R.string.btn_rules) : getString(R.string.btn_scene), null));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For result 31459 the request code picks the action. 33 comes from confirmDeleteRule and
        // 34 from confirmDeleteScenario, and each acts only if its selected item is still set. 35
        // comes from the shortcut-limit dialog and refreshes the host if it is an IoTDeviceView.
        if (resultCode == 31459) {
            if (requestCode == 33 && selectedRule != null) {
                showProgress(getString(R.string.operation_loading));
                rulesPresenter.startScenario(kitCode, selectedRule.getId());
            } else if (requestCode == 34 && selectedScenario != null) {
                showProgress(getString(R.string.operation_loading));
                rulesPresenter.stopScenario(kitCode, selectedScenario.getId());
            } else if (requestCode == 35 && getActivity() instanceof IoTDeviceView) {
                ((IoTDeviceView) getActivity()).refresh();
            }
        } else if (resultCode == 89778) {
            // Results 89778 and 72984 are handled whatever the request code. They make the same
            // startRule and stopRule calls that onResume, loadRules and loadScenarios use.
            rulesPresenter.startRule(kitCode);
        } else if (resultCode == 72984) {
            rulesPresenter.stopRule(kitCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives each of the first two tabs an inflated custom title, with index 0 for rules and 1 for
     * scenes, upper-cased. An index that has no tab is skipped, so a TabLayout with fewer tabs
     * does not fail.
     */
    public void setupTabTitles(TabLayout tabLayout) {
        for (int i = 0; i < 2; i++) {
            TextView title = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_rule_tab_title, null);
            title.setText(i == 0 ? getString(R.string.btn_rules).toUpperCase() : getString(R.string.btn_scene).toUpperCase());
            if (i < tabLayout.getTabCount() && tabLayout.getTabAt(i) != null) {
                tabLayout.getTabAt(i).setCustomView(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A kitCode of -1 (no "kitExtra" argument) skips loading. Each list is requested only when
        // the arguments did not supply it.
        if (kitCode >= 0) {
            if (rules == null)
                rulesPresenter.startRule(kitCode);
            if (scenarios == null)
                rulesPresenter.stopRule(kitCode);
        }
    }

    @Override
    public void addScenarioShortcut(Scenario scenario) {
        // The shortcut and its type go into fields before the limit check because showLoading2
        // reads them later.
        shortcut = new Shortcut();
        shortcut.setScenario(scenario);
        shortcut.setId(scenario.getId());
        shortcutType = 2;
        // The limit is checked per kit. "shortcut_available" shows progress and hands the shortcut
        // to the presenter, "max_shortcut" opens the warning dialog with request code 35, and any
        // other result does nothing.
        String check = ShortcutStore.checkShortcutLimit("" + kitCode);
        if (check.equals("shortcut_available")) {
            showProgress(getString(R.string.operation_loading));
            shortcutPresenter.onShortcutSelected(shortcut);

        } else if (check.equals("max_shortcut")) {

            Bundle b = new Bundle();
            b.putString("title_dialog", getString(R.string.error_shortcut_title));
            b.putString("second_title_dialog", getString(R.string.error_shortcut_second_title));
            b.putString("text_dialog", getString(R.string.error_shortcut_text));
            b.putString("button_dialog", getString(R.string.error_shortcut_btn));
            b.putInt("image_resource", R.drawable.ico_popup_x);
            launchActivityForResult(AlertIotDialogActivity.class, b, 35);
        }
    }

    @Override
    public void addRuleShortcut(Rule rule) {
        // Same flow as addScenarioShortcut, with the rule set on the shortcut and type 1.
        shortcut = new Shortcut();
        shortcut.setRule(rule);
        shortcut.setId(rule.getId());
        shortcutType = 1;
        String check = ShortcutStore.checkShortcutLimit("" + kitCode);
        if (check.equals("shortcut_available")) {
            showProgress(getString(R.string.operation_loading));
            shortcutPresenter.onShortcutSelected(shortcut);
        } else if (check.equals("max_shortcut")) {
            Bundle b = new Bundle();
            b.putString("title_dialog", getString(R.string.error_shortcut_title));
            b.putString("second_title_dialog", getString(R.string.error_shortcut_second_title));
            b.putString("text_dialog", getString(R.string.error_shortcut_text));
            b.putString("button_dialog", getString(R.string.error_shortcut_btn));
            b.putInt("image_resource", R.drawable.ico_popup_x);
            launchActivityForResult(AlertIotDialogActivity.class, b, 35);
        }

    }

    @Override
    public void updateRuleStatus(Rule rule, boolean isActive) {

        showProgress(getString(R.string.operation_loading));
        // Only the rule's id and the requested state go to the presenter; the Rule object itself
        // is not changed here.
        rulesPresenter.setRuleStatus(kitCode, rule.getId(), isActive);

    }

    @Override
    public void updateScenarioStatus(Scenario scenario, boolean isActive) {

        showProgress(getString(R.string.operation_loading));
        rulesPresenter.setScenarioStatus(kitCode, scenario.getId(), isActive);

    }

    @Override
    public void confirmDeleteRule(Rule rule) {
        // Stored so that request 33 in onActivityResult and onRuleDeleteResponse can still reach
        // the rule after the dialog closes.
        selectedRule = rule;
        Bundle b = new Bundle();
        b.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
        b.putString("second_title_dialog", getString(R.string.delete_rule_subtitle, rule.getName()));
        b.putString("text_dialog", getString(R.string.delete_rule_description1));
        b.putString("title_dialog", getString(R.string.delete_rule_title));
        b.putInt("image_resource", R.drawable.ico_popup_alert);
        b.putBoolean("show_cancel", true);
        // Request code 33 ties this dialog's result to the rule branch of onActivityResult.
        launchActivityForResult(AlertIotDialogActivity.class, b, 33);
    }

    @Override
    public void confirmDeleteScenario(Scenario scenario) {
        // Same as confirmDeleteRule, except that it sends no description text and uses request
        // code 34.
        selectedScenario = scenario;
        Bundle b = new Bundle();
        b.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
        b.putString("second_title_dialog", getString(R.string.delete_scenario_subtitle, scenario.getName()));
        b.putString("title_dialog", getString(R.string.delete_scenario_title));
        b.putInt("image_resource", R.drawable.ico_popup_alert);
        b.putBoolean("show_cancel", true);
        launchActivityForResult(AlertIotDialogActivity.class, b, 34);
    }


    @Override
    public void onRuleDeleteResponse(ResponseType type) {
        // The rules list is reloaded whatever the response type. The kit's shortcut entry is
        // removed only for DELETE_RULE, using the id kept in selectedRule.
        hideProgress();
        rulesPresenter.startRule(kitCode);
        if (type == ResponseType.DELETE_RULE) {
            ShortcutStore.removeShortcut("" + kitCode, selectedRule.getId());
        }
    }

    @Override
    public void onScenarioDeleteResponse(ResponseType type) {
        // Mirrors onRuleDeleteResponse: it reloads through stopRule and removes the shortcut with
        // selectedScenario's id only for DELETE_SCENARIO.
        hideProgress();
        rulesPresenter.stopRule(kitCode);
        if (type == ResponseType.DELETE_SCENARIO) {
            ShortcutStore.removeShortcut("" + kitCode, selectedScenario.getId());
        }
    }

    @Override
    public void showRules(List<Rule> rules) {
        // The update is dropped when the fragment has no activity or is no longer added.
        if (getActivity() != null && isAdded()) {
            ((RulesListView) pagerAdapter.getFragment(0)).setRules(rules);
            // A null list still goes to the rules page, but only a non-null list is forwarded to
            // the host activity.
            if (rules != null) {
                ((IoTDeviceView) getActivity()).showRules(rules);
            }
        }
    }

    @Override
    public void showScenarios(List<Scenario> scenarios) {
        // Same guard and forwarding as showRules, applied to page 1 and the scenarios.
        if (getActivity() != null && isAdded()) {
            ((ScenariosListView) pagerAdapter.getFragment(1)).setScenarios(scenarios);
            if (scenarios != null) {
                ((IoTDeviceView) getActivity()).showScenarios(scenarios);
            }
        }
    }


    @Override
    public void openNewItem() {
        // Page 0 opens the new-rule screen, and any other page opens the new-scenario screen,
        // which also gets the host's rule list. The host must be both a MainActivity and an
        // IoTDeviceView, or the casts throw ClassCastException.
        if (viewPager.getCurrentItem() == 0) {
            Bundle b = new Bundle();
            b.putInt("kitExtra", kitCode);
            b.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
            // The security object is added only when the host returns a non-null one.
            if (((IoTDeviceView) getActivity()).getKit2() != null)
                b.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
            launchActivityForResult(NewRuleActivity.class, b, 0);
        } else {
            Bundle b = new Bundle();
            b.putInt("kitExtra", kitCode);
            b.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
            if (((IoTDeviceView) getActivity()).getKit2() != null)
                b.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
            b.putSerializable("rule_list", (Serializable) ((IoTDeviceView) getActivity()).getRules());
            launchActivityForResult(NewScenarioActivity.class, b, 0);
        }
    }

    @Override
    public void openEditScenario(Scenario scenario) {
        Bundle b = new Bundle();
        b.putInt("kitExtra", kitCode);
        b.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
        if (((IoTDeviceView) getActivity()).getKit2() != null)
            b.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
        b.putSerializable("rule_list", (Serializable) ((IoTDeviceView) getActivity()).getRules());
        // This JSON string under MOD_SCENARIO_EXTRA is the only difference from the new-scenario
        // bundle built in openNewItem.
        b.putString(MOD_SCENARIO_EXTRA, new Gson().toJson(scenario));
        launchActivityForResult(NewScenarioActivity.class, b, 0);
    }

    @Override
    public void openAddToScenario(Rule rule) {
        Bundle b = new Bundle();
        // Uses its own keys, extra_kit_code and extra_rule, instead of kitExtra, and opens through
        // openActivity rather than launchActivityForResult.
        b.putInt("extra_kit_code", kitCode);
        b.putSerializable("extra_rule", rule);
        b.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
        if (((IoTDeviceView) getActivity()).getKit2() != null)
            b.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
        b.putSerializable("rule_list", (Serializable) ((IoTDeviceView) getActivity()).getRules());
        openActivity(AddToScenarioActivity.class, 0, b, false);
    }

    @Override
    public void openEditRule(Rule rule) {
        Bundle b = new Bundle();
        b.putInt("kitExtra", kitCode);
        b.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
        // current_rule is what sets this bundle apart from the new-rule bundle in openNewItem.
        b.putSerializable("current_rule", rule);
        if (((IoTDeviceView) getActivity()).getKit2() != null)
            b.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
        launchActivityForResult(NewRuleActivity.class, b, 0);
    }

    @Override
    public void refreshLists() {
        // getFragment returns null for a page the pager has not built yet, so only pages that
        // exist are refreshed.
        ScenariosListView scenariosListView = (ScenariosListView) pagerAdapter.getFragment(1);
        if (scenariosListView != null) {
            scenariosListView.refreshList();
        }

        RulesListView rulesListView = (RulesListView) pagerAdapter.getFragment(0);
        if (rulesListView != null) {
            rulesListView.refreshList();
        }
    }

    @Override
    public void showDeviceDetails(String title, String subtitle, String description, Object image, Object image2, Object image3) {
        // Shows the given title and subtitle in the alert dialog activity with the error icon.
        Bundle b = new Bundle();
        b.putString("title_dialog", title);
        b.putString("second_title_dialog", subtitle);
        b.putInt("image_resource", R.drawable.ico_popup_x);
        openActivity(AlertIotDialogActivity.class, 0, b, false);

    }

    @Override
    public void showShortcuts(List<ShortcutAPI> shortcuts) {

    }

    @Override
    public void showLoading2() {
        // Stores the shortcut and type left by addRuleShortcut or addScenarioShortcut.
        // "shortcut_exist" opens a duplicate warning, "add_shortcut" shows a success message
        // through the MainActivity host, and any other result shows nothing.
        String result = ShortcutStore.addShortcut("" + kitCode, shortcut, shortcutType);
        switch (result) {
            case "shortcut_exist":
                Bundle b = new Bundle();
                b.putString("title_dialog", getString(R.string.error_shortcut_title));
                b.putString("second_title_dialog", getString(R.string.error_shortcutlimit_second_title));
                b.putInt("image_resource", R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class, 0, b, false);
                break;
            case "add_shortcut":
                ((MainActivity) getActivity()).showSuccessMessage(getString(R.string.shortcut_add));
                break;
            default:
                break;
        }
        // Progress is hidden in every case, which closes the indicator shown before
        // onShortcutSelected.
        hideProgress();
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public Context getHostContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }


    /**
     * Public reload entry point that uses the same presenter call as onResume; loadScenarios below
     * does the same with stopRule.
     */
    public void loadRules() {
        rulesPresenter.startRule(kitCode);
    }

    public void loadScenarios() {
        rulesPresenter.stopRule(kitCode);
    }


    /**
     * Builds the two page views on demand and keeps them by position, so the fragment can reach
     * them through getFragment.
     */
    private class RulesPagerAdapter extends PagerAdapter {

        private List<Rule> rules;
        private List<Scenario> scenarios;
        /**
         * Indexed by page position; it grows with null slots as pages are instantiated.
         */
        private List<ListView2> fragments;

        public RulesPagerAdapter(List<Rule> rules, List<Scenario> scenarios) {
            fragments = new ArrayList<>(2);
            this.rules = rules;
            this.scenarios = scenarios;
        }

        public ListView2 getFragment(int pos) {
            // Returns null for a position past the end of the list, for example getFragment(1)
            // while only page 0 exists and the size is 1.
            return pos < fragments.size() ? fragments.get(pos) : null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView2 view;
            if (position == 0) {
                // Each page gets the lists passed to the adapter at construction and this fragment
                // as its callbacks.
                view = new RulesListView(getActivity(), RulesScenariosFragment.this, rules);
            } else {
                view = new ScenariosListView(getActivity(), RulesScenariosFragment.this, scenarios);
            }
            // Pages can be instantiated in any order, so missing slots are filled with null first.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            // If page 1 is built first, the list becomes [null, view], and getFragment(0) returns
            // null until page 0 is built.
            fragments.set(position, view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the container drops the view; the fragments list keeps its reference, so
            // getFragment still returns it.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "REGOLE" : "SCENARI";
        }
    }

}
