/*
 * Shows movies, series and episodes as poster cards in a RecyclerView, passes taps to an
 * OnItemActionListener and scales the focused card up for remote or keyboard navigation. A long
 * press first reads the external players from AppDatabase in a background task. It then opens a
 * popup menu whose rows play, open details, cast, change favourites, remove recents or pick a
 * player. A favourite change writes the database and the model, refreshes the card, posts a
 * FavouriteChangedEvent and may start a cloud sync. That sync's form body is read from fields that
 * updateFavourite fills and the callback clears. Filtering and sorting work from a copy of the
 * starting list.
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
 * One card layout serves every model type; what differs between movies, series and episodes is
 * chosen in onBindViewHolder by the model's class.
 */
public class VodSeriesListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int viewTypeMovie = 1;
    public final int viewTypeSeries = 2;
    public static final String TAG = "VodSeriesListAdapter";

    /**
     * items is what the adapter shows and is the caller's own list, so filter and removeFromRecent
     * change that list in place; originalItems is a copy taken once in the constructor and is the
     * list that filter searches and restores.
     */
    public List<BaseModel> items, originalItems;
    public LayoutInflater inflater;
    public OnItemActionListener itemListener;
    public PopupWindow popupWindow;
    public Context context;
    public RemoteConfigModel remoteConfig;
    /**
     * focusedView and selectedTitle are shared by every card, so any card's focus listener can
     * shrink the previously focused card before it enlarges itself.
     */
    public View focusedView;
    public boolean isVod = false, vodFavourite = false, seriesFavourite = false;
    /**
     * These fields carry one favourite change from updateFavourite to the cloud request built in
     * callback.getRequest; doResetState empties them once that request ends in success or error.
     */
    public String streamType = "", streamId = "", seriesId = "", connectionId = "", episodePosterImage = "";
    public TextView selectedTitle = null;
    public ConnectionInfoModel connectionInfo;
    public Drawable posterPlaceholder;
    public boolean isEpisode;
    public static final float NORMAL_SCALE = 1.0f;
    /**
     * Focused cards are drawn 16% larger: a card 175 px wide shows about 203 px wide while it has
     * focus.
     */
    public static final float FOCUS_SCALE = 1.16f;
    public View placeholderView;
    public View containerView;
    public boolean firstBind = true;
    /**
     * Mode read by the comparator in sortItems; it starts at 2, newest date first, and is replaced
     * from the saved preference when sortItems gets a movie or series list.
     */
    public int sortMode = 2;

    /**
     * Keeps the caller's list as items without copying it, copies it once into originalItems and
     * takes the remote config from MyApplication; containerView must already be measured before
     * cards are created, because setCardSize reads its width.
     */
    public VodSeriesListAdapter3(Context mContext, List<BaseModel> mList, OnItemActionListener mCallback, ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean isepisode, String episodeposterimage, View containerView) {
        this.context = mContext;
        this.items = mList;
        this.originalItems = new ArrayList<>(mList);
        this.itemListener = mCallback;
        this.inflater = LayoutInflater.from(this.context);
        this.remoteConfig = MyApplication.getRemoteConfig();
        this.connectionInfo = connectionInfoModel;
        this.posterPlaceholder = poster_image;
        this.isEpisode = isepisode;
        this.episodePosterImage = episodeposterimage;
        this.containerView = containerView;
    }


    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for a row at
     * the same position; onCreateViewHolder ignores the type and always inflates the same card.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Phones size cards as if for 6 columns (5 + 1), tablets for
        // MovieSeriesListFragment.SPAN_COUNT + 1; the 10 is a margin in dp taken off the container
        // width first.
        view = inflater.inflate(R.layout.cardview_dashboard_vod_item, parent, false);
        if (PlaybackLauncher.isTablet(MyApplication.getContext())) {

            setCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 10);


        } else {

            setCardSize(view, 5, 10);

        }
        return new VodViewHolder(view);

    }

    /**
     * A row's id is simply its position, so the id changes whenever a row moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads title, subtitle, poster, favourite and lock flags from whichever model sits at this
     * position, fills the card, picks a poster source and attaches click, long-click and focus
     * listeners that capture this model and position. Any other model, such as
     * SeriesInfoModel.Seasons, keeps the empty defaults: its text is blank, both icons are hidden,
     * and its empty poster shows the local cover.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        String title = "";
        String category = "";
        String poster = "";
        boolean isFav = false;
        boolean isparentcontrol = false;

        final BaseModel model = items.get(position);


        if (holder instanceof VodViewHolder) {
            VodViewHolder viewHolder = (VodViewHolder) holder;

            // Movies hide the bottom strip and keep whatever poster scale type the layout sets.
            if (model instanceof VodModel) {
                viewHolder.bottomView.setVisibility(View.GONE);
                VodModel vodModel = (VodModel) model;
                title = vodModel.getName();
                category = vodModel.getCategory_name();
                poster = vodModel.getStream_icon();
                isFav = vodModel.isFavourite();
                isparentcontrol = vodModel.isParental_control();

            } else if (model instanceof SeriesModel) {
                viewHolder.bottomView.setVisibility(View.GONE);
                SeriesModel seriesModel = (SeriesModel) model;
                title = seriesModel.getName();
                category = seriesModel.getCategory_name();
                poster = seriesModel.getStream_icon();
                isFav = seriesModel.isFavourite();
                isparentcontrol = seriesModel.isParental_control();
                // Series posters are stretched to fill the card with FIT_XY, while episodes use
                // CENTER_CROP instead.
                viewHolder.posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                // Only episodes show the bottom strip and use a season label as subtitle, for
                // example "Season 2"; episodes carry no favourite or lock flag here, so both icons
                // stay hidden.
                viewHolder.bottomView.setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episodeModel = (SeriesInfoModel.Episodes) model;
                title = episodeModel.getTitle();
                category = "Season " + episodeModel.getSeason();
                poster = episodeModel.getMovie_image();
                viewHolder.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The watched overlay is switched only for episodes; movie and series cards leave
                // it as the layout inflated it.
                if (episodeModel.isWatched()) {
                    viewHolder.watchedLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.watchedLayout.setVisibility(View.GONE);
                }
            }

            viewHolder.titleText.setText(title);
            viewHolder.descriptionText.setText(category);

            if (isFav) {
                viewHolder.favouriteIcon.setVisibility(View.VISIBLE);

            } else {
                viewHolder.favouriteIcon.setVisibility(View.GONE);

            }
            if (isparentcontrol) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }
            // Clearing the image first keeps an earlier picture from showing while the new one
            // loads.
            viewHolder.posterImage.setImageDrawable(null);
            Drawable mDrawable = null;

            // Episodes and seasons never load their own poster URL. An empty string shows the
            // local cover at once. Anything else, null included, loads the poster last stored in
            // NetflixMovieSeriesDetailFragment.lastPosterUrl, or the cover when that is empty.
            if (model instanceof SeriesInfoModel.Episodes || model instanceof SeriesInfoModel.Seasons) {
                if (poster != null && poster.isEmpty()) {
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    viewHolder.posterImage.setImageDrawable(mDrawable);
                } else {
                    if (NetflixMovieSeriesDetailFragment.lastPosterUrl != null && !NetflixMovieSeriesDetailFragment.lastPosterUrl.isEmpty()) {
                        // RoundedCornersTransformation(20, 0, ALL) rounds all four corners with
                        // radius 20 and no margin, while the cover drawable stands in during
                        // loading and on error.
                        Glide.with(context).load(NetflixMovieSeriesDetailFragment.lastPosterUrl).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.posterImage);
                    } else {
                        Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.posterImage);
                    }
                    // Only episode and season cards are dimmed to 80% opacity; movie and series
                    // cards keep the layout's opacity.
                    viewHolder.posterImage.setAlpha(0.8f);


                }

            } else {
                // For movies and series an empty string shows the cover directly and null loads
                // the cover through Glide with rounded corners. Any other string is loaded as an
                // image URL with the same corners and the cover as fallback.
                if (poster != null && poster.isEmpty()) {
                    mDrawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    viewHolder.posterImage.setImageDrawable(mDrawable);
                } else if (poster == null) {
                    Glide.with(context).load(R.drawable.cover_vod).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.posterImage);
                } else {
                    Glide.with(context).load(poster).transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(viewHolder.posterImage);
                }
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.log("click123_", "click123");
                    // With no listener a tap does nothing; the model and position passed on are
                    // the values captured when this card was bound.
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, model, position);
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no click follows, and the menu
                    // opens only after the external player list has been read.
                    loadExternalPlayersAndShowMenu(view, viewHolder, model, position);
                    return true;
                }
            });

            // Every card's listener first restores the last focused card to normal size and clears
            // its selected state. Then, on gaining focus, it records this card and its title in
            // the shared fields and scales the card up. A card that loses focus is therefore reset
            // through the shared fields, not through its own view.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (selectedTitle != null) {
                        selectedTitle.setSelected(false);
                    }
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }

                    if (hasFocus) {
                        selectedTitle = viewHolder.titleText;
                        selectedTitle.setSelected(true);
                        focusedView = viewHolder.itemView;
                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });

            // This only repeats the local cover drawable set above for an empty movie or series
            // poster; for every other case mDrawable is null and nothing changes.
            if (mDrawable != null && !(model instanceof SeriesInfoModel.Episodes || model instanceof SeriesInfoModel.Seasons)) {
                viewHolder.posterImage.setImageDrawable(mDrawable);
            }
            if (firstBind && position == 0) {
                firstBind = false;
            }


        }


    }

    // Sizes the card for span_count + 1 columns with a 154:231 poster ratio
    public void setCardSize(View v, int span_count, int marginIndp) {

        // Example: a 1080 px container with a 10 dp margin that dpToPx turns into 30 px leaves
        // 1050 px. With span_count 5 that is 1050 / 6 = 175 px wide and 175 * 231 / 154 = 262 px
        // high, with integer division dropping the half pixel.
        int w = containerView.getWidth();
        final int margin = UtilMethods.dpToPx(marginIndp);
        w = w - margin;
        int posterWidth = w / (span_count + 1);
        final int posterHeight = (posterWidth * 231) / 154;
        // The sizes are written straight into the inflated view's layout params, which take effect
        // when the card is first laid out after onCreateViewHolder returns.
        v.getLayoutParams().width = posterWidth;
        v.getLayoutParams().height = posterHeight;
    }


    @Override
    public int getItemCount() {
        return items.size();

    }

    /**
     * Swaps in a new list by reference and redraws every row; originalItems still holds the list
     * from construction, so a later filter searches and restores that one.
     */
    public void updateItems(List<BaseModel> mList) {
        this.items = mList;
        notifyDataSetChanged();
    }

    /**
     * Refills the shown list from originalItems. A non-empty query keeps, in stored order, items
     * whose name or episode title contains it ignoring case, so "man" keeps "Batman" and
     * "Mandalorian". A null or empty query restores every item after sorting originalItems by the
     * saved mode.
     */
    public void filter(String query) {
        // items is the caller's list, so clearing it also empties that list outside the adapter.
        items.clear();
        if (query != null && !query.isEmpty()) {
            String mName = null;
            query = query.toLowerCase();
            for (BaseModel mItem : originalItems) {
                if (mItem instanceof VodModel) {
                    mName = ((VodModel) mItem).getName();
                } else if (mItem instanceof SeriesModel) {
                    mName = ((SeriesModel) mItem).getName();
                } else if (mItem instanceof SeriesInfoModel.Episodes) {
                    mName = ((SeriesInfoModel.Episodes) mItem).getTitle();
                }
                if (mName != null && mName.toLowerCase().contains(query.toLowerCase())) {
                    items.add(mItem);
                }
            }
        } else {
            // sortItems reorders originalItems itself, so this sorted order also holds for later
            // searches.
            sortItems(originalItems);
            items.addAll(originalItems);
        }

        notifyDataSetChanged();
    }

    /**
     * Builds the long-press popup for one card. Menu rows are plain strings, and the click handler
     * tells them apart by comparing each title with the same string resources, so a row's text
     * decides its action. Only the one popup held in popupWindow exists at a time.
     */
    public final void showLongPressMenu(View v, final List<ExternalPlayerModel> mExternalList, final VodViewHolder holder, final BaseModel model, final int position) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView mRecyclerView = popupView.findViewById(R.id.recycler_popup);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Width comes from the popup_dialog_width dimension and height wraps the list; the true
        // argument makes the popup focusable, so key presses reach its rows.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ArrayList<String> menuItems = new ArrayList<>();

        // Movies get play, info, favourite toggle, cast and, on the history screen, remove from
        // recent. Series get info, favourite toggle and remove from recent. Episodes get only play
        // and cast.
        if (model instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            // The cast row appears only if CastManager.castSession is non-null at the moment the
            // menu opens.
            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            // A mediaType of "universal_history" marks the recent-history screen, the only place a
            // remove-from-recent row is offered.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));

            if (CastManager.castSession != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }
        // Each stored external player is listed by its package name, except the one already saved
        // as the default for movies or for episodes, which plain Play uses. A null list adds no
        // player rows.
        if ((model instanceof VodModel || model instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            String player = "";
            if (model instanceof VodModel) {

                player = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (model instanceof SeriesInfoModel.Episodes) {
                player = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!player.equals(externalPlayerModel.getPlayer_package_name())) {
                    menuItems.add(externalPlayerModel.getPlayer_package_name());
                }
            }
        }
        // Close is always the last row; its title matches no branch below, so choosing it only
        // dismisses the popup.
        menuItems.add(context.getString(R.string.popup_close));

        mRecyclerView.setAdapter(new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnPopupItemBindListener() {
            @Override
            public void onPopupItemClick(PopupMenuAdapter.PopupMenuViewHolder menuHolder, int menuPosition) {
                // The default player package is looked up again at click time and stays empty for
                // series, which are never played from this menu.
                String title = menuItems.get(menuPosition);
                String playerPackageName = "";

                if (model instanceof VodModel) {
                    playerPackageName = MyApplication.getInstance().getPrefManager().getVodPlayer();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    playerPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                }


                // Play uses the saved default player; on the movie-series screen the parental
                // dialog appears only when the item is marked and the remote config turns parental
                // control on, while the dashboard and history screens ask whenever the item is
                // marked.
                if (title.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Episodes have no parental flag in these checks, so in all three screens they
                    // play without the dialog.
                    if (context instanceof MovieSeriesActivity) {
                        boolean isparentalcontrol = false;
                        if (model instanceof VodModel) {
                            isparentalcontrol = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            isparentalcontrol = ((SeriesModel) model).isParental_control();
                        } else {
                            isparentalcontrol = false;
                        }
                        boolean isParentalControlOn = UtilMethods.isParentalControlEnabled(MyApplication.getRemoteConfig());
                        if (isparentalcontrol && isParentalControlOn) {
                            String finalPlayerPackageName = playerPackageName;
                            // On confirm the item plays with the default player captured before
                            // the dialog opened; cancel does nothing.
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, finalPlayerPackageName, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, playerPackageName, null, false);
                        }


                    }
                    // The connection info handed to PlaybackLauncher is read from the hosting
                    // activity, not from the adapter's own connectionInfo field.
                    if (context instanceof DashBoardActivity) {
                        boolean isparentalcontrol = false;
                        if (model instanceof VodModel) {
                            isparentalcontrol = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            isparentalcontrol = ((SeriesModel) model).isParental_control();
                        } else {
                            isparentalcontrol = false;
                        }

                        if (isparentalcontrol) {
                            String finalPlayerPackageName1 = playerPackageName;
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, finalPlayerPackageName1, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, playerPackageName, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isparentalcontrol = false;
                        if (model instanceof VodModel) {
                            isparentalcontrol = ((VodModel) model).isParental_control();
                        } else if (model instanceof SeriesModel) {
                            isparentalcontrol = ((SeriesModel) model).isParental_control();
                        } else {
                            isparentalcontrol = false;
                        }

                        if (isparentalcontrol) {

                            String finalPlayerPackageName2 = playerPackageName;
                            ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, finalPlayerPackageName2, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });

                        } else {
                            PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, playerPackageName, null, false);
                        }
                    }
                } else if (title.equals(context.getString(R.string.dialog_start_recording))) {
                    // recording is not offered from this menu
                } else if (title.equals(context.getString(R.string.ongpressed_popup_movie_info)) || title.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // Details open through a fresh fragment instance's openDetail, given the
                    // adapter's current list and this position; on the dashboard nothing opens
                    // unless the current fragment is one of the two types checked.
                    if (context instanceof MovieSeriesActivity) {
                        new MovieSeriesListFragment().openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, playerPackageName);
                    } else if (context instanceof DashBoardActivity) {
                        if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                            new DashboardFifteenFragment().openDetail(context, ((DashBoardActivity) context).connectionInfoModel, items, position, playerPackageName);
                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                            new DashboardFourteenFragment().openDetail(context, ((DashBoardActivity) context).connectionInfoModel, items, position, playerPackageName);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, playerPackageName);
                    }

                } else if (title.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // updateFavourite does the database write, the card icon, the listener call
                    // and the optional cloud sync for both directions.
                    updateFavourite("remove", model, holder, position);
                } else if (title.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", model, holder, position);
                } else if (title.equals(PopupLabels.BUILT_IN_PLAYER) || title.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, title, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, title, null, false);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackLauncher.launch(context, ((DashBoardActivity) context).connectionInfoModel, model, title, null, false);
                    }

                } else if (title.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackLauncher.playWithCast(context, ((DashBoardActivity) context).connectionInfoModel, model);
                    }
                } else if (title.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // This row exists only on the history screen; removeFromRecent deletes the
                    // database entry and then updates the list.
                    removeFromRecent(model, position);
                }

                // Every choice, Close and the empty recording branch included, dismisses the popup
                // afterwards.
                popupWindow.dismiss();
            }
        }));
        // showAsDropDown normally puts the popup under the card's bottom-left corner; these
        // offsets move it to the card's horizontal middle and half its height up, for example 87
        // and -131 px on a 175 x 262 card.
        if (popupWindow != null && v != null) {
            popupWindow.showAsDropDown(v, (v.getWidth() / 2), -(v.getHeight() / 2));
        }


    }


    /**
     * The external players are read from AppDatabase in doInBackground and kept in the
     * externalPlayers field, and onPostExecute then builds the menu with that list, so the popup
     * appears only after the read finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShowMenu(final View view, final VodViewHolder holder, final BaseModel model, final int position) {

        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressMenu(view, externalPlayers, holder, model, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();

                return null;
            }
        }.execute();
    }

    /**
     * Clears the fields that getRequest reads, so the next favourite sync starts from empty
     * values.
     */
    public final void doResetState() {
        isVod = false;
        vodFavourite = false;
        seriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Shared callback for the cloud favourite sync. Success and error both clear the shared
     * favourite fields through doResetState, and the other hooks do nothing.
     */
    public RequestCallback callback = new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String errorMsg, int errorCode) {
            Log.e(TAG, "onError: called");
            doResetState();
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            doResetState();

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            // Builds the multipart form from the connection's credentials and the shared fields
            // set by updateFavourite. reqtype is "add" when the toggled flag is now true: isVod
            // true with vodFavourite true gives !true = false, so "add". stream_id always gets the
            // favorite_ prefix, even when streamId is empty. series_id gets it only when seriesId
            // is non-empty, so "42" becomes "favorite_42" and "" stays "".
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fbname", remoteConfig.getAbout_name()).addFormDataPart("friendlyname", connectionInfo.getFriendly_name()).addFormDataPart("url", connectionInfo.getDomain_url()).addFormDataPart("user", connectionInfo.getUsername()).addFormDataPart("pass", connectionInfo.getPassword()).addFormDataPart("type", "favorite").addFormDataPart("fav", "true").addFormDataPart("history", "false").addFormDataPart("stream_type", streamType).addFormDataPart("connectionId", connectionId).addFormDataPart("stream_id", "favorite_" + streamId).addFormDataPart("series_id", (!seriesId.equals("") ? "favorite_" + seriesId : "")).addFormDataPart("operation", "").addFormDataPart("id", "").addFormDataPart("reqtype", (isVod ? !vodFavourite : !seriesFavourite) ? "del" : "add").build();
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onResponse(String parsedData) {

        }
    };

    /**
     * Sends the change to the cloud URL from the remote config through CloudSyncTask, with
     * callback supplying the request body and clearing the shared fields when the request ends.
     */
    public final void syncCloudFavourites() {
        String url;
        url = remoteConfig.getCloud_recent_fav_url();

        new CloudSyncTask(context, 11111, url, null, callback).execute();

    }

    /**
     * Toggles one movie or series favourite; any action other than "add", compared ignoring case,
     * counts as removal. doInBackground changes the database and the model's flag and fills the
     * shared fields the cloud request needs, while onPostExecute updates the card and notifies
     * listeners.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model, final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {


            @Override
            public Void doInBackground(Void... voids) {

                // update the favourite state in the local database
                long connectionid = 0;
                String streamid = "", seriesid = "";

                // streamId, streamType and connectionId set here are read later by
                // callback.getRequest, so they must stay set until the sync ends. A series change
                // leaves streamId as it was, and any other model type changes nothing in the
                // database.
                if (model instanceof VodModel) {
                    isVod = true;
                    connectionid = ((VodModel) model).getConnection_id();
                    streamid = ((VodModel) model).getStream_id();
                    streamId = streamid;
                    streamType = "movie";
                    connectionId = String.valueOf(connectionid);
                    if (action.equalsIgnoreCase("add")) {
                        vodFavourite = true;
                        AppDatabase.getInstance(context).setVodFavourite(connectionid, streamid, true);
                        ((VodModel) model).setFavourite(true);
                    } else {
                        vodFavourite = false;
                        UtilMethods.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setVodFavourite(connectionid, streamid, false);
                        ((VodModel) model).setFavourite(false);
                    }

                } else if (model instanceof SeriesModel) {
                    isVod = false;
                    connectionid = ((SeriesModel) model).getConnection_id();
                    seriesid = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                    seriesId = seriesid;
                    connectionId = String.valueOf(connectionid);
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(connectionid, seriesid, true);
                        ((SeriesModel) model).setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getInstance(context).setSeriesFavourite(connectionid, seriesid, false);
                        ((SeriesModel) model).setFavourite(false);
                    }


                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The icon follows the requested action, not a value read back from the database.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }


                // Only removals call onItemRemoved, with the position captured when the menu
                // opened.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // Cloud sync runs only when the remote config's cloud_recent_fav value is the
                // string "true", connection info exists and updateFavourite set a stream type.
                // updateFavourite sets that type for movies and series only.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    syncCloudFavourites();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();

    }

    /**
     * Callbacks to the hosting screen: card taps reach onItemClick and unfavourite actions from
     * the menu reach onItemRemoved.
     */
    public interface OnItemActionListener {
        void onItemRemoved(int position);

        void onItemSelected(int position);

        void onItemClick(RecyclerView.ViewHolder viewHolder, BaseModel model, int position);
    }


    /**
     * Sorts the given list in place. The mode comes from the saved movie or series preference,
     * picked by the first element's type, and a list that starts with any other type is left as it
     * is. A null or empty list keeps the previous sortMode and still reaches Collections.sort,
     * where a null list throws an exception that the empty catch swallows, as it does any
     * exception thrown while comparing.
     */
    public final void sortItems(List<BaseModel> mListCopy) {
        if (mListCopy != null && !mListCopy.isEmpty()) {
            if (mListCopy.get(0) instanceof VodModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
            } else if (mListCopy.get(0) instanceof SeriesModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
            } else {
                return;
            }
        }
        try {
            Collections.sort(mListCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel listItem1, BaseModel listItem2) {
                    // Mode 1 orders by number, mode 2 by date newest first, mode 3 by name A to Z
                    // and mode 4 by name Z to A, both ignoring case; any other mode leaves the
                    // order unchanged.
                    switch (sortMode) {
                        case 1:
                            if (listItem1 instanceof VodModel && listItem2 instanceof VodModel) {
                                // Mode 1 subtracts the two numbers and casts the difference to
                                // int, so numbers 3 and 7 give -4 and number 3 comes first.
                                return (int) (((VodModel) listItem1).getNum() - ((VodModel) listItem2).getNum());
                            } else if (listItem1 instanceof SeriesModel && listItem2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) listItem1).getNum() - ((SeriesModel) listItem2).getNum());
                            }

                        case 2:
                            // Mode 2 parses both values with dd-MMM-yyyy HH:mm:ss after
                            // UtilMethods.normalizeDate and compares the second item's date with
                            // the first's, so a later date sorts earlier. Movies use the added
                            // value and series use last_modified, and a pair that fails to parse
                            // counts as equal.
                            if (listItem1 instanceof VodModel && listItem2 instanceof VodModel) {
                                Date t1 = null;
                                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    t1 = formatter2.parse(UtilMethods.normalizeDate((((VodModel) listItem1).getAdded())));
                                    return formatter2.parse(UtilMethods.normalizeDate((((VodModel) listItem2).getAdded()))).compareTo(t1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;

                            } else if (listItem1 instanceof SeriesModel && listItem2 instanceof SeriesModel) {
                                Date t1 = null;
                                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    t1 = formatter2.parse(UtilMethods.normalizeDate((((SeriesModel) listItem1).getLast_modified())));
                                    return formatter2.parse(UtilMethods.normalizeDate((((SeriesModel) listItem2).getLast_modified()))).compareTo(t1);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        case 3:
                            if (listItem1 instanceof VodModel && listItem2 instanceof VodModel) {
                                return ((VodModel) listItem1).getName().compareToIgnoreCase(((VodModel) listItem2).getName());
                            } else if (listItem1 instanceof SeriesModel && listItem2 instanceof SeriesModel) {
                                return ((SeriesModel) listItem1).getName().compareToIgnoreCase(((SeriesModel) listItem2).getName());
                            }

                        // Mode 4 is mode 3 with the arguments swapped, so the same names come out
                        // in reverse order.
                        case 4:
                            if (listItem1 instanceof VodModel && listItem2 instanceof VodModel) {
                                return ((VodModel) listItem2).getName().compareToIgnoreCase(((VodModel) listItem1).getName());
                            } else if (listItem1 instanceof SeriesModel && listItem2 instanceof SeriesModel) {
                                return ((SeriesModel) listItem2).getName().compareToIgnoreCase(((SeriesModel) listItem1).getName());
                            }

                        default:
                            return 0;
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Deletes one recent-history entry from AppDatabase in doInBackground, then removes the row at
     * the position captured when the menu opened and redraws the list. A series is stored under
     * its series id with type "series", a movie under its stream id with type "movie".
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                items.remove(position);
                notifyDataSetChanged();
                // When the last row is gone on the history screen, the activity starts a new
                // instance of itself with the same connection info and media type, then finishes
                // the current one.
                if (items.isEmpty() && context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equalsIgnoreCase("universal_history")) {
                    Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_history");
                    context.startActivity(intent);
                    ((UniversalSearchHistoryLiveActivity) context).finish();
                }

            }

            @Override
            public Void doInBackground(Void... voids) {
                // remove the entry from the local recent list
                long connectionid = 0;
                String streamid = "";
                // This local streamType hides the adapter's shared field, so removing a recent
                // entry leaves the favourite sync state untouched.
                String streamType = "";

                if (model instanceof VodModel) {
                    streamType = "movie";
                    streamid = ((VodModel) model).getStream_id();
                    connectionid = ((VodModel) model).getConnection_id();
                } else if (model instanceof SeriesModel) {
                    streamid = ((SeriesModel) model).getSeries_id();
                    connectionid = ((SeriesModel) model).getConnection_id();
                    streamType = "series";
                }


                AppDatabase.getInstance(context).deleteRecent(connectionid, streamid, streamType);

                return null;
            }
        }.execute();
    }

    /**
     * Holds the card's child views, each looked up once by id in the constructor so binding needs
     * no further lookups.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView posterImage;
        public final View frameView;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            posterImage = itemView.findViewById(R.id.media_image);
            frameView = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedLayout = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);
            PlaybackLauncher.isTablet(context);
            // Keeps this holder out of RecyclerView's recycled view pool, so its view is not
            // handed to a different row after it scrolls away.
            setIsRecyclable(false);
        }
    }

}
