/*
 * Lists events in a ListView, showing the locally stored copy first and then refreshing it from
 * the server through EventApi. A full fetch, on open or on pull-to-refresh, clears the event
 * table, stores the response and reloads the list from the database. Reaching the end of the list
 * requests more events, keyed by the last item's updatedAt, and appends them to both the table and
 * the list. The events list is changed in place, so the adapter built over it is updated by
 * notifyDataSetChanged. Tapping a row opens DetailEventActivity and calls callApiHitEvent with the
 * row id.
 */
package com.jalraro.commnet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalraro.commnet.R;
import com.jalraro.commnet.adapter.EventAdapter;
import com.jalraro.commnet.api.EventApi;
import com.jalraro.commnet.dao.EventDao;
import com.jalraro.commnet.event.DetailEventActivity;
import com.jalraro.commnet.listener.EndlessScrollListener;
import com.jalraro.commnet.sqlite.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class EventFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    View rootView;
    ListView listEvent;
    EventAdapter adapter;
    /**
     * Reassigned once, by the database query in onCreateView, before the adapter is built; after
     * that it is only cleared and refilled in place.
     */
    List<EventDao> events = new ArrayList<>();
    EventApi eventApi;
    DatabaseHandler db;
    ProgressBar pBar;
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event, container, false);
        // eventListener is a field initializer, so it already exists when it is passed here.
        eventApi = new EventApi(getActivity(), eventListener);
        listEvent = (ListView) rootView.findViewById(R.id.list_event);
        pBar = (ProgressBar) rootView.findViewById(R.id.pBar);
        db = new DatabaseHandler(getActivity());
        events = db.getAllEvent();
        adapter = new EventAdapter(getActivity(), events);
        listEvent.setAdapter(adapter);
        listEvent.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // With an empty list there is no last item to page from, so no request is made.
                if (events.size() > 0) {
                    // The last row's updatedAt acts as the cursor for the next page.
                    eventApi.callApiEventLoadMore(events.get(events.size() - 1).getUpdatedAt());
                }
            }
        });
        listEvent.setOnItemClickListener(this);

        // This is the PullToRefreshLayout which wraps your ListView.
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);

        // Set up the PullToRefreshLayout and its refresh listener
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        eventApi.callApiEvent();
                    }
                })
                .setup(mPullToRefreshLayout);

        // Stored rows are shown at once while the fetch runs. With none stored, pBar and listEvent
        // keep their layout visibility until onApiResultOk switches them.
        if (events.size() > 0) {
            pBar.setVisibility(View.GONE);
            listEvent.setVisibility(View.VISIBLE);
            eventApi.callApiEvent();
        } else {
            eventApi.callApiEvent();
        }
        return rootView;
    }

    EventApi.ApiResultListener eventListener = new EventApi.ApiResultListener() {
        @Override
        public void onApiPreCall() {
        }

        @Override
        public void onApiResultOk(List<EventDao> eventDaos) {
            // Ends the pull-to-refresh indicator, whether the call came from a pull or from the
            // initial load.
            mPullToRefreshLayout.setRefreshComplete();
            // The table is wiped first so the stored events become exactly the response, dropping
            // rows the server no longer returns.
            db.clearEvent();
            for (int i = 0; i < eventDaos.size(); i++) {
                // Each response item is copied field by field into a new EventDao before it is
                // stored.
                EventDao eventDao = new EventDao();
                eventDao.setId(eventDaos.get(i).getId());
                eventDao.setTitle(eventDaos.get(i).getTitle());
                eventDao.setShortDescription(eventDaos.get(i).getShortDescription());
                eventDao.setDescription(eventDaos.get(i).getDescription());
                eventDao.setImage(eventDaos.get(i).getImage());
                eventDao.setDate(eventDaos.get(i).getDate());
                eventDao.setAgenda(eventDaos.get(i).getAgenda());
                eventDao.setCreatedBy(eventDaos.get(i).getCreatedBy());
                eventDao.setCreatedAt(eventDaos.get(i).getCreatedAt());
                eventDao.setUpdatedAt(eventDaos.get(i).getUpdatedAt());
                eventDao.setName(eventDaos.get(i).getName());
                eventDao.setAddress(eventDaos.get(i).getAddress());
                db.addEvent(eventDao);
            }
            pBar.setVisibility(View.GONE);
            listEvent.setVisibility(View.VISIBLE);
            // The list is rebuilt from the table rather than from the response, so the screen
            // shows the rows as getAllEvent returns them.
            events.clear();
            events.addAll(db.getAllEvent());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onApiResultOk(List<EventDao> eventDaos, String flag) {
            // Appends a page: nothing is cleared, and each item goes into both the table and the
            // end of the in-memory list. The flag argument is not read.
            for (int i = 0; i < eventDaos.size(); i++) {
                EventDao eventDao = new EventDao();
                eventDao.setId(eventDaos.get(i).getId());
                eventDao.setTitle(eventDaos.get(i).getTitle());
                eventDao.setShortDescription(eventDaos.get(i).getShortDescription());
                eventDao.setDescription(eventDaos.get(i).getDescription());
                eventDao.setImage(eventDaos.get(i).getImage());
                eventDao.setDate(eventDaos.get(i).getDate());
                eventDao.setAgenda(eventDaos.get(i).getAgenda());
                eventDao.setCreatedBy(eventDaos.get(i).getCreatedBy());
                eventDao.setCreatedAt(eventDaos.get(i).getCreatedAt());
                eventDao.setUpdatedAt(eventDaos.get(i).getUpdatedAt());
                eventDao.setName(eventDaos.get(i).getName());
                eventDao.setAddress(eventDaos.get(i).getAddress());
                db.addEvent(eventDao);
                events.add(eventDao);
            }
            adapter.notifyDataSetChanged();
        }


        @Override
        public void onApiResultError(Boolean isLoadmore, String message) {
            // A failed page load shows a fixed message; other failures show the message from
            // EventApi.
            if (isLoadmore) {
                showSnackBar("Couldn't load more event");
            }else{
                showSnackBar(message);
            }
        }

        @Override
        public void onApiResultError(String errorMessage) {
            // Stops the refresh indicator before showing the error in a dialog.
            mPullToRefreshLayout.setRefreshComplete();
            showDialogNotification(errorMessage);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getActivity(), DetailEventActivity.class);
        // Passes the adapter's row id, which DetailEventActivity reads back as the event id for
        // its database lookup.
        i.putExtra("id", id);
        startActivity(i);
        // Sent after the detail screen is started, with the id as a string.
        eventApi.callApiHitEvent(String.valueOf(id));
    }
}
