/*
 * Builds a scrolling reminder screen in which each outer row is a whole section, chosen by the
 * row's view type, listing one of five reminder lists: currently running, today, tomorrow, future,
 * or ended. Each ReminderSectionView inflates the same layout and puts a ReminderItemAdapter,
 * built around one of the outer adapter's list objects, inside a VerticalGridView. A long press
 * opens a two-entry popup menu. Choosing delete goes through a confirmation dialog, removes the
 * entry from that shared list, refreshes the inner adapter, starts a background database delete
 * that then cancels the matching alarm, and notifies the listener. Only the currently running
 * section reacts to a plain click, by opening the channel in RemainderTVActivity.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crypto.plus.player.R;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.ViewWrapper;
import com.ixsalin.iptv.android.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter whose row count and row kinds come only from items. The five reminder lists are
 * read when a section view is constructed, not when a row is bound.
 */
public class ReminderAdapter extends RecyclerView.Adapter {
    public static final String TAG = "RecordingMultiAdapter";
    /**
     * Must be an Activity: the constructor casts it to read display metrics. It is also used to
     * inflate layouts, start activities and get system services.
     */
    public Context context;
    /**
     * May be null; confirmDelete checks it before calling onChanged.
     */
    public OnReminderChangeListener listener;
    /**
     * Each of these lists backs one section. The section's inner adapter and its long-press
     * handler use the same list object, so a deletion in a section also changes the list held here
     * and the caller's list.
     */
    public List<LiveChannelModelforsc> alreadyList;
    public List<LiveChannelModelforsc> futureList;
    /**
     * Taken once from the default display in the constructor, in pixels.
     */
    public int screenHeight, screenWidth;
    public List<LiveChannelModelforsc> todayList;
    public List<LiveChannelModelforsc> tomorrowList;
    public List<LiveChannelModelforsc> currentList;
    public ConnectionInfoModel connectionInfo;
    /**
     * One outer row per element. Only each element's getViewType result is used, and it picks
     * which section is built.
     */
    public ArrayList<BaseFakeModel> items;
    public int defaultLimit = 150;

    /**
     * Stores the caller's lists and items by reference, with no copies. Passing a context that is
     * not an Activity throws ClassCastException at the cast below.
     */
    public ReminderAdapter(ConnectionInfoModel connectionInfoModel, ArrayList<BaseFakeModel> baseFakeModelArrayList, List<LiveChannelModelforsc> mListforalready, List<LiveChannelModelforsc> mListforfuture, List<LiveChannelModelforsc> mListfortoday, List<LiveChannelModelforsc> mListfortomorrow, List<LiveChannelModelforsc> mListforcurrent, Context context, OnReminderChangeListener listener) {
        this.connectionInfo = connectionInfoModel;
        this.items = baseFakeModelArrayList;

        this.alreadyList = mListforalready;
        this.futureList = mListforfuture;
        this.todayList = mListfortoday;
        this.tomorrowList = mListfortomorrow;
        this.currentList = mListforcurrent;
        this.context = context;
        this.listener = listener;

        // Fills the metrics from the Activity's default display so heightPixels and widthPixels
        // hold the screen size.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        System.out.println("window height" + screenHeight);
        screenWidth = displaymetrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.e(TAG, "getItemViewType:qqq " + items.get(position).getViewType());
        Log.e(TAG, "getItemViewType:aaa " + position);
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(new ReminderSectionView(this, context, viewType));
    }

    /**
     * Static accessor used by the section view to read currentList at the time of the call.
     */
    public static List getCurrentList(ReminderAdapter reminderAdapter) {
        return reminderAdapter.currentList;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        Log.e(TAG, "onBindViewHolder: listPosition" + listPosition);
        if (holder.getItemViewType() != 333) {
            holder.getItemViewType();
        }
    }

    /**
     * Called after a confirmed deletion, once the entry is gone from the local list and the
     * background delete has been started.
     */
    public interface OnReminderChangeListener {
        void onChanged();
    }

    /**
     * Section row that inflates layoutrecording into itself. adapter stays null when the section's
     * list is empty, because the constructor returns before creating it.
     */
    public class ReminderSectionView extends FrameLayout {
        public VerticalGridView gridView;
        public ReminderItemAdapter adapter;
        public TextView titleText;
        public TextView countText;
        public TextView emptyText;
        /**
         * Updated by the grid's selection listener to the position of the focused row.
         */
        public int selectedPosition;
        /**
         * Holds at most one popup per section: showPopupMenu dismisses the previous one before
         * creating a new one.
         */
        public PopupWindow popupWindow;
        public LinearLayout container;

        /**
         * The switch on viewType decides which list this section shows. Every case returns right
         * after its setup, so cases never fall through.
         */
        public ReminderSectionView(final ReminderAdapter reminderAdapter, @NonNull Context context, int viewType) {
            super(context);
            switch (viewType) {
                // Currently running reminders: this is the only section whose item click does
                // anything.
                case 99:
                    View.inflate(context, R.layout.layoutrecording, this);

                    container = findViewById(R.id.rcldashvoardvideos);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);

                    // The count label is the list size joined directly to the reminders string.
                    // For example, 3 entries give "3" followed by that string's text.
                    countText.setText(getCurrentList(ReminderAdapter.this).size() + ReminderAdapter.this.context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                    titleText.setText(ReminderAdapter.this.context.getResources().getString(R.string.currently_running_reminder));
                    emptyText = findViewById(R.id.text_no_data);
                    List<LiveChannelModelforsc> currentReminders = getCurrentList(ReminderAdapter.this);

                    // Empty or null list: show the message, hide the grid, and return before an
                    // adapter or listeners are made.
                    if (currentReminders == null || currentReminders.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(ReminderAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_current));
                        gridView.setVisibility(View.GONE);
                        return;
                    }
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // The inner adapter is built on the same list object that the click handlers
                    // read by position, so adapter positions line up with list indices.
                    adapter = new ReminderItemAdapter(ReminderAdapter.this.context, getCurrentList(ReminderAdapter.this), new ReminderItemAdapter.OnItemActionListener() {
                        @Override
                        public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                            final LiveChannelModelforsc liveChannelModelforsc = (LiveChannelModelforsc) getCurrentList(ReminderAdapter.this).get(position);
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                // The section's adapter is passed along so that a confirmed delete
                                // can refresh it.
                                showPopup(ReminderSectionView.this, itemView, getCurrentList(getReminderAdapter()), position, getAdapter(ReminderSectionView.this));
                            }
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                            // Opens the tapped reminder's channel full screen.
                            openChannelFor(ReminderSectionView.this, getCurrentList(getReminderAdapter()), holder, position);
                        }
                    });
                    // Records the position each time the grid's selected child changes, for
                    // example when D-pad focus moves.
                    gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            ReminderSectionView.setSelectedPosition(ReminderSectionView.this, position);
                        }
                    });
                    // The VerticalGridView gets a plain vertical LinearLayoutManager before the
                    // adapter is attached.
                    gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                    gridView.setAdapter(adapter);
                    return;
                // Today's reminders. The title is literal text here, while the other sections use
                // string resources.
                case 100:
                    View.inflate(context, R.layout.layoutrecording, this);

                    container = findViewById(R.id.rcldashvoardvideos);
                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);

                    countText.setText(todayList.size() + ReminderAdapter.this.context.getResources().getString(R.string.reminders));
                    gridView = findViewById(R.id.recyclerView);
                    titleText.setText("Today");
                    emptyText = findViewById(R.id.text_no_data);
                    List<LiveChannelModelforsc> todayReminders = todayList;

                    // Same empty handling as the current section, with a today-specific message.
                    if (todayReminders == null || todayReminders.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(ReminderAdapter.this.context.getResources().getString(R.string.no_reminder_found_for_today));
                        gridView.setVisibility(View.GONE);
                        return;
                    }
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    adapter = new ReminderItemAdapter(ReminderAdapter.this.context, todayList, new ReminderItemAdapter.OnItemActionListener() {
                        @Override
                        public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                            final LiveChannelModelforsc liveChannelModelforsc = todayList.get(position);
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                showPopup(ReminderSectionView.this, itemView, getReminderAdapter().todayList, position, getAdapter(ReminderSectionView.this));
                            }
                        }

                        // Plain clicks do nothing in this section; only a long press opens the
                        // delete menu.
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        }
                    });
                    gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            ReminderSectionView.setSelectedPosition(ReminderSectionView.this, position);
                        }
                    });
                    gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                    gridView.setAdapter(adapter);
                    return;
                // Tomorrow's reminders, set up the same way as today except for the title and
                // empty message from resources.
                case 101:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);


                    countText.setText(tomorrowList.size() + ReminderAdapter.this.context.getResources().getString(R.string.reminders));

                    gridView = findViewById(R.id.recyclerView);
                    titleText.setText(R.string.tomorrow);
                    emptyText = findViewById(R.id.text_no_data);
                    // The empty message is set after the views are hidden; the order does not
                    // matter, because the method returns right after.
                    if (tomorrowList == null || tomorrowList.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        emptyText.setText(R.string.no_reminder_found_for_tomorrow);

                        return;
                    }
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    adapter = new ReminderItemAdapter(ReminderAdapter.this.context, tomorrowList, new ReminderItemAdapter.OnItemActionListener() {
                        @Override
                        public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                            final LiveChannelModelforsc liveChannelModelforsc = tomorrowList.get(position);
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                showPopup(ReminderSectionView.this, itemView, getReminderAdapter().tomorrowList, position, getAdapter(ReminderSectionView.this));
                            }
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        }
                    });
                    gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            ReminderSectionView.setSelectedPosition(ReminderSectionView.this, position);
                        }
                    });
                    gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                    gridView.setAdapter(adapter);
                    return;
                // Future reminders. Unlike the other sections, an empty list hides the grid, title
                // and count, and sets no empty message text.
                case 102:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);
                    List<LiveChannelModelforsc> futureReminders = futureList;

                    gridView = findViewById(R.id.recyclerView);
                    emptyText = findViewById(R.id.text_no_data);
                    if (futureReminders == null || futureReminders.isEmpty()) {
                        gridView.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        countText.setVisibility(View.GONE);

                        return;
                    }
                    // Count and title are only filled once the list is known to have entries.
                    countText.setText(futureList.size() + ReminderAdapter.this.context.getResources().getString(R.string.reminders));
                    titleText.setText("Future");
                    emptyText.setVisibility(View.GONE);
                    adapter = new ReminderItemAdapter(ReminderAdapter.this.context, futureList, new ReminderItemAdapter.OnItemActionListener() {
                        @Override
                        public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                            final LiveChannelModelforsc liveChannelModelforsc = futureList.get(position);
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                showPopup(ReminderSectionView.this, itemView, getReminderAdapter().futureList, position, getAdapter(ReminderSectionView.this));
                            }
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        }
                    });
                    gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            ReminderSectionView.setSelectedPosition(ReminderSectionView.this, position);
                        }
                    });
                    gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                    gridView.setAdapter(adapter);
                    return;
                // Reminders that have already fired and ended.
                case 103:
                    View.inflate(context, R.layout.layoutrecording, this);

                    titleText = findViewById(R.id.txtfreelable);
                    countText = findViewById(R.id.txthowmuch);


                    countText.setText(alreadyList.size() + ReminderAdapter.this.context.getResources().getString(R.string.reminders));

                    gridView = findViewById(R.id.recyclerView);
                    titleText.setText(R.string.reminded_and_ended);
                    emptyText = findViewById(R.id.text_no_data);
                    List<LiveChannelModelforsc> endedReminders = alreadyList;

                    // Empty ended list: show the generic no-reminder message and hide the grid.
                    if (endedReminders == null || endedReminders.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.no_reminder_found);
                        gridView.setVisibility(View.GONE);
                        return;
                    }
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    adapter = new ReminderItemAdapter(ReminderAdapter.this.context, alreadyList, new ReminderItemAdapter.OnItemActionListener() {
                        @Override
                        public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                            final LiveChannelModelforsc liveChannelModelforsc = alreadyList.get(position);
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                showPopup(ReminderSectionView.this, itemView, getReminderAdapter().alreadyList, position, getAdapter(ReminderSectionView.this));
                            }
                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        }
                    });
                    gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            ReminderSectionView.setSelectedPosition(ReminderSectionView.this, position);
                        }
                    });
                    gridView.setLayoutManager(new LinearLayoutManager(ReminderAdapter.this.context));
                    gridView.setAdapter(adapter);
                    return;
                // Unknown view types leave this frame with no inflated content.
                default:
                    return;
            }
        }

        /**
         * Starts RemainderTVActivity with the connection info, group name "all", media type
         * "live_fullscreen" and the reminder at position as extras. The holder argument is not
         * read.
         */
        public final void openChannel(List<LiveChannelModelforsc> mList, RecyclerView.ViewHolder holder, int position) {
            LiveChannelModelforsc liveChannelModelforsc = mList.get(position);
            Intent intent = new Intent(context, RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName", "all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", liveChannelModelforsc);
            context.startActivity(intent);
        }

        /**
         * Replaces any open popup with a new focusable one listing two labels, delete then close,
         * in an inner RecyclerView. Its width comes from a dimension resource and its height wraps
         * the content.
         */
        public final void showPopupMenu(View longPressedView, List<LiveChannelModelforsc> mlist, int i, ReminderItemAdapter reminderItemAdapter) {
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
            // Inflated with a null parent, so the root's own layout params are ignored and the
            // PopupWindow's size arguments apply.
            View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The final true makes the popup focusable so it takes key and touch input until
            // dismissed.
            this.popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            final LiveChannelModelforsc liveChannelModelforsc = mlist.get(i);
            final ArrayList menuLabels = new ArrayList();
            menuLabels.add(context.getString(R.string.str_delete));
            menuLabels.add(context.getString(R.string.popup_close));

            recyclerView.setAdapter(new PopupMenuAdapter(context, menuLabels, new PopupMenuAdapter.OnPopupItemBindListener() {
                @Override
                public void onPopupItemClick(PopupMenuAdapter.PopupMenuViewHolder popupMenuViewHolder, int position) {
                    // The choice is recognised by comparing label text with the delete string, so
                    // any other entry, such as close, only dismisses the popup.
                    if (menuLabels.get(position).equals(context.getString(R.string.str_delete))) {
                        // An empty name is passed through to the confirmation dialog.
                        requestDelete(ReminderSectionView.this, "", mlist, i, reminderItemAdapter);
                    }
                    // The popup is dismissed after any choice. The delete itself waits for the
                    // dialog's confirmation.
                    getPopup(ReminderSectionView.this).dismiss();
                }
            }));
            // The null checks guard against a long press whose view is missing.
            if (this.popupWindow != null && longPressedView != null) {
                // Offsets put the popup's left edge at the middle of the pressed item and lift it
                // by the item's height. A 400×80 px item gives offsets 200 and -80, so the popup's
                // top lines up with the item's top instead of its bottom.
                this.popupWindow.showAsDropDown(longPressedView, longPressedView.getWidth() / 2, -longPressedView.getHeight());
            }
        }

        /**
         * Static forwarders like this one let the anonymous listeners reach section members
         * through an explicit instance.
         */
        public static ReminderItemAdapter getAdapter(ReminderSectionView reminderSectionView) {
            return reminderSectionView.adapter;
        }

        /**
         * Forwards to showPopupMenu on the given section.
         */
        public static void showPopup(ReminderSectionView reminderSectionView, View view, List list, int position, ReminderItemAdapter reminderItemAdapter) {
            reminderSectionView.showPopupMenu(view, list, position, reminderItemAdapter);
        }

        public static void removeReminder(ReminderSectionView reminderSectionView, LiveChannelModelforsc liveChannelModelforsc) {
            reminderSectionView.deleteReminder(liveChannelModelforsc);
        }

        /**
         * Forwards to confirmDelete, which shows the dialog before anything is removed.
         */
        public static void requestDelete(ReminderSectionView reminderSectionView, String name, List list, int position, ReminderItemAdapter reminderItemAdapter) {
            reminderSectionView.confirmDelete(name, list, position, reminderItemAdapter);
        }

        /**
         * Stores the grid's currently selected position on the given section.
         */
        public static void setSelectedPosition(ReminderSectionView reminderSectionView, int position) {
            reminderSectionView.selectedPosition = position;
        }

        /**
         * Forwards to openChannel for the item at position in list.
         */
        public static void openChannelFor(ReminderSectionView reminderSectionView, List list, RecyclerView.ViewHolder holder, int position) {
            reminderSectionView.openChannel(list, holder, position);
        }

        public static PopupWindow getPopup(ReminderSectionView reminderSectionView) {
            return reminderSectionView.popupWindow;
        }

        /**
         * Nothing changes until the user confirms in ParentalControlDialog. Then the local list
         * and view are updated, the database delete and alarm cancel are started, and the listener
         * is told.
         */
        public final void confirmDelete(String name, final List<LiveChannelModelforsc> list, final int position, final ReminderItemAdapter adapter) {
            ParentalControlDialog.show(context, name, new DialogCallbacks.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The model is read before removal, because list.remove shifts later entries
                    // down one index.
                    LiveChannelModelforsc model = list.get(position);
                    // The entry is removed from the shared list and the grid redrawn only when an
                    // adapter was supplied. The reminder itself is deleted either way.
                    if (adapter != null) {
                        list.remove(position);
                        // A full data-set refresh redraws every row of this section's grid.
                        adapter.notifyDataSetChanged();
                    }
                    // Starts the asynchronous database delete and alarm cancel for the captured
                    // model.
                    removeReminder(ReminderSectionView.this, model);
                    if (listener != null) {
                        listener.onChanged();
                    }
                    list.size();
                }
            });
        }

        @SuppressLint("StaticFieldLeak")
        public final void deleteReminder(final LiveChannelModelforsc liveChannelModelforsc) {

            if (liveChannelModelforsc != null) {
                new BackgroundTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        // Deletes by the reminder's uid through the shared AppDatabase instance.
                        AppDatabase.getInstance(context).delete(liveChannelModelforsc.getUid());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        PendingIntent pendingIntent;
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // Rebuild the reminder's alarm PendingIntent so the scheduled alarm can be cancelled
                        Intent mIntent = new Intent(context, MyIntentService.class);
                        // From Android 12 (API 31) a PendingIntent must state its mutability, so
                        // FLAG_MUTABLE is used there and FLAG_UPDATE_CURRENT on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Log.e(TAG, "newNotification if....: ");
                            // Cancelling only works if the alarm's PendingIntent used the same
                            // request code (the uid cast to int) and an intent that matches under
                            // Intent.filterEquals, including the MyIntentService component.
                            pendingIntent = PendingIntent.getBroadcast(context, (int) liveChannelModelforsc.getUid(), mIntent, PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(context, (int) liveChannelModelforsc.getUid(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        // AlarmManager.cancel drops any alarm whose PendingIntent matches this
                        // one. If none is set, nothing happens.
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                        // The toast is shown once the background delete has returned.
                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        }

        /**
         * Gives anonymous listeners the enclosing adapter so they read its list fields when an
         * event fires, not when the listener was created.
         */
        final ReminderAdapter getReminderAdapter() {
            return ReminderAdapter.this;
        }
    }
}
