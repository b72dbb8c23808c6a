/*
 * Shows announcements. onCreate sets up the toolbar and status text and registers an
 * AnnouncementService.Listener with the service's shared instance. The static refreshMessages
 * takes the activity: with an empty messages list it shows a no-announcements status; otherwise it
 * hides the status and binds a new AnnouncementAdapter over the list to recycle_view.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.Announcement;

import core.AnnouncementService;
import core.BaseActivity;

import adapter.AnnouncementAdapter;

import java.util.ArrayList;

public class ActivityMessages extends BaseActivity {

    public TextView txtStatus;

    /**
     * refreshMessages reads this list, and whether it is empty decides between the status text and
     * the list.
     */
    public ArrayList<Announcement> messages = new ArrayList<>();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtStatus = findViewById(R.id.txtStatus);

        AnnouncementService.Holder.INSTANCE.addListener(new AnnouncementService.Listener() {

        });
    }

    @Override
    protected void onDestroy() {
        // The shared service outlives this screen, so it is left running here.
        super.onDestroy();
    }

    /**
     * Creates a fresh adapter and layout manager on every call, so calling it after messages
     * changes shows the current contents. txtStatus must already be set, which means it only works
     * after onCreate.
     */
    public static void refreshMessages(ActivityMessages activityMessages) {
        if (activityMessages.messages.isEmpty()) {
            activityMessages.txtStatus.setText(R.string.there_is_no_announcements);
            activityMessages.txtStatus.setVisibility(View.VISIBLE);
        } else {
            activityMessages.txtStatus.setVisibility(View.GONE);
            RecyclerView recycler = activityMessages.findViewById(R.id.recycle_view);
            AnnouncementAdapter announceAdapter = new AnnouncementAdapter(activityMessages.messages);
            recycler.setAdapter(announceAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    activityMessages, LinearLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(layoutManager);
            announceAdapter.notifyDataSetChanged();
        }
    }
}
