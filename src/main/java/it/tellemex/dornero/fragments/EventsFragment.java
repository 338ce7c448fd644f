/*
 * Shows the user's events in a ListView, fetched from the server through Volley in pages of 20,
 * and downloads a selected video after checking storage permissions. Filters come from a JSON
 * argument or default to the last month. A load goes through loadEvents and requestEvents, then
 * onResponse or onErrorResponse. A successful list reaches showEvents and refreshList, which
 * replace the list for page 0 and append later pages. Outside detail mode, each page-0 result or
 * error schedules refreshRunnable a minute later; in detail mode, scrolling to the bottom loads
 * the next page instead.
 */
package it.tellemex.dornero.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.VideoStreamActivity;
import it.tellemex.dornero.adapter.EventAdapter;
import it.tellemex.dornero.callbacks.TextActionListener;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.Event;
import it.tellemex.dornero.model.EventFilters;
import it.tellemex.dornero.model.EventPagination;
import it.tellemex.dornero.networking.MyNetworkManager;
import it.tellemex.dornero.networking.request.DownloadVideoRequest;
import it.tellemex.dornero.networking.request.GetEventListRequest;
import it.tellemex.dornero.networking.response.DownloadVideoResponse;
import it.tellemex.dornero.networking.response.GetEventListData;
import it.tellemex.dornero.networking.response.GetEventListResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.telecomitalia.iotim.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventsFragment extends BaseHandlerFragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        Response.ErrorListener, Response.Listener,
        TextActionListener {

    private static final String TAG6 = EventsFragment.class.getCanonicalName();
    /**
     * Milliseconds between automatic reloads of page 0: 60 * 1000 = 60 000, one minute.
     */
    private static final long LIST_REFRESH_TIMER = 60 * 1000L;
    private ArrayList<Event> events;
    private EventAdapter adapter;
    private ListView listView;
    private View footerView;
    private ProgressBar progressBar;

    private EventFilters filters;

    /**
     * True from the moment a request is sent until its result or error is handled. The scroll
     * listener does not ask for another page while it is set.
     */
    private boolean loading;
    /**
     * Recomputed from every result: true when the result held fewer than 20 events, which stops
     * the scroll listener from asking for more.
     */
    private boolean endReached;
    private String downloadUrl;
    /**
     * Starts false in onCreate and becomes true after the first response or error is handled, so
     * at most one error alert appears per fragment instance.
     */
    private boolean errorShown;
    /**
     * Page index sent to the server, starting at 0. refreshRunnable resets it to 0 and the scroll
     * listener raises it.
     */
    private int page = 0;
    private boolean detailMode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        errorShown = false;

        Bundle args = getArguments();

        // Filters passed as JSON under arg_event_filters are parsed with Gson. Otherwise the range
        // runs from one month before today to today, both formatted as yyyy/MM/dd, with the
        // session's refresh token as the first field.
        if (args != null && args.containsKey("arg_event_filters")) {
            String strFilters = args.getString("arg_event_filters");

            filters = new Gson().fromJson(strFilters, EventFilters.class);

        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            String endDate = formatter.format(calendar.getTime());
            // Calendar.add clamps the day when the previous month is shorter, so the start date
            // stays valid.
            calendar.add(Calendar.MONTH, -1);
            String startDate = formatter.format(calendar.getTime());

            filters = new EventFilters(SessionStore.getRefreshToken(), startDate, endDate, null);
        }

        // Detail mode turns on infinite scrolling and turns off the periodic refresh.
        detailMode = args != null && args.getBoolean("arg_event_detail", false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logDebug(TAG6, "onCreateView");


        setHasOptionsMenu(true);
        final View rootView = inflater.inflate(R.layout.fragment_events, null);
        footerView = inflater.inflate(R.layout.footer, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        // 0 is Color.TRANSPARENT, so the list gets a transparent cache color hint.
        listView.setCacheColorHint(0);

        if (detailMode) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is visible. With 15 rows scrolled past, 5 visible
                    // and 20 in total, 15 + 5 = 20, so page 1 is requested, unless a load is
                    // running or the last page came back short.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                        if (!loading && !endReached) {
                            // Increment current page
                            page += 1;
                            loadEvents();
                        }
                    }
                }
            });
        }

        // Reset together with the list each time the view is created, so a recreated view starts
        // paging again from the beginning.
        endReached = false;
        events = new ArrayList<>();


        progressBar = (ProgressBar) rootView.findViewById(R.id.listLoading);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posting at once loads page 0 on every resume, after onPause has removed any run still
        // pending.
        handler.post(refreshRunnable);
    }


    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Resetting page makes showEvents clear the list before adding the result, so a
            // refresh replaces the list instead of appending to it.
            page = 0;
            loadEvents();
        }

    };

    public void loadEvents() {
        // Marks loading and shows the spinner, plus the footer for pages after 0, before the
        // request goes out.
        setLoading(true);
        EventPagination pagination = new EventPagination();
        pagination.setCurrent_page(page);
        // Must match the 20 in showEvents, which treats a shorter page as the end of the list.
        pagination.setItems_per_page(20);
        requestEvents(SessionStore.getUserId(), pagination, filters);
    }

    public void requestEvents(String userId, EventPagination pagination, EventFilters eventFilters) {
        Logger.logInfo(TAG6, "doGetEventListRequest(" + userId + " - " + pagination + " - " + eventFilters + " - " + ")");

        // This fragment is both the success and the error listener, so results arrive in
        // onResponse or onErrorResponse.
        GetEventListRequest request = new GetEventListRequest(userId, pagination, eventFilters, EventsFragment.this, EventsFragment.this);

        // The request is tagged with the GetEventListResponse class name in the application's
        // queue.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetEventListResponse.class.getName());
        Logger.logInfo(TAG6, new String(request.getBody()));
    }

    public void showEvents(List<Event> newEvents) {
        Logger.logDebug(TAG6, "onEventsReceived");
        if (isAdded() && getActivity() != null) {

            // Page 0 replaces the list. Any later page is appended to what is already shown.
            if (events != null && page == 0) {
                events.clear();
            }
            setLoading(false);

            for (int i = 0; i < newEvents.size(); i++) {
                Event evt = newEvents.get(i);
                events.add(evt);
            }

            // A full page of 20 leaves paging open. If the next page comes back empty, this check
            // ends paging then.
            endReached = newEvents.size() < 20;

            refreshList();
            // Only page-0 results outside detail mode schedule the next refresh, which keeps the
            // one-minute cycle going.
            if (page == 0 && !detailMode) {
                handler.postDelayed(refreshRunnable, LIST_REFRESH_TIMER);
            }

        }
    }

    private void refreshList() {
        TextView empty = (TextView) getView().findViewById(R.id.emptyText);
        if (events.size() == 0) {
            // The empty message waits until loading ends, so it is not shown while a request is
            // running.
            if (!loading) {
                empty.setVisibility(View.VISIBLE);
            }
        } else {
            empty.setVisibility(View.GONE);

            if (adapter == null) {
                adapter = new EventAdapter(getActivity(), events, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            TextView empty = (TextView) getView().findViewById(R.id.emptyText);
            empty.setVisibility(View.GONE);
            // The footer marks that a further page is loading. The first page uses only the
            // progress bar.
            if (page > 0) {
                listView.addFooterView(footerView);
            }
        } else {
            loading = false;
            progressBar.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
    }

    private void handleEventList(GetEventListData data) {
        // Once a list has arrived, later errors no longer raise an alert.
        errorShown = true;
        setLoading(false);
        List<Event> events = data.getEvents();
        showEvents(events);

    }

    private void showError(String title, String message) {
        setLoading(false);
        if (!errorShown) {
            showAlert(title, message, getString(R.string.alert_btn_ok), null, null, null);
        }
        errorShown = true;
        // Errors also reschedule the page-0 refresh, so outside detail mode a failed load is
        // retried after a minute.
        if (page == 0 && !detailMode) {
            handler.postDelayed(refreshRunnable, LIST_REFRESH_TIMER);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        Logger.logInfo(TAG6, "onErrorResponse()" + error.getLocalizedMessage());

        // A network status of 6 sends the user to the home screen, as result code 6 does in
        // handleResponse. The error alert below is still attempted.
        if (error.networkResponse!=null && error.networkResponse.statusCode == 6) {
            openHomeScreen();
        }

        if (getActivity() != null && isAdded()) {
            // Any exception while building or showing the alert is only printed.
            try {
                if (error instanceof NoConnectionError) {
                    showError(getString(R.string.alert_error_title), getString(R.string.generic_no_connection));
                } else {
                    showError(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // Assumes every successful Volley result for this listener is a BaseResponse.
        BaseResponse res=(BaseResponse)response;
        handleResponse(res);
    }

    /**
     * Callback per la gestione delle response, identifica la response e la gestisce in modo appropriato
     *
     * @param response
     */
    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG6, "onResponse() \n" + response.toString());

        if (getActivity() != null) {
            BaseResponse result = response;

            // Code 0 handles the payload by response type, and 6 returns to the home screen. Any
            // other code shows an error with getResult().getMessage() as the message.
            switch (result.getResult().getCode()) {
                case 0:
                    // Only GET_EVENT_LIST payloads are handled. Other response types are ignored.
                    switch (response.getType()) {
                        case GET_EVENT_LIST:
                            GetEventListData deviceListData = (GetEventListData) response.getData();
                            handleEventList(deviceListData);
                            break;

                        default:
                            break;
                    }


                    break;
                case 6:
                    openHomeScreen();
                    break;

                default:
                    showError(getString(R.string.alert_error_title), result.getResult().getMessage());
                    break;
            }

        }

    }

    @Override
    public void onItemSelected(String s) {
        if (isAdded() && getActivity() != null) {
            // Opens VideoStreamActivity with the selected string as videoUrl.
            Intent stream = new Intent(getActivity(), VideoStreamActivity.class);
            stream.putExtra("videoUrl", s);
            getActivity().startActivity(stream);
        }
    }

    @Override
    public void onItemRemoved(String urlToDownload) {
        // The string is kept in downloadUrl so it is still there when a permission result arrives
        // later.
        downloadUrl = urlToDownload;
        checkPermissionsAndDownload();
    }

    public void downloadVideo() {
        if (isAdded() && getActivity() != null) {
            // showProgress forwards to the host activity through BaseFragment. DownloadCallback
            // hides it on either outcome.
            showProgress(getString(R.string.video_download_loading));
            DownloadCallback callback = new DownloadCallback();

            DownloadVideoRequest downloadRequest = new DownloadVideoRequest(downloadUrl, callback, callback);
            MyNetworkManager.getInstance(IoTimApplication.getContext()).addToRequestQueue(downloadRequest);
        }
    }

    public void checkPermissionsAndDownload() {
        // Both read and write external storage must be granted. Otherwise both are requested with
        // request code 123, and the answer comes to onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            Logger.logInfo(TAG6, "Permissions granted");

            downloadVideo();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            Logger.logInfo(TAG6, "Asking permissions");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(TAG6, "onRequestPermissionsResult");
        // An interrupted permission request delivers empty arrays
        if (permissions.length < 2 || grantResults.length < 2) {
            return;
        }
        // The result is read by position, relying on the same order as the array passed to
        // requestPermissions. The request code is not checked.
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadVideo();
            } else {
                // Goes to the host view directly, so the alert is shown without the isAdded check
                // that BaseFragment.showAlert applies.
                view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().getString(R.string.alert_permission_denied), IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);

            }
        }
    }

    public void restartRefresh() {
        // Removing first keeps this call from adding a second queued run. The posted run then
        // reloads page 0 at once.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Handles the outcome of the video download request. Strings come from the application context
     * and alerts go to the host view, so neither needs this fragment to be attached.
     */
    private class DownloadCallback implements Response.ErrorListener, Response.Listener {
        @Override
        public void onResponse(Object o) {
            DownloadVideoResponse response=(DownloadVideoResponse) o;
            handleDownloadResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Logger.logInfo(TAG6, "onErrorResponse: " + volleyError);
            hideProgress();
            if (volleyError instanceof NoConnectionError) {
                view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                        IoTimApplication.getContext().getString(R.string.generic_no_connection), IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);
            } else {
                view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                        IoTimApplication.getContext().getString(R.string.alert_generic_error_message), IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);

            }
        }

        public void handleDownloadResponse(DownloadVideoResponse resp) {
            hideProgress();
            // On success only a confirmation alert is shown. The response itself is not read.
            view.showAlert(IoTimApplication.getContext().getString(R.string.video_download_title), IoTimApplication.getContext().getString(R.string.video_download_successfull), IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);

        }
    }

}
