package it.tellemex.dornero.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.view.ResourceView;
import it.telecomitalia.iotim.R;

/**
 * Shows one page of a ResourceView: its icon, its label as the title, and its hint loaded into a
 * WebView. The page is chosen by the index passed to newInstance.
 */
public class AlarmInfoFragment extends Fragment{

    private static final String TAG = AlarmInfoFragment.class.getName();
    // The fragment argument representing the section number for the fragment.
    private static final String ARG_PAGE = "page_arg";

    private ResourceView info;
    private int pageIndex = 0;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AlarmInfoFragment newInstance(int sectionNumber,ResourceView info) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, sectionNumber);
        AlarmInfoFragment fragment = new AlarmInfoFragment();
        fragment.setArguments(args);

        // info is kept only in this field. The arguments bundle carries just the page index, so a
        // fragment that the system re-creates takes info from its activity in onCreate.
        fragment.info=info;

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // pageIndex stays 0 when no arguments were set.
            pageIndex = args.getInt(ARG_PAGE);
        }
        if (info == null) {
            info = (ResourceView) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_info, null);
        ImageView img = (ImageView) rootView.findViewById(R.id.img_alarm_info);

        TextView text = (TextView) rootView.findViewById(R.id.info_title);

        WebView web = (WebView) rootView.findViewById(R.id.webview_info);


        // The same pageIndex selects the icon, label and hint, so all three describe one page of
        // info.
        Drawable icon =info.getIconDrawable(pageIndex);
        String label =info.getLabel(pageIndex);
        String hint=info.getHint(pageIndex);

        img.setBackgroundDrawable(icon);

        // The hint string is loaded as a URL, not shown as text.
        web.loadUrl(hint);
        text.setText(label);

        return rootView;
    }

}
