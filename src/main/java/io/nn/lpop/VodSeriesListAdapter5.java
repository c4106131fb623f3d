/*
 * Shows movies, series and episodes as fixed-size poster cards in a RecyclerView grid, and handles
 * taps, focus and a long-press menu for each card. Binding fills a card from whichever model sits
 * at its position, and taps go straight to the OnItemActionListener. A long press first loads
 * external players in a BackgroundTask and then builds the popup menu. Menu choices start
 * playback, open the detail screen, remove an entry from recents or toggle a favourite. A
 * favourite change writes the database in doInBackground and updates the card in onPostExecute,
 * then may start a cloud sync. That sync reads shared fields that updateFavourite fills and
 * requestCallback clears when the request ends, so the fields must be set before
 * syncCloudFavourites runs.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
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

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * items keeps the caller's list itself rather than a copy, so getItemCount, binding, openDetail
 * and removal positions all read that same live list.
 */
public class VodSeriesListAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final String LOG_TAG = "VodSeriesListAdapter";

    /**
     * Cards are drawn at 1.0 scale normally and at 1.16 while focused, which is 16% larger on each
     * axis; the focus listener switches between the two.
     */
    public static final float NORMAL_SCALE = 1.0f;
    public static final float FOCUS_SCALE = 1.16f;
    /**
     * Shared by every card: the one card last enlarged, so the next focus change can shrink it
     * back before enlarging another.
     */
    public View focusedView;

    public final int viewTypeItem = 1;
    public final int viewTypeFooter = 2;
    /**
     * Read once, when the adapter is created; updateFavourite checks it for null before a sync,
     * and getRequest and syncCloudFavourites read values from it.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    public Context context;
    public List<BaseModel> items;
    public OnItemActionListener listener;
    public LayoutInflater inflater;
    /**
     * Holds the last popup, so that opening a new one dismisses the old one first and the menu
     * click handler can close it.
     */
    public PopupWindow popupWindow;
    public View rootView;
    /**
     * Supplies the account fields sent in the sync request, and must be non-null for
     * updateFavourite to start a sync.
     */
    public ConnectionInfoModel connectionInfo;

    /**
     * State for the next cloud sync request. updateFavourite fills these fields, getRequest
     * reads them, and resetFavouriteState clears them after success or error.
     */
    public boolean isVodRequest = false;
    public boolean favouriteState = false;
    public boolean seriesFavourite = false;
    /**
     * Set to movie or series by updateFavourite; while it is empty, updateFavourite skips the
     * sync.
     */
    public String streamType = "";
    public String streamId = "";
    /**
     * Only series set this; while it is empty, getRequest sends series_id as an empty value
     * instead of a prefixed id.
     */
    public String seriesId = "";
    public String connectionId = "";


    /**
     * Callbacks to the screen that owns the list: onItemClick on a card tap, onFavouriteUpdated
     * only after a favourite is removed, and onItemRemoved after a recent entry is deleted.
     */
    public interface OnItemActionListener {

        void onFavouriteUpdated(int position);

        void onItemRemoved(int position);

        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
    }

    /**
     * Holds the views of one cardview_vod_item card, looked up once here so that binding does not
     * search the layout again.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final FrameLayout vodFrame;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);

            // Only TV devices get the card foreground drawable on the frame; other devices keep
            // whatever the layout gives it.
            if (PlaybackLauncher.isTvDevice(context)) {
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }
            // The holder opts out of recycling, so RecyclerView does not reuse this card's views
            // for another position.
            setIsRecyclable(false);
        }
    }

    /**
     * The inflater is built once from the given context and reused by onCreateViewHolder for every
     * card.
     */
    public VodSeriesListAdapter5(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel) {
        context = mContext;
        items = mList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;
    }

    @Override
    public int getItemCount() {
        Log.e(LOG_TAG, "getItemCount: " + items.size());
        // items must not be null, because its size is read directly each time RecyclerView asks.
        return items.size();
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Movies, series and episodes fill the card. Any other model binds empty title and
        // description, the placeholder image and hidden icons.
        final BaseModel item = items.get(position);
        final VodItemViewHolder vodHolder;
        // onCreateViewHolder only ever returns a VodItemViewHolder, so for holders made by this
        // adapter the check passes.
        if (holder instanceof VodItemViewHolder) {

            Log.e(LOG_TAG, "onBindViewHolder: called VodItemViewHolder");

            vodHolder = (VodItemViewHolder) holder;

            // Defaults for a model of none of the three types: empty texts, with both the
            // favourite and lock icons hidden.
            String title = "";
            String movieImage = "";
            String description = "";
            boolean isFavourite = false;
            boolean isParental_control = false;

            if (item instanceof VodModel) {
                VodModel vodModel = (VodModel) item;
                title = vodModel.getName();
                description = vodModel.getCategory_name();
                movieImage = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParental_control = vodModel.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                Log.e(LOG_TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) item;
                title = seriesModel.getName();
                description = seriesModel.getCategory_name();
                movieImage = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isParental_control = seriesModel.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(LOG_TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) item;
                title = episodes.getTitle();
                // Episodes have no category, so the season fills the description (season 2 gives
                // "Season 2"); they leave the favourite and lock flags false.
                description = "Season " + episodes.getSeason();
                movieImage = episodes.getMovie_image();
                // Episode images are center-cropped to keep their aspect, while movie and series
                // posters are stretched to the card with FIT_XY.
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e(LOG_TAG, "onBindViewHolder: called else ");
            }


            vodHolder.titleText.setText(title);
            vodHolder.descriptionText.setText(description);

            // cover_vod shows while the image loads and stays in place if the load fails.
            BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
            imageOptions.placeholder(R.drawable.cover_vod);
            imageOptions.error(R.drawable.cover_vod);


            // Both branches set visibility, so rebinding this card after a favourite change clears
            // an icon that no longer applies.
            if (isFavourite) {
                vodHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isParental_control) {
                vodHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockIcon.setVisibility(View.GONE);
            }


            Glide.with(context)
                    .load(movieImage)
                    .apply(imageOptions)
                    .into(vodHolder.mediaImage);


            // The tap passes this holder, plus the item and position captured at this bind, to the
            // screen's listener; nothing happens without a listener.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.log("click123_", "click123");
                    if (listener != null) {
                        listener.onItemClick(holder, item, position);
                    }
                }
            });


            // Returning true consumes the long press, so the click listener does not fire as well;
            // the popup appears only after the player list has loaded.
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopupWithPlayers(view, vodHolder, item, position);

                    return true;
                }
            });

            // The card that last had focus is shrunk and deselected before this card is enlarged,
            // so moving focus between cards in any order leaves at most one card enlarged.
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }

                    // When focus leaves without landing on another card, nothing stays enlarged,
                    // but focusedView still points at the old card and is reset again at the next
                    // change.
                    if (hasFocus) {
                        focusedView = vodHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read: every position gets the same card layout, which is sized before
        // the holder is built.
        View v = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // Fits SPAN_COUNT cards across the screen width, after subtracting 50 dp.
        setCardSize(v, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodItemViewHolder(v);
    }


    /**
     * Splits the screen width less dpOffset evenly among spanCount cards and makes each card
     * 231/154, or 1.5, times as tall as it is wide. For example, 930 px available with spanCount 6
     * gives width 155 and height 155*231/154 = 232 after integer division. Multiplying before
     * dividing keeps the ratio exact before the final truncation. spanCount must be above zero, or
     * the int division throws ArithmeticException. The card's existing layout params are changed
     * in place, so the card must already have them, as inflating with a parent gives it.
     */
    public void setCardSize(View card, int spanCount, int dpOffset) {

        int screenSize = UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(dpOffset);
        card.getLayoutParams().width = screenSize / spanCount;
        card.getLayoutParams().height = (((screenSize / spanCount) * 231) / 154);

    }


    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {

                long connection_id = 0;
                String streamType = "";
                String stream_id = "";

                // Any other model leaves connection id at 0 and the id and type empty when
                // deleteRecent is called.
                if (model instanceof VodModel) {
                    connection_id = ((VodModel) model).getConnection_id();
                    stream_id = ((VodModel) model).getStream_id();
                    streamType = "movie";
                } else if (model instanceof SeriesModel) {
                    connection_id = ((SeriesModel) model).getConnection_id();
                    stream_id = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }


                AppDatabase.getInstance(context).deleteRecent(connection_id, stream_id, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (listener != null) {
                    // The listener gets the position that was passed in, and it is responsible for
                    // dropping the row from the list.
                    listener.onItemRemoved(position);
                }

            }
        }.execute();
    }

    /**
     * Clears every field getRequest reads, so a later sync does not send a previous item's ids.
     */
    public final void resetFavouriteState() {
        isVodRequest = false;
        favouriteState = false;
        seriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }


    /**
     * Gives CloudSyncTask the request body and receives its outcome; only getRequest, onSuccess
     * and onError do any work here.
     */
    public RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            Log.e(LOG_TAG, "onSuccess: called");
            // Cleared whether the request succeeds or fails, so the next updateFavourite starts
            // from empty fields.
            resetFavouriteState();
        }

        @Override
        public void onError(String error, int iCode) {
            Log.e(LOG_TAG, "onError: called");
            resetFavouriteState();
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequest() {

            // Account values come from remoteConfig and connectionInfo, which must both be
            // non-null; updateFavourite checks both before it starts a sync.
            String about_name = remoteConfig.getAbout_name();
            String friendly_name = connectionInfo.getFriendly_name();
            String domain_url = connectionInfo.getDomain_url();
            String username = connectionInfo.getUsername();
            String password = connectionInfo.getPassword();
            String reqType = "";
            // fav is sent as true for adds and removals alike; the add-or-del choice travels in
            // reqtype.
            String fav = "true";

            // isVodRequest picks which flag decides the operation: favouriteState for movies,
            // seriesFavourite for series.
            if (isVodRequest) {
                reqType = favouriteState ? "add" : "del";
            } else {
                reqType = seriesFavourite ? "add" : "del";
            }

            // A multipart form in which type is favorite and history is false on every request.
            // Ids get a favorite_ prefix, so a streamId of 123 is sent as favorite_123. stream_id
            // always carries the prefix, while series_id carries it only when seriesId is set and
            // is otherwise sent empty.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", about_name)
                    .addFormDataPart("friendlyname", friendly_name)
                    .addFormDataPart("url", domain_url)
                    .addFormDataPart("user", username)
                    .addFormDataPart("pass", password)
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", fav)
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", reqType)
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onResponse(String json) {

        }
    };


    /**
     * Sends the favourite fields set by updateFavourite to the URL from remote config. 11111 is
     * the task's timeout in milliseconds.
     */
    public final void syncCloudFavourites() {
        String favSyncUrl = remoteConfig.getCloud_recent_fav_url();

        // requestCallback.getRequest builds the body from the shared fields, so they must still
        // hold this change's values when the task asks for it.
        new CloudSyncTask(context, 11111, favSyncUrl, null, requestCallback).execute();
    }


    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model, final VodItemViewHolder holder, final int position) {

        Log.e(LOG_TAG, "favouriteTask: action" + action);

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Each branch sets isVodRequest, so getRequest reads the matching flag; episodes
                // and other models write nothing here.
                if (model instanceof VodModel) {
                    isVodRequest = true;
                    VodModel vodModel = ((VodModel) model);
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    // Ids are kept as strings because getRequest places them straight into form
                    // fields.
                    connectionId = String.valueOf(vodModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        favouriteState = true;
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        // The in-memory model is updated too, so the next long press offers the
                        // opposite favourite entry without reloading.
                        vodModel.setFavourite(true);
                    } else {
                        favouriteState = false;
                        UtilMethods.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    isVodRequest = false;
                    SeriesModel seriesModel = ((SeriesModel) model);
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        // Same pattern as movies, but the series id goes to seriesId while
                        // streamId is left as it was.
                        seriesModel.setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The icon follows the requested action rather than a reread of the database.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }

                // Posted for every action and every model type, including episodes.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // Only removals reach the listener, which gets this card's position; adds just
                // show the icon.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteUpdated(position);
                } else {
                    Log.e(LOG_TAG, "onPostExecute: lis  null ");
                }

                // Cloud sync needs remote config enabled ("true"), a connection and a non-empty
                // streamType.
                if (remoteConfig == null || !remoteConfig.getCloud_recent_fav().equals("true") || connectionInfo == null || streamType.equals("")) {
                    Log.e(LOG_TAG, "favouriteTask: error");
                } else {
                    syncCloudFavourites();
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void showPopupWithPlayers(final View view, final VodItemViewHolder holder, final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(view, externalPlayers, holder, model, position);
            }
        }.execute();
    }

    /**
     * Builds a menu of text labels in a popup anchored to the long-pressed card, and routes the
     * chosen label to playback, detail, favourite or recent actions. Choices are matched by their
     * display text, so the order of the checks decides which action a label triggers.
     */
    public final void showPopupMenu(View anchorView, List<ExternalPlayerModel> externalList, VodItemViewHolder holder, BaseModel model, int position) {

        // Keeps at most one popup open from this adapter, closing the old one before the field is
        // replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // Passing true makes the popup focusable, so it takes key input while it is open.
        popupWindow = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ArrayList<String> menuItems = new ArrayList<>();
        // Movies get play, info, a favourite toggle, cast while a cast session exists, and
        // remove-from-recent in the history view. Series get info, the toggle and that same recent
        // entry. Episodes get play and cast.
        boolean isMovie = model instanceof VodModel;

        if (isMovie) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            VodModel movieModel = (VodModel) model;
            // The toggle label follows the model's current flag, which updateFavourite keeps in
            // step with the database.
            if (movieModel.isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity) {
                UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) context;
                // Remove-from-recent is offered only when the search activity is showing history.
                if (activity.mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));

            SeriesModel seriesModel = (SeriesModel) model;
            if (seriesModel.isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity) {
                UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) context;
                if (activity.mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // External players are listed by package name for movies and episodes, skipping the player
        // chosen in preferences, which Play already launches. If the preference is x.y and the
        // saved players are x.y and p.q, only p.q is added.
        if ((isMovie || model instanceof SeriesInfoModel.Episodes) && externalList != null) {
            String player_package_name = "";
            if (isMovie) {
                player_package_name = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (model instanceof SeriesInfoModel.Episodes) {
                player_package_name = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }

            for (int i = 0; i < externalList.size(); i++) {
                ExternalPlayerModel playerModel = externalList.get(i);
                if (!player_package_name.equals(playerModel.getPlayer_package_name())) {
                    menuItems.add(playerModel.getPlayer_package_name());
                }
            }
        }

        // Close is always added as the last entry.
        menuItems.add(context.getString(R.string.popup_close));
        PopupMenuAdapter adapter = new PopupMenuAdapter(context, menuItems,
                (menuHolder, menuPosition) -> {
                    String menuItemName = menuItems.get(menuPosition);


                    // Movies use the preferred movie player and episodes the preferred series
                    // player; every other model gets an empty name.
                    final String player_package_name = model instanceof VodModel
                            ? MyApplication.getInstance().getPrefManager().getVodPlayer()
                            : model instanceof SeriesInfoModel.Episodes
                            ? MyApplication.getInstance().getPrefManager().getSeriesPlayer() : "";


                    // Play launches through the hosting activity's connection. In the search
                    // activity a locked movie or series first goes through ParentalControlDialog,
                    // and playback starts only on confirm.
                    if (menuItemName.equals(context.getString(R.string.longpressed_popup_play))) {
                        if (context instanceof MovieSeriesActivity) {
                            PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, player_package_name, null,false);
                        } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                            boolean is_parental_control = false;
                            if (model instanceof VodModel) {
                                is_parental_control = ((VodModel) model).isParental_control();
                            } else if (model instanceof SeriesModel) {
                                is_parental_control = ((SeriesModel) model).isParental_control();
                            }

                            if (is_parental_control) {
                                ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, player_package_name, null,false);
                                    }
                                });
                            } else {
                                PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, player_package_name, null,false);
                            }

                        }
                    } else if (!menuItemName.equals(context.getString(R.string.dialog_start_recording))) {
                        // Info entries open the detail screen through whichever of the two
                        // activities hosts the adapter; other hosts do nothing.
                        if (menuItemName.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                                menuItemName.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                            if (context instanceof MovieSeriesActivity) {
                                // A new fragment instance is created only to call openDetail, and
                                // it is given the whole list plus this position.
                                new MovieSeriesListFragment().openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, player_package_name);
                            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                                new MovieSeriesListFragment().openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, player_package_name);
                            }
                        } else if (menuItemName.equals(context.getString(R.string.str_remove_from_favourite))) {
                            updateFavourite("remove", model, holder, position);
                        } else if (menuItemName.equals(context.getString(R.string.str_add_to_favourite))) {
                            updateFavourite("add", model, holder, position);
                        } else if (menuItemName.equals(PopupLabels.BUILT_IN_PLAYER) || menuItemName.contains(".")) {
                            // the item is an external player package name
                            if (context instanceof MovieSeriesActivity) {
                                PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, menuItemName, null,false);
                            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                                PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, menuItemName, null,false);
                            }
                        } else if (menuItemName.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                            // Casting uses the hosting activity's connection; the entry appears
                            // only while a cast session existed when the menu was built.
                            if (context instanceof MovieSeriesActivity) {
                                PlaybackLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
                            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                                PlaybackLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model);
                            }
                        } else if (menuItemName.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                            // removeFromRecent reports the list change through onItemRemoved once
                            // the delete has run.
                            removeFromRecent(model, position);
                        }
                    }

                    // Every choice that reaches here ends by dismissing the popup.
                    popupWindow.dismiss();
                });

        recyclerView.setAdapter(adapter);
        if (popupWindow != null) {
            if (anchorView != null) {
                // Places the popup's corner at the card's centre: for a 200 by 300 card it shifts
                // 100 px right and 150 px up from the card's lower-left corner. Without an anchor,
                // nothing is shown.
                popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight() / 2);
            }
        }
    }
}
