/*
 * Shows VOD, series and episode items as poster cards in a RecyclerView and turns taps, long
 * presses and focus changes into actions. Binding fills each card from its model type and loads
 * its poster through Glide, using a default cover when the image URL is empty, null or fails to
 * load. A long press reads external players from the database on a background task, then builds a
 * popup whose label strings drive playback, detail, favourite and recent-history actions. A
 * favourite change writes the database and the model on a background task, then notifies the
 * listener and EventBus. It may also start a cloud sync whose form is built from shared fields
 * that the sync callback clears afterwards. `filter` and `updateItems` rebuild the visible list
 * from the kept copy.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for a grid of VOD, series or episode cards. `items` is the visible list and `allItems`
 * is the copy of the latest list (from construction or `updateItems`) that `filter` works from.
 * The favourite flags and ids below carry one cloud sync request at a time.
 */
public class VodSeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int VIEW_TYPE_VOD = 1;
	private final int VIEW_TYPE_SERIES = 2;
	private final LayoutInflater inflater;
	private final boolean isEpisode;
	/**
	 * The list the grid shows. It is the same list object the caller passed in until `updateItems`
	 * swaps it, and `filter` clears and refills it in place, so the caller's list changes too.
	 */
	private List<BaseModel> items;
	private List<BaseModel> allItems;
	private OnItemActionListener listener;
	private Context context;
	
	private ConnectionInfoModel connectionInfo;
	/**
	 * Read by the comparator in `sortItems`: 1 orders by number, 2 by date with the newest first,
	 * 3 by name from A to Z, and 4 by name from Z to A. Any other value leaves the order
	 * unchanged; the start value holds until a sort preference is read.
	 */
	private int sortMode = 2;
	/**
	 * The remote config reference is fetched once, when the adapter is created, and reused by the
	 * popup checks and the cloud sync.
	 */
	private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
	/**
	 * State for one pending cloud favourite sync. `updateFavourite` fills these fields on its
	 * background thread, `getRequest` reads them to build the form, and `resetFlags` clears them
	 * when the request succeeds or fails. A second favourite change before that point overwrites
	 * them.
	 */
	private boolean isVodRequest = false;
	private boolean favouriteAdded = false;
	private boolean seriesFavourite = false;
	private String streamType = "";
	private String streamId = "";
	private String seriesId = "";
	private String connectionId = "";
	private String episodePosterImage = "";
	/**
	 * The callback handed to `CloudSyncTask`. Only `getRequest` and the two reset hooks do
	 * anything; the other hooks are empty, and `getHeaders` returns null.
	 */
	private RequestCallback callback = new RequestCallback() {
		@Override
		public void onStart() {
		
		}
		
		@Override
		public void onSuccess() {
			Log.e(TAG, "onSuccess: called");
			// Clearing the fields on both success and error lets the next favourite change start
			// from blank values instead of mixing in ids from this one.
			resetFlags();
		}
		
		@Override
		public void onStream(@Nullable InputStream response) {
		
		}
		
		@SuppressLint("StaticFieldLeak")
		@Override
		public RequestBody getRequest() {
			
			// Builds a multipart form from remote config, the connection and the shared fields.
			// `reqtype` is taken from `favouriteAdded` for a VOD and from `seriesFavourite` for a
			// series, "add" when true and "del" when false. Ids get a "favorite_" prefix, so
			// streamId "812" is sent as "favorite_812", while an empty seriesId is sent as "" with
			// no prefix.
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
					.addFormDataPart("series_id", (seriesId.equals("") ? "" : "favorite_" + seriesId))
					.addFormDataPart("operation", "")
					.addFormDataPart("id", "")
					.addFormDataPart("reqtype", (isVodRequest ? (!favouriteAdded ? "del" : "add") : (!seriesFavourite ? "del" : "add")))
					.build();
		}
		
		@Override
		public void onError(String message, int statusCode) {
			Log.e(TAG, "onError: called");
			resetFlags();
		}
		
		@Override
		public void onResponse(String result) {
		
		}
		
		@Override
		public HashMap<String, String> getHeaders() {
			return null;
		}
	};
	private View focusedView;
	private TextView selectedTextView = null;
	private View cachedView;
	private PopupWindow popupWindow;
	
	public VodSeriesListAdapter(Context context, List<BaseModel> items,
	                            OnItemActionListener listener,
	                            ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean isEpisode, String episode_poster_image) {
		// `isEpisode` fixes the card layout for every row of this adapter. `items` is kept by
		// reference and not copied; only `allItems` is a copy.
		this.context = context;
		this.items = items;
		// The copy `filter` rebuilds from; `updateItems` replaces it too.
		this.allItems = new ArrayList<>(items);
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
		this.connectionInfo = connectionInfoModel;
		this.posterImage = poster_image;
		this.isEpisode = isEpisode;
		this.episodePosterImage = episode_poster_image;
	}
	
	/**
	 * Returns every shared sync field to its starting value. Because only the sync callback calls
	 * this, the fields stay set from the end of `updateFavourite`'s background step until the
	 * request finishes.
	 */
	private void resetFlags() {
		isVodRequest = false;
		favouriteAdded = false;
		seriesFavourite = false;
		seriesId = "";
		streamId = "";
		connectionId = "";
		streamType = "";
	}
	
	/**
	 * Starts the cloud request against the favourite URL from remote config, passing `callback`,
	 * whose `getRequest` builds the form. The shared fields therefore need to be set before this
	 * call.
	 */
	private void syncCloudFavourites() {
		String cloud_recent_fav_url = remoteConfig.getCloud_recent_fav_url();
		
		new CloudSyncTask(context, 11111, cloud_recent_fav_url, null, callback).execute();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each position reports its own view type, so the RecyclerView never shares a pooled view
		// between two positions. The layout itself depends only on `isEpisode`, because
		// `onCreateViewHolder` ignores the type.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		// Ids equal positions, so an item's id changes whenever filtering or sorting moves it.
		return position;
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		
		// Picks the episode layout or the VOD layout for the whole adapter, then sizes the card to
		// one column of the fragment's span count with 30 dp of total margin.
		final View view = isEpisode ? inflater.inflate(R.layout.cardview_episode_item, parent, false) : inflater.inflate(R.layout.cardview_vod_item, parent, false);
		setCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 30);
		
		return new ItemViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		
		// Uses the holder's current adapter position rather than the bound `position`. The click,
		// long-press, favourite and recent actions below keep this value and the model as they
		// were at bind time.
		final int absolutePosition = holder.getAbsoluteAdapterPosition();
		final BaseModel model = items.get(absolutePosition);
		
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			String title = "";
			String description = "";
			String image_url = "";
			boolean isFavourite = false;
			boolean isLocked = false;
			
			// VOD and series cards hide the bottom view. Episodes show it with a season label and
			// the watched marker, and never show the favourite or lock icon because both flags
			// stay false for them.
			if (model instanceof VodModel) {
				ItemViewHolder.getBottomView(itemHolder).setVisibility(View.GONE);
				VodModel vodItem = (VodModel) model;
				title = vodItem.getName();
				description = vodItem.getCategory_name();
				image_url = vodItem.getStream_icon();
				isFavourite = vodItem.isFavourite();
				isLocked = vodItem.isParental_control();
			} else if (model instanceof SeriesModel) {
				ItemViewHolder.getBottomView(itemHolder).setVisibility(View.GONE);
				SeriesModel seriesItem = (SeriesModel) model;
				title = seriesItem.getName();
				description = seriesItem.getCategory_name();
				image_url = seriesItem.getStream_icon();
				isFavourite = seriesItem.isFavourite();
				isLocked = seriesItem.isParental_control();
				// Series posters are stretched to fill the image view, while VOD cards keep the
				// scale type they were inflated with.
				ItemViewHolder.getMediaImage(itemHolder).setScaleType(ImageView.ScaleType.FIT_XY);
			} else if (model instanceof SeriesInfoModel.Episodes) {
				ItemViewHolder.getBottomView(itemHolder).setVisibility(View.VISIBLE);
				SeriesInfoModel.Episodes episodesItem = (SeriesInfoModel.Episodes) model;
				title = episodesItem.getTitle();
				description = "Season " + episodesItem.getSeason();
				image_url = episodesItem.getMovie_image();
				ItemViewHolder.getMediaImage(itemHolder).setScaleType(ImageView.ScaleType.CENTER_CROP);
				ItemViewHolder.getWatchedFrame(itemHolder).setVisibility(episodesItem.isWatched() ? View.VISIBLE : View.GONE);
			}
			itemHolder.titleText.setText(title);
			itemHolder.descriptionText.setText(description);
			if (isFavourite) {
				ItemViewHolder.getFavouriteIcon(itemHolder).setVisibility(View.VISIBLE);
			} else {
				ItemViewHolder.getFavouriteIcon(itemHolder).setVisibility(View.GONE);
			}
			if (isLocked) {
				ItemViewHolder.getLockIcon(itemHolder).setVisibility(View.VISIBLE);
			} else {
				ItemViewHolder.getLockIcon(itemHolder).setVisibility(View.GONE);
			}
			
			// This local shadows the field of the same name. It becomes non-null only when the URL
			// is the empty string and the default cover is set directly.
			Drawable posterImage = null;
			ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(null);
			//load poster if any
			
			if (model instanceof SeriesInfoModel.Episodes || model instanceof SeriesInfoModel.Seasons) {
				
				// There are three cases per URL. The empty string shows the default cover at once.
				// A null URL falls back to the detail fragment's static `lastPosterUrl` when that
				// is non-empty, and to the default cover otherwise. Any other value is loaded at
				// 1080x1920 with a center crop, and Glide shows the default cover on error or a
				// null model.
				if (image_url != null && image_url.isEmpty()) {
					posterImage = ContextCompat.getDrawable(context, R.drawable.cover_vod);
					ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(posterImage);
				} else {
					if (image_url == null) {
						if (NetflixMovieSeriesDetailFragment.lastPosterUrl != null && !NetflixMovieSeriesDetailFragment.lastPosterUrl.isEmpty()) {
							Glide.with(context).load(NetflixMovieSeriesDetailFragment.lastPosterUrl).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(ItemViewHolder.getMediaImage(itemHolder));
						} else {
							Glide.with(context).load(R.drawable.cover_vod).error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(ItemViewHolder.getMediaImage(itemHolder));
						}
					} else {
						Glide.with(context).load(image_url).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(ItemViewHolder.getMediaImage(itemHolder));
					}
					// Episode and season images that are not the empty string are drawn at 0.8
					// alpha; the default-cover case above keeps full opacity.
					ItemViewHolder.getMediaImage(itemHolder).setAlpha(0.8f);
				}
				
			} else {
				// Uses the same three cases for VOD and series cards, except that a null URL goes
				// straight to the default cover and no alpha is applied.
				if (image_url != null && image_url.isEmpty()) {
					posterImage = ContextCompat.getDrawable(context, R.drawable.cover_vod);
					ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(posterImage);
				} else {
					if (image_url == null) {
						Glide.with(context).load(R.drawable.cover_vod).error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(ItemViewHolder.getMediaImage(itemHolder));
					} else {
						Glide.with(context).load(image_url).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(ItemViewHolder.getMediaImage(itemHolder));
					}
				}
			}
			
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilMethods.log("click123_","click123");
					// A tap forwards the holder, the model and the bind-time position; with no
					// listener, taps do nothing.
					if (listener != null) {
						listener.onItemClick(holder, model, absolutePosition);
					}
				}
			});
			
			itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					loadPlayersAndShowPopup(v, itemHolder, model, absolutePosition);
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
			
			itemHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// One `focusedView` and one `selectedTextView` are shared by all cards. Any
					// focus change first returns the last focused card to scale 1.0 and unselects
					// it. A card that gains focus is then scaled to 1.16 and selected along with
					// its title.
					if (selectedTextView != null) {
						selectedTextView.setSelected(false);
					}
					if (focusedView != null) {
						
						ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
						ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
						focusedView.setSelected(false);
					}
					
					if (hasFocus) {
						selectedTextView = itemHolder.titleText;
						selectedTextView.setSelected(true);
						focusedView = itemHolder.itemView;
						ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
						ViewCompat.setScaleY(focusedView, FOCUS_SCALE);
						focusedView.setSelected(true);
					}
				}
			});
			// When the empty-URL default cover was used on a VOD or series card, it is set once
			// more here; episode and season cards already set theirs above.
			if (posterImage != null) {
				if (!(model instanceof SeriesInfoModel.Episodes) && !(model instanceof SeriesInfoModel.Seasons)) {
					ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(posterImage);
				}
			}
		}
	}
	
	public void updateItems(List<BaseModel> updatedItems) {
		// Makes the caller's new list the visible list and takes a fresh copy for `filter`, so
		// later filters work on this data and not on the list from construction. The new list is
		// not sorted here.
		this.items = updatedItems;
		this.allItems = new ArrayList<>(updatedItems);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public void filter(String query) {
		// Clearing first loses nothing, because the refill reads from `allItems`, a separate list.
		items.clear();
		if (query == null || query.isEmpty()) {
			// An empty or null query sorts the kept copy in place and shows all of it, so that
			// order also stands for later filters.
			sortItems(allItems);
			items.addAll(allItems);
		} else {
			// Otherwise the match is a case-insensitive substring test on the name or the episode
			// title: the query "Star" becomes "star" and keeps "Lone Star". Kept items stay in the
			// copy's order.
			query = query.toLowerCase();
			// An item of another type has no name and is left out.
			for (BaseModel item : allItems) {
				String name = null;
				if (item instanceof VodModel) {
					name = ((VodModel) item).getName();
				} else if (item instanceof SeriesModel) {
					name = ((SeriesModel) item).getName();
				} else if (item instanceof SeriesInfoModel.Episodes) {
					name = ((SeriesInfoModel.Episodes) item).getTitle();
				}
				if (name != null && name.toLowerCase().contains(query.toLowerCase())) {
					items.add(item);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	private void sortItems(List<BaseModel> mListCopy) {
		// The first element decides which preference is read: the VOD sort mode for a VodModel and
		// the series sort mode for a SeriesModel. Any other first element returns without sorting,
		// so an episode list keeps its order.
		if (mListCopy != null && !mListCopy.isEmpty()) {
			BaseModel baseModel = mListCopy.get(0);
			if (baseModel instanceof VodModel) {
				sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
			} else if (baseModel instanceof SeriesModel) {
				sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
			} else {
				return;
			}
		}
		
		// Any exception thrown during the sort is caught and ignored, so `filter` still goes on to
		// fill the list.
		try {
			Collections.sort(mListCopy, new Comparator<BaseModel>() {
				@Override
				public int compare(BaseModel o1, BaseModel o2) {
					switch (sortMode) {
						case 1:
							// Mode 1 orders by `getNum` in ascending order, with the sign of the
							// int-cast difference deciding.
							if (o1 instanceof VodModel && o2 instanceof VodModel) {
								return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
							} else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
								return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
							}
							break;
						
						case 2:
							// Mode 2 puts the newest first. Dates from `normalizeDate` are parsed
							// as "dd-MMM-yyyy HH:mm:ss" in the default locale and compared in
							// reverse, using the added date for VOD and the last-modified date for
							// series. A parse failure is printed, and the pair then compares as
							// equal.
							if (o1 instanceof VodModel && o2 instanceof VodModel) {
								SimpleDateFormat dft = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
								try {
									Date o1Added = dft.parse(UtilMethods.normalizeDate(((VodModel) o1).getAdded()));
									Date o2Added = dft.parse(UtilMethods.normalizeDate(((VodModel) o2).getAdded()));
									return o2Added.compareTo(o1Added);

								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
								SimpleDateFormat dft = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
								try {
									Date o1Added = dft.parse(UtilMethods.normalizeDate(((SeriesModel) o1).getLast_modified()));
									Date o2Added = dft.parse(UtilMethods.normalizeDate(((SeriesModel) o2).getLast_modified()));
									return o2Added.compareTo(o1Added);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							break;
						
						case 3:
							// Mode 3 compares names ignoring case, from A to Z; mode 4 swaps the
							// operands to go from Z to A.
							if (o1 instanceof VodModel && o2 instanceof VodModel) {
								return ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
							} else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
								return ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
							}
							break;
						
						case 4:
							if (o1 instanceof VodModel && o2 instanceof VodModel) {
								return ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
							} else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
								return ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
							}
							break;
						
						
					}
					// Mixed model types, an unknown mode and a failed date parse all end here and
					// compare as equal.
					return 0;
				}
			});
		} catch (Exception e) {
		
		}
	}
	
	@SuppressLint("StaticFieldLeak")
	private void loadPlayersAndShowPopup(final View anchor, final ItemViewHolder holder, final BaseModel model, final int position) {
		
		// The database read runs in `doInBackground`, and `onPostExecute` then hands the list to
		// `showPopupMenu` on the UI thread. That method skips the external players when the list
		// is null.
		new BackgroundTask<Void, Void>() {
			List<ExternalPlayerModel> externalPlayers;
			
			@Override
			public void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				
				showPopupMenu(anchor, externalPlayers, holder, model, position);
			}
			
			@Override
			public Void doInBackground(Void... voids) {
				externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
				return null;
			}
		}.execute();
	}
	
	private void showPopupMenu(View anchor, final List<ExternalPlayerModel> mExternalList, final ItemViewHolder holder, final BaseModel model, final int position) {
		
		// Dismissing the previous popup keeps at most one open from this adapter, since
		// `popupWindow` holds only the newest one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_popup, null);
		RecyclerView popupList = layout.findViewById(R.id.recycler_popup);
		popupList.setLayoutManager(new LinearLayoutManager(context));
		
		// The popup is focusable. Its width comes from the `popup_dialog_width` dimension and its
		// height wraps its rows.
		popupWindow = new PopupWindow(layout, (int) (context.getResources().getDimension(R.dimen.popup_dialog_width)), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// The dispatch in `onPopupItemClick` matches these label strings, so every label added here needs a
		// matching branch there.
		final List<String> labels = new ArrayList<>();
		
		boolean isVod = model instanceof VodModel;
		
		// For an unlocked VOD that is not a favourite, with no cast session and two external
		// players of which one is the saved default, the labels are: play, movie info, add to
		// favourite, the other player's package name, close.
		if (isVod) {
			labels.add(context.getString(R.string.longpressed_popup_play));
			labels.add(context.getString(R.string.ongpressed_popup_movie_info));
			boolean isFav = ((VodModel) model).isFavourite();
			if (isFav) {
				labels.add(context.getString(R.string.str_remove_from_favourite));
			} else {
				labels.add(context.getString(R.string.str_add_to_favourite));
			}
			
			// Cast play is offered only if `CastManager.castSession` is non-null at the moment the
			// popup is built.
			if (CastManager.castSession != null) {
				labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
			}
			
			// The remove-from-recent entry appears only when the context is that activity and it
			// is showing its "universal_history" media type.
			if (context instanceof UniversalSearchHistoryLiveActivity) {
				if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
					labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
				}
			}
		} else if (model instanceof SeriesModel) {
			// Series get no play label and no external players.
			labels.add(context.getString(R.string.ongpressed_popup_series_info));
			boolean isFav = ((SeriesModel) model).isFavourite();
			if (isFav) {
				labels.add(context.getString(R.string.str_remove_from_favourite));
			} else {
				labels.add(context.getString(R.string.str_add_to_favourite));
			}
			if (context instanceof UniversalSearchHistoryLiveActivity) {
				if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
					labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
				}
			}
			
			
		} else if (model instanceof SeriesInfoModel.Episodes) {
			labels.add(context.getString(R.string.longpressed_popup_play));
			if (CastManager.castSession != null) {
				labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
			}
		}
		
		// External players are listed by package name, skipping the saved default for VOD or
		// series playback, because the plain play entry already launches with that package.
		if (isVod || model instanceof SeriesInfoModel.Episodes) {
			if (mExternalList != null) {
				String preferredPackageName = "";
				if (isVod)
					preferredPackageName = MyApplication.getInstance().getPrefManager().getVodPlayer();
				else if (model instanceof SeriesInfoModel.Episodes)
					preferredPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
				
				for (int i = 0; i < mExternalList.size(); i++) {
					ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
					if (!preferredPackageName.equals(externalPlayerModel.getPlayer_package_name())) {
						labels.add(externalPlayerModel.getPlayer_package_name());
					}
				}
			}
		}
		// Close is always the last label. It matches no branch in the dispatch, so choosing it
		// only dismisses the popup.
		labels.add(context.getString(R.string.popup_close));
		
		PopupMenuAdapter adapter = new PopupMenuAdapter(context, labels, new PopupMenuAdapter.OnPopupItemBindListener() {
			@Override
			public void onPopupItemClick(PopupMenuAdapter.PopupMenuViewHolder popupHolder, final int itemPosition) {
				final String label = labels.get(itemPosition);
				// The default player is read again when the item is clicked, so a change made
				// while the popup is open is used.
				String defaultPlayerPackageName = "";
				if (model instanceof VodModel)
					defaultPlayerPackageName = MyApplication.getInstance().getPrefManager().getVodPlayer();
				else if (model instanceof SeriesInfoModel.Episodes)
					defaultPlayerPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
				final String finalDefaultPlayerPackageName = defaultPlayerPackageName;
				if (label.equals(context.getString(R.string.longpressed_popup_play))) {
					// If the context is neither of the two activities, play does nothing.
					if (context instanceof MovieSeriesActivity) {
						boolean isParentalLock = false;
						if (model instanceof VodModel) {
							isParentalLock = ((VodModel) model).isParental_control();
						} else if (model instanceof SeriesModel) {
							isParentalLock = ((SeriesModel) model).isParental_control();
						}
						// In this activity, the PIN dialog appears only when the item is locked
						// and `isParentalControlEnabled` returns true for the remote config.
						boolean isParentalControlOn = UtilMethods.isParentalControlEnabled(MyApplication.getRemoteConfig());
						if (isParentalLock && isParentalControlOn) {
							
							ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
								@Override
								public void onCancel(Dialog dialog) {
								
								}
								
								@Override
								public void onConfirm(Dialog dialog) {
									PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, finalDefaultPlayerPackageName, null, false);
									
								}
							});
						} else {
							
							PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, defaultPlayerPackageName, null, false);
						}
					} else if (context instanceof UniversalSearchHistoryLiveActivity) {
						boolean isParentalLock = false;
						if (model instanceof VodModel) {
							isParentalLock = ((VodModel) model).isParental_control();
						} else if (model instanceof SeriesModel) {
							isParentalLock = ((SeriesModel) model).isParental_control();
						}
						// Here a locked VOD or series item always asks for the PIN, with no check
						// of the remote config. Episodes never count as locked, because only VOD
						// and series flags are read.
						if (isParentalLock) {
							ParentalControlDialog.show(context, new DialogCallbacks.DialogCallback() {
								@Override
								public void onCancel(Dialog dialog) {
								
								}
								
								@Override
								public void onConfirm(Dialog dialog) {
									PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, finalDefaultPlayerPackageName, null, false);
									
								}
							});
						} else {
							PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, finalDefaultPlayerPackageName, null, false);
						}
					}
					
					
				} else if (label.equals(context.getString(R.string.dialog_start_recording))) {
				} else if (label.equals(context.getString(R.string.ongpressed_popup_movie_info)) || label.equals(context.getString(R.string.ongpressed_popup_series_info))) {
					// Detail opens through a new `MovieSeriesListFragment` instance's
					// `openDetail`, which receives the whole visible list and this card's
					// bind-time position.
					if (context instanceof MovieSeriesActivity) {
						new MovieSeriesListFragment().openDetail(context, ((MovieSeriesActivity) context).connectionInfoModel, items, position, defaultPlayerPackageName);
					} else if (context instanceof UniversalSearchHistoryLiveActivity) {
						new MovieSeriesListFragment().openDetail(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, items, position, defaultPlayerPackageName);
					}
				} else if (label.equals(context.getString(R.string.str_remove_from_favourite))) {
					// The favourite label was chosen from the model's flag when the popup was
					// built, so this entry always flips that flag.
					updateFavourite("remove", model, holder, position);
				} else if (label.equals(context.getString(R.string.str_add_to_favourite))) {
					updateFavourite("add", model, holder, position);
				} else if (label.equals(PopupLabels.BUILT_IN_PLAYER) || label.contains(".")) {
					if (context instanceof MovieSeriesActivity) {
						PlaybackLauncher.launch(context, ((MovieSeriesActivity) context).connectionInfoModel, model, label, null, false);
					} else if (context instanceof UniversalSearchHistoryLiveActivity) {
						PlaybackLauncher.launch(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model, label, null, false);
					}
				} else if (label.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
					if (context instanceof MovieSeriesActivity) {
						PlaybackLauncher.playWithCast(context, ((MovieSeriesActivity) context).connectionInfoModel, model);
					} else if (context instanceof UniversalSearchHistoryLiveActivity) {
						PlaybackLauncher.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfoModel, model);
					}
				} else if (label.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
					removeFromRecent(model, position);
				}
				
				// Every branch, including close and those that do nothing, ends by dismissing the
				// popup.
				popupWindow.dismiss();
			}
		});
		
		
		popupList.setAdapter(adapter);
		
		if (popupWindow != null && anchor != null) {
			// The offsets place the popup 30 px right of the card and 30 px below its top edge; a
			// card measured at 549 px gives a y offset of -519.
			popupWindow.showAsDropDown(anchor, 30, -anchor.getMeasuredHeight() + 30);
		}
	}
	
	public void setCardSize(View v, int spanCount, int marginInDp) {
		int marginPixels = UtilMethods.dpToPx(marginInDp);
		// Integer division truncates. If `dpToPx(30)` returned 90 on a 1920 px wide screen with a
		// span of 5, the width would be (1920 - 90) / 5 = 366, and the height 366 * 231 / 154 =
		// 549.
		int w = (UtilMethods.getScreenWidth(context) - marginPixels) / spanCount;
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		// The params object is changed in place without `setLayoutParams`; `onCreateViewHolder`
		// calls this before the RecyclerView adds the view.
		layoutParams.width = w;
		layoutParams.height = w * 231 / 154;
	}
	
	@SuppressLint("StaticFieldLeak")
	private void updateFavourite(final String action, final BaseModel model, final ItemViewHolder holder, final int position) {
		// Any action other than "add", compared without regard to case, is handled as a removal.
		// The background step writes the database flag and the model's flag and fills the shared
		// sync fields; a model of any other type changes nothing there.
		Log.e(TAG, "favouriteTask: action" + action);
		
		new BackgroundTask<Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				if (model instanceof VodModel) {
					isVodRequest = true;
					VodModel vodModel = (VodModel) model;
					streamId = vodModel.getStream_id();
					streamType = "movie";
					connectionId = String.valueOf(vodModel.getConnection_id());
					
					
					if (action.equalsIgnoreCase("add")) {
						favouriteAdded = true;
						AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
						vodModel.setFavourite(true);
					} else {
						favouriteAdded = false;
						UtilMethods.log("favo1234_eee","elseee");
						AppDatabase.getInstance(context).setVodFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
						vodModel.setFavourite(false);
					}
					
				} else if (model instanceof SeriesModel) {
					isVodRequest = false;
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
				// The icon update uses the holder captured at long-press time. The listener hears
				// only about removals, while every change posts a `FavouriteChangedEvent`.
				if (action.equalsIgnoreCase("add")) {
					ItemViewHolder.getFavouriteIcon(holder).setVisibility(View.VISIBLE);
				} else {
					ItemViewHolder.getFavouriteIcon(holder).setVisibility(View.GONE);
				}
				if (listener != null && !action.equalsIgnoreCase("add")) {
					Log.e(TAG, "onPostExecute: lis not null ");
					listener.onFavouriteChanged(position);
				} else {
					Log.e(TAG, "onPostExecute: lis  null ");
				}
				
				EventBus.getDefault().post(new FavouriteChangedEvent());
				// The cloud sync runs only when remote config has `cloud_recent_fav` set to "true`",
				// connection info is present, and `streamType` is non-empty. This check runs once
				// `doInBackground` has set the favourite fields.
				if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
					syncCloudFavourites();
				} else {
					Log.e(TAG, "favouriteTask: error");
				}
			}
		}.execute();
		
	}
	
	@SuppressLint("StaticFieldLeak")
	private void removeFromRecent(final BaseModel model, final int position) {
		// Deletes the history row by connection, id and type on a background task, then gives the
		// listener the bind-time position. Series use their series id as the stream id, and any
		// other model type sends connection 0 with empty strings.
		new BackgroundTask<Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				long connectionId = 0;
				String streamId = "";
				String streamType = "";
				if (model instanceof VodModel) {
					VodModel vodModel = (VodModel) model;
					connectionId = vodModel.getConnection_id();
					streamId = vodModel.getStream_id();
					streamType = "movie";
				} else if (model instanceof SeriesModel) {
					SeriesModel seriesModel = (SeriesModel) model;
					connectionId = seriesModel.getConnection_id();
					streamId = seriesModel.getSeries_id();
					streamType = "series";
				}
				
				AppDatabase.getInstance(context).deleteRecent(connectionId, streamId, streamType);
				
				return null;
			}
			
			@Override
			public void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (listener != null) {
					listener.onRecentRemoved(position);
				}
			}
		}.execute();
		
	}
	
	/**
	 * Holds the drawable given to the constructor; the local of the same name in
	 * `onBindViewHolder` shadows it there.
	 */
	private Drawable posterImage;
	
	// Callbacks for item actions
	public interface OnItemActionListener {
		/**
		 * Each call gets the bind-time position: `onItemClick` on a tap, `onFavouriteChanged` only
		 * after a favourite is removed, and `onRecentRemoved` after a history row is deleted.
		 */
		void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);
		
		void onFavouriteChanged(int position);
		
		void onRecentRemoved(int position);
	}
	
	/**
	 * An inner, non-static class, so the constructor can reach the adapter's `context`.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		final View vodFrame;
		final View bottomView;
		final TextView titleText;
		final TextView descriptionText;
		final LinearLayout bottomLayout;
		final ImageView mediaImage;
		final ImageView favouriteIcon;
		final ImageView lockIcon;
		final FrameLayout watchedFrame;
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public ItemViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.text_name);
			descriptionText = itemView.findViewById(R.id.text_description);
			bottomLayout = itemView.findViewById(R.id.linear_bottom);
			mediaImage = itemView.findViewById(R.id.media_image);
			vodFrame = itemView.findViewById(R.id.frame_vod);
			favouriteIcon = itemView.findViewById(R.id.img_favourite);
			lockIcon = itemView.findViewById(R.id.img_lock);
			watchedFrame = itemView.findViewById(R.id.flwatched);
			bottomView = itemView.findViewById(R.id.rl_bottomview);
			PlaybackLauncher.isTvDevice(context);
			// Marks the holder as not recyclable, so the RecyclerView does not reuse it for
			// another item while this flag is set.
			setIsRecyclable(false);
		}
		/**
		 * Static accessors that take the holder; the adapter reaches the image, the bottom view,
		 * the icons and the watched frame through these.
		 */
		public static ImageView getMediaImage(ItemViewHolder holder) {
return holder.mediaImage;		}
public static View getBottomView(ItemViewHolder holder) {
return holder.bottomView;		}
public static ImageView getFavouriteIcon(ItemViewHolder holder) {
return holder.favouriteIcon;		}
public static FrameLayout getWatchedFrame(ItemViewHolder holder) {
return holder.watchedFrame;		}
public static ImageView getLockIcon(ItemViewHolder holder) {
return holder.lockIcon;		}
}

	
	/**
	 * A focused card is drawn 16% larger, and `NORMAL_SCALE` restores it when focus moves away.
	 */
	private static final float FOCUS_SCALE = 1.16f;
	private static final float NORMAL_SCALE = 1.0f;
	private static final String TAG = "VodSeriesListAdapter";
}
