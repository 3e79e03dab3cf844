/*
 * Lists other apps fetched from a storage API. The response is filtered to the device language and
 * shown with icon, title and description; tapping an icon opens PopupMoreApps with that app's
 * details. The fetch runs asynchronously from onCreate. The adapter reads the shared apps field
 * and is attached only after a usable list arrives. Before that, and when the request fails or the
 * device is offline, the list has no adapter.
 */
package com.mirefen.voca.jap.test.start.act.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.act.popup.PopupMoreApps;
import com.mirefen.voca.jap.test.start.bean.settings.AppBean;
import com.mirefen.voca.jap.test.start.bean.settings.MoreAppsJSON;
import com.mirefen.voca.jap.test.start.activity.AdActivity;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.network.StorageApiClient;
import com.mirefen.voca.jap.test.start.network.AppDetailLoader;
import com.mirefen.voca.jap.test.start.network.ServerBase;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class MoreApps extends AdActivity {
    private AppsAdapter appsAdapter;
    /**
     * Starts as an empty list and is replaced by the fetched one; the adapter reads this field on
     * each call, not a copy.
     */
    private ArrayList<AppBean> apps;

    private AbsListView listView;

    private void loadApps() {
        // Set before anything else because the toast, the callback and the adapter all use
        // activity.
        activity = this;

        initScreen(getString(R.string.menu_more_apps));

        apps = new ArrayList<AppBean>();
        appsAdapter = new AppsAdapter();
        listView = findViewById(R.id.list);

        // Without a connection no request is made; only a toast is shown.
        if (NetworkUtil.isConnected(activity)) {

            // The request is asynchronous.
            StorageApiClient.getInstance().getApi().getMoreApps().enqueue(new Callback<MoreAppsJSON>() {
                @Override
                public void onResponse(Call<MoreAppsJSON> call, Response<MoreAppsJSON> response) {
                    // An error status has no body; the list then stays empty.
                    if (response.body() == null) return;
                    // Picks the entry for the current language. findMoreApp never returns null: with
                    // no entry for the language it gives an empty one, whose list is null.
                    com.mirefen.voca.jap.test.start.bean.settings.MoreApps moreApp = AppDetailLoader.findMoreApp(response.body().getMore_apps(), LocaleUtil.getLanguageCode(activity));
                    // Replaces the field the adapter reads, so attaching the adapter afterwards
                    // shows the new list without a separate notify.
                    apps = moreApp.getApps();

                    if (apps != null) setupList();
                }

                @Override
                public void onFailure(Call<MoreAppsJSON> call, Throwable t) {
                    // Failures are only logged; the user gets no message and no list.
                    Logger.d(t.getMessage());
                }
            });

        } else {
            Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }
    }

    private void setupList() {
        // Called only with a non-null apps list, which getCount depends on. The scroll listener
        // below has empty callbacks.
        listView.setAdapter(appsAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_more_apps);

        loadApps();
    }

    @Override
    public void onDestroy() {
        // Only forwards to the superclass.
        super.onDestroy();
    }

    /**
     * Shows one row per app in the outer apps field, with a click handler on each row's icon.
     */
    class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder viewHolder;

            if (convertView == null) {
                // Inflates with the parent's context. Views are made only when no recycled view is
                // given, and the holder keeps their references in the tag.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                convertView = inflater.inflate(R.layout.list_more_apps, parent, false);

                viewHolder = new AppViewHolder();

                viewHolder.iconButton = convertView.findViewById(R.id.btn_icon);
                viewHolder.titleText = convertView.findViewById(R.id.txt_title);
                viewHolder.sumText = convertView.findViewById(R.id.txt_sum);

                viewHolder.titleText.setTypeface(FontProvider.getLanguageFont(activity));
                viewHolder.sumText.setTypeface(FontProvider.getLanguageFont(activity));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppViewHolder) convertView.getTag();
            }

            bindApp(position, viewHolder);

            return convertView;
        }

        private void bindApp(final int position, AppViewHolder viewHolder) {
            // ServerBase.of turns the stored icon value into a full address, and Picasso loads
            // that image into the button.
            Picasso.with(activity).load(ServerBase.of(apps.get(position).getIcon())).into(viewHolder.iconButton);

            viewHolder.titleText.setText(apps.get(position).getTitle());
            viewHolder.sumText.setText(apps.get(position).getDesc());

            // Replaced on each bind so a recycled row opens the app it now shows; position is
            // final so the handler can capture it.
            viewHolder.iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Combines NEW_TASK with CLEAR_TOP; the five app fields go along as extras
                    // under the keys below.
                    Intent intent = new Intent(MoreApps.this, PopupMoreApps.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("title", apps.get(position).getTitle());
                    intent.putExtra("icon", apps.get(position).getIcon());
                    intent.putExtra("market", apps.get(position).getMarket());
                    intent.putExtra("desc", apps.get(position).getDesc());
                    intent.putExtra("review", apps.get(position).getReview());

                    startActivity(intent);

                    // Called right after startActivity so the given in and out animations replace
                    // the default transition.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        }

        private class AppViewHolder {
            private ImageButton iconButton;
            private TextView titleText;
            private TextView sumText;
        }
    }
}
