/*
 * Feeds a RecyclerView of poster cards for movies, series and episodes, sizing each card from a
 * grid container, loading its image with Glide and keeping a single focused card enlarged. A long
 * press reads external players from AppDatabase in a background task and then builds a popup menu;
 * the label picked there leads to playback, cast, detail, favourite or recent-removal actions,
 * chosen by the type of the hosting activity. A favourite change writes AppDatabase, updates the
 * model and the card, tells the listener and EventBus, and may then sync to a cloud endpoint. That
 * sync builds its form from shared fields that updateFavourite fills and that the callback clears
 * through resetFavouriteState, so the fields must be set before the request body is built. filter
 * and sortList work from a copy of the list taken in the constructor.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

/**
 * One card layout is used for every row; the holder type is decided in onBindViewHolder by
 * instanceof checks on the model, not by the view type.
 */
public class VodSeriesListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    /**
     * A focused card is drawn at 110% of its size, and DEFAULT_SCALE puts it back to normal size
     * when focus leaves.
     */
    public static final float DEFAULT_SCALE = 1.0f;
    public static final float FOCUS_SCALE = 1.1f;

    public Context context;
    public LayoutInflater inflater;
    public final int layoutModeVod = 1;
    public final int layoutModeSeries = 2;
    public boolean isFirstBind = true;
    /**
     * Read once when the adapter is created; it supplies the cloud-sync flag, the sync URL and the
     * fbname form field.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * The list the RecyclerView shows, bound by position; filter and removeFromRecent change it in
     * place, and setItems swaps the reference.
     */
    public List<BaseModel> items;
    /**
     * Snapshot copied in the constructor; filter always rebuilds items from it, so later setItems
     * calls do not change what a filter can return.
     */
    public List<BaseModel> originalItems;
    public OnItemActionListener itemListener;
    public ConnectionInfoModel connectionInfo;
    public Drawable posterImage;
    public boolean isEpisode = false;
    public View gridContainer;
    /**
     * These fields carry one favourite change from updateFavourite to apiCallback.getRequest,
     * which turns them into form fields; resetFavouriteState puts them back to false or empty.
     */
    public boolean isVodMode = false;
    public boolean vodFavourite = false;
    public boolean seriesFavourite = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    public String episodePosterImage = "";
    /**
     * Holds the open long-press menu so that showPopupMenu can dismiss it before opening another,
     * and the click handler can close it.
     */
    public PopupWindow popupWindow;
    /**
     * Shared by every holder, so the focus listener can shrink the previously focused card and
     * clear its title before it enlarges a new one.
     */
    public View focusedView;
    public TextView selectedTitleView = null;
    public View anchorView;
    /**
     * Starts at 2, but sortList replaces it with the stored VOD or series sort mode before every
     * sort.
     */
    public int sortType = 2;
    /**
     * Callback for CloudSyncTask; only onSuccess, onError and getRequest do work, and getHeaders
     * returns null.
     */
    public RequestCallback apiCallback = new RequestCallback() {

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStream(@Nullable InputStream stream) {

        }

        // Success and failure both call resetFavouriteState, so the shared favourite fields are
        // cleared whatever the server answers.
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetFavouriteState();
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            resetFavouriteState();
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {

            // The form reads connectionInfo and the shared favourite fields at the moment the
            // request is built. For example, a movie being added gives stream_type movie,
            // stream_id favorite_ followed by its stream id, an empty series_id, and reqtype add
            // because isVodMode and vodFavourite are both true; a series being removed gives
            // reqtype del because seriesFavourite is false.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fbname", remoteConfig.getAbout_name()).addFormDataPart("friendlyname", connectionInfo.getFriendly_name()).addFormDataPart("url", connectionInfo.getDomain_url()).addFormDataPart("user", connectionInfo.getUsername()).addFormDataPart("pass", connectionInfo.getPassword()).addFormDataPart("type", "favorite").addFormDataPart("fav", "true").addFormDataPart("history", "false").addFormDataPart("stream_type", streamType).addFormDataPart("connectionId", connectionId).addFormDataPart("stream_id", "favorite_" + streamId).addFormDataPart("series_id", (seriesId.equals("")) ? "" : "favorite_" + seriesId).
                    addFormDataPart("operation", "").addFormDataPart("id", "").addFormDataPart("reqtype", ((isVodMode) ? ((!vodFavourite) ? "del" : "add") : ((!seriesFavourite) ? "del" : "add"))).build();
        }
    };


    /**
     * Keeps the caller's list as items and a separate copy as originalItems; gridContainer must
     * already have a measured size, since onCreateViewHolder sizes each card from it.
     */
    public VodSeriesListAdapter2(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean isepisode, String episodeposterimage, View gridContainer) {

        this.context = mContext;
        this.items = mList;
        // Because the copy is a new ArrayList, the items.clear() in filter does not empty
        // originalItems.
        this.originalItems = new ArrayList<>(mList);        this.itemListener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;
        this.posterImage = poster_image;
        this.isEpisode = isepisode;
        this.episodePosterImage = episodeposterimage;
        this.gridContainer = gridContainer;
    }

    /**
     * Each position returns its own view type, so RecyclerView never hands a holder made for one
     * position to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_dashboard_vod_item, parent, false);
        // Span 7 with a 10 dp margin makes each card one eighth of the container width, less the
        // margin, and as tall as the container.
        applyItemSize(view, 7, 10);
        return new VodViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The item is looked up by position and captured by the listeners below, together with
        // that position.
        final BaseModel item = items.get(position);
        if (holder instanceof VodViewHolder) {

            VodViewHolder vodHolder = (VodViewHolder) holder;
            // These defaults stay in place for a model that matches none of the branches, such as
            // SeriesInfoModel.Seasons, so that card shows an empty title and description.
            String title = "";
            String description = "";
            String iconUrl = "";
            boolean isFavourite = false;
            boolean isParentalControl = false;


            if (item instanceof VodModel) {
                vodHolder.bottomView.setVisibility(View.GONE);

                // Vod VIew Item
                VodModel vodModel = (VodModel) item;
                title = vodModel.getName();
                description = vodModel.getCategory_name();
                iconUrl = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParentalControl = vodModel.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                vodHolder.bottomView.setVisibility(View.GONE);
                // Series View Item
                SeriesModel seriesModel = (SeriesModel) item;
                title = seriesModel.getName();
                description = seriesModel.getCategory_name();
                iconUrl = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isParentalControl = seriesModel.isParental_control();

                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesInfoModel.Episodes) {
                // Only episode cards show the bottom strip and the watched badge; for movie and
                // series cards the bottom strip is hidden and watchedLayout is not touched.
                vodHolder.bottomView.setVisibility(View.VISIBLE);

                // Episodes View Item
                SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) item;
                title = episodes.getTitle();
                // Episodes show their season rather than a category, so season 2 gives the text
                // "Season 2".
                description = "Season " + episodes.getSeason();
                iconUrl = episodes.getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vodHolder.watchedLayout.setVisibility((episodes.isWatched()) ? View.VISIBLE : View.GONE);
            }
            vodHolder.titleText.setText(title);

            vodHolder.descriptionText.setText(description);

            // The heart and lock icons follow the flags read above; episodes leave both flags
            // false, so episode cards never show either icon.
            if (isFavourite) {
                vodHolder.favouriteImage.setVisibility((View.VISIBLE));

            } else {
                vodHolder.favouriteImage.setVisibility(View.GONE);
            }

            if (isParentalControl) {
                // Show the lock icon if parental control is enabled
                vodHolder.lockImage.setVisibility((View.VISIBLE));
            } else {
                // Hide the lock icon if parental control is not enabled
                vodHolder.lockImage.setVisibility(View.GONE);
            }

            // Season Items has different types of poster so we have to load the poster accordingly

            vodHolder.mediaImage.setImageDrawable(null);
            // Set only when a movie or series has an empty image URL; the drawable chosen here is
            // then applied again at the end of binding.
            boolean loadProgrammatically = false;
            Drawable thumbnailDrawabale = null;


            // Episode and season items do not use their own image URL unless it is empty. When it
            // is not empty, the cover URL held by NetflixMovieSeriesDetailFragment is used instead, or
            // the placeholder when that cover is null or empty.
            if (item instanceof SeriesInfoModel.Episodes || item instanceof SeriesInfoModel.Seasons) {

                // A Seasons item never gets an iconUrl from the branches above, so it keeps "" and
                // always lands here with the cover_vod drawable.
                if (iconUrl != null && iconUrl.isEmpty()) {
                    thumbnailDrawabale = ContextCompat.getDrawable(context, R.drawable.cover_vod);


                    vodHolder.mediaImage.setImageDrawable(thumbnailDrawabale);

                } else {

                    // lastPosterUrl is a static value shared through
                    // NetflixMovieSeriesDetailFragment, so every episode card bound at the same
                    // time shows the same cover.
                    if (NetflixMovieSeriesDetailFragment.lastPosterUrl != null && !NetflixMovieSeriesDetailFragment.lastPosterUrl.isEmpty()) {
                        iconUrl = NetflixMovieSeriesDetailFragment.lastPosterUrl;
                    } else {
                        iconUrl = null;
                    }



                    if (iconUrl == null) {
                        thumbnailDrawabale = null;
                        // With no usable cover, the placeholder resource itself is loaded through
                        // Glide, so it gets the same 20-pixel rounded corners as a real poster.
                        Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(vodHolder.mediaImage);


                    } else {
                        thumbnailDrawabale = null;

                        Glide.with(context).load(iconUrl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(vodHolder.mediaImage);


                    }
                    // The dimmed alpha is applied only when Glide loads an image for an episode or
                    // season card, not when the empty-URL drawable is set directly.
                    vodHolder.mediaImage.setAlpha(0.8f);
                }
            } else {

                // Movie and series cards use their own icon: "" sets the placeholder directly,
                // null loads the placeholder through Glide, and any other value is loaded as a URL
                // with the placeholder shown meanwhile and used on error.
                if (iconUrl != null && iconUrl.isEmpty()) {
                    loadProgrammatically = true;
                    thumbnailDrawabale = ContextCompat.getDrawable(context, R.drawable.cover_vod);

                    vodHolder.mediaImage.setImageDrawable(thumbnailDrawabale);
                } else if (iconUrl == null) {

                    Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(vodHolder.mediaImage);


                } else {

                    Glide.with(context).load(iconUrl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(vodHolder.mediaImage);

                }
            }






            // A tap only forwards the holder, the model and the bound position to the listener;
            // nothing happens when no listener is set.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UtilMethods.log("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, item, position);
                    }
                }
            });


            // Handles long click on the item

            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // A long press first loads the external players and only then opens the menu;
                    // returning true consumes the press, so a tap is not also reported.
                    loadExternalPlayers(v, vodHolder, item, position);

                    return true;
                }
            });



            // Handles focus changes on the item

            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Whether this card gains or loses focus, the previously focused card and its
                    // title are reset first, so at most one card stays enlarged and selected.
                    if (selectedTitleView != null) {
                        selectedTitleView.setSelected(false);
                    }
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, DEFAULT_SCALE);
                        ViewCompat.setScaleY(focusedView, DEFAULT_SCALE);
                        focusedView.setSelected(false);
                    }
                    // On gaining focus this card becomes the shared focusedView, is scaled to
                    // FOCUS_SCALE and is marked selected along with its title text.
                    if (hasFocus) {
                        selectedTitleView = vodHolder.titleText;
                        selectedTitleView.setSelected(true);
                        focusedView = vodHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
            // Applies the placeholder drawable again after the listeners are set up, for movie and
            // series cards with an empty image URL.
            if (loadProgrammatically) {
                vodHolder.mediaImage.setImageDrawable(thumbnailDrawabale);
            }
            // Cleared the first time position 0 is bound, and never set back to true by this
            // class.
            if (isFirstBind && position == 0) {
                isFirstBind = false;
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts the current, possibly filtered, list rather than originalItems.
        return items.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids are the same as positions, so an id does not follow an item after a filter or a
        // removal.
        return position;
    }

    /**
     * Replaces the displayed list by reference and redraws everything; originalItems is left
     * unchanged.
     */
    public void setItems(List<BaseModel> mList) {
        this.items = mList;
        notifyDataSetChanged();
    }

    public void filter(String query) {
        // Clears the displayed list in place, which also empties the caller's list when items is
        // still the list passed to the constructor.
        items.clear();


        // A null or empty query sorts originalItems in place with the stored sort mode, then shows
        // all of it.
        if (query == null || query.isEmpty()) {
            sortList(originalItems);
            items.addAll(originalItems);
        } else {
            // Matching ignores case and looks for a substring, so the query "man" keeps a movie
            // named "Batman".
            String lowerCaseQuery = query.toLowerCase();
            String title = null;

            for (BaseModel item : originalItems) {

                if (item instanceof VodModel) {
                    // Vod VIew Item
                    VodModel vodModel = (VodModel) item;
                    title = vodModel.getName();

                } else if (item instanceof SeriesModel) {

                    // Series View Item
                    SeriesModel seriesModel = (SeriesModel) item;
                    title = seriesModel.getName();


                } else if (item instanceof SeriesInfoModel.Episodes) {

                    // Episodes View Item
                    SeriesInfoModel.Episodes episodes = (SeriesInfoModel.Episodes) item;
                    title = episodes.getTitle();

                }

                // Models without a title branch, and titles that are null, are judged by the title
                // variable as the loop left it.
                if (title != null && title.toLowerCase().contains(lowerCaseQuery.toLowerCase())) {
                    items.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }


    /**
     * The host receives taps through onItemClick and, after a favourite is removed, the card's
     * position through onItemRemoved.
     */
    public interface OnItemActionListener {

        void onItemRemoved(int position);

        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onItemPressed(int position);

    }

    // ViewHolder class

    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView favouriteImage;
        public final ImageView mediaImage;
        public final View vodFrame;
        public final ImageView lockImage;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            watchedLayout = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);
            PlaybackLauncher.isTvDevice(context);
            // Marks the holder as not recyclable, so RecyclerView does not reuse it for other
            // rows.
            setIsRecyclable(false);

        }

    }


    /**
     * Builds the menu labels from the model type and the current state, then handles a pick by
     * comparing the chosen label with localized strings or treating it as a player package name.
     */
    public final void showPopupMenu(View anchorView, final List<ExternalPlayerModel> mExternalList, final VodViewHolder holder, final BaseModel model, final int position) {
        // Dismissing any earlier menu keeps at most one long-press menu open.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView menuRecyclerView = popupView.findViewById(R.id.recycler_popup);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The popup has a fixed width from resources and wraps its height; passing true makes it
        // focusable, so it takes key input while shown.
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        List<String> menuItems = new ArrayList<>();
        // Movies get Play, Movie info, a favourite toggle, an optional cast entry and an optional
        // remove-from-recent entry; series get info, the toggle and remove-from-recent; episodes
        // get Play and optional cast.
        boolean isVodItem = model instanceof VodModel;


        if (isVodItem) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }

            // Cast appears only while CastManager holds a session.
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove from recent is offered only when the hosting activity is the universal search
            // screen in its universal_history mode.
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }


        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }


        } else if (model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));

            }


        }
        // Installed external players are listed for movies and episodes only, each by its package
        // name, except the one already stored as the preferred player for that media type. For
        // example, with players p.one and p.two and a stored VOD player p.one, a movie menu adds
        // only p.two.
        if ((isVodItem || model instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            String ignoredExternalPlayer = "";
            if (isVodItem) {
                ignoredExternalPlayer = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (model instanceof SeriesInfoModel.Episodes) {
                ignoredExternalPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel item = mExternalList.get(i);
                if (ignoredExternalPlayer.equals(item.getPlayer_package_name())) {
                } else {
                    menuItems.add(item.getPlayer_package_name());
                }
            }
        }
        // Close is always the last entry; it has no branch of its own and only reaches the dismiss
        // at the end of the click handler.
        menuItems.add(context.getString(R.string.popup_close));
        PopupMenuAdapter popupAdapter = new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnPopupItemBindListener() {

            @Override
            public void onPopupItemClick(PopupMenuAdapter.PopupMenuViewHolder popupHolder, int popupPosition) {
                // The label is read from the list built above, at the position the popup adapter
                // reports.
                String title = menuItems.get(popupPosition);
                String externalPlayerName;
                // Play uses the stored preferred player for the media type; other models pass an
                // empty player name.
                if (model instanceof VodModel) {

                    externalPlayerName = MyApplication.getInstance().getPrefManager().getVodPlayer();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    externalPlayerName = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                } else {
                    externalPlayerName = "";
                }
                if (title.equals(context.getResources().getString(R.string.longpressed_popup_play))) {

                    // Here playback needs the PIN dialog only when the item is locked and parental
                    // control is enabled in the remote config; on confirm the same launch call
                    // runs.
                    if (context instanceof MovieSeriesActivity) {

                        boolean isItemLocked = false;

                        if (model instanceof VodModel) {

                            isItemLocked = ((VodModel) model).isParental_control();

                        } else if (model instanceof SeriesModel) {

                            isItemLocked = ((SeriesModel) model).isParental_control();

                        }

                        // This setting is checked only in the MovieSeriesActivity branch; the
                        // dashboard and search branches below check the item lock alone.
                        boolean isParentalControlOn = UtilMethods.isParentalControlEnabled(MyApplication.getRemoteConfig());

                        if (isItemLocked && isParentalControlOn) {
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {

                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                        }
                    }
                    // This is a separate if rather than an else-if, but a context can only match
                    // one of the activity classes, so only one launch happens.
                    if (context instanceof DashBoardActivity) {
                        // Check if the item is locked
                        boolean isItemLocked = false;

                        if (model instanceof VodModel) {

                            isItemLocked = ((VodModel) model).isParental_control();

                        } else if (model instanceof SeriesModel) {

                            isItemLocked = ((SeriesModel) model).isParental_control();

                        }
                        // For a locked item the dashboard shows the parental control dialog, and
                        // playback starts only from onConfirm; cancelling does nothing.
                        if (isItemLocked) {
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {

                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        // Same lock check as the dashboard, using the search activity's
                        // connection.
                        boolean isItemLocked = false;

                        if (model instanceof VodModel) {

                            isItemLocked = ((VodModel) model).isParental_control();

                        } else if (model instanceof SeriesModel) {

                            isItemLocked = ((SeriesModel) model).isParental_control();

                        }
                        if (isItemLocked) {
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {

                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, externalPlayerName, null, false);
                        }
                    }
                } else if (title.equals(context.getString(R.string.dialog_start_recording))) {
                    // No action for recording
                } else if (title.equals(context.getString(R.string.ongpressed_popup_movie_info)) || title.equals(context.getString(R.string.ongpressed_popup_series_info))) {

                    // Details open through a new fragment instance's openDetail, given the
                    // adapter's current list and the bound position, with the host activity's
                    // connection.
                    if (context instanceof MovieSeriesActivity) {

                        new MovieSeriesListFragment().openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, externalPlayerName);


                    } else if (context instanceof DashBoardActivity) {
                        // On the dashboard the detail opener is picked by the type of the fragment
                        // on screen; if it is none of these three, nothing opens.
                        if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                            new DashboardFifteenFragment().openDetail(context, ((DashBoardActivity) context).connectionInfoModel, items, position, externalPlayerName);
                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                            new DashboardFourteenFragment().openDetail(context, ((DashBoardActivity) context).connectionInfoModel, items, position, externalPlayerName);
                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardSixTeenFragment) {
                            new DashboardSixTeenFragment().openDetail(context, ((DashBoardActivity) context).connectionInfoModel, items, position, externalPlayerName);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, externalPlayerName);

                    }

                } else if (title.equals(context.getString(R.string.str_remove_from_favourite))) {

                    // Both favourite labels go to updateFavourite, and only the action string
                    // differs.
                    updateFavourite("remove", model, holder, position);

                } else if (title.equals(context.getString(R.string.str_add_to_favourite))) {

                    updateFavourite("add", model, holder, position);

                } else if (title.equals(PopupLabels.BUILT_IN_PLAYER) || title.contains(".")) {

                    // Player entries are package names, so any label equal to the built-in player
                    // label or containing a dot is passed to PlaybackLauncher as the player to
                    // use.
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, title, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, title, null, false);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, title, null, false);
                    }

                } else if (title.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    // Casting uses the host activity's connection and gets no player name.
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackLauncher.playWithCast(context, ((DashBoardActivity) context).connectionInfoModel, model);

                    }
                } else if (title.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Removes the item from the database and then from the displayed list at this
                    // position.
                    removeFromRecent(model, position);
                }
                // Every pick, Close included, closes the menu after its action has been started.
                popupWindow.dismiss();
            }
        });

        menuRecyclerView.setAdapter(popupAdapter);
        if (popupWindow != null) {
            if (anchorView != null) {
                // The menu is placed below the anchor, shifted right by half its width and up by
                // half its height; a 200 by 300 pixel card gives offsets of 100 and -150.
                popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight() / 2);
            }
        }
    }

    /**
     * Reads the external player list from AppDatabase in the task's background step and opens the
     * menu in onPostExecute, so the menu is always built with that list already loaded.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(View anchorView, VodViewHolder holder, BaseModel model, int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> mExternalList;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(anchorView, mExternalList, holder, model, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                // The list is stored on the task instance, so onPostExecute reads the same result
                // that doInBackground produced.
                mExternalList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * This resets every field that getRequest() reads back to its neutral value.
     */
    public final void resetFavouriteState() {
        isVodMode = false;
        vodFavourite = false;
        seriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }


    /**
     * The background step sets the shared request fields, writes the favourite flag to AppDatabase
     * and updates the model object; onPostExecute then updates the card, tells the listener and
     * EventBus, and may start a cloud sync that reads those fields.
     */
    @SuppressLint("StaticFieldLeak")

    public final void updateFavourite(final String action, final BaseModel model, final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // Movies fill streamId and set isVodMode; series fill seriesId and clear it, and
                // getRequest picks the add or del value from whichever favourite flag goes with
                // the mode.
                if (model instanceof VodModel) {
                    isVodMode = true;
                    VodModel vodModel = (VodModel) model;
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    // Any action other than a case-insensitive "add" is treated as a removal.
                    if (action.equalsIgnoreCase("add")) {
                        vodFavourite = true;
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);

                        vodModel.setFavourite(true);
                    } else {
                        vodFavourite = false;
                        UtilMethods.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);

                        vodModel.setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    isVodMode = false;
                    SeriesModel seriesModel = (SeriesModel) model;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);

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
                // The heart icon follows the action directly rather than reading the model again.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteImage.setVisibility(View.GONE);
                }

                // Only removals call onItemRemoved, with the position bound when the menu opened,
                // so a favourites screen can drop that card.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // Posted after every change, add or remove, so other screens can reload their
                // favourites.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // The sync needs the remote flag set to the string "true", a connection, and a
                // streamType that updateFavourite filled; if it does not run, the shared fields
                // keep the values set above.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")
                        && connectionInfo != null && !streamType.equals("")) {

                    syncCloudFavourite();
                } else {
                    Log.e(TAG, "favouriteTask: error");

                }
            }
        }.execute();

    }

    public final void syncCloudFavourite() {

        // The URL is read from the remote config captured when the adapter was created.
        String url = remoteConfig.getCloud_recent_fav_url();
        // The request body is built later through apiCallback.getRequest, so the shared favourite
        // fields must still hold this change when the task asks for it.
        new CloudSyncTask(context, 11111, url, null, apiCallback).execute();
    }

    /**
     * Deletes the recent entry in the task's background step, then removes the card and, when the
     * list becomes empty on the history screen, restarts that screen.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(BaseModel model, int position) {

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                String streamType = "";
                String streamId = "";
                // A model that is neither a movie nor a series is deleted with connection id 0 and
                // an empty id and type.
                long connectionId = 0L;

                if (model instanceof VodModel) {
                    VodModel vod = (VodModel) model;
                    streamType = "movie";
                    streamId = vod.getStream_id();
                    connectionId = vod.getConnection_id();
                } else if (model instanceof SeriesModel) {
                    SeriesModel series = (SeriesModel) model;
                    streamType = "series";
                    streamId = series.getSeries_id();
                    connectionId = series.getConnection_id();
                }

                // Series are removed from recents by their series id under the type "series";
                // movies by their stream id under "movie".
                AppDatabase.getInstance(context).deleteRecent(connectionId, streamId, streamType);
                return null;
            }


            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removes by the position bound when the menu opened, then redraws the whole list.
                items.remove(position);
                notifyDataSetChanged();


                // On the universal history screen, an empty list makes the activity start a fresh
                // copy of itself with the same connection and media type, then finish the current
                // one.
                if (items.isEmpty()) {
                    if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (((UniversalSearchHistoryLiveActivity) context).mediaType.equalsIgnoreCase("universal_history")) {
                            Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                            intent.putExtra("connectionInfoModel", connectionInfo);
                            intent.putExtra("media_type", "universal_history");
                            context.startActivity(intent);
                            ((UniversalSearchHistoryLiveActivity) context).finish();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Sets a card's width to the container width minus a margin, divided by span_count plus one,
     * and its height to the container's measured height.
     */
    public void applyItemSize(View v, int span_count, int Marginindp) {

        int gridWidth = gridContainer.getWidth();
        int marginpix = UtilMethods.dpToPx(Marginindp);
        int itemWidth = gridWidth - marginpix;
        // For example, a 1080-pixel container with a margin of 40 pixels and span_count 7 gives
        // (1080 - 40) / 8 = 130 pixels.
        int finalitemWidth = itemWidth / (1 + span_count);
        v.getLayoutParams().width = finalitemWidth;
        // Height uses the measured height while width uses the laid-out width, so both come from
        // the container's last layout pass.
        v.getLayoutParams().height = gridContainer.getMeasuredHeight();

    }

    /**
     * Sorts the given list in place using the stored sort mode for the type of its first element;
     * a null list, an empty list, or a first element that is neither a movie nor a series returns
     * without sorting.
     */
    public final void sortList(List<BaseModel> passedList) {
        if (passedList != null) {
            if (!passedList.isEmpty()) {
                if (passedList.get(0) instanceof VodModel) {
                    sortType = MyApplication.getInstance().getPrefManager().getVodSortMode();
                } else if (passedList.get(0) instanceof SeriesModel) {
                    sortType = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
                } else return;
            } else return;
        } else return;

        // Any exception raised while sorting is caught and ignored, so a bad value stops the sort
        // without reaching the caller.
        try {
            Collections.sort(passedList, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {

                    // Modes: 2 sorts newest first by date, 1 by number ascending, 3 by name A to Z
                    // ignoring case, 4 by name Z to A.
                    switch (sortType) {


                        // Movies are dated by their added value and series by their last-modified
                        // value, each normalized by UtilMethods before parsing.
                        case 2:

                            if ((o1 instanceof VodModel) && (o2 instanceof VodModel)) {
                                // A new formatter is made for each comparison, using the device's
                                // default locale for the month names.
                                DateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());

                                try {
                                    Date date = format.parse(UtilMethods.normalizeDate(((VodModel) o1).getAdded()));

                                    // Comparing o2's date with o1's reverses the natural order, so
                                    // later dates sort first.
                                    return format.parse(UtilMethods.normalizeDate(((VodModel) o2).getAdded())).compareTo(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A date that will not parse makes the pair compare as equal
                                    // instead of ending the sort.
                                    return 0;
                                }
                            } else if ((o1 instanceof SeriesModel) && (o2 instanceof SeriesModel)) {
                                DateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());

                                try {
                                    Date date = format.parse(UtilMethods.normalizeDate(((SeriesModel) o1).getLast_modified()));

                                    return format.parse(UtilMethods.normalizeDate(((SeriesModel) o2).getLast_modified())).compareTo(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            }

                        // When the two models are not of the same type, the case above returns
                        // nothing and control falls into this case, then 3 and 4, before the final
                        // return 0.
                        case 1:
                            if ((o1 instanceof VodModel) && (o2 instanceof VodModel)) {
                                // The difference of the two numbers is cast to int, so numbers 5
                                // and 3 give 2 and the item numbered 3 sorts first.
                                return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if ((o1 instanceof SeriesModel) && (o2 instanceof SeriesModel)) {
                                return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }

                        case 3:

                            if ((o1 instanceof VodModel) && (o2 instanceof VodModel)) {
                                // Names compare ignoring case, so "alpha" and "Alpha" are treated
                                // as equal and keep their relative order.
                                return ((((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName())));
                            } else if ((o1 instanceof SeriesModel) && (o2 instanceof SeriesModel)) {
                                return ((((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName())));
                            }

                        case 4:

                            if ((o1 instanceof VodModel) && (o2 instanceof VodModel)) {
                                // Swapping the arguments of the case-3 comparison gives the
                                // reverse, Z-to-A order.
                                return ((((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName())));
                            } else if ((o1 instanceof SeriesModel) && (o2 instanceof SeriesModel)) {
                                return ((((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName())));
                            }
                    }

                    // Reached for an unknown sort mode or for mixed model types, which leaves such
                    // pairs unordered relative to each other.
                    return 0;
                }
            });
        } catch (Exception ignore) {
        }
    }

}
