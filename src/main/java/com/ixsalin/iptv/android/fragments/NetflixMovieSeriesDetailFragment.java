/*
 * Shows the detail screen for one movie or series from a connection, and lets the user play it,
 * open its trailer, change its favourite state, cast it or browse its seasons. onCreate takes the
 * host activity's connection and the model from the arguments; onCreateView binds the views and
 * calls bindData, which either starts a ContentLoader request or fills basic info at once.
 * ContentLoader reports back through the ContentListener methods, and these feed setInfo and, for
 * series, setupSeasons. setupSeasons passes through setupSeasonList, filterEmptySeasons and
 * buildEpisodeGroups and ends in the activity-scoped DetailViewModel. A favourite change runs as a
 * background task that writes to the database, posts EventBus events and may start a cloud sync
 * whose request reads the fields that task filled in. The cast listener is built on non-TV
 * devices, added in onResume and removed in onPause, and the static cast flags persist across
 * instances of this fragment.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crypto.plus.player.R;
import com.google.android.gms.cast.MediaInfo;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.SettingListActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.HomeContentGroup;
import com.ixsalin.iptv.android.models.MediaInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes;
import com.ixsalin.iptv.android.models.SeriesInfoModel.Seasons;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo;
import com.ixsalin.iptv.android.models.mode_code.Movie;
import com.ixsalin.iptv.android.models.mode_code.Show;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.LiveHorizontalGridView;

import org.greenrobot.eventbus.EventBus;
import io.nn.lpop.ContentLoader;
import com.bumptech.glide.request.RequestOptions;
import okhttp3.MultipartBody;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import io.nn.lpop.ParentalControlDialog;
import io.nn.lpop.FavouriteEvent;
import io.nn.lpop.CastManager;
import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.ContentType;
import io.nn.lpop.ContentListener;
import com.google.android.gms.cast.MediaLoadRequestData;
import androidx.annotation.Nullable;
import io.nn.lpop.Analytics;
import io.nn.lpop.ReportHelper;
import io.nn.lpop.CloudSyncTask;
import io.nn.lpop.PlaybackLauncher;
import io.nn.lpop.PopupLabels;
import com.bumptech.glide.request.BaseRequestOptions;
import io.nn.lpop.RequestCallback;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import io.nn.lpop.DetailViewModel;
import io.nn.lpop.BackgroundTask;
import io.nn.lpop.DialogCallbacks;
import io.nn.lpop.SeasonAdapter;
import io.nn.lpop.ViewHelper;
import androidx.annotation.NonNull;
import okhttp3.RequestBody;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.lifecycle.ViewModelProvider;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NetflixMovieSeriesDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class NetflixMovieSeriesDetailFragment extends Fragment implements View.OnClickListener, ContentListener {

    /**
     * Tag for every Log call in this class, so all of this screen's output can be filtered
     * together.
     */
    public final String logTag = "MovieSeriesFrag123_";
    /**
     * Season strip: a leanback horizontal grid on TV, and a two-column grid layout elsewhere (see
     * setupSeasonList).
     */
    public LiveHorizontalGridView seasonGrid;
    /**
     * Built on the first setupSeasonList call that has seasons; later calls only pass new data to
     * it through updateData.
     */
    public SeasonAdapter seasonAdapter;
    /**
     * Obtained in observeViewModels from the host activity's scope, so other users of that
     * activity's provider get the same instance. buildEpisodeGroups and the season click handler
     * both need it to be assigned.
     */
    public DetailViewModel seasonViewModel;
    /**
     * Argument keys written by newInstance and read back in onCreate; the two sides must use the
     * same constants.
     */
    public static final String ARG_BASE_MODEL = "baseModel";

    public static final String ARG_CATEGORY_ID = "param2";
    /**
     * Set in onCreate by casting getActivity(), so this fragment can only be hosted by that
     * activity type.
     */
    public NetflixMovieSeriesDetailActivity detailActivity;
    public View playLayout, removeFavouriteLayout, trailerLayout, addFavouriteLayout;
    /**
     * Either a VodModel or a SeriesModel; bindData loads nothing for any other type, and onClick
     * treats other types like a movie when it picks a player.
     */
    public BaseModel mediaModel;

    public CastContext castContext;

    public String categoryId;

    /**
     * Cast metadata built by playOnCast; loadRemoteMedia returns early while this is still null.
     */
    public MediaInfo castMediaInfo;
    public String containerExtension;
    public String mediaId;
    public TextView directorLabel, releaseDateLabel, genreLabel, durationLabel, castLabel, plotLabel;
    public TextView directedByText, releaseDateValue, genreValue, durationText, castValue, plotText, playButton, playWithCastButton, trailerButton, seasonsButton, episodesButton, addFavouriteButton, removeFavouriteButton;
    public TextView titleText;
    public TextView errorText, descriptionText;
    public LinearLayout seriesButtons, directedByContainer, releaseDateContainer, genreContainer, durationContainer, castContainer, plotContainer;
    public ImageView posterImage, backdropImage, previewTitleImage, favouriteIcon;
    public MediaRouteButton mediaRouteButton;
    public ConstraintLayout mainLayout, controlDescLayout;
    public ProgressBar progressBar;
    public Guideline separatorGuideline;
    public RatingBar ratingBar;
    public PopupWindow popupWindow;
    /**
     * Taken from the model in bindData; setInfo uses it to pick which favourite button to show
     * and, for series without streams, which button gets focus.
     */
    public boolean isFavourite;
    /**
     * Null until onDetailsLoaded stores the series details, so the first ContentLoader call
     * receives null; the seasons and episodes buttons pass it to the next screen through
     * MyApplication.
     */
    public SeriesInfoModel seriesInfo;
    /**
     * Starts as "" and is replaced in setInfo by the model's value, which may be null. The trailer
     * click handler rejects null, "" and the literal text "null".
     */
    public String youtubeId = "";
    /**
     * Static, so it outlives this fragment: playOnCast sets it after queueing media on the cast
     * device, onApplicationDisconnected clears it, and the play button refuses local playback
     * while it is true.
     */
    public static boolean isCasting = false;
    public CastSession castSession;

    /**
     * Static cast-connection flag. The session listener and playOnCast set it, and setInfo shows
     * the play-with-cast button for movies only while it is true.
     */
    public static boolean castConnected = false;
    /**
     * Static record of the last poster URL that setInfo sent to Glide.
     */
    public static String lastPosterUrl = "";
    public static boolean castPending = false;
    public RemoteConfigModel remoteConfig;
    public ConnectionInfoModel connectionInfo;
    /**
     * Fields for the cloud favourite request. updateFavourite's background step fills them,
     * requestCallback.getRequest reads them, and resetState clears them after the server answers.
     * A non-empty streamType is also one of the conditions for starting the sync.
     */
    public String streamType = "", favouriteStreamId = "", favouriteSeriesId = "", streamStatusId, connectionId = "";
    /**
     * Built by setupCastSession only on non-TV devices; while it is null, onResume and onPause
     * skip registration.
     */
    public SessionManagerListener<CastSession> castListener;
    /**
     * posterImageUrl comes from setInfo and is used as cast artwork and passed to the episodes
     * screen; streamUrl is the resolved URL that playOnCast sends to the cast device.
     */
    public String posterImageUrl = "", streamUrl = "";
    public Drawable placeholderDrawable = null;

    /**
     * Endpoint chosen in bindData: either the connection's player_api.php or a URL built for
     * Xtream-style login data.
     */
    public String apiUrl = "";
    /**
     * Season position reported by the view model's item counter; -1 means no season is active.
     * handleDpadUp treats 0 specially.
     */
    public int selectedIndex = -1;
    public boolean loadPending = false;
    /**
     * Title used for cast metadata; setInfo sets it to "N/A" when the model has no name.
     */
    public String mediaName = "";
    /**
     * Connection the popup menu was built with; showPopupMenu resets it to null and then reads it
     * from the activity.
     */
    public ConnectionInfoModel popupConnectionInfo = null;

    /**
     * These three flags choose the request type for the cloud sync. For example, adding a movie
     * sets isMovie=true and movieFavourite=true, so !movieFavourite is false and reqtype becomes
     * "add"; removing it gives "del".
     */
    public boolean isMovie = false;
    public boolean movieFavourite = false;
    public boolean seriesFavourite = false;
    public RequestCallback requestCallback;

    /**
     * The remote config is read once, at construction. The callback built here reads the
     * fragment's fields only when getRequest runs, so it always sees the latest values written by
     * updateFavourite.
     */
    public NetflixMovieSeriesDetailFragment() {
        remoteConfig = MyApplication.getRemoteConfig();
        requestCallback = new RequestCallback() {
            @Override
            public void onSuccess() {
                Log.e(logTag, "onSuccess: called");
                // Success and failure both clear the request fields, so the next favourite change
                // starts from empty values.
                resetState();
            }

            @Override
            public void onError(String error, int errorcode) {
                Log.e(logTag, "onError: called");
                resetState();
            }

            @Override
            public void onStream(@Nullable InputStream stream) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String text) {
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            public RequestBody getRequest() {
                // Builds a multipart form with the connection's name, URL and credentials, the
                // stream type and connection id, and ids with a "favorite_" prefix (stream "15"
                // becomes "favorite_15"). series_id is sent as "" while favouriteSeriesId is
                // empty, which is the case for movies after resetState. connectionInfo is used
                // without a null check; syncCloudFavourites is only reached when it is non-null.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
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
                        .addFormDataPart("stream_id", "favorite_" + favouriteStreamId)
                        .addFormDataPart("series_id", favouriteSeriesId.equals("") ? "" : "favorite_" + favouriteSeriesId)
                        .addFormDataPart("operation", "")
                        .addFormDataPart("id", "")
                        .addFormDataPart("reqtype", (isMovie ? !movieFavourite : !seriesFavourite) ? "del" : "add")
                        .build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }
        };
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param baseModel  the movie or series to show.
     * @param categoryId the category the item was opened from.
     * @return A new instance of fragment NetflixMovieSeriesDetailFragment.
     */
    public static NetflixMovieSeriesDetailFragment newInstance(BaseModel baseModel, String categoryId) {
        // The model and category go into the arguments Bundle, not into fields, so they survive
        // when the system recreates the fragment; the model therefore has to be Parcelable.
        NetflixMovieSeriesDetailFragment fragment = new NetflixMovieSeriesDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BASE_MODEL, baseModel);
        args.putString(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Every clickable view shares this one listener. Most actions have two ids, a text button
        // and the layout around it, that lead to the same case.
        switch (view.getId()) {
            case R.id.tv_btn_add_favourite:
            case R.id.cl_btn_add_favourite:
                updateFavourite("add", mediaModel);
                break;
            case R.id.cl_btn_remove_favourite:
            case R.id.tv_btn_remove_favourite:
                updateFavourite("remove", mediaModel);
                break;
            case R.id.llPlay:
            case R.id.tv_btn_play:

                // Local playback is blocked while the static isCasting flag says media is playing
                // on a cast device.
                if (isCasting) {
                    Toast.makeText(detailActivity, "Please stop cast to play here", Toast.LENGTH_SHORT).show();
                    return;
                }

                String playerType;


                // Chooses the player preference by model type; a model that is neither movie nor
                // series uses the movie player.
                if (this.mediaModel instanceof VodModel) {
                    playerType = MyApplication.getInstance().getPrefManager().getVodPlayer();
                } else if (this.mediaModel instanceof SeriesModel) {
                    playerType = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                } else {
                    playerType = MyApplication.getInstance().getPrefManager().getVodPlayer();
                }


                // With a null callback and false as the last argument the launcher plays locally;
                // the cast case below passes a callback instead.
                PlaybackLauncher.launch(detailActivity, this.connectionInfo, mediaModel, playerType, null, false);
                break;
            case R.id.llTrailer:
            case R.id.tv_btn_trailer:
                if (youtubeId != null && !youtubeId.equalsIgnoreCase("") && !youtubeId.equalsIgnoreCase("null")) {

                    String selected = null;
                    // Takes the first package from CastManager.youtubePackages that is installed,
                    // following the list's order.
                    for (String pkg : CastManager.youtubePackages) {
                        if (UtilMethods.isPackageInstalled(requireContext(), pkg)) {
                            selected = pkg;
                            break;
                        }
                    }

                    if (selected != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(selected);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + youtubeId));
                        try {
                            // The package can be installed yet unable to handle the intent; that
                            // ActivityNotFoundException gets the same install message as having no
                            // package.
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(detailActivity, "Please install youtube from Store", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(detailActivity, "Please install youtube from Store", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A missing, empty or "null" trailer id shows the string resource error
                    // instead.
                    Toast.makeText(detailActivity, detailActivity.getResources().getString(R.string.str_trailer_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_btn_seasons: {
                Intent intent = new Intent(detailActivity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "seasons");
                // Series details go to the next screen through the application object rather than
                // an Intent extra, and they are stored before startActivity. Before
                // onDetailsLoaded runs, the value stored is null.
                MyApplication.getInstance().setSeriesInfoModel(seriesInfo);
                detailActivity.startActivity(intent);
                break;
            }
            case R.id.tv_btn_episodes: {
                Intent intent = new Intent(detailActivity, MovieSeriesActivity.class);
                intent.putExtra("media_type", "episodes");
                intent.putExtra("connectionInfoModel", connectionInfo);
                MyApplication.getInstance().setSeriesInfoModel(seriesInfo);
                intent.putExtra("poster_image", posterImageUrl);
                startActivity(intent);
                break;
            }
            case R.id.tv_btn_playwithcast:
                String castPlayerType = MyApplication.getInstance().getPrefManager().getVodPlayer();
                // Asks the launcher to resolve the movie for casting, passing whether the stored
                // cast session is connected. The callback expects a PlayerModel as its first
                // argument and sends that model's media URL to playOnCast.
                PlaybackLauncher.launch(detailActivity, connectionInfo,  mediaModel, castPlayerType, new PlaybackLauncher.Callback() {
                    @Override
                    public void onResult(Object... args) {
                        if (args != null && args[0] instanceof PlayerModel) {
                            PlayerModel playerModel = (PlayerModel) args[0];
                            playOnCast(playerModel.getMedia_url());
                            Toast.makeText(getDetailActivity(NetflixMovieSeriesDetailFragment.this), "Currently playing with Cast", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, castSession != null && castSession.isConnected());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection comes from a field on the host activity, so the activity must have set it
        // before this fragment is created.
        detailActivity = (NetflixMovieSeriesDetailActivity) getActivity();
        connectionInfo = detailActivity.connectionInfoModel;

        // Without arguments mediaModel stays null, and bindData then does nothing.
        if (getArguments() != null) {
            mediaModel = getArguments().getParcelable(ARG_BASE_MODEL);
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie_series_detail_netflix, container, false);
        // bindViews must run first, because bindData can reach setInfo through fillMediaInfo right
        // away, and setInfo writes to the bound views.
        bindViews(view);
        bindData();
        return view;
    }

    @Override
    public void onResume() {
        // Listens for cast session changes only while the fragment is resumed; onPause removes the
        // listener.
        if (castContext != null && castListener != null) {
            castContext.getSessionManager().addSessionManagerListener(castListener, CastSession.class);
        }
        super.onResume();


    }

    @Override
    public void onPause() {
        // onResume adds the listener again.
        if (castContext != null && castListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(castListener, CastSession.class);
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model has to be observed with getViewLifecycleOwner, which only exists once the
        // view is created, so this runs here rather than in onCreate. Season data delivered later
        // depends on seasonViewModel being set at this point.
        observeViewModels();
        Analytics.getInstance().logScreen("FRAGMENT ", "NetflixMovieSeriesDetail");
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // For a movie: sets the stream id, "movie" type and connection id that getRequest
                // sends, then stores the new flag in the database and on the model.
                if (baseModel instanceof VodModel) {
                    isMovie = true;
                    VodModel vodModel = (VodModel) baseModel;
                    favouriteStreamId = vodModel.getStream_id();
                    streamType = "movie";
                    // connectionId is kept as text because it goes into a form field as a string.
                    connectionId = String.valueOf(vodModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {

                        movieFavourite = true;
                        AppDatabase.getInstance(getDetailActivity(NetflixMovieSeriesDetailFragment.this)).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);

                    } else {
                        movieFavourite = false;

                        UtilMethods.log("favo1234_eee", "elseee");
                        AppDatabase.getInstance(getDetailActivity(NetflixMovieSeriesDetailFragment.this)).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);

                    }

                } else if (baseModel instanceof SeriesModel) {
                    // For a series: sets the series id and "series" type; favouriteStreamId is
                    // left as it was.
                    isMovie = false;
                    SeriesModel seriesModel = (SeriesModel) baseModel;
                    streamType = "series";
                    favouriteSeriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(getDetailActivity(NetflixMovieSeriesDetailFragment.this)).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);

                    } else {
                        seriesFavourite = false;
                        favouriteSeriesId = seriesModel.getSeries_id();
                        AppDatabase.getInstance(getDetailActivity(NetflixMovieSeriesDetailFragment.this)).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }

                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Swaps which favourite button is shown and moves focus onto the one that just
                // appeared, so D-pad focus is not left on a view that is now gone.
                if (action.equalsIgnoreCase("add")) {
                    favouriteIcon.setVisibility(View.VISIBLE);
                    addFavouriteLayout.setVisibility(View.GONE);
                    removeFavouriteLayout.setVisibility(View.VISIBLE);
                    removeFavouriteLayout.requestFocus();
                    // The event carries the activity's categoryId, not this fragment's argument,
                    // together with the changed model. FavouriteChangedEvent below is posted on
                    // both paths.
                    EventBus.getDefault().post(new FavouriteEvent(true, getDetailActivity(NetflixMovieSeriesDetailFragment.this).categoryId, baseModel));
                } else {
                    favouriteIcon.setVisibility(View.GONE);
                    addFavouriteLayout.setVisibility(View.VISIBLE);
                    removeFavouriteLayout.setVisibility(View.GONE);
                    addFavouriteLayout.requestFocus();
                    EventBus.getDefault().post(new FavouriteEvent(false, getDetailActivity(NetflixMovieSeriesDetailFragment.this).categoryId, baseModel));
                }
                EventBus.getDefault().post(new FavouriteChangedEvent());

                Log.e(logTag, "favouriteTask: remoteConfigModel" + remoteConfig);
                Log.e(logTag, "favouriteTask: connectionInfoModel" + connectionInfo);
                Log.e(logTag, "favouriteTask: stream_type" + streamType);
                // Cloud sync runs only when remote config enables it ("true"), a connection exists and
                // streamType is non-empty (doInBackground has set it by now).
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {

                    // Starts the server request; requestCallback builds its body from the fields
                    // that doInBackground has just filled in.
                    syncCloudFavourites();

                } else {
                    Log.e(logTag, "favouriteTask: error");
                }
            }
        }.execute();
    }

    public final void bindViews(View view) {
        // Every id looked up here must exist in fragment_movie_series_detail_netflix, because
        // listeners and setters are called on these views without null checks.
        titleText = view.findViewById(R.id.tv_name);
        posterImage = view.findViewById(R.id.iv_poster);
        previewTitleImage = view.findViewById(R.id.preview_title);
        favouriteIcon = view.findViewById(R.id.iv_favourite);
        directedByContainer = view.findViewById(R.id.ll_directedBy);
        directedByText = view.findViewById(R.id.tv_directedBy);
        releaseDateContainer = view.findViewById(R.id.ll_releaseDate);
        releaseDateValue = view.findViewById(R.id.tv_releaseDate);
        genreContainer = view.findViewById(R.id.ll_genre);
        genreValue = view.findViewById(R.id.tv_genre);
        durationContainer = view.findViewById(R.id.ll_duration);
        durationText = view.findViewById(R.id.tv_duration);
        castContainer = view.findViewById(R.id.ll_cast);
        castValue = view.findViewById(R.id.tv_cast);
        plotContainer = view.findViewById(R.id.ll_plot);
        plotText = view.findViewById(R.id.tv_plot);
        playButton = view.findViewById(R.id.tv_btn_play);
        playLayout = view.findViewById(R.id.llPlay);
        playWithCastButton = view.findViewById(R.id.tv_btn_playwithcast);
        trailerButton = view.findViewById(R.id.tv_btn_trailer);
        seriesButtons = view.findViewById(R.id.ll_series_btn);
        trailerLayout = view.findViewById(R.id.llTrailer);
        seasonsButton = view.findViewById(R.id.tv_btn_seasons);
        episodesButton = view.findViewById(R.id.tv_btn_episodes);
        addFavouriteButton = view.findViewById(R.id.tv_btn_add_favourite);
        addFavouriteLayout = view.findViewById(R.id.cl_btn_add_favourite);
        removeFavouriteLayout = view.findViewById(R.id.cl_btn_remove_favourite);
        removeFavouriteButton = view.findViewById(R.id.tv_btn_remove_favourite);
        errorText = view.findViewById(R.id.tv_error);
        descriptionText = view.findViewById(R.id.tv_description);
        mainLayout = view.findViewById(R.id.ll_main);
        controlDescLayout = view.findViewById(R.id.clControlDes);
        progressBar = view.findViewById(R.id.pb);
        ratingBar = view.findViewById(R.id.rb);
        backdropImage = view.findViewById(R.id.image_backdrop);
        seasonGrid = view.findViewById(R.id.hgSeason);
        separatorGuideline = view.findViewById(R.id.glSeparator1);

        seasonGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


        // All of these route to onClick, which tells them apart by view id.
        playButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        playWithCastButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        trailerLayout.setOnClickListener(this);
        seasonsButton.setOnClickListener(this);
        episodesButton.setOnClickListener(this);
        addFavouriteLayout.setOnClickListener(this);
        addFavouriteButton.setOnClickListener(this);
        removeFavouriteButton.setOnClickListener(this);
        removeFavouriteLayout.setOnClickListener(this);

        directorLabel = view.findViewById(R.id.txt_lable_director);
        releaseDateLabel = view.findViewById(R.id.txt_lable_rdate);
        genreLabel = view.findViewById(R.id.txt_lable_genre);
        durationLabel = view.findViewById(R.id.txt_lable_duration);
        castLabel = view.findViewById(R.id.txt_lable_cast);
        plotLabel = view.findViewById(R.id.txt_lable_plot);
        // setSelected(true) lets a TextView that uses marquee ellipsizing scroll without having
        // focus.
        plotLabel.setSelected(true);
        castLabel.setSelected(true);
        durationLabel.setSelected(true);
        genreLabel.setSelected(true);
        releaseDateLabel.setSelected(true);
        directorLabel.setSelected(true);

        // Cast is set up only on non-TV devices. setupCastSession runs first, so castListener
        // exists even if getting the shared CastContext throws. In that case castContext stays
        // null, and onResume skips registration.
        if (!PlaybackLauncher.isTvDevice(detailActivity)) {
            try {
                setupCastSession();
                castContext = CastContext.getSharedInstance(detailActivity);
                castSession = castContext.getSessionManager().getCurrentCastSession();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    /**
     * D-pad up, with checks in a fixed order. From a favourite button, focus goes to the trailer
     * button. If season 0 is active and the grid is not focused, the description expands and the
     * grid takes focus. From the grid, focus goes to whichever favourite button is visible.
     * Returning false lets the default focus search handle the key.
     */
    public final boolean handleDpadUp() {
        Log.e(logTag, "onKeyUp itemCounter: " + selectedIndex + " season has focus :" + seasonGrid.hasFocus());

        if (addFavouriteLayout.hasFocus() || removeFavouriteLayout.hasFocus()) {

            selectedIndex = -1;
            return trailerLayout.requestFocus();
        }
        // Example: the item counter reported 0 and focus is in the rows below the grid. Pressing
        // up shows the description and returns the result of the grid's requestFocus.
        if (selectedIndex == 0 && !seasonGrid.hasFocus()) {
            showDescription();
            return seasonGrid.requestFocus();
        }

        if (seasonGrid.hasFocus()) {
            selectedIndex = -1;

            if (addFavouriteLayout.getVisibility() == View.VISIBLE) {
                return addFavouriteLayout.requestFocus();
            } else if (removeFavouriteLayout.getVisibility() == View.VISIBLE) {
                return removeFavouriteLayout.requestFocus();
            } else return false;

        } else {
            return false;
        }

    }

    @Override
    public void onContentLoaded(@Nullable Object result) {
        // Hides the progress bar and error text first, so the screen is shown even if the result
        // is not a MediaInfoModel.
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        if (result instanceof MediaInfoModel) {
            MediaInfoModel response = (MediaInfoModel) result;
            // Only movie results arrive here; series details come through onDetailsLoaded.
            setInfo("movie", response);

            fetchTmdbDetails(response);
        }

    }

    /**
     * Sorts and filters the seasons in the given list itself, then refreshes the adapter or
     * creates it. Only a newly created adapter gets a layout choice and a first selection at
     * position 0. Episode groups are rebuilt each time. An empty or null list just hides the grid
     * and builds no groups.
     */
    public final void setupSeasonList(final List<BaseModel> baseSeasonList, SeriesInfoModel series_info_model) {


        if (baseSeasonList != null && baseSeasonList.size() > 0) {
            Log.e(logTag, "setRecycler: baseSeasonList is not empty:" + baseSeasonList.size());
            sortByName(baseSeasonList);
            filterEmptySeasons(baseSeasonList, series_info_model);
            seasonGrid.setVisibility(View.VISIBLE);

            if (seasonAdapter != null) {
                seasonAdapter.updateData(baseSeasonList);
            } else {
                seasonAdapter = new SeasonAdapter(detailActivity, baseSeasonList, false, new SeasonAdapter.OnSeasonClickListener() {
                    @Override
                    public void onItemClick(SeasonAdapter.SeasonViewHolder holder, int position, View itemView) {
                        // A click first collapses the description, then tells the view model which
                        // season is selected 600 ms later. The Handler is created on the main
                        // thread, so selectItem runs there.
                        NetflixMovieSeriesDetailFragment.this.hideDescription();
                        new Handler().postDelayed(() -> selectItem(position), 600L);
                    }

                    private void selectItem(int position) {
                        // The adapter position is used as the group index. This works because
                        // buildEpisodeGroups sorts and filters its seasons the same way as this
                        // list.
                        seasonViewModel.selectSeason(position);
                    }

                    @Override
                    public void onItemBound(SeasonAdapter.SeasonViewHolder holder, int position) {
                    }
                }, series_info_model);

                // TV uses the leanback grid without wrap-around; other devices get a two-column
                // GridLayoutManager.
                if (PlaybackLauncher.isTvDevice(detailActivity)) {
                    seasonGrid.setLoop(false);
                } else {
                    seasonGrid.setLayoutManager(new GridLayoutManager(detailActivity, 2));
                }
                seasonGrid.setAdapter(seasonAdapter);
                seasonGrid.setSelectedPosition(0);

            }

            seasonGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                }


            });

            // Groups are built from series_info_model's own season list, not from baseSeasonList.
            buildEpisodeGroups(series_info_model);

        } else {

            Log.e(logTag, "setRecycler: baseSeasonList is   empty:");

            seasonGrid.setVisibility(View.GONE);


        }


    }

    /**
     * Handles only key-down events for up and down; any other key or action returns false and is
     * left to the caller.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        Log.e(logTag, "onKeyDown: called..........keyCode->" + keyCode);
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return handleDpadUp();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return handleDpadDown();
            }
        }
        return false;
    }

    @Override
    public void onLoading() {
        // Shown while ContentLoader works; onContentLoaded, onDetailsLoaded or onLoadError
        // replaces this state.
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * From a favourite button, focus moves down into the season grid. From the grid, the
     * description collapses and false is returned, so the default focus search still moves focus
     * downward.
     */
    public final boolean handleDpadDown() {

        if (addFavouriteLayout.hasFocus() || removeFavouriteLayout.hasFocus()) {
            selectedIndex = -1;
            return seasonGrid.requestFocus();
        }
        if (seasonGrid.hasFocus()) {
            NetflixMovieSeriesDetailFragment.this.hideDescription();
        }
        return false;
    }

    public final void sortByName(List<BaseModel> models) {
        if (models != null && !models.isEmpty()) {


            try {
                // Sorts in place with the category name comparator; an exception from sorting is
                // printed and not rethrown.
                Collections.sort(models, new LiveCategoryFragment.NameComparator());

            } catch (Exception ae) {
                ae.printStackTrace();
            }


        }
    }

    /**
     * Runs only when both the model and the connection are set. It first picks the credentials:
     * Xtream-style login data stored as JSON on the connection, or the connection's own username
     * and password. It then starts ContentLoader, or falls back to fillMediaInfo when the
     * credentials are incomplete. Results come back through the ContentListener methods.
     */
    public final void bindData() {

        if (this.mediaModel != null && this.connectionInfo != null) {
            resetSeriesInfo();


            // Default endpoint: with domain D this becomes "D/player_api.php". The Xtream branches
            // replace it with the URL from buildServerUrl.
            String url = connectionInfo.getDomain_url() + "/" + "player_api.php";
            if (this.mediaModel instanceof VodModel) {
                mediaId = ((VodModel) this.mediaModel).getStream_id();
                containerExtension = ((VodModel) this.mediaModel).getContainer_extension();
                isFavourite = ((VodModel) this.mediaModel).isFavourite();
                UtilMethods.log(logTag + "url", url + "_" + mediaId);

                if(FetchDataActivity.isXtreamLogin(connectionInfo)) {
                    Log.e(logTag, "bindData: ________1" );
                    // Parses the stored login JSON and takes the movie section. Loading goes ahead
                    // only if that section has a username, a password and the type "Xtream" (any
                    // case); otherwise only the list data is shown.
                    Movie xtreamMovie = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class).getServerInfo().getMovie();
                    if (!TextUtils.isEmpty(xtreamMovie.getUsername()) && !TextUtils.isEmpty(xtreamMovie.getPassowrd()) && xtreamMovie.getType().equalsIgnoreCase("Xtream")) {
                        Log.e(logTag, "bindData: ________2" );
                        apiUrl = FetchDataActivity.buildServerUrl(true, connectionInfo);
                        new ContentLoader().loadMovie(detailActivity, connectionInfo, this, progressBar, mediaId, seriesInfo, mediaModel, apiUrl);
                    } else {
                        Log.e(logTag, "bindData: ________3" );
                        fillMediaInfo(mediaModel);
                    }
                }else {

                    if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        apiUrl = url;

                        new ContentLoader().loadMovie(detailActivity, connectionInfo, this, progressBar, mediaId, seriesInfo, mediaModel, apiUrl);
                    } else {
                        fillMediaInfo(mediaModel);
                    }
                }

            } else if (this.mediaModel instanceof SeriesModel) {
                mediaId = ((SeriesModel) this.mediaModel).getSeries_id();
                isFavourite = ((SeriesModel) this.mediaModel).isFavourite();
                UtilMethods.log(logTag + "url", url + "_" + mediaId);

                if(FetchDataActivity.isXtreamLogin(connectionInfo)) {
                    // Same check as for movies, but with the show section and
                    // buildServerUrl(false, ...).
                    Show showXtream = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class).getServerInfo().getShow();
                    if (!TextUtils.isEmpty(showXtream.getUsername()) && !TextUtils.isEmpty(showXtream.getPassowrd()) && showXtream.getType().equalsIgnoreCase("Xtream")) {
                        apiUrl = FetchDataActivity.buildServerUrl(false, connectionInfo);
                        // Series results arrive in onDetailsLoaded with both media info and series
                        // info.
                        new ContentLoader().loadSeries(detailActivity, connectionInfo, this, progressBar, mediaId, seriesInfo, mediaModel, apiUrl);
                    } else {
                        fillMediaInfo(mediaModel);
                    }
                }else {
                    if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                        apiUrl = url;

                        new ContentLoader().loadSeries(detailActivity, connectionInfo, this, progressBar, mediaId, seriesInfo, mediaModel, apiUrl);
                    } else {
                        fillMediaInfo(mediaModel);
                    }
                }

            }


        }
    }

    @SuppressLint("StaticFieldLeak")
    public void playOnCast(final String finalUrl) {

        Log.e(logTag, "playoncast: called url is:");


        Log.e(logTag, "playoncast: 1");


        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                // String.replace changes every ".ts" in the URL to ".m3u8"; for example ".../5.ts"
                // becomes ".../5.m3u8".
                streamUrl = finalUrl.replace(".ts", ".m3u8");
                Log.e(logTag, "playoncast: 2 beforeurl");
                try {
                    URL url = new URL(streamUrl);
                    // Follows redirects to the final URL. If that throws, streamUrl keeps the
                    // rewritten URL from above.
                    url = LiveClassicFragment.getRedirectedUrl(url);


                    streamUrl = url.toString();

                    Log.e(logTag, "playoncast onCreate: after url");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;

            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.e(logTag, "playoncast: 3");
                // Uses the title and poster set by setInfo; the poster URL is passed for both
                // image slots.
                castMediaInfo = UtilMethods.buildMediaInfo(mediaName, "", "", 333, streamUrl, "video/mp4", posterImageUrl, posterImageUrl, null);


                if (castMediaInfo != null) {
                    if (getCastSession(NetflixMovieSeriesDetailFragment.this) != null && getCastSession(NetflixMovieSeriesDetailFragment.this).isConnected()) {


                        Log.e(logTag, "playoncast: 4");


                        if (getCastSession(NetflixMovieSeriesDetailFragment.this) != null) {
                            if (!getCastSession(NetflixMovieSeriesDetailFragment.this).isConnected()) {
                            }


                        }

                        // One queue item that starts by itself, with a preload time of 20 seconds.
                        MediaQueueItem[] mediaItems = new MediaQueueItem[]{
                                new MediaQueueItem.Builder(castMediaInfo)
                                        .setAutoplay(true)
                                        .setPreloadTime(20)
                                        .build()
                        };
                        // Reads the session the shared cast context reports now, since queueLoad
                        // is sent to that session rather than to the stored field.
                        final CastSession castSession = CastContext.getSharedInstance(getDetailActivity(NetflixMovieSeriesDetailFragment.this))
                                .getSessionManager().getCurrentCastSession();
                        if (castSession == null || !castSession.isConnected()) {
                            Log.e(logTag, "playoncast: 5");
                            castConnected = false;
                            Log.w(logTag, "showQueuePopup(): not connected to a cast device");
                            return;
                        }


                        int startIndex = 0;

                        // One item, started at index 0, with repeat off.
                        castSession.getRemoteMediaClient().queueLoad(mediaItems, startIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);

                        // Marks casting as active, which makes the play button refuse local
                        // playback, and changes the cast button's label.
                        isCasting = true;

                        castConnected = true;

                        getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setText("Playing on cast");
                    } else {
                        // When the stored session is missing or not connected, the cast button is
                        // hidden.
                        castConnected = false;
                        getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setVisibility(View.GONE);

                        Log.e(logTag, "playoncast: 6");
                    }
                }
            }
        }.execute();


    }

    /**
     * Fallback used when no credentials are available: only the name and the list icon are copied.
     * setInfo then shows "N/A" or hides the other fields.
     */
    public final void fillMediaInfo(final BaseModel baseModel) {
        MediaInfoModel mediaInfoModel = new MediaInfoModel();
        if (baseModel instanceof VodModel) {
            VodModel vodModel = (VodModel) baseModel;
            mediaInfoModel.setName(vodModel.getName());
            mediaInfoModel.setPoster_image(vodModel.getStream_icon());
            setInfo("movie", mediaInfoModel);
        } else if (baseModel instanceof SeriesModel) {
            SeriesModel seriesModel = (SeriesModel) baseModel;
            mediaInfoModel.setName(seriesModel.getName());
            mediaInfoModel.setPoster_image(seriesModel.getStream_icon());
            setInfo("series", mediaInfoModel);
        }
    }

    /**
     * Fills the whole screen from one MediaInfoModel. It chooses which buttons are visible and
     * which one gets focus by media type, cleans each text field, formats the duration and rating,
     * loads the images and sets the favourite buttons. It does nothing beyond hiding the progress
     * bar if the model or activity is null.
     */
    public final void setInfo(String media_type, MediaInfoModel mediaInfoModel) {
        progressBar.setVisibility(View.GONE);

        if (mediaInfoModel != null && detailActivity != null) {
            String directed_by = mediaInfoModel.getDirector();

            String release_date = mediaInfoModel.getRelease_date();
            String genre = mediaInfoModel.getGenre();
            String casts = mediaInfoModel.getCasts();
            String duration = null;
            String controlDescription = mediaInfoModel.getPlot();
            String plot = mediaInfoModel.getPlot();
            posterImageUrl = mediaInfoModel.getPoster_image();

            String bgImage = mediaInfoModel.getBack_image();
            String review_score = String.valueOf(mediaInfoModel.getRating());
            String title = mediaInfoModel.getName();
            youtubeId = mediaInfoModel.getYoutube_id();
            duration = mediaInfoModel.getDuration();
            // Only a null id hides the trailer button; an empty id keeps it visible, and the click
            // handler then shows the trailer error.
            if (youtubeId != null) {
                trailerLayout.setVisibility(View.VISIBLE);
            } else {
                trailerLayout.setVisibility(View.GONE);
            }
            if (media_type.equals("movie")) {
                seriesButtons.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                // The cast button appears only when a cast session is known to be connected and
                // the device is not a TV.
                if (castConnected && !PlaybackLauncher.isTvDevice(detailActivity)) {
                    playWithCastButton.setVisibility(View.VISIBLE);
                } else {
                    playWithCastButton.setVisibility(View.GONE);
                }
                plotContainer.setVisibility(View.GONE);
                durationContainer.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                playLayout.requestFocus();
            } else if (media_type.equals("series")) {

                // Connections with series streams get a play button. Without them, focus goes to
                // the trailer button if it is visible, otherwise to whichever favourite button
                // matches isFavourite.
                if(FetchDataActivity.hasSeriesStreams(connectionInfo)) {

                    playLayout.setVisibility(View.VISIBLE);
                    seriesButtons.setVisibility(View.GONE);
                    playLayout.requestFocus();
                }

                else{
                    seriesButtons.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    if(trailerLayout.getVisibility() == View.VISIBLE){
                        trailerLayout.requestFocus();
                    }else {
                        if (isFavourite) {
                            removeFavouriteLayout.requestFocus();
                        } else {
                            addFavouriteLayout.requestFocus();
                        }
                    }
                }
                plotContainer.setVisibility(View.GONE);
                durationContainer.setVisibility(View.GONE);
                descriptionText.setVisibility(View.VISIBLE);

            }

            Log.e(logTag, "setInfo:directedBy--> " + directed_by);
            // Every text field uses the same rule: the value is shown unless it is null, empty or
            // contains "null" anywhere. For example, "null, Drama" is shown as "N/A".
            if (directed_by != null && directed_by.length() > 0 && !directed_by.contains("null")) {
                directedByText.setText(directed_by);
            } else {

                directedByText.setText("N/A");
            }
            Log.e(logTag, "setInfo:releaseDate--> " + release_date);
            if (release_date != null && release_date.length() > 0 && !release_date.contains("null")) {
                releaseDateValue.setText(release_date);
            } else {
                releaseDateValue.setText("N/A");
            }
            Log.e(logTag, "setInfo:genre--> " + genre);
            if (genre != null && genre.length() > 0 && !genre.contains("null")) {
                genreValue.setText(genre);
            } else {
                genreValue.setText("N/A");
            }
            Log.e(logTag, "setInfo:cast--> " + directed_by);
            if (casts != null && casts.length() > 0 && !casts.contains("null")) {
                castValue.setText(casts);
            } else {
                castValue.setText("N/A");
            }
            if (plot != null && plot.length() > 0 && !plot.contains("null")) {
                plotText.setText(plot);
            } else {
                plotText.setText("N/A");
            }
            if (controlDescription != null && controlDescription.length() > 0 && !controlDescription.contains("null")) {
                descriptionText.setText(controlDescription);
            } else {
                // An unusable plot leaves the description blank instead of showing "N/A".
                descriptionText.setText("");
            }
            // A numeric duration is taken as seconds: "5400" becomes 5,400,000 ms before
            // formatting. Text that does not parse, such as "01:30:00", throws
            // NumberFormatException, which is caught, and the raw text is shown.
            if (duration != null && !duration.equalsIgnoreCase("N/A") && !duration.contains("null")) {
                try {
                    long totaldurationMS = Long.parseLong(duration) * 1000;
                    duration = UtilMethods.formatDuration(totaldurationMS, true);

                } catch (Exception e) {

                }
            }
            if (duration != null && duration.length() > 0 && !duration.contains("null")) {
                durationText.setText(duration);
            } else {
                durationText.setText("N/A");
            }
            // The score is halved for the bar: "7.4" becomes 3.7. Any text that does not parse as
            // a float hides the bar.
            if (!review_score.equalsIgnoreCase("")) {
                ratingBar.setVisibility(View.VISIBLE);
                try {
                    float score = Float.valueOf(review_score) / 2;
                    ratingBar.setRating(score);
                } catch (Exception e) {
                    ratingBar.setVisibility(View.GONE);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            UtilMethods.log("name123_", String.valueOf(title));
            if (title != null && title.length() > 0) {
                mediaName = title;
            } else {
                mediaName = "N/A";
            }

            // cover_vod is shown while the poster loads or when it has no image.
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.placeholder(R.drawable.cover_vod);

            // Glide is not started for a destroyed activity, since Glide.with rejects one.
            if (!detailActivity.isDestroyed()) {

                Glide.with(detailActivity)
                        .load(posterImageUrl)
                        .apply(options)
                        .into(posterImage);
                lastPosterUrl = posterImageUrl;
            }


            if (!detailActivity.isDestroyed()) {
                Glide.with(detailActivity).load(bgImage).into(backdropImage);
            }


            // Sets the icon and the add/remove buttons from isFavourite, which bindData read from
            // the model.
            if (isFavourite) {
                favouriteIcon.setVisibility(View.VISIBLE);
                addFavouriteLayout.setVisibility(View.GONE);
                removeFavouriteLayout.setVisibility(View.VISIBLE);
            } else {
                favouriteIcon.setVisibility(View.GONE);
                addFavouriteLayout.setVisibility(View.VISIBLE);
                removeFavouriteLayout.setVisibility(View.GONE);
            }

        }
    }

    public final void syncCloudFavourites() {


        // The endpoint comes from remote config, and the body is built later by
        // requestCallback.getRequest. Whichever way the server answers, the callback clears the
        // request fields.
        String url = remoteConfig.getCloud_recent_fav_url();
        CloudSyncTask task = new CloudSyncTask(detailActivity, 11111, url, null, requestCallback);

        task.execute();
    }

    /**
     * Removes duplicate seasons using a HashSet, which loses their order. With series info
     * present, it then drops every season that has no episode with a matching season number and
     * sorts by name again. A null episode list keeps every season. With a null baseModel the list
     * is only deduplicated and keeps the HashSet's order.
     */
    public final void filterEmptySeasons(List<BaseModel> baseSeasonList, BaseModel baseModel) {
        if (baseSeasonList != null && !baseSeasonList.isEmpty()) {
            HashSet<BaseModel> uniqueList = new HashSet<>(baseSeasonList);
            baseSeasonList.clear();
            baseSeasonList.addAll(uniqueList);
        }

        if (baseSeasonList != null && !baseSeasonList.isEmpty()) {

            if (baseModel != null) {
                List<BaseModel> filteredList = new ArrayList<>(baseSeasonList);
                for (int seasonInt = 0; seasonInt < baseSeasonList.size(); seasonInt++) {

                    BaseModel seasonItem = baseSeasonList.get(seasonInt);
                    if (seasonItem instanceof SeriesInfoModel.Seasons) {
                        SeriesInfoModel.Seasons seasonModel = (Seasons) seasonItem;
                        // baseModel is cast to SeriesInfoModel, so callers must pass series info
                        // here.
                        SeriesInfoModel seriesInfoModel = (SeriesInfoModel) baseModel;
                        ArrayList<Episodes> episodeList = seriesInfoModel.getEpisodesList();
                        if (episodeList != null) {
                            Log.e(logTag, "setcorrectnumber: episodeList:" + episodeList.size());
                            int matchingEpisodeCount = 0;
                            for (int p = 0; p < episodeList.size(); p++) {
                                SeriesInfoModel.Episodes episodeModel = episodeList.get(p);
                                // Example: seasons 1, 2 and 3, with episodes only in seasons 1 and
                                // 3. Season 2 counts 0 and is removed.
                                if (episodeModel.getSeason().equals(seasonModel.getSeason_number())) {
                                    Log.e(logTag, "setcorrectnumber: aaaaaaaaaaa:" + p);
                                    matchingEpisodeCount = matchingEpisodeCount + 1;
                                }
                            }
                            Log.e(logTag, "setcorrectnumber: matchingEpisodeCount:" + matchingEpisodeCount + " pos:" + seasonInt);
                            if (matchingEpisodeCount == 0) {
                                // remove works by equality; after deduplication there is only one
                                // equal entry to remove.
                                filteredList.remove(seasonItem);
                            }
                        } else {
                            Log.e(logTag, "setcorrectnumber: episodeList: is null or empty");
                        }

                    }
                }

                baseSeasonList.clear();
                baseSeasonList.addAll(filteredList);

                sortByName(baseSeasonList);
            }

        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void observeViewModels() {
        // Scoped to the host activity with the application's AndroidViewModel factory, so the same
        // instance survives recreation of this fragment's view.
        seasonViewModel = new ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(detailActivity.getApplication())).get(DetailViewModel.class);

        seasonViewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            if (loading) {
                isLoadPending(NetflixMovieSeriesDetailFragment.this);
            }
        });
        // Each counter value updates selectedIndex, which handleDpadUp checks for position 0.
        seasonViewModel.getItemCounter().observe(getViewLifecycleOwner(), position -> {
            NetflixMovieSeriesDetailFragment.setItemCounter(NetflixMovieSeriesDetailFragment.this, position);
        });
    }

    /**
     * One group per season of the seasons grid, in its order (sorted, empty seasons dropped, so a
     * grid position selects its own season), holds the episodes whose season matches.
     */
    public final void buildEpisodeGroups(SeriesInfoModel data) {


        // Requires non-null series info. With a null episode list every season is skipped, the
        // group list stays empty and nothing is submitted, so the view model keeps whatever groups
        // it had before.
        ArrayList<HomeContentGroup> groups = new ArrayList<>();
        ArrayList<Episodes> episodeList = data.getEpisodesList();
        ArrayList<Seasons> seasonArrayList = data.getSeasonList();

        ArrayList<BaseModel> baseSeasonsList = new ArrayList<>();
        if (seasonArrayList != null) {
            baseSeasonsList.addAll(seasonArrayList);
        }
        // The list is filtered and sorted the same way as in setupSeasonList, so group i belongs
        // to grid position i.
        filterEmptySeasons(baseSeasonsList, data);
        for (int seasonInt = 0; seasonInt < baseSeasonsList.size(); seasonInt++) {

            BaseModel baseModel = baseSeasonsList.get(seasonInt);
            // The list was built from getSeasonList, so every entry is a Seasons.
            Seasons seasonModel = (Seasons) baseModel;
            Log.e(logTag, "doInBackground:1 seasonModel.getSeason_number()-> " + seasonModel.getSeason_number());
            if (episodeList == null) {
                continue;
            }
            ArrayList<Episodes> seasonEpisodes = new ArrayList<>();

            for (int p = 0; p < episodeList.size(); p++) {
                Episodes episodeModel = episodeList.get(p);
                Log.e(logTag, "doInBackground: episodeModel getSeason:" + episodeModel.getSeason() + " episode id:" + episodeModel.getId() + "    Season_number()" + seasonModel.getSeason_number());

                // An episode joins a group when its season equals the group's season number, for
                // example both "2".
                if (episodeModel.getSeason().equals(seasonModel.getSeason_number())) {
                    seasonEpisodes.add(episodeModel);
                }
            }

            Log.e(logTag, "doInBackground:2 seasonModel.getSeason_number()-> " + seasonModel.getSeason_number() + " Episode cnt:" + seasonEpisodes.size());
            // The group name is "Season " plus the number, for example "Season 2".
            HomeContentGroup group = new HomeContentGroup(
                    ContentType.EPISODE,
                    "Season " + seasonModel.getSeason_number(),
                    seasonEpisodes,
                    0
            );
            Log.e(logTag, "doInBackground:2 after seasonModel.getSeason_number()-> " + seasonModel.getSeason_number() + " Episode cnt:" + group.getPayLoad().size());
            groups.add(group);

            Log.e(logTag, "inside loop onPostExecute episode:p=> " + seasonInt + " aaaaaaaaa->" + seasonInt);
            for (HomeContentGroup g : groups) {
                Log.e(logTag, "inside loop onPostExecute episode: " + g.getName() + " Size:" + g.getPayLoad().size());
            }


        }

        if (!groups.isEmpty()) {
            for (HomeContentGroup g : groups) {
                Log.e(logTag, "onPostExecute episode: " + g.getName() + " Size:" + g.getPayLoad().size());
            }
            // The groups are passed together with the label "category".
            seasonViewModel.submitGroups(groups, "category");
        }


    }


    /**
     * Copies the seasons into a new list, so the sorting and filtering in setupSeasonList do not
     * change the order of the model's own season list. Null series info does nothing.
     */
    public final void setupSeasons(SeriesInfoModel series_info_model) {

        if (series_info_model != null) {
            List<BaseModel> baseModelList = new ArrayList<>();
            List<SeriesInfoModel.Seasons> seriesSeasonList = series_info_model.getSeasonList();
            if (seriesSeasonList != null) {
                for (int k = 0; k < seriesSeasonList.size(); k++) {
                    SeriesInfoModel.Seasons seasons = seriesSeasonList.get(k);
                    baseModelList.add(seasons);
                }
            }
            setupSeasonList(baseModelList, series_info_model);
        }
    }

    /**
     * Loads castMediaInfo on the current cast session, starting at the given playback position. It
     * returns quietly when there is no session, no remote client or no media info yet. The session
     * listener calls it with 0 and autoplay when a session connects, so it only loads something
     * once playOnCast has built the media info.
     */
    public final void loadRemoteMedia(int position, boolean autoPlay) {

        Log.e(logTag, "loadRemoteMedia: called 1");
        if (castSession == null) {
            return;
        }

        Log.e(logTag, "loadRemoteMedia: called 2");

        final RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        if (remoteClient == null) {
            return;
        }


        if (castMediaInfo == null) {
            Log.e(logTag, "loadRemoteMedia: mediaInfo is null");
            return;
        }

        // The callback removes itself on the first status update
        Log.e(logTag, "loadRemoteMedia: called 3");
        // Registered before load, so it receives the first status update that follows.
        remoteClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Log.e(logTag, "loadRemoteMedia: called 4");

                remoteClient.unregisterCallback(this);
            }
        });
        Log.e(logTag, "loadRemoteMedia: called 5");
        remoteClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(castMediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(position)
                .build());
    }

    @Override
    public void onStream(@Nullable InputStream stream) {

    }

    @Override
    public void onText(@Nullable String text) {

    }

    /**
     * Used for series only; both results must have the expected types, or the screen is only
     * revealed. seriesInfo is stored before setupSeasons and the buttons read it. The preview
     * title is then loaded for the series name.
     */
    @Override
    public void onDetailsLoaded(@Nullable Object mediaInfoResult, @Nullable Object seriesInfoResult) {

        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        if (mediaInfoResult instanceof MediaInfoModel && seriesInfoResult instanceof SeriesInfoModel) {


            this.seriesInfo = (SeriesInfoModel) seriesInfoResult;
            MediaInfoModel info = (MediaInfoModel) mediaInfoResult;
            setInfo("series", info);
            setupSeasons(this.seriesInfo);

            new ViewHelper().loadPreviewTitle(info.getName(), detailActivity, previewTitleImage, titleText, info.getName());


        }


    }

    /**
     * Puts every cloud request field back to its empty or false value; requestCallback calls this
     * after the server answers.
     */
    public final void resetState() {
        isMovie = false;
        movieFavourite = false;
        seriesFavourite = false;
        favouriteSeriesId = "";
        favouriteStreamId = "";
        connectionId = "";
        streamType = "";
    }

    public final void showDescription() {


        // Expands the plot/control block; handleDpadUp calls this when focus comes back to the
        // season grid.
        new ViewHelper().expandView(controlDescLayout);

    }


    /**
     * The preview title image is loaded only when the model has a tmdb id.
     */
    public final void fetchTmdbDetails(MediaInfoModel vodModel) {
        if (vodModel.getTmdb_id() != null) {
            new ViewHelper().loadTmdbPreview(vodModel, detailActivity, previewTitleImage, titleText, "");
        }

    }

    public final void setupCastSession() {
        // Session started or resumed counts as connected; session ended, start failed or resume
        // failed counts as disconnected; the other events do nothing.
        this.castListener = new SessionManagerListener<CastSession>() {
            public final void onApplicationConnected(CastSession castSession) {
                // On connect, the session is stored here and in CastManager, pending media is
                // asked to play from position 0, and the cast button is shown only for movies on
                // non-TV devices.
                castConnected = true;
                setCastSession(NetflixMovieSeriesDetailFragment.this, castSession);
                Log.e(logTag, "onApplicationConnected: called");
                requestRemoteLoad(NetflixMovieSeriesDetailFragment.this, 0, true);

                if (getMediaModel(NetflixMovieSeriesDetailFragment.this) != null && getMediaModel(NetflixMovieSeriesDetailFragment.this) instanceof VodModel) {
                    if (!PlaybackLauncher.isTvDevice(getDetailActivity(NetflixMovieSeriesDetailFragment.this))) {
                        getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setVisibility(View.GONE);
                    }
                } else {
                    getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setVisibility(View.GONE);
                }
            }

            public final void onApplicationDisconnected() {
                // On disconnect, both static flags are cleared, so local playback is allowed again
                // and setInfo stops offering the cast button. A visible or invisible cast button
                // is hidden.
                castConnected = false;
                Log.e(logTag, "onApplicationDisconnected: called");

                isCasting = false;
                if (getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this) != null && getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).getVisibility() == View.VISIBLE || getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).getVisibility() == View.INVISIBLE) {
                    getPlayWithCastButton(NetflixMovieSeriesDetailFragment.this).setVisibility(View.GONE);

                }
            }

            @Override
            public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
                onApplicationConnected(castSession);
            }

            @Override
            public void onSessionResuming(CastSession castSession, String sessionId) {

            }


            @Override
            public void onSessionEnding(CastSession castSession) {

            }

            @Override
            public void onSessionEnded(CastSession castSession, int i) {
                onApplicationDisconnected();
            }


            @Override
            public void onSessionResumeFailed(CastSession castSession, int i) {
                onApplicationDisconnected();
            }


            @Override
            public void onSessionSuspended(CastSession castSession, int i) {

            }

            @Override
            public void onSessionStarting(CastSession castSession) {

            }

            @Override
            public void onSessionStartFailed(CastSession castSession, int i) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession castSession, String sessionId) {
                onApplicationConnected(castSession);
            }
        };
    }

    /**
     * Builds a new focusable popup each time, dismissing the previous one first. Every row
     * dismisses the popup before acting. The request and report rows depend on remote config, the
     * settings row on a preference, and sorting is always hidden.
     */
    public final void showPopupMenu(View anchorView) {
        // Dismiss previous popup if exists
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) detailActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_header, null);

        LinearLayout home = popupView.findViewById(R.id.linear_home);
        LinearLayout sorting = popupView.findViewById(R.id.linear_sorting);
        LinearLayout settings = popupView.findViewById(R.id.linear_settings);
        LinearLayout request = popupView.findViewById(R.id.linear_movies_series_request);

        LinearLayout close = popupView.findViewById(R.id.linear_close);
        LinearLayout parental = popupView.findViewById(R.id.linear_parentalsetting);
        LinearLayout hideArchive = popupView.findViewById(R.id.linear_showhidearchive);
        TextView requestTxt = popupView.findViewById(R.id.txt_requestType);
        // Any model that is not a movie is labelled "Series".
        String requestType = mediaModel instanceof VodModel ? "Movies" : "Series";
        requestTxt.setText(String.format("Request %s", requestType));
        // Create PopupWindow with fixed width and wrap_content height
        popupWindow = new PopupWindow(
                popupView,
                (int) detailActivity.getResources().getDimension(R.dimen.popup_dialog_width), // width
                ViewGroup.LayoutParams.WRAP_CONTENT,   // height
                true                  // focusable
        );
        popupConnectionInfo = null;


        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The request row is shown only when the config value is "true", ignoring case.
        if (config.getMovie_show_request() != null
                && config.getMovie_show_request().equalsIgnoreCase("true")) {
            request.setVisibility(View.VISIBLE);


        }
        request.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            Log.e(logTag, "onClick: openpopupwithrequest:" + (mediaModel instanceof VodModel));
        });


        sorting.setVisibility(View.GONE);


        popupConnectionInfo = detailActivity.connectionInfoModel;
        LinearLayout report = popupView.findViewById(R.id.linear_report_app);
        if (LiveClassicFragment.isReportEnabled(config)) {
            report.setVisibility(View.VISIBLE);
        } else {
            report.setVisibility(View.GONE);
        }
        report.setOnClickListener(v -> {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            new ReportHelper().show(
getDetailActivity(NetflixMovieSeriesDetailFragment.this), popupConnectionInfo, "openpopupwithrequest movies series detail");

        });
        // Final copy of the connection read at build time, for the lambdas below.
        final ConnectionInfoModel selectedConnection = popupConnectionInfo;
        home.setOnClickListener(v -> {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (selectedConnection != null) {
                Intent intent = new Intent(getDetailActivity(NetflixMovieSeriesDetailFragment.this), DashBoardActivity.class);

                intent.putExtra("connectionInfoModel", selectedConnection);


                getDetailActivity(NetflixMovieSeriesDetailFragment.this).startActivity(intent);

            }
        });

        parental.setOnClickListener(v -> {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            Intent intent = new Intent(getDetailActivity(NetflixMovieSeriesDetailFragment.this), SettingsFragmentActivity.class);
            intent.putExtra("req_name", PopupLabels.PARENTAL_CONTROL);
            intent.putExtra("req_tag", 3);
            intent.putExtra("connectionInfoModel", selectedConnection);

            getDetailActivity(NetflixMovieSeriesDetailFragment.this).startActivity(intent);
        });
        hideArchive.setOnClickListener(v -> {

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Flips the stored archive-hidden preference.
            if(MyApplication.getInstance().getPrefManager().isArchiveHidden()){
                MyApplication.getInstance().getPrefManager().setArchiveHidden(false);
            }else {
                MyApplication.getInstance().getPrefManager().setArchiveHidden(true);
            }
        });

        if (MyApplication.getInstance().getPrefManager().isSettingsHidden()) {
            settings.setVisibility(View.GONE);
        } else {
            settings.setVisibility(View.VISIBLE);
        }

        settings.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Settings open directly when they are allowed. Otherwise, if parental control is
            // enabled, a PIN dialog opens them on confirm. If neither applies, a no-permission
            // toast is shown.
            if (UtilMethods.isSettingsAllowed(config)) {
                Intent intent = new Intent(getDetailActivity(NetflixMovieSeriesDetailFragment.this), SettingListActivity.class);
                intent.putExtra("connectionInfoModel", selectedConnection);
                getDetailActivity(NetflixMovieSeriesDetailFragment.this).startActivity(intent);
            } else if (UtilMethods.isParentalControlEnabled(config)) {


                ParentalControlDialog.show(getDetailActivity(NetflixMovieSeriesDetailFragment.this), new DialogCallbacks.DialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        Intent intent = new Intent(getDetailActivity(NetflixMovieSeriesDetailFragment.this), SettingListActivity.class);
                        intent.putExtra("connectionInfoModel", selectedConnection);
                        getDetailActivity(NetflixMovieSeriesDetailFragment.this).startActivity(intent);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
            } else {


                Toast.makeText(getDetailActivity(NetflixMovieSeriesDetailFragment.this), getDetailActivity(NetflixMovieSeriesDetailFragment.this).getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
            }
        });

        close.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        // Show popup below the anchor view
        if (popupWindow != null && anchorView != null) {
            // Shown below the anchor without offset; with a null anchor the popup is built but
            // never shown.
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Static accessors like this one give the anonymous callbacks and other classes access to the
     * fragment's fields, and they read or write the field directly.
     */
    public static View getRemoveFavouriteLayout(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.removeFavouriteLayout;
    }

    public static NetflixMovieSeriesDetailActivity getDetailActivity(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.detailActivity;
    }

    public static TextView getPlayWithCastButton(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.playWithCastButton;
    }

    public static View getAddFavouriteLayout(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.addFavouriteLayout;
    }

    public static void setMovieFavouriteFlag(NetflixMovieSeriesDetailFragment fragment, boolean favourite) {
        fragment.movieFavourite = favourite;
    }

    /**
     * Entry point the cast listener uses to load the prepared media on a newly connected session.
     */
    public static void requestRemoteLoad(NetflixMovieSeriesDetailFragment fragment, int position, boolean autoPlay) {
        fragment.loadRemoteMedia(position, autoPlay);
    }

    public static void setItemCounter(NetflixMovieSeriesDetailFragment fragment, int position) {
        fragment.selectedIndex = position;
    }

    public static boolean isSeriesFavourite(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.seriesFavourite;
    }

    public static void setStreamType(NetflixMovieSeriesDetailFragment fragment, String type) {
        fragment.streamType = type;
    }

    public static CastSession getCastSession(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.castSession;
    }

    public static void setSeriesFavouriteFlag(NetflixMovieSeriesDetailFragment fragment, boolean favourite) {
        fragment.seriesFavourite = favourite;
    }

    public static void setMovieType(NetflixMovieSeriesDetailFragment fragment, boolean movie) {
        fragment.isMovie = movie;
    }

    public static String getFavouriteSeriesId(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.favouriteSeriesId;
    }

    public static ConnectionInfoModel getConnectionInfo(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.connectionInfo;
    }

    public static boolean isMovieFavourite(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.movieFavourite;
    }

    public static boolean isMovieType(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.isMovie;
    }

    public static void setConnectionId(NetflixMovieSeriesDetailFragment fragment, String id) {
        fragment.connectionId = id;
    }

    public static String getFavouriteStreamId(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.favouriteStreamId;
    }

    public static boolean isLoadPending(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.loadPending;
    }

    public static void hideDescriptionOf(NetflixMovieSeriesDetailFragment fragment) {
        fragment.hideDescription();
    }

    public static PopupWindow getPopupWindow(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.popupWindow;
    }

    public static void setFavouriteStreamId(NetflixMovieSeriesDetailFragment fragment, String id) {
        fragment.favouriteStreamId = id;
    }

    public static String getStreamType(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.streamType;
    }

    public static BaseModel getMediaModel(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.mediaModel;
    }

    /**
     * Stores the session in this fragment and also in CastManager.castSession, so code using
     * CastManager sees the same session.
     */
    public static void setCastSession(NetflixMovieSeriesDetailFragment fragment, CastSession session) {
        fragment.castSession = session;
        CastManager.castSession = session;
    }

    public static RemoteConfigModel getRemoteConfigOf(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.remoteConfig;
    }

    public static void setFavouriteSeriesId(NetflixMovieSeriesDetailFragment fragment, String id) {
        fragment.favouriteSeriesId = id;
    }

    public static ImageView getFavouriteIcon(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.favouriteIcon;
    }

    public static void resetStateOf(NetflixMovieSeriesDetailFragment fragment) {
        fragment.resetState();
    }

    public static String getConnectionId(NetflixMovieSeriesDetailFragment fragment) {
        return fragment.connectionId;
    }

    @Override
    public void onLoadError(@Nullable String errorMessage, int statusCode, boolean isRetryAvailable) {
        // Shows the error text in place of the main content.
        errorText.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    public final void resetSeriesInfo() {
    }

    /**
     * Collapses the plot/control block; it is called on a season click and when D-pad down leaves
     * the season grid.
     */
    public final void hideDescription() {
        new ViewHelper().collapseView(controlDescLayout);
    }
}
