/*
 * Shows a paged list of IoT events, either for camera services or for the other services, with a
 * popup that filters the list by service type. The fragment asks an EventsPresenter for batches of
 * 20 events and passes the tick of the last event received as a cursor. Results arrive through
 * showEvents, which appends them to the shared events list and creates or refreshes the adapter.
 * Scrolling to the bottom requests the next page, while choosing a filter resets the page, cursor
 * and list before reloading. onAlytEvents opens a streaming activity, and onEventError runs a
 * storage permission check before a video download is queued on the network manager.
 */
package it.tellemex.dornero.fragments.alyt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.CameraStreamingActivity;
import it.tellemex.dornero.activities.VideoStreamActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.adapters.EventListAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.MyNetworkManager;
import it.tellemex.dornero.networking.request.DownloadVideoRequest;
import it.tellemex.dornero.networking.response.DownloadVideoResponse;
import it.tellemex.dornero.presenter2.EventsPresenter;
import it.tellemex.dornero.presenter2.ServiceDiscoveryView;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing all the events of a group (Alyt or Camera)
 */
public class EventsFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, AlytEventsView {

    private static final String logTag = EventsFragment.class.getName();

    private ListView listView;

    private ProgressBar progressBar;

    private RelativeLayout emptyLayout;

    private View footerView;

    EventListAdapter eventsAdapter;

    /**
     * Set from the "camera" argument in onAttach. It decides which service types the filter popup
     * offers, which presenter call is made, and how the adapter renders rows.
     */
    private boolean cameraMode = false;
    /**
     * True while a next-page request is pending, so repeated scroll callbacks at the bottom don't
     * start another request. Only setFooterVisible changes it during paging; a filter change
     * clears it directly.
     */
    private boolean loading = false;
    /**
     * Once true, scrolling stops requesting pages until a filter change clears it.
     */
    private boolean endOfList = false;
    /**
     * Paging cursor. It holds the tick of the last event in the most recent non-empty batch, and
     * null means start from the beginning.
     */
    private String lastTick = null;
    /**
     * Counts pages requested since the last reset, where 0 is the first batch. It decides whether
     * the footer is shown and whether a short batch ends the list.
     */
    private int page = 0;
    private ServiceType serviceFilter = null;
    private String[] deviceFilter = null;
    private String videoUrl;

    private ServiceDiscoveryView presenter;

    /**
     * Accumulates every batch since the last reset. This same list instance is handed to the
     * adapter, so clearing it here empties the displayed rows too.
     */
    private List<IotEvent> events = new ArrayList<>();

    public EventsFragment() {
    }

    /**
     * Creates a new instance, showing camera events or the other ones.
     */
    public static EventsFragment newInstance(boolean cameraMode) {
        // The mode travels in the arguments bundle rather than a field, so onAttach can read it
        // back when the fragment is re-created.
        EventsFragment eventsFragment = new EventsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("camera", cameraMode);
        eventsFragment.setArguments(bundle);
        return eventsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            cameraMode = getArguments().getBoolean("camera", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // A re-created view starts from an empty list and gets its own adapter.
        events.clear();
        eventsAdapter = null;

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressLoading);
        listView = (ListView) rootView.findViewById(R.id.eventListView);
        footerView = inflater.inflate(R.layout.footer, listView, false);

        final TextView deviceFilterText = (TextView) rootView.findViewById(R.id.eventFilterDev);
        String text = getString(R.string.event_filter_title, getString(R.string.event_filter_device));
        SpannableString ss = new SpannableString(text);
        // Bolds the formatted title from character offset 11 to its end. The same span is rebuilt
        // whenever the filter changes.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 11, ss.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        deviceFilterText.setText(ss);

        deviceFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<ServiceType> services = ((MainActivity) getActivity()).getServiceTypes();

                final List<ServiceType> serviceTypes;
                // In camera mode the popup offers only TIMVSS and NEST. Otherwise it offers every
                // service except STBALYT and TIMTAG.
                if (cameraMode) {
                    serviceTypes = new ArrayList<>();
                    for (final ServiceType serviceType : services) {
                        if (ServiceType.TIMVSS.equals(serviceType) ||
                                ServiceType.NEST.equals(serviceType)) {
                            serviceTypes.add(serviceType);
                        }
                    }
                } else {
                    serviceTypes = new ArrayList<>();
                    for (final ServiceType serviceType : services) {
                        if (!ServiceType.STBALYT.equals(serviceType) &&
                                !ServiceType.TIMTAG.equals(serviceType)) {
                            serviceTypes.add(serviceType);
                        }
                    }
                }

                final ListPopupWindow popup = new ListPopupWindow(getActivity());
                popup.setAnchorView(v);
                popup.setWidth(getResources().getDisplayMetrics().widthPixels);
                // One cell height per row plus one more for the leading unfiltered row. For
                // example, 3 service types give a popup 4 cells tall.
                popup.setHeight(((int) getResources().getDimension(R.dimen.simple_cell_height)) *
                        (serviceTypes.size() + 1));
                popup.setAdapter(new FilterAdapter(getActivity(), serviceTypes, serviceFilter));
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popup.dismiss();
                        // Row 0 is the unfiltered entry, so row k maps to serviceTypes.get(k - 1).
                        // For example, tapping row 2 selects serviceTypes[1].
                        if (position == 0) {
                            serviceFilter = null;
                            deviceFilter = null;

                            String text = getString(R.string.event_filter_device);
                            String title = getString(R.string.event_filter_title, text);
                            SpannableString ss = new SpannableString(title);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 11, ss.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            deviceFilterText.setText(ss);
                        } else {
                            serviceFilter = serviceTypes.get(position - 1);

                            String text = getString(DeviceUi.getServiceName(serviceFilter));
                            String title = getString(R.string.event_filter_title, text);
                            SpannableString ss = new SpannableString(title);
                            ss.setSpan(new StyleSpan(Typeface.BOLD), 11, ss.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            deviceFilterText.setText(ss);

                            deviceFilter = null;
                        }

                        // Paging state is reset before the reload so the new filter starts from
                        // the first page with no cursor. Otherwise the loading or end flags left
                        // from the old filter could block it.
                        page = 0;
                        endOfList = false;
                        loading = false;
                        loadEvents(true);
                    }
                });
                popup.show();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the last visible row is the last item. For example,
                // first=15 with visible=5 and total=20 triggers the next page; an empty list never
                // does.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                    // Reach the bottom
                    if (!loading && !endOfList) {
                        page++;
                        loadEvents(false);
                    }
                }
            }
        });

        presenter = new EventsPresenter(this);
        if (cameraMode) {
            // The first request is made with no cursor and no filter, and it does not go through
            // loadEvents. The two trailing flags of showServicesWithOptions are true only when no
            // service filter is set.
            presenter.showServices(null, 20, serviceFilter, deviceFilter);
        } else {
            presenter.showServicesWithOptions(null, 20, serviceFilter,
                    deviceFilter, (serviceFilter == null), (serviceFilter == null));
        }

        return rootView;
    }

    /**
     * Requests one batch of 20 using the current cursor and filters. reset=true clears the list
     * and cursor first and shows the spinner. reset=false shows the footer and sets loading, which
     * blocks further scroll-triggered requests until showEvents clears it.
     */
    public void loadEvents(boolean reset) {
        if (reset) {
            progressBar.setVisibility(View.VISIBLE);
            events.clear();
            if (eventsAdapter != null) {
                // Notifies the adapter right away so the cleared shared list is reflected before
                // the new batch arrives.
                eventsAdapter.notifyDataSetChanged();
            }
            lastTick = null;
        } else {
            // Show Footer
            setFooterVisible(true);
        }

        if (cameraMode) {
            presenter.showServices(lastTick, 20, serviceFilter, deviceFilter);
        } else {
            presenter.showServicesWithOptions(lastTick, 20, serviceFilter,
                    deviceFilter, (serviceFilter == null), (serviceFilter == null));
        }
    }

    /**
     * Also drives the loading flag: showing the footer marks a page request as pending, and hiding
     * it clears that. The footer view itself is only added for pages after the first.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            loading = true;
            if (page > 0)
                listView.addFooterView(footerView);
        } else {
            loading = false;
            listView.removeFooterView(footerView);
        }
    }


    @Override
    public void showEvents(List<IotEvent> list, boolean filter) {
        // Results can arrive after the fragment has been detached, when its views and context can
        // no longer be used.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // A null batch leaves the list, cursor and paging flags unchanged and only updates the
        // spinner and the empty or list visibility.
        if (list != null) {
            if (list.size() > 0) {
                // An empty batch keeps the previous cursor, so the next request repeats from the
                // same tick.
                lastTick = list.get(list.size() - 1).getTick();
            }

            setFooterVisible(false);

            for (IotEvent l : list) {
                events.add(l);
            }

            // The end is detected only on later pages, when a batch comes back short of the page
            // size. For example, page 2 returning 7 events ends paging, while a first batch of 7
            // does not.
            endOfList = (page > 0 && list.size() < 20);
        }

        progressBar.setVisibility(View.GONE);

        if (events.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter is created once per view and reused; later batches hand it the accumulated list.
            if (eventsAdapter == null) {
                eventsAdapter = new EventListAdapter(getContext(), events, cameraMode, this);
                listView.setAdapter(eventsAdapter);
            } else {
                eventsAdapter.setEvents(events);
            }
        }
    }

    @Override
    public void onAlytEvents(String serviceId, ServiceType serviceType, AlytDevice alytDevice) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // TIMVSS passes the service id as the "videoUrl" extra to the video player. STBALYT passes
        // the device and its id, name and service id to camera streaming. Any other type does
        // nothing.
        if (serviceType == ServiceType.TIMVSS) {
            Intent videoIntent = new Intent(getActivity(), VideoStreamActivity.class);
            videoIntent.putExtra("videoUrl", serviceId);
            getActivity().startActivity(videoIntent);
        } else if (serviceType == ServiceType.STBALYT) {
            // Go to video streaming
            Intent i = new Intent(getActivity(), CameraStreamingActivity.class);
            i.putExtra("camera_data", alytDevice);
            i.putExtra("service_id_extra", serviceId);
            i.putExtra("record_id", alytDevice.getUid());
            i.putExtra("previous", alytDevice.getDeviceName());
            startActivity(i);
        }
    }

    @Override
    public void onEventError(String url) {
        // The URL is stored first because downloadVideo reads it later, possibly after the
        // permission dialog returns.
        videoUrl = url;
        checkPermissionsAndDownload();
    }

    /**
     * Shows a progress message, then queues a DownloadVideoRequest for videoUrl. Both outcomes
     * return to the same DownloadListener, which hides the progress and shows an alert.
     */
    public void downloadVideo() {
        if (!isAdded() || getActivity() == null)
            return;
        showProgress(getString(R.string.video_download_loading));

        DownloadListener listener = new DownloadListener();
        DownloadVideoRequest request = new DownloadVideoRequest(videoUrl, listener, listener);
        MyNetworkManager.getInstance(IoTimApplication.getContext()).addToRequestQueue(request);
    }

    /**
     * One object serves as both the success and the error listener of the request, so each path
     * hides the progress exactly once.
     */
    private class DownloadListener implements Response.Listener, Response.ErrorListener {
        @Override
        public void onResponse(Object response) {
            // The request is expected to deliver a DownloadVideoResponse; any other type would
            // fail this cast.
            DownloadVideoResponse videoResponse = (DownloadVideoResponse) response;
            handleResponse(videoResponse);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logInfo(logTag, "onErrorResponse: " + error);
            hideProgress();

            // A missing connection gets its own message, and every other Volley error gets the
            // generic one.
            if (error instanceof NoConnectionError) {
                String title = IoTimApplication.getContext().getString(R.string.alert_error_title);
                String message = IoTimApplication.getContext().getString(R.string.generic_no_connection);
                String btnTitle = IoTimApplication.getContext().getString(R.string.alert_btn_ok);
                view.showAlert(title, message, btnTitle, null, null, null);
            } else {
                String title = IoTimApplication.getContext().getString(R.string.alert_error_title);
                String message = IoTimApplication.getContext().getString(R.string.alert_generic_error_message);
                String btnTitle = IoTimApplication.getContext().getString(R.string.alert_btn_ok);
                view.showAlert(title, message, btnTitle, null, null, null);
            }
        }

        public void handleResponse(DownloadVideoResponse response) {
            hideProgress();
            String title = IoTimApplication.getContext().getString(R.string.video_download_title);
            String message = IoTimApplication.getContext().getString(R.string.video_download_successfull);
            String btnTitle = IoTimApplication.getContext().getString(R.string.alert_btn_ok);
            view.showAlert(title, message, btnTitle, null, null, null);
        }
    }

    // Adapter for the service filter popup

    private static class FilterAdapter extends BaseAdapter {

        private Context context;
        private List<ServiceType> services;
        private ServiceType selectedType;

        public FilterAdapter(Context context, List<ServiceType> services, ServiceType selectedType) {
            this.context = context;
            this.services = services;
            this.selectedType = selectedType;
        }

        @Override
        public int getCount() {
            // Row 0 is the unfiltered entry, so there is always at least one row even when the
            // service list is empty.
            return services.size() + 1; // Plus one for the unfiltered entry
        }

        @Override
        public Object getItem(int i) {
            // The popup's click handler uses only the position, so items and ids are not needed.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycles convertView when the list supplies one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.simple_text_layout, parent, false);
            }

            // The row layout must contain a view with this id.
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            if (position == 0) {
                textView.setText(R.string.event_filter_device);
                // Row 0 is bold exactly when no service filter is active.
                if (selectedType == null) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
            } else {
                // Service rows are offset by one and are bold when they are the same instance as
                // the selected type.
                if (selectedType != null && selectedType == services.get(position - 1)) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }

                textView.setText(DeviceUi.getServiceName(services.get(position - 1)));
            }

            return convertView;
        }
    }

    public void checkPermissionsAndDownload() {
        // Both storage permissions are required. If either one is missing, both are requested and
        // the download resumes in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            Logger.logInfo(logTag, "Permissions granted");
            downloadVideo();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                    1213);

            Logger.logInfo(logTag, "Asking permissions");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(logTag, "onRequestPermissionsResult");
        // An interrupted request delivers empty arrays
        if (permissions.length > 1 && grantResults.length > 1 &&
                permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // This path runs only when both entries are present in the requested order, write then
            // read. Both must be granted to download; otherwise a denial alert is shown, and any
            // other result shape is ignored.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadVideo();
            } else {
                String title = IoTimApplication.getContext().getString(R.string.alert_error_title);
                String message = IoTimApplication.getContext().getString(R.string.alert_permission_denied);
                String btnTitle = IoTimApplication.getContext().getString(R.string.alert_btn_ok);
                view.showAlert(title, message, btnTitle, null, null, null);
            }
        }
    }
}
