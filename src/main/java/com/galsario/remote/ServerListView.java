/*
 * Shows a sorted list of remote servers drawn from three sources: rows from the content provider
 * named by the activity's intent, servers found locally through addLocalServer, and servers
 * reported through handleServerUpdate, which are also kept in a map from ServerBeanCache keyed by
 * jid. Only displayedServers backs the adapter. mergeServer folds each report into the entries it
 * matches, or appends it, then sortAndNotify sorts by id and redraws. Creation starts a
 * ServerItemThread and a timer that hands online servers to native handshake code every minute;
 * destroy stops both. Reports reach the list only after enableNotify.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.provider.ServerColumns;
import com.galsario.remote.utils.Common;
import com.galsario.remote.utils.ServerComparator;
import com.galsario.remote.xdisplay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ServerListView extends ListView {
    /**
     * Adapter over displayedServers; the positions it reports on a click index into that vector.
     */
    ServerListAdapter adapter;
    ListViewListener listener;
    private static final String LOG_TAG = "IRISMain";
    private static final boolean DEBUG = false;
    /**
     * Saved servers loaded at startup plus any added later; reload and setAllOffline rebuild the
     * display from it, and scans lock on it.
     */
    Vector<ServerBean> allServers;
    /**
     * The adapter's backing vector. It can hold saved entries (id >= 0), local entries (id -1,
     * work type 1) and reported entries (id -2, work type 2), and each change is followed by
     * sortAndNotify.
     */
    private Vector<ServerBean> displayedServers;
    /**
     * Servers last reported online, keyed by jid; handleServerUpdate fills it, clearAll empties
     * it, and resubmitOnline replays it into the list.
     */
    private Hashtable<String, ServerBean> onlineServers;
    /**
     * A single timer for the view's lifetime; once destroy cancels it, a later scheduleHandshake
     * throws IllegalStateException.
     */
    private final Timer handshakeTimer = new Timer();
    /**
     * Latest task from startRefresh, cancelled before a new one starts.
     */
    private AsyncTask<Void, Void, ServerBean[]> refreshTask;
    private ServerItemThread pollThread = null;
    /**
     * While false, handleServerUpdate only updates onlineServers and leaves the list untouched.
     */
    private boolean notifyEnabled = false;
    /**
     * Created by addObserver; mergeServer calls it without a null check, so an observer must be
     * added before any merge.
     */
    private Observable observable;
    Handler handler = new Handler();

    /**
     * Callback for a tapped row, given the bean at that position.
     */
    public interface ListViewListener {
        void onServerSelected(ServerBean s);
    }

    public ServerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public ServerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ServerListView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Counts displayed rows, not saved servers.
     */
    public int getItemCount() {
        return adapter.getCount();
    }

    public void setListViewListener(ListViewListener l) {
        listener = l;
    }

    private void setupItemClickListener() {
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerBean server = adapter.getItem(position);

                // The listener is used without a null check, so setListViewListener must run
                // before the first tap.
                listener.onServerSelected(server);
            }
        });
    }

    /**
     * The adapter wraps displayedServers before it is filled, and onlineServers is set before
     * scheduleHandshake, whose first handshakeAll runs immediately on the timer thread.
     */
    private void initialize() {
        displayedServers = new Vector<ServerBean>();
        adapter = new ServerListAdapter(getContext(), R.layout.list_items, displayedServers);
        this.setAdapter(adapter);
        adapter.sort(new ServerComparator().idComparator);
        setupItemClickListener();
        allServers = getServerListFromDB();
        onlineServers = ServerBeanCache.getInstance().getCache();
        if (pollThread == null) {
            pollThread = new ServerItemThread(this);
            pollThread.start();
        }
        displayedServers.addAll(allServers);
        sortAndNotify();
        scheduleHandshake();
    }

    /**
     * Replays every cached online server that has a uid, so reports received before this call
     * still reach the list.
     */
    public void enableNotify() {
        notifyEnabled = true;
        resubmitOnline();
    }

    /**
     * Rebuilds the display from saved servers only, dropping local and reported rows, then
     * re-merges cached online servers if notifications are on.
     */
    public void reload() {
        displayedServers.clear();
        displayedServers.addAll(allServers);
        if (notifyEnabled)
            resubmitOnline();
        sortAndNotify();
    }

    /**
     * Marks a locally found server online with work type 1 and id -1, and uses its IP as its
     * address. The id -1 makes findServer and removeDisplayed match it by uid rather than by id.
     */
    final void addLocalServer(ServerBean sb) {
        sb.setMacOnline(true);
        sb.setMacWorkType(1);
        sb.setId(-1L);
        sb.setMacAddr(sb.getMacIP());
        mergeServer(sb);
    }

    final void handleServerUpdate(ServerBean sb) {
        sb.setMacWorkType(2);
        sb.setId(-2L);
        sb.setMacAddr("0.0.0.0");
        // a special jid tells to drop every server reported this way
        if (sb.getMacJid().equals("CLEAN_ALL")) {
            clearAll();
        } else {
            if (!sb.getMacOnline()) {
                onlineServers.remove(sb.getMacJid());
                if (notifyEnabled) {
                    markOffline(sb);
                }
            } else {
                onlineServers.put(sb.getMacJid(), sb);
                if (notifyEnabled)
                    mergeServer(sb);
            }
        }
    }

    /**
     * Runs on the timer thread. It collects cached online servers that have a uid, plus saved
     * servers that are online with work type 2 and a uid, and passes them with 15 to the native
     * handshake. Nothing is sent when none qualify.
     */
    final void handshakeAll() {
        List<ServerBean> serverList = new ArrayList<ServerBean>();
        synchronized (onlineServers) {
            for (Map.Entry<String, ServerBean> entry : onlineServers.entrySet()) {
                ServerBean server = entry.getValue();
                if (!TextUtils.isEmpty(server.getMacUid())) {
                    serverList.add(entry.getValue());
                }
            }
        }
        synchronized (allServers) {
            for (int index = 0; index < allServers.size(); index++) {
                ServerBean server = allServers.get(index);
                if (server != null && 2 == server.getMacWorkType() && server.getMacOnline() && !TextUtils.isEmpty(allServers.get(index).getMacUid())) {
                    serverList.add(allServers.get(index));
                }
            }
        }
        if (serverList.size() > 0) {
            ServerBean[] serverArray = serverList.toArray(new ServerBean[serverList.size()]);
            JNILib.nativeHandshakeXfServer(serverArray, 15);
        }
    }

    /**
     * The first run starts at once, then repeats every 60 * 1000 = 60000 ms; each call adds
     * another repeating task to the same timer.
     */
    public void scheduleHandshake() {
        handshakeTimer.schedule(new TimerTask() {
            public void run() {
                handshakeAll();
            }
        }, 0, 60 * 1000);
    }

    /**
     * Run after every change to displayedServers so the rows stay in id order.
     */
    public void sortAndNotify() {
        Collections.sort(displayedServers, new ServerComparator().idComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * Queries the URI from the hosting activity's intent, ordered by addr descending, so the
     * context must be an Activity. Rows with an empty name are skipped and each loaded server
     * starts offline. An exception is logged and returns whatever rows were read before it.
     */
    private Vector<ServerBean> getServerListFromDB() {
        Vector<ServerBean> serverList = new Vector<ServerBean>();
        Activity activity = (Activity) getContext();
        try {
            Intent i = activity.getIntent();
            Uri uri = i.getData();
            Cursor serverCursor = activity.managedQuery(uri, ServerColumns.COLUMN_NAMES, null, null, "addr DESC");
            if (serverCursor.moveToFirst()) {
                do {
                    ServerBean sb = new ServerBean(serverCursor, Common.isSecureStorage());
                    if (!TextUtils.isEmpty(sb.getMacName())) {
                        sb.setMacOnline(false);
                        serverList.add(sb);
                    }
                } while (serverCursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "ServerListView::getServerListFromDB", ex);
        }
        return serverList;
    }

    /**
     * Does nothing if a server with the same id is already saved. For a save type other than 0,
     * any displayed row matching it is removed first, so the new row takes its place.
     */
    public void addServer(ServerBean sb) {
        boolean isDone = false;
        synchronized (allServers) {
            for (final ServerBean server : allServers) {
                if (sb.getId() == server.getId()) {
                    isDone = true;
                }
            }
        }
        if (!isDone) {
            allServers.add(sb);
            if (sb.getMacSaveType() != 0)
                removeDisplayed(sb);
            displayedServers.add(sb);
            sortAndNotify();
        }
    }

    /**
     * Copies only the online flag onto the first entry with the same id in each list; it re-sorts
     * only if a displayed entry matched.
     */
    public void updateOnline(ServerBean sb) {
        synchronized (allServers) {
            for (final ServerBean server : allServers) {
                if (sb.getId() == server.getId()) {
                    server.setMacOnline(sb.getMacOnline());
                    break;
                }
            }
        }
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (sb.getId() == server.getId()) {
                    server.setMacOnline(sb.getMacOnline());
                    // The break right after sorting keeps the for-each iterator from continuing
                    // over the reordered vector.
                    sortAndNotify();
                    break;
                }
            }
        }
    }

    /**
     * Puts sb.clone() in place of the first entry with the same id in each list; an unknown id
     * changes nothing.
     */
    public void replaceServer(ServerBean sb) {
        synchronized (allServers) {
            for (final ServerBean server : allServers) {
                if (sb.getId() == server.getId()) {
                    allServers.set(allServers.indexOf(server), (ServerBean) sb.clone());
                    break;
                }
            }
        }
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (sb.getId() == server.getId()) {
                    displayedServers.set(displayedServers.indexOf(server), (ServerBean) sb.clone());
                    sortAndNotify();
                    break;
                }
            }
        }
    }

    /**
     * Saved entries match by id and end the search. Unsaved entries match by uid and the scan goes
     * on, so a later id match overrides a uid match. Returns null for null input or when nothing
     * matches.
     */
    public ServerBean findServer(ServerBean sb) {
        ServerBean foundServer = null;
        if (sb == null)
            return foundServer;
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (server.getId() >= 0) {
                    if (sb.getId() == server.getId()) {
                        foundServer = server;
                        break;
                    }
                } else {
                    if (sameUid(server, sb)) {
                        foundServer = server;
                    }
                }
            }
        }
        return foundServer;
    }

    /**
     * Removes the saved server with this id from allServers, then its displayed row; an unknown id
     * changes nothing.
     */
    public void removeServer(long id) {
        ServerBean sb = null;
        synchronized (allServers) {
            for (final ServerBean server : allServers) {
                if (id == server.getId()) {
                    sb = server;
                    break;
                }
            }
        }
        if (sb != null) {
            allServers.remove(sb);
        }
        if (sb != null) {
            removeDisplayed(sb);
        }
    }

    /**
     * Removes the first displayed row that matches sb. Saved rows match by id, local rows (work
     * type 1) by uid and reported rows (work type 2) by jid; unsaved rows of any other type never
     * match.
     */
    public void removeDisplayed(ServerBean sb) {
        ServerBean target = null;
        if (sb == null)
            return;
        boolean isDone = false;
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (server.getId() >= 0) {
                    if (sb.getId() == server.getId()) {
                        target = server;
                        isDone = true;
                        break;
                    }
                } else {
                    if (server.getMacWorkType() == 1) {
                        if (TextUtils.isEmpty(server.getMacUid())) {
                            continue;
                        }
                        if (sameUid(sb, server)) {
                            target = server;
                            isDone = true;
                            break;
                        }
                    } else if (server.getMacWorkType() == 2) {
                        if (TextUtils.isEmpty(sb.getMacJid())) {
                            continue;
                        }
                        if (sameJid(sb, server)) {
                            target = server;
                            isDone = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isDone == true && target != null) {
            displayedServers.remove(target);
            sortAndNotify();
        }
    }

    /**
     * True if any displayed name starts with dvmtest, ignoring case in the default locale; entries
     * without a name are skipped.
     */
    public boolean hasDvmTestServer() {
        boolean foundTestServer = false;
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (TextUtils.isEmpty(server.getMacName()))
                    continue;
                foundTestServer = server.getMacName().toLowerCase(Locale.getDefault()).startsWith("dvmtest");
                if (foundTestServer)
                    break;
            }
        }
        return foundTestServer;
    }

    /**
     * Writes the bean back to its provider row, addressed by appending its id to the content URI;
     * it is reached only for saved entries through mergeNetInfo.
     */
    private void updateDatabase(ServerBean sb) {
        Uri baseUri = ServerColumns.CONTENT_URI;
        Uri uri = ContentUris.withAppendedId(baseUri, sb.getId());
        getContext().getContentResolver().update(uri, sb.getCV(Common.isSecureStorage()), null, null);
    }

    /**
     * Marks every saved server offline and rebuilds the display from them alone, dropping local
     * and reported rows.
     */
    public void setAllOffline() {
        synchronized (allServers) {
            for (final ServerBean server : allServers) {
                server.setMacOnline(false);
            }
        }
        displayedServers.clear();
        displayedServers.addAll(allServers);
        sortAndNotify();
    }

    /**
     * Cancels any running task (interrupting it), then starts a ServerHandshakeTask only if there
     * are saved servers.
     */
    public void startRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (allServers.size() > 0) {
            refreshTask = new ServerHandshakeTask(this).execute();
        }
    }

    /**
     * A null bean or an empty IP on either side never counts as a match; the helpers below follow
     * the same rule for their fields.
     */
    final boolean sameIp(ServerBean a, ServerBean b) {
        if (a == null || b == null)
            return false;
        if (TextUtils.isEmpty(a.getMacIP()) || TextUtils.isEmpty(b.getMacIP()))
            return false;
        return a.getMacIP().equals(b.getMacIP());
    }

    /**
     * Also requires equal ports.
     */
    final boolean sameIpAndPort(ServerBean a, ServerBean b) {
        if (a == null || b == null)
            return false;
        if (TextUtils.isEmpty(a.getMacIP()) || TextUtils.isEmpty(b.getMacIP()))
            return false;
        return a.getMacIP().equals(b.getMacIP()) && a.getMacPort() == b.getMacPort();
    }

    final boolean sameUid(ServerBean a, ServerBean b) {
        if (a == null || b == null)
            return false;
        if (TextUtils.isEmpty(a.getMacUid()) || TextUtils.isEmpty(b.getMacUid()))
            return false;
        return a.getMacUid().equals(b.getMacUid());
    }

    private boolean sameJid(ServerBean a, ServerBean b) {
        if (a == null || b == null)
            return false;
        if (TextUtils.isEmpty(a.getMacJid()) || TextUtils.isEmpty(b.getMacJid()))
            return false;
        return a.getMacJid().equals(b.getMacJid());
    }

    /**
     * Copies b's device type and hardware address into saved entry a and persists a. It skips when
     * b's type is not 0, when a has a type other than 0 or 9999 (unless a has type 1 at the same
     * IP), or when the hardware address strings already match. For example, a of type 1 at b's IP
     * with a different address becomes type 0 with b's address.
     */
    private void mergeNetInfo(ServerBean a, ServerBean b) {
        if (b.getMacNetDevType() != 0)
            return;
        if (a.getMacNetDevType() != 0 && a.getMacNetDevType() != 9999 && !(a.getMacNetDevType() == 1 && sameIp(a, b)))
            return;
        if (a.getMacHWAddrString().equals(b.getMacHWAddrString()))
            return;
        a.setMacNetDevType(b.getMacNetDevType());
        a.setMacHWAddr(b.getMacHWAddr());
        updateDatabase(a);
    }

    /**
     * Applies a report to every displayed entry it matches, without stopping at the first, and
     * appends the report only if none merged.
     */
    final void mergeServer(ServerBean sb) {
        boolean merged = false;
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                boolean dbNeedUpdate = false;
                if (server.getId() >= 0) {
                    if (TextUtils.isEmpty(server.getMacUid())) {
                        // entries without uid are matched by ip only and not reported to observers
                        switch (sb.getMacWorkType()) {
                            // Only type 0 or type 1 reports with the same IP adopt a saved entry
                            // that has no uid: the entry goes online, takes the report's uid and
                            // becomes work type 0. Type 2 reports never merge here.
                            case 0:
                            case 1:
                                if (sameIp(sb, server)) {
                                    mergeNetInfo(server, sb);
                                    server.setMacOnline(true);
                                    server.setMacUid(sb.getMacUid());
                                    server.setMacWorkType(0);
                                    server.setMacFeatureFlag(sb.getMacFeatureFlag());
                                    merged = true;
                                }
                                break;
                            case 2:
                                break;
                        }
                        continue;
                    } else {
                        // For a saved entry with a uid, only a report with the same uid applies,
                        // and network info and feature flags are refreshed first.
                        if (!sameUid(sb, server))
                            continue;
                        mergeNetInfo(server, sb);
                        server.setMacFeatureFlag(sb.getMacFeatureFlag());
                        // An entry with save type 0 goes online only for a type 0 report from the
                        // same IP. Any other report leaves merged false and is appended. For
                        // example, a local report (type 1) with the same uid becomes its own row.
                        if (server.getMacSaveType() == 0) {
                            if (sameIp(sb, server)) {
                                if (sb.getMacWorkType() == 0) {
                                    server.setMacOnline(true);
                                    server.setMacWorkType(sb.getMacWorkType());
                                    merged = true;
                                }
                            }
                        } else {
                            // Other save types always count as merged. An offline entry goes
                            // online with the report's type. An online entry only moves to a lower
                            // type, so an entry online at 2 that gets a local report becomes 1,
                            // and type 2 entries are refreshed every time.
                            if (!server.getMacOnline()) {
                                dbNeedUpdate = true;
                                server.setMacOnline(true);
                                server.setMacWorkType(sb.getMacWorkType());
                            } else {
                                if (sb.getMacWorkType() < server.getMacWorkType()) {
                                    dbNeedUpdate = true;
                                    server.setMacWorkType(sb.getMacWorkType());
                                }
                                if (2 == server.getMacWorkType()) {
                                    dbNeedUpdate = true;
                                }
                            }
                            if (dbNeedUpdate) {
                                // Copies the report's IP into the entry in memory; type 2 also
                                // takes the jid and the UPnP address and ports.
                                switch (server.getMacWorkType()) {
                                    case 0:
                                    case 1:
                                        server.setMacIP(sb.getMacIP());
                                        break;
                                    case 2:
                                        server.setMacIP(sb.getMacIP());
                                        server.setMacJid(sb.getMacJid());
                                        server.setMacUpnpIp(sb.getMacUpnpIp());
                                        server.setMacUpnpAuthPort(sb.getMacUpnpAuthPort());
                                        server.setMacUpnpVideoPort(sb.getMacUpnpVideoPort());
                                        server.setMacUpnpAudioPort(sb.getMacUpnpAudioPort());
                                        break;
                                }
                            }
                            merged = true;
                        }
                    }
                } else {
                    // Unsaved entries (id -1 or -2) match only by uid. A local report replaces a
                    // type 2 row with its own clone, a type 2 report refreshes only the UPnP
                    // fields of a type 2 row, and a type 0 report changes only the feature flag.
                    if (!sameUid(sb, server))
                        continue;
                    server.setMacFeatureFlag(sb.getMacFeatureFlag());
                    switch (sb.getMacWorkType()) {
                        case 0:
                            break;
                        case 1:
                            if (2 == server.getMacWorkType()) {
                                int index = displayedServers.indexOf(server);
                                ServerBean cloneServer = (ServerBean) sb.clone();
                                displayedServers.set(index, cloneServer);
                            }
                            break;
                        case 2:
                            if (2 == server.getMacWorkType()) {
                                server.setMacUpnpIp(sb.getMacUpnpIp());
                                server.setMacUpnpAuthPort(sb.getMacUpnpAuthPort());
                                server.setMacUpnpVideoPort(sb.getMacUpnpVideoPort());
                                server.setMacUpnpAudioPort(sb.getMacUpnpAudioPort());
                            }
                            break;
                    }
                    merged = true;
                }
                // Each entry that gets here matched by uid, so observers receive it even when
                // nothing but flags changed, such as a save type 0 entry reported from another IP.
                observable.notifyObservers(server);
            }
        }
        // The report object itself is appended as a new row.
        if (!merged) {
            displayedServers.add(sb);
        }
        sortAndNotify();
    }

    /**
     * A type 0 report takes a saved entry offline when both uid and IP match, and save type 2 also
     * has its IP reset to 0.0.0.0. A type 2 report takes a saved type 2 entry offline by jid, or
     * removes an unsaved type 2 row with that jid. Entries already offline are skipped.
     */
    final void markOffline(ServerBean sb) {
        int index = -1;
        if (sb != null) {
            synchronized (displayedServers) {
                for (final ServerBean server : displayedServers) {
                    if (!server.getMacOnline())
                        continue;
                    if (server.getId() >= 0) {
                        if (sb.getMacWorkType() == 0) {
                            if (TextUtils.isEmpty(sb.getMacUid())) {
                                // A report missing the field it is matched by ends the whole scan
                                // here, as do the checks at 637 and 651.
                                break;
                            }
                            if (TextUtils.isEmpty(server.getMacUid())) {
                                continue;
                            }
                            if (sameUid(sb, server)) {
                                if (sameIp(sb, server)) {
                                    server.setMacOnline(false);
                                    if (2 == server.getMacSaveType())
                                        server.setMacIP("0.0.0.0");
                                }
                            }
                        } else if (2 == sb.getMacWorkType()) {
                            if (TextUtils.isEmpty(sb.getMacJid())) {
                                break;
                            }
                            if (TextUtils.isEmpty(server.getMacJid())) {
                                continue;
                            }
                            switch (server.getMacWorkType()) {
                            case 2:
                                if (sameJid(sb, server)) {
                                    server.setMacOnline(false);
                                }
                                break;
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(sb.getMacJid())) {
                            break;
                        }
                        if (TextUtils.isEmpty(server.getMacJid())) {
                            continue;
                        }
                        switch (server.getMacWorkType()) {
                        case 2:
                            if (2 == sb.getMacWorkType()) {
                                if (sameJid(sb, server)) {
                                    index = displayedServers.indexOf(server);
                                }
                            }
                            break;
                        }
                    }
                    // The scan stops at the row to remove, and the removal waits until after the
                    // loop so the vector is not changed while it is being iterated.
                    if (index >= 0)
                        break;
                }
            }
            if (index >= 0) {
                displayedServers.remove(index);
            }
            sortAndNotify();
        }
    }

    /**
     * Empties the online cache and drops reported rows (id -2). Local rows stay, and saved rows of
     * work type 2 stay but go offline.
     */
    private void clearAll() {
        onlineServers.clear();
        List<ServerBean> serverList = new ArrayList<ServerBean>();
        synchronized (displayedServers) {
            for (final ServerBean server : displayedServers) {
                if (server.getId() != -2L) {
                    serverList.add(server);
                }
            }
        }
        for (final ServerBean server : serverList) {
            if (2 == server.getMacWorkType()) {
                if (server.getId() >= 0) {
                    server.setMacOnline(false);
                }
            }
        }
        displayedServers.clear();
        displayedServers.addAll(serverList);
        sortAndNotify();
    }

    /**
     * Copies cached servers that have a uid while holding the map's lock, then merges them after
     * releasing it.
     */
    private void resubmitOnline() {
        List<ServerBean> serverList = new ArrayList<ServerBean>();
        synchronized (onlineServers) {
            if (onlineServers.size() > 0) {
                for (Map.Entry<String, ServerBean> entry : onlineServers.entrySet()) {
                    if (entry.getValue() == null)
                        continue;
                    ServerBean server = entry.getValue();
                    if (!TextUtils.isEmpty(server.getMacUid())) {
                        serverList.add(entry.getValue());
                    }
                }
            }
        }
        for (final ServerBean server : serverList) {
            mergeServer(server);
        }
    }

    /**
     * Detaches observers, closes the background thread and cancels the handshake timer; handshakes
     * cannot be scheduled again afterwards.
     */
    public void destroy() {
        clearObservers();
        if (pollThread != null) {
            pollThread.close();
            pollThread = null;
        }
        handshakeTimer.cancel();
    }

    public void clearObservers() {
        if (observable != null && observable.countObservers() > 0)
            observable.deleteObservers();
    }

    public void addObserver(Observer observer) {
        if (observable == null)
            observable = new Observable() {
                @Override
                public void notifyObservers(Object data) {
                    setChanged();
                    super.notifyObservers(data);
                }
            };
        observable.addObserver(observer);
    }
}
