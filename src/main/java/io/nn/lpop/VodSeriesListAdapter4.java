/*
 * Shows movies, series and episodes as poster cards in a grid with a RecyclerView ListAdapter.
 * Binding fills the title, category, favourite and lock icons and loads the poster with Glide, and
 * a click is passed on to the listener. A long press reads external players from the database on a
 * background task, then opens a popup whose options start playback, open details, toggle a
 * favourite or remove a recent entry. A favourite toggle writes the database off the main thread
 * and copies the item's ids into adapter fields. The optional cloud sync then builds its form from
 * those fields, and they are cleared when it reports back, so the fields must be set before
 * syncCloudFavourites runs.
 */
package io.nn.lpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VodSeriesListAdapter4 extends ListAdapter<VodModel, VodSeriesListAdapter4.VodItemViewHolder>  {

    public static final String TAG = "VodSeriesListAdapter";
    // Define the "normal" scale (for unfocused items)
    public static final float NORMAL_SCALE = 1f;
    /**
     * A focused card is drawn 1.16 times its size, e.g. a 154 px wide card shows about 179 px
     * wide. Scaling does not change layout, so neighbouring cards are not pushed aside.
     */
    public static final float FOCUS_SCALE = 1.16f;
    public final int LAYOUT_MODE_SINGLE = 1;
    public final int LAYOUT_MODE_DOUBLE = 2;
    /**
     * This is the list given to the constructor, and it is separate from the ListAdapter's
     * submitted list that getItem reads. deleteFromRecent removes from it and openDetail receives
     * it with a row index, so it must hold the same rows in the same order as the submitted list.
     */
    public List<BaseModel> itemList;
    public ConnectionInfoModel connectionInfo;
    public Context context;
    public LayoutInflater inflater;
    public RequestOptions requestOptions;
    /**
     * Fetched once when the adapter is built; it supplies the sync URL, the string flag that turns
     * cloud sync on, and the fbname form field.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public ViewPropertyTransition.Animator fadeInAnimator;
    public OnItemActionListener listener;
    public Drawable defaultPoster;
    /**
     * Holds at most one open popup; showLongPressPopup dismisses the previous one before it
     * creates a new one.
     */
    public PopupWindow popupWindow;
    /**
     * These request fields carry the last favourite change from updateFavourite's background work
     * to requestCallback.getRequest. resetFavouriteState returns them to these starting values
     * once the sync reports.
     */
    public boolean isVodRequest = false;
    public boolean isVodFavourite = false;
    public boolean isSeriesFavourite = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    /**
     * Passed to CloudSyncTask. The form is built from the shared fields at request time, and both
     * success and error clear those fields so later requests do not carry stale ids.
     */
    public RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(String result) {
        }

        @Override
        public void onSuccess() {
            Log.e("VodSeriesListAdapter", "onSuccess: called");
            resetFavouriteState();
        }

        @Override
        public void onError(String message, int code) {
            Log.e("VodSeriesListAdapter", "onError: called");
            resetFavouriteState();
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            // Ids are sent with a "favorite_" prefix, e.g. streamId "123" becomes "favorite_123",
            // and an empty seriesId stays empty. reqtype follows the last change: for a series
            // removal isVodRequest and isSeriesFavourite are both false, so !false is true and
            // "del" is sent.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", (isVodRequest ? !isVodFavourite : !isSeriesFavourite) ? "del" : "add")
                    .build();
        }
    };
    public TextView selectedTitleView = null;
    public View focusedView;
    public View placeholderView;


    public VodSeriesListAdapter4(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel, Drawable poster_image) {
        // Rows are compared with VodModel.DIFF_CALLBACK. The constructor does not submit mList, so
        // nothing shows until submitList is called.
        super(VodModel.DIFF_CALLBACK);
        this.context = mContext;
        this.itemList = mList;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        connectionInfo = connectionInfoModel;
        defaultPoster = poster_image;
        // Fades a view from alpha 0 to 1 over 500 ms.
        fadeInAnimator = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View v) {
                v.setAlpha(0.f);
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.f, 1.f);
                animator.setDuration(500);
                animator.start();
            }
        };
        // cover_vod is shown while a poster loads, and posters are decoded in full 32-bit colour.
        requestOptions = new RequestOptions().placeholder(R.drawable.cover_vod)
                .format(DecodeFormat.PREFER_ARGB_8888);
        if (poster_image == null) {
            Log.e("VodSeriesListAdapter", "onBindViewHolder:poster_image is null ");
            mContext.getResources().getDrawable(R.drawable.cover_vod);
        } else {
            Log.e("VodSeriesListAdapter", "onBindViewHolder:poster_image is not null ");
        }
    }

    /**
     * Call this only after updateFavourite has filled the shared request fields, because
     * getRequest reads them when the task builds its body.
     */
    public final void syncCloudFavourites() {
        String cloud_recent_fav_url = remoteConfig.getCloud_recent_fav_url();
        // The CloudSyncTask reports to requestCallback, which clears the shared request fields when
        // it succeeds or fails.
        new CloudSyncTask(context, 11111, cloud_recent_fav_url, null, requestCallback).execute();
    }

    /**
     * Removes a recently watched entry from the database off the main thread, then drops the row
     * from itemList on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final void deleteFromRecent(final BaseModel item, final int itemPosition) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Movies are keyed by stream_id with type "movie" and series by series_id with
                // type "series". Any other item keeps 0 and empty strings, and the delete still
                // runs with those values.
                long connection_id = 0;
                String stream_id = "", streamType = "";
                if (item instanceof VodModel) {
                    connection_id = ((VodModel) item).getConnection_id();
                    stream_id = ((VodModel) item).getStream_id();
                    streamType = "movie";
                } else if (item instanceof SeriesModel) {
                    connection_id = ((SeriesModel) item).getConnection_id();
                    stream_id = ((SeriesModel) item).getSeries_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context).deleteRecent(connection_id, stream_id, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // itemPosition was captured when the popup opened. If the list changed since then,
                // this removes whatever row now sits at that index, or throws if the index is past
                // the end. itemList is the list given to the constructor, which the screen also
                // hands to submitList, so it is the list behind getItem.
                itemList.remove(itemPosition);
                notifyDataSetChanged();
            }
        }.execute();
    }

    // Method to handle the favourite/unfavourite operation based on the action type (add/remove)
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel item, final VodItemViewHolder holder, final int itemPosition) {
        // Any action other than "add" (case-insensitive) counts as a removal.
        Log.e("VodSeriesListAdapter", "favouriteTask: action" + action);
        // Create a new BackgroundTask to handle the favourite/unfavourite operation in a background thread
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Database writes and the shared field updates run on the background thread, and
                // onPostExecute then reads streamType on the main thread. An item that is neither
                // a movie nor a series, such as an episode, writes nothing and leaves the shared
                // fields as they were.
                if (item instanceof VodModel) {
                    isVodRequest = true;
                    // Handling VOD favourites
                    VodModel model = (VodModel) item;
                    streamId = model.getStream_id();
                    streamType = "movie";
                    // Converted to text for the form, e.g. connection id 7 becomes "7".
                    connectionId = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isVodFavourite = true;
                        // Add VOD to favourites in the database
                        AppDatabase.getInstance(context).setVodFavourite(model.getConnection_id(), model.getStream_id(), true);
                        // Updating the in-memory model lets the next bind and the next popup show
                        // the new state without reloading from the database.
                        model.setFavourite(true); // Set the favourite status in the model
                    } else {
                        isVodFavourite = false;
                        UtilMethods.log("favo1234_eee", "elseee");

                        // Remove VOD from favourites in the database
                        AppDatabase.getInstance(context).setVodFavourite(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false); // Set the favourite status in the model
                    }
                } else if (item instanceof SeriesModel) {
                    isVodRequest = false;
                    // Handling Series favourites
                    SeriesModel seriesModel = (SeriesModel) item;
                    streamType = "series";
                    // Only seriesId is set for a series; streamId keeps its current value.
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        // Add Series to favourites in the database
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true); // Set the favourite status in the model
                    } else {
                        isSeriesFavourite = false;
                        // Remove Series from favourites in the database
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false); // Set the favourite status in the model
                    }
                }
                return null; // Return null since we don't need to return any result from the background thread
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // After performing the operation in the background, update the UI
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE); // Show the favourite icon
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE); // Hide the favourite icon
                }
                if (listener != null) {
                    Log.e("VodSeriesListAdapter", "onPostExecute: lis not null ");
                    // The listener receives the row index captured when the popup was opened.
                    listener.onFavouriteChanged(itemPosition); // Notify the listener of the favourite change
                } else {
                    Log.e("VodSeriesListAdapter", "onPostExecute: lis  null ");

                }
                // If cloud sync is enabled, perform the cloud sync operation
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true")
                        && connectionInfo != null && !streamType.equals("")) {
                    syncCloudFavourites(); // Trigger cloud sync for recently favourited items
                } else {
                    Log.e("VodSeriesListAdapter", "favouriteTask: error");
                }
            }
        }.execute(); // Execute the background task
    }

    @NonNull
    @Override
    public VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card is inflated without attaching to the parent, so it gets layout params that
        // setItemSize can then resize.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        setItemSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodItemViewHolder(view);
    }

    /**
     * Labels are built in a fixed order, followed by player package names and finally Close. For
     * example, a favourite movie with no cast session outside history gives Play, Movie info,
     * Remove from favourite, the players, Close.
     */
    public final void showLongPressPopup(View v, final List<ExternalPlayerModel> mExternalList, final VodItemViewHolder holder, final BaseModel item, final int itemPosition) {
        // Only one popup may be open, so any earlier popup is closed first.
        if (popupWindow != null)
            popupWindow.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The popup is focusable, so key events such as D-pad presses go to its list.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT, true);
        final ArrayList<String> labels = new ArrayList<>();
        boolean isVodModel = item instanceof VodModel;
        boolean isSeriesEpisode = item instanceof SeriesInfoModel.Episodes;
        if (isVodModel) {
            labels.add(context.getString(R.string.longpressed_popup_play));
            labels.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite())
                labels.add(context.getString(R.string.str_remove_from_favourite));
            else
                labels.add(context.getString(R.string.str_add_to_favourite));
            // The cast option appears only if a cast session exists when the popup opens.
            if (CastManager.castSession != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove-from-recent is offered only on that activity while it shows the universal
            // history.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesModel) {
            labels.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite())
                labels.add(context.getString(R.string.str_remove_from_favourite));
            else
                labels.add(context.getString(R.string.str_add_to_favourite));
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            labels.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }
        // External players are listed by package name for movies and episodes only, never for
        // series. The preferred package is skipped because Play already passes it to the launcher.
        if ((isVodModel || isSeriesEpisode) && mExternalList != null) {
            String preferredPackage = "";
            if (isVodModel) {
                preferredPackage = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (isSeriesEpisode) {
                preferredPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!preferredPackage.equals(externalPlayerModel.getPlayer_package_name()))
                    labels.add(externalPlayerModel.getPlayer_package_name());
            }
        }
        labels.add(context.getString(R.string.popup_close));
        // A choice is routed by comparing its label text with the resource strings in the order
        // below, so the first branch whose text matches wins.
        PopupMenuAdapter adapter = new PopupMenuAdapter(context, labels, (viewHolder, position) -> {
            String selectedLabel = labels.get(position);
            // For a SeriesModel this stays "", because only movies and episodes have a preferred
            // player.
            String preferredPackage = "";
            if (item instanceof VodModel) {
                preferredPackage = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                preferredPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            if (selectedLabel.equals(context.getString(R.string.longpressed_popup_play))) {
                if (context instanceof MovieSeriesActivity)
                    PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, preferredPackage, null, false);
                else if (context instanceof UniversalSearchHistoryLiveActivity)
                    PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, preferredPackage, null, false);
            } else if (selectedLabel.equals(context.getString(R.string.dialog_start_recording))) {
                // Recording is not started from this list
            } else if (selectedLabel.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selectedLabel.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                // The detail screen gets itemList and the row index captured at long press.
                if (context instanceof MovieSeriesActivity) {
                    MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                    movieSeriesListFragment.openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, itemList, itemPosition, preferredPackage);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                    movieSeriesListFragment.openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel,  itemList, itemPosition, preferredPackage);
                }
            } else if (selectedLabel.equals(context.getString(R.string.str_remove_from_favourite))) {
                updateFavourite("remove", item, holder, itemPosition);
            } else if (selectedLabel.equals(context.getString(R.string.str_add_to_favourite))) {
                updateFavourite("add", item, holder, itemPosition);
            } else if (selectedLabel.equals(PopupLabels.BUILT_IN_PLAYER) || selectedLabel.contains(".")) {
                if (context instanceof MovieSeriesActivity)
                    PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, item, selectedLabel, null, false);
                else if (context instanceof UniversalSearchHistoryLiveActivity)
                    PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item, selectedLabel, null, false);
            } else if (selectedLabel.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                if (context instanceof MovieSeriesActivity)
                    PlaybackLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, item);
                else if (context instanceof UniversalSearchHistoryLiveActivity)
                    PlaybackLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, item);
            } else if (selectedLabel.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                deleteFromRecent(item, itemPosition);
            }
            // Every choice, including Close, dismisses the popup. Favourite and recent changes
            // keep running on their background tasks after it closes.
            popupWindow.dismiss();
        });
        recyclerView.setAdapter(adapter);
        // showAsDropDown offsets from the anchor's bottom-left, so (width/2, -height/2) puts the
        // popup's corner at the card's centre. For example, a 200 x 300 card gives an offset of
        // (100, -150).
        if (popupWindow != null && v != null)
            // Show the popup anchored to the clicked view
            popupWindow.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() / 2);
    }

    /**
     * The database read happens off the main thread, and the popup opens on the main thread once
     * the read finishes. A null result only leaves out the player entries.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View v, final VodItemViewHolder holder, final BaseModel item, final int itemPosition) {
        new BackgroundTask<Void, Void>() {
            // Carries the read result from doInBackground to onPostExecute.
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                showLongPressPopup(v, externalPlayers, holder, item, itemPosition);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Called on both sync success and sync error, so a failed sync does not leave old ids for the
     * next request.
     */
    public final void resetFavouriteState() {
        isVodRequest = false;
        isVodFavourite = false;
        isSeriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    public void setItemSize(View v, int span_count, int margin_indp) {
        // The width is (screen width - margin in px) / span, using integer division. For example,
        // a 1920 px screen, 50 dp at density 2 = 100 px, and span 6 give 1820 / 6 = 303 px.
        int item_width = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(margin_indp)) / span_count;
        v.getLayoutParams().width = item_width;
        // The height keeps a 154:231 poster ratio, e.g. 303 * 231 / 154 = 454 px after truncation.
        v.getLayoutParams().height = item_width * 231 / 154;
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot index, not anything taken from the item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        // onCreateViewHolder ignores the type, so every type still uses the same card layout.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final VodItemViewHolder holder, final int position) {
        // The item comes from the ListAdapter's submitted list, not from itemList.
        final BaseModel item = getItem(position);
        if (holder instanceof VodItemViewHolder) {
            Log.e("VodSeriesListAdapter", "onBindViewHolder: called VodItemViewHolder");
            // Defaults used for an unknown item type, so such a row shows empty texts and no
            // icons.
            String name = "";
            String category_name = "";
            String stream_icon = "";
            boolean isFavourite = false;
            boolean isParentalControl = false;
            if (item instanceof VodModel) {
                Log.e("VodSeriesListAdapter", "onBindViewHolder: called VodModel");
                VodModel vodModel = (VodModel) item;
                name = vodModel.getName();
                category_name = vodModel.getCategory_name();
                stream_icon = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParentalControl = vodModel.isParental_control();
                // Movie and series posters are stretched to fill the card, while episode images
                // are cropped from the centre instead.
                holder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                Log.e("VodSeriesListAdapter", "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) item;
                name = seriesModel.getName();
                category_name = seriesModel.getCategory_name();
                stream_icon = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isParentalControl = seriesModel.isParental_control();
                holder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e("VodSeriesListAdapter", "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodesModel = (SeriesInfoModel.Episodes) item;
                name = episodesModel.getTitle();
                // For example, season 2 shows as "Season 2".
                category_name = "Season " + episodesModel.getSeason();
                stream_icon = episodesModel.getMovie_image();
                holder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.watchedFrame.setVisibility((episodesModel.isWatched() ? View.VISIBLE : View.GONE));
            } else {
                Log.e("VodSeriesListAdapter", "onBindViewHolder: called else ");

            }
            holder.nameText.setText(name);
            holder.categoryText.setText(category_name);


            if (isFavourite)
                holder.favouriteIcon.setVisibility(View.VISIBLE);
            else
                holder.favouriteIcon.setVisibility(View.GONE);
            if (isParentalControl)
                holder.lockIcon.setVisibility(View.VISIBLE);
            else
                holder.lockIcon.setVisibility(View.GONE);
            Log.e("VodSeriesListAdapter", "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e("VodSeriesListAdapter", "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);
            // With a null or empty URL no Glide request is made, so the placeholder from
            // requestOptions is not applied either.
            if (stream_icon != null && !stream_icon.isEmpty()) {
                Glide.with(context)
                        .load(stream_icon)
                        .apply(requestOptions)
                        .into(holder.posterImage);
            }
            // The click passes the position captured when the row was bound.
            holder.itemView.setOnClickListener(view -> {
                UtilMethods.log("click123_", "click123");
                if (listener != null)
                    listener.onItemClick(holder, item, position);
            });

            // Returning true consumes the long press so no click follows it. The popup opens only
            // after the background read of the players.
            holder.itemView.setOnLongClickListener(view -> {
                loadExternalPlayers(view, holder, item, position);
                return true;
            });
            // selectedTitleView and focusedView are shared across all rows, so only one card looks
            // enlarged at a time. Every focus change, gained or lost, first restores the previous
            // card to normal size. A card that gains focus then scales up and marks itself and its
            // title as selected.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (selectedTitleView != null)
                        selectedTitleView.setSelected(false);
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);

                    }
                    if (hasFocus) {
                        selectedTitleView = holder.nameText;
                        selectedTitleView.setSelected(true);
                        // Apply focus scale
                        focusedView = holder.itemView;

                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);

                    }
                }
            });
        }
    }

    /**
     * Callbacks the hosting screen implements: a row click, and a favourite change reported with
     * the row index.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onFavouriteChanged(int position);
    }

    /**
     * An inner class, so holders can reach the adapter's context; each field is looked up once
     * when the card is created.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView categoryText;
        public final ImageView posterImage;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final FrameLayout vodFrame, watchedFrame;
        public final LinearLayout bottomLayout;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            categoryText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            posterImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);
            PlaybackLauncher.isTvDevice(context);
        }
    }
}
