/*
 * Shows a list of entries loaded from a content provider through a single CursorLoader with id 0,
 * plus a drawer, a search box and a letter side index. The drawer identifier held in
 * selectedMenuItem chooses the source (0 for all titles, 1 for favorites, 2 for history, 100 for
 * watch later), and a search filter applies only on the titles list. Drawer picks, search intents
 * and typed queries all restart loader 0. onCreateLoader then picks the URI, sets the side index
 * and list margin, and posts a title event. onLoadFinished swaps the cursor into ItemsAdapter and
 * rebuilds the section indexer that the side index reads. EventBus subscriptions are live only
 * between onResume and onPause, and searchQuery and selectedMenuItem survive recreation through
 * the saved state.
 */
package app.mainscreen

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.ads.AdsManager
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.ui.mainscreen.widgets.SideIndexView
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import app.detail.DetailFragment
import display.DisplayUtils
import events.ChangeToolboxTitleEvent
import events.ClickUrlEvent
import events.RefreshWatchLaterEvent
import events.ShowAdsEvent
import helpers.QueryTextHandler
import helpers.QueryTextListener
import helpers.debounce
import helpers.throttleFirst
import itemlist.ItemsAdapter
import itemlist.ItemsSectionIndexer
import provider.HistoryContract
import provider.TitlesContract
import provider.WatchLaterContract
import restart.RestartHelper
import rewarded.RewardedDialog
import rewarded.RewardedState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses must also be ItemsListActivity, because onOptionsItemSelected casts this to that type
 * for the clear-history and export items.
 */
abstract class MainScreenActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Bundle keys for searchQuery and selectedMenuItem, written in onSaveInstanceState and read
     * back in both onCreate and onRestoreInstanceState.
     */
    val searchKey = "search_string"
    /**
     * Current filter text. onCreateLoader sets it to null in every branch except the filter
     * branch. onCreateOptionsMenu reuses it to re-expand the search box, and onLoadFinished reuses
     * it for search tracking.
     */
    var searchQuery: String? = null
    val menuItemKey = "menu_item_id"
    /**
     * Drawer identifier of the list being shown. The values 0, 1, 2 and 100 drive the loader URI,
     * the toolbar title and the visibility of the menu items.
     */
    var selectedMenuItem: Long = 0
    /**
     * Number of rows ahead of the scroll position whose images Glide preloads.
     */
    val preloadCount = 5

    var toolbar: Toolbar? = null

    var adapter: ItemsAdapter? = null

    var itemList: RecyclerView? = null
    /**
     * Assigned first inside the try block in onCreate, so it is set even when building the adapter
     * throws.
     */
    lateinit var preloadSizeProvider: ViewPreloadSizeProvider<Any>
    var mainLayout: View? = null
    var sideIndex: SideIndexView? = null

    /**
     * End margin of the list as the layout defines it, captured once in onCreate. The other loader
     * branches overwrite the end margin with 4dp, and only the full-titles branch puts this value
     * back.
     */
    var marginEnd: Int = 0


    var searchMenuItem: MenuItem? = null
    var clearHistoryMenuItem: MenuItem? = null
    var scanMenuItem: MenuItem? = null
    var exportMenuItem: MenuItem? = null
    var searchView: SearchView? = null


    var drawerResult: Drawer? = null

    var toolbarTitle: TextView? = null

    var listState: RewardedState? = null

    /** The "please wait" dialog shown while an interstitial precedes opening an item. */
    val waitDialog: DialogFragment by lazy { WaitDialogFragment() }

    /**
     * Relaunches FirstPrepare. Below Android Q it schedules the launch through AlarmManager 500 ms
     * ahead and finishes. On Q and later it starts FirstPrepare at once with NEW_TASK and
     * CLEAR_TASK, which removes the activities of the current task. onResume calls it when
     * StaticData reports that a settings change needs a restart.
     */
    fun restartApp() {
        val mainIntent = Intent(
            this,
            FirstPrepare::class.java
        )
        // Called before the branch, so both restart paths run it first.
        RestartHelper.prepareRestart()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val mPendingIntent: PendingIntent =
                PendingIntent.getActivity(applicationContext, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE)
            val mgr: AlarmManager =
                getSystemService(ALARM_SERVICE) as AlarmManager
            // RTC counts wall-clock time and does not wake the device, so the launch fires about
            // half a second from now, once the device is awake.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent)
            finish()
        } else {
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            super.startActivity(mainIntent)
            finish()
        }
    }

    /**
     * Not cancelable and with only a negative button, so the listener built with code 2 is the
     * only way out. onCreate shows it when setting up the adapter throws.
     */
    fun showDatabaseErrorDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.database_corrupted))
        // String.format puts the message_size_base text into the placeholder of message_100mb.
        builder.setMessage(String.format(getString(R.string.message_100mb), getString(R.string.message_size_base)))
            .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
            .setNegativeButton(getString(R.string.close_app), DialogClickListener(this, 2))

        val alert = builder.create()
        alert.show()
    }

    /**
     * Acts only for history (2) and watch later (100); any other selection does nothing. The
     * positive button's listener gets code 0 for history and 1 for watch later, so the code passed
     * must match the list being cleared.
     */
    fun confirmClearList() {
        if (2L == selectedMenuItem) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setMessage(R.string.alert_clear_hisory_msg)
                .setTitle(R.string.alert_clear_hisory_title)
            builder.setPositiveButton(
                R.string.privacy_policy_dialog_ok,
                DialogClickListener(this, 0)
            )
            builder.setNegativeButton(
                R.string.privacy_policy_dialog_cancel,
                DismissClickListener(0)
            )
            builder.setCancelable(false)

            val dialog = builder.create()

            dialog.show()

            // Looked up after show() because the dialog builds its content view on show; before
            // that the lookup returns null. LinkMovementMethod makes links inside the message
            // clickable.
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            textView?.movementMethod = LinkMovementMethod.getInstance()
        } else if (100L == selectedMenuItem) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setMessage(R.string.alert_clear_watch_later_list)
                .setTitle(R.string.alert_clear_watch_later_list_title)
            builder.setPositiveButton(
                R.string.privacy_policy_dialog_ok,
                DialogClickListener(this, 1)
            )
            builder.setNegativeButton(
                R.string.privacy_policy_dialog_cancel,
                DismissClickListener(1)
            )
            builder.setCancelable(false)

            val dialog = builder.create()

            dialog.show()

            val textView = dialog.findViewById<TextView>(android.R.id.message)
            textView?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The event's own text wins. If that text is empty, the title is the name of the current list,
     * or the app name on the titles list (0) or any other id. Because the subscription is sticky,
     * registering in onResume also delivers the last such event posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onChangeToolboxTitle(event: ChangeToolboxTitleEvent) {
        var text = resources.getString(R.string.app_name)

        if (!TextUtils.isEmpty(event.titleText)) {
            text = event.titleText
        } else {
            if (1L == selectedMenuItem) {
                text = getString(R.string.Favorites)
            } else if (2L == selectedMenuItem) {
                text = getString(R.string.history)
            } else if (100L == selectedMenuItem) {
                text = getString(R.string.watch_later_list)
            }
        }

        // For example, with history selected, an empty event text and ads disabled, the title is
        // the history string followed by a bold "(Premium)", and Html.fromHtml turns the <b> tag
        // into bold styling.
        val premium = if (PreferencesHelper.isAdsDisabled(this)) {
            " <b>(Premium)</b>"
        } else {
            ""
        }

        toolbarTitle?.text = Html.fromHtml("$text$premium")
    }

    /**
     * Opens DetailFragment for the event's URL. Being sticky, it also receives the last
     * ClickUrlEvent posted before this activity registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onClickUrl(event: ClickUrlEvent) {
        val arguments = Bundle()

        // DetailFragment reads the address from its arguments under the key "url".
        arguments.putString("url", event.url)

        val fragment: Fragment = DetailFragment()
        fragment.arguments = arguments

        val fragmentManager: FragmentManager = supportFragmentManager
        // replace swaps out whatever is in item_detail_container. Because the transaction is on
        // the back stack, Back pops it and restores the previous content.
        fragmentManager.beginTransaction()
            .replace(R.id.item_detail_container, fragment)
            .addToBackStack("DetailFragment")
            .commit()
    }

    /**
     * LocaleHelper wraps the context before super gets it, so resources resolve in the chosen
     * locale. SplitCompat.installActivity then gives this activity access to code and resources
     * from installed Play feature modules.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
        SplitCompat.installActivity(this)
    }

    /**
     * searchQuery and selectedMenuItem are restored before the drawer and side index are built,
     * because the drawer items' selected flags and the side index visibility depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            searchQuery = savedInstanceState.getString(searchKey, "")
            selectedMenuItem = savedInstanceState.getLong(menuItemKey, 0)
        }

        StaticData.initialize(this, false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.mainscreen_activity)

        mainLayout = findViewById<View>(R.id.main_layout)

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        // The title is shown by toolbar_title (onChangeToolboxTitle).
        supportActionBar?.setDisplayShowTitleEnabled(false)

        itemList = findViewById<RecyclerView>(R.id.item_list)
        // The list's layout manager must already be a LinearLayoutManager from the layout; the
        // cast throws otherwise. The divider follows its orientation.
        val itemListDividerItemDecoration = DividerItemDecoration(
            itemList!!.context,
            (itemList!!.layoutManager as LinearLayoutManager).orientation
        )
        itemList!!.addItemDecoration(itemListDividerItemDecoration)


        // Any exception while building the adapter or preloader ends in showDatabaseErrorDialog,
        // and adapter stays null. The later adapter?.let blocks then skip the side index and load
        // results.
        try {
            preloadSizeProvider = ViewPreloadSizeProvider()
            // Repeated clicks on list items within two seconds are collapsed into one
            val onItemClick: (Intent) -> Unit = debounce<Intent>(2000L, lifecycleScope) { intent ->
                startActivity(intent)
            }
            adapter =
                ItemsAdapter(
                    this,
                    preloadSizeProvider
                ) { intent -> onItemClick(intent) }
            itemList!!.adapter = adapter
            // Tells RecyclerView that changes to the adapter's contents do not change the list's
            // own size, so it skips relayout for those changes.
            itemList!!.setHasFixedSize(true)
            // Uses preloadSizeProvider to learn the image size and requests images for the next
            // preloadCount (5) rows in the scroll direction.
            val preloaderGlide =
                RecyclerViewPreloader(
                    Glide.with(this),
                    adapter!!,
                    preloadSizeProvider,
                    preloadCount
                )
            // The scroll listener also hides the keyboard while the list scrolls.
            itemList!!.addOnScrollListener(ItemListScrollListener(this, preloaderGlide))
        } catch (ex: Exception) {
            showDatabaseErrorDialog()
        }

        // Taken before any loader callback changes the margins. For example, an end margin of 24px
        // in the layout gives marginEnd 24, which onCreateLoader restores when the full list comes
        // back.
        val itemListLayoutParams = itemList!!.layoutParams
        marginEnd = if (itemListLayoutParams is ViewGroup.MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginEnd(itemListLayoutParams)
        } else {
            0
        }

        listState = RewardedState()

        sideIndex = findViewById<SideIndexView>(R.id.side_index)
        sideIndex?.visibility = View.VISIBLE
        // The side index is wired only when the adapter was built. The click lambda reads
        // adapter?.sectionIndexer at call time rather than capturing it, because onLoadFinished
        // replaces the indexer on reloads.
        adapter?.let { itemsAdapter ->
            sideIndex?.let { index ->
                index.setIndexList(itemsAdapter.sectionIndexer.sections)
                val onLetterSelected: (String) -> Unit = throttleFirst(lifecycleScope) { indexedLetter: String ->
                    val indexer = adapter?.sectionIndexer
                    if (indexer != null) {
                        // For example, with sections [A, B, C], tapping "B" gives section 1, and
                        // the list scrolls to the first row of section B. A letter that is not
                        // present gives -1, and nothing scrolls.
                        val section = indexer.sections.indexOf(indexedLetter)
                        if (section >= 0) {
                            itemList?.scrollToPosition(indexer.getPositionForSection(section))
                        }
                    }
                }
                sideIndex?.setOnItemClickListener(onLetterSelected)
            }
        }

        // Get drawer navigation items

        val homeItem = PrimaryDrawerItem()
        // The identifiers 0, 1, 2 and 100 given to the first four items are the same values
        // selectedMenuItem takes, so the selected flag marks the restored list.
        homeItem.withName(getString(R.string.app_name))
        homeItem.withIcon(FontAwesome.Icon.faw_home)
        homeItem.withIdentifier(0L)
        homeItem.withSetSelected(0L == selectedMenuItem)

        val favoritesItem = PrimaryDrawerItem()
        favoritesItem.withName(R.string.Favorites)
        favoritesItem.withIcon(FontAwesome.Icon.faw_star)
        favoritesItem.withIdentifier(1L)
        favoritesItem.withSetSelected(1L == selectedMenuItem)

        val historyItem = PrimaryDrawerItem()
        historyItem.withName(R.string.history)
        historyItem.withIcon(FontAwesome.Icon.faw_history)
        historyItem.withIdentifier(2L)
        historyItem.withSetSelected(2L == selectedMenuItem)

        val watchLaterItem = PrimaryDrawerItem()
        watchLaterItem.withName(R.string.watch_later_list)
        watchLaterItem.withIcon(FontAwesome.Icon.faw_list)
        watchLaterItem.withIdentifier(100L)
        watchLaterItem.withSetSelected(100L == selectedMenuItem)

        val scanOnlineItem = PrimaryDrawerItem()
        scanOnlineItem.withName(R.string.select_scan_online)
        scanOnlineItem.withIcon(R.drawable.ic_baseline_photo_camera_24)
        // Scan items get identifiers 8 and 9, which the filter below always drops.
        scanOnlineItem.withIdentifier(8L)

        val scanOfflineItem = PrimaryDrawerItem()
        scanOfflineItem.withName(R.string.select_scan_offline)
        scanOfflineItem.withIcon(FontAwesome.Icon.faw_picture_o)
        scanOfflineItem.withIdentifier(9L)

        val settingsItem = PrimaryDrawerItem()
        settingsItem.withName(R.string.settings)
        settingsItem.withIcon(FontAwesome.Icon.faw_cogs)
        settingsItem.withIdentifier(6L)

        val shareItem = PrimaryDrawerItem()
        // MyApplication.instance must already exist, or the !! throws here during onCreate.
        val shareText = MyApplication.instance!!.remoteConfig.dialogStrings
            .localize(MyApplication.instance!!, R.string.share_app_menu)
        shareItem.withName(shareText)
        shareItem.withIcon(FontAwesome.Icon.faw_share)
        shareItem.withIdentifier(10L)

        val adsDividerItem = DividerDrawerItem()
        // This divider gets identifier 5000 so it is dropped together with the ad-related items.
        // The two other dividers have no identifier set, fall to the else branch and always stay.
        adsDividerItem.withIdentifier(5000L)

        val ourAppsItem = PrimaryDrawerItem()
        ourAppsItem.withName(R.string.our_apps)
        ourAppsItem.withIcon(R.drawable.about_icon_google_play)
        ourAppsItem.withIdentifier(1002L)

        val disableAdsItem = PrimaryDrawerItem()
        disableAdsItem.withName(R.string.disable_ads)
        disableAdsItem.withIcon(FontAwesome.Icon.faw_usd)
        disableAdsItem.withIdentifier(1000L)

        val emailItem = PrimaryDrawerItem()
        emailItem.withName(R.string.action_item_menu_recallemail)
        emailItem.withIcon(FontAwesome.Icon.faw_envelope)
        emailItem.withIdentifier(7L)

        val aboutItem = PrimaryDrawerItem()
        aboutItem.withName(R.string.About)
        aboutItem.withIcon(FontAwesome.Icon.faw_info_circle)
        aboutItem.withIdentifier(4L)

        val drawerItems = arrayOf<IDrawerItem<*, *>>(
            homeItem,
            favoritesItem,
            historyItem,
            watchLaterItem,
            DividerDrawerItem(),
            scanOnlineItem,
            scanOfflineItem,
            settingsItem,
            shareItem,
            adsDividerItem,
            ourAppsItem,
            disableAdsItem,
            DividerDrawerItem(),
            emailItem,
            aboutItem
        )

        // Ad related items are shown only without premium, scan items never
        val navigationItems = drawerItems.filter {
            // Of the 15 items, 13 remain without premium (both scan items dropped) and 10 remain
            // with ads disabled (1002, 1000 and 5000 also dropped).
            when (it.identifier) {
                1002L, 1000L, 5000L -> {
                    !PreferencesHelper.isAdsDisabled(this)
                }
                8L, 9L -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

        //Create the drawer

        val drawer = DrawerBuilder()
            .withActivity(this)
            .withRootView(R.id.drawer_container)
            .withTranslucentStatusBar(false)
            .withToolbar(toolbar!!)
            .withActionBarDrawerToggle(true)
            .withHasStableIds(true)
            .addDrawerItems(*navigationItems.toTypedArray())
            .withOnDrawerItemClickListener(DrawerItemClickHandler(this))
            .withSavedInstance(savedInstanceState)
            .build()

        // Kept so onSaveInstanceState can store the drawer state. withSavedInstance above restores
        // it after recreation.
        drawerResult = drawer

        // A transparent scrim leaves the content behind an open drawer undimmed.
        drawer.drawerLayout.setScrimColor(Color.TRANSPARENT)

        // The side index shows only on the unfiltered full titles list, the same rule
        // onCreateLoader applies on every load.
        if (TextUtils.isEmpty(searchQuery) && 0L == selectedMenuItem) {
            sideIndex?.visibility = View.VISIBLE
        } else {
            sideIndex?.visibility = View.GONE
        }

        // Both the loader start and the privacy dialog wait until the activity is at least
        // STARTED. The passed savedInstanceState holds search_string, not "filter", so it never
        // selects the filter branch of onCreateLoader.
        lifecycleScope.launchWhenStarted {
            supportLoaderManager.initLoader(0, savedInstanceState, this@MainScreenActivity)
            // The start goes on once the privacy policy is accepted: RateDialogLauncher applies a
            // page_name extra and shows the rate dialog when it is due.
            showPrivacyPolicyDialog {
                lifecycleScope.launchWhenStarted {
                    RateDialogLauncher(this@MainScreenActivity, savedInstanceState).run()
                }
            }
        }
    }

    /**
     * Checks selectedMenuItem first, so a filter counts only on the titles list. For example,
     * selection 0 with args filter "law" loads CONTENT_FILTER_URI with filter=law, sets
     * searchQuery to "law" and hides the side index. The list-specific branches and the
     * full-titles branch post a ChangeToolboxTitleEvent so the title follows the new selection;
     * the filter branch leaves the title as it is.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri: Uri
        var filter: String? = null
        if (args != null && args.containsKey("filter")) {
            filter = args.getString("filter")
        }
        if (2L == selectedMenuItem) {
            uri =
                HistoryContract.CONTENT_URI.buildUpon()
                    .appendQueryParameter("favorites", "true").build()
            searchQuery = null
            sideIndex?.visibility = View.GONE
            val params = itemList!!.layoutParams as ViewGroup.MarginLayoutParams
            // The end margin is 4dp while the side index is hidden and goes back to marginEnd only
            // when it is visible again.
            params.setMargins(params.leftMargin, params.topMargin, DisplayUtils.dpToPx(4), params.bottomMargin)
            EventBus.getDefault().post(ChangeToolboxTitleEvent())
        } else if (100L == selectedMenuItem) {
            uri =
                WatchLaterContract.CONTENT_URI.buildUpon()
                    .build()
            searchQuery = null
            sideIndex?.visibility = View.GONE
            val params = itemList!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, params.topMargin, DisplayUtils.dpToPx(4), params.bottomMargin)
            EventBus.getDefault().post(ChangeToolboxTitleEvent())
        } else if (1L == selectedMenuItem) {
            uri =
                TitlesContract.CONTENT_FAVORITES_URI.buildUpon()
                    .appendQueryParameter("favorites", "true").build()
            searchQuery = null
            sideIndex?.visibility = View.GONE
            val params = itemList!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, params.topMargin, DisplayUtils.dpToPx(4), params.bottomMargin)
            EventBus.getDefault().post(ChangeToolboxTitleEvent())
        } else if (!TextUtils.isEmpty(filter)) {
            uri =
                TitlesContract.CONTENT_FILTER_URI.buildUpon()
                    .appendQueryParameter("filter", filter).build()
            searchQuery = filter

            sideIndex?.visibility = View.GONE

            val params = itemList!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, params.topMargin, DisplayUtils.dpToPx(4), params.bottomMargin)
        } else {
            uri = TitlesContract.CONTENT_TITLES_URI
            searchQuery = null
            sideIndex?.visibility = View.VISIBLE
            val params = itemList!!.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, params.topMargin, marginEnd, params.bottomMargin)
            EventBus.getDefault().post(ChangeToolboxTitleEvent())

        }
        // With null projection, selection, arguments and sort order, the provider's defaults
        // decide the columns and row order.
        return CursorLoader(
            this,
            uri,
            null,
            null,
            null,
            null
        )
    }

    /**
     * Keeps the menu items so onPrepareOptionsMenu can show or hide them by selection. The
     * SearchView takes this component's searchable config and, with no width limit, can fill the
     * toolbar. Text changes pass through QueryTextHandler to filterItems.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.mainscreen_menu, menu)
        clearHistoryMenuItem = menu.findItem(R.id.clear_history)
        exportMenuItem = menu.findItem(R.id.exportData)
        scanMenuItem = menu.findItem(R.id.scanObjects)
        searchMenuItem = menu.findItem(R.id.action_search)
        val manager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchMenuItem!!.actionView as SearchView
        searchView?.setSearchableInfo(manager.getSearchableInfo(componentName))
        searchView?.setMaxWidth(Integer.MAX_VALUE)

        val queryHandler = QueryTextHandler(
            this
        ) { query: String ->
            lifecycleScope.launch { filterItems(query) }
        }
        searchView!!.setOnQueryTextListener(QueryTextListener(queryHandler))

        // After recreation with a saved query, the box is expanded and refilled. The false
        // argument sets the text without submitting it.
        if (!android.text.TextUtils.isEmpty(searchQuery)) {
            searchMenuItem?.expandActionView()
            searchView?.setQuery(searchQuery, false)
        }

        return true
    }

    /**
     * Drops view references and detaches listeners after super, so nothing left behind keeps this
     * activity reachable through them.
     */
    override fun onDestroy() {
        super.onDestroy()

        toolbar = null
        adapter = null
        itemList?.clearOnScrollListeners()
        itemList = null
        sideIndex?.setOnItemClickListener(null)
        sideIndex = null
        searchMenuItem = null
        searchView?.setOnQueryTextListener(null)
        searchView = null

        drawerResult = null
        toolbarTitle = null
    }

    /**
     * A null cursor is ignored. A non-null value returned by swapCursor is closed and marks a
     * reload; in that case the image cache is cleared and the adapter gets a fresh
     * ItemsSectionIndexer. Except on watch later, a reload also scrolls to the top and refreshes
     * the side index letters.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val cursor: Cursor = data ?: return
        adapter?.let { adapter ->
                (adapter.swapCursor(cursor)?.run {
                    close()
                } != null).let { notifyResetToAvoidIndexOutOfBounds ->
                    if (notifyResetToAvoidIndexOutOfBounds) {
                        ItemsAdapter.cache.clear()
                        adapter.sectionIndexer = ItemsSectionIndexer()
                    }

                    if (notifyResetToAvoidIndexOutOfBounds && (100L != selectedMenuItem)) {
                        itemList?.scrollToPosition(0)
                        sideIndex?.let {
                            it.setIndexList(this.adapter!!.sectionIndexer.sections)
                        }


                        // Only searches on the titles list are tracked. For example, query "xyz"
                        // with 0 rows calls searchEmpty with StaticData.lang; any rows call
                        // search.
                        if (!TextUtils.isEmpty(searchQuery) && 0L == selectedMenuItem) {
                            if (cursor.count == 0) {
                                TrackerUtils.searchEmpty(StaticData.lang, searchQuery ?: "")
                            } else {
                                TrackerUtils.search(StaticData.lang, searchQuery ?: "")
                            }
                        }

                        sideIndex?.invalidate()
                    }

                    // On the first load there is no old cursor: the side index takes the sections
                    // of the new rows here.
                    if (!notifyResetToAvoidIndexOutOfBounds) {
                        sideIndex?.setIndexList(adapter.sectionIndexer.sections)
                        sideIndex?.invalidate()
                    }
                }
        }
    }

    /**
     * Releases the adapter's cursor, since LoaderManager closes the loader's data after this
     * callback.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.swapCursor(null)
    }

    /**
     * A search intent expands the box, shows the query and reloads with it as the filter. Any
     * other intent sets the list from the "selected_menu_item" extra, with 0 as the default, and
     * reloads without a filter. For example, an extra of 100 switches to watch later.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        //if we are here from a search
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)

            searchMenuItem?.expandActionView()
            searchView?.setQuery(query, false)

            val bundle = Bundle()
            bundle.putString("filter", query)

            supportLoaderManager.restartLoader(0, bundle, this)
        } else {
            selectedMenuItem = intent.getLongExtra("selected_menu_item", 0)

            supportLoaderManager.restartLoader(0, null, this)
        }
    }

    /**
     * Returns true for the home button. Every other branch returns what super reports for the
     * item.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        var superResult = true

        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.clear_history -> {
                TrackerUtils.clearHistory()
                // This cast throws if the concrete activity is not an ItemsListActivity.
                val activity = this as ItemsListActivity
                // When clearing is already active, the confirm dialog opens; otherwise
                // RewardedDialog is offered with the history place and the callbacks that carry
                // code 0 and action 2.
                if (PreferencesHelper.isHistoryDeleteActive(activity)) {
                    activity.confirmClearList()
                } else {
                    RewardedDialog.show(
                        activity,
                        AdsManager.Companion.Place.History,
                        R.string.alert_start_rewarded_for_clear_history_msg,
                        R.string.alert_start_rewarded_for_clear_history_title,
                        ErrorToastCallback(activity, 0),
                        EmptyAction.NO_OP_FIRST,
                        RewardCallback.CLEAR_HISTORY,
                        ItemsListAction(activity, 2)
                    )
                }
                superResult = super.onOptionsItemSelected(menuItem)
            }
            R.id.exportData -> {
                TrackerUtils.clickExportImportLists()
                val activity = this as ItemsListActivity
                if (PreferencesHelper.isExportImportActive(activity)) {
                    // launchWhenResumed holds the dialog until the activity is resumed. The
                    // positive and negative buttons use listener codes 3 and 4.
                    activity.lifecycleScope.launchWhenResumed {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.select_export_import_title)
                        builder.setMessage(R.string.select_export_import_msg)
                        builder.setPositiveButton(
                            R.string.export,
                            DialogClickListener(activity, 3)
                        )
                        builder.setNegativeButton(
                            R.string.import_a_file,
                            DialogClickListener(activity, 4)
                        )
                        builder.setCancelable(false)
                        builder.create().show()
                    }
                } else {
                    RewardedDialog.show(
                        activity,
                        AdsManager.Companion.Place.ExportImport,
                        R.string.alert_start_rewarded_for_export_import_msg,
                        R.string.alert_start_rewarded_for_export_import_title, ErrorToastCallback(
                            activity,
                            1
                        ),
                        EmptyAction.NO_OP_SECOND,
                        RewardCallback.EXPORT_IMPORT,
                        ItemsListAction(activity, 3)
                    )
                }
                superResult = super.onOptionsItemSelected(menuItem)
            }
            R.id.scanObjects -> {
                // The two choices are the ScanChoiceAction objects built with codes 0 and 1.
                ScanDialogHelper.showScanDialog(
                    this,
                    ScanChoiceAction(this, 0),
                    ScanChoiceAction(this, 1)
                )
                superResult = super.onOptionsItemSelected(menuItem)
            }
            else -> {
                superResult = super.onOptionsItemSelected(menuItem)
            }
        }

        return superResult
    }

    /**
     * Unregistering here pairs with register in onResume. EventBus throws if an already registered
     * subscriber registers again, and without this call the next onResume would register a second
     * time.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)

        super.onPause()
    }

    /**
     * Search shows only on the titles list (0). Clear shows on history and watch later, export on
     * history, watch later and favorites, and scan never shows.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        searchMenuItem?.setVisible(0L == selectedMenuItem)
        clearHistoryMenuItem?.setVisible((2L == selectedMenuItem) || (100L == selectedMenuItem))
        exportMenuItem?.setVisible(listOf(2L, 100L, 1L).contains(selectedMenuItem))
        scanMenuItem?.setVisible(false)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only request code CAMERA_PERMISSION_REQUEST is handled here. It counts as granted only with
     * exactly one result equal to PERMISSION_GRANTED, so an empty result array from a cancelled
     * request shows the denied toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    getString(R.string.camera_permission_granted),
                    Toast.LENGTH_SHORT
                ).show()
                // This is the activity's own intent object, retargeted by class name and then
                // started.
                val scannerIntent = intent
                scannerIntent?.setClassName(
                    "com.soft24hours.dictionary.terms.legal.terminology.offline",
                    "com.soft24hours.dictionary.terms.legal.terminology.offline.ml.search.images.ScannerOnlineActivity"
                )
                startActivity(scannerIntent)
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.camera_permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs after onStart. A missing or null query reads as "", which TextUtils.isEmpty treats the
     * same as null, and a missing selection reads as 0.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        searchQuery = savedInstanceState.getString(searchKey, "")
        selectedMenuItem = savedInstanceState.getLong(menuItemKey, 0)
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before restartApp so the restart is not triggered again on the next
        // resume.
        if (StaticData.isSettingsChangeNeedRestartApp) {
            StaticData.isSettingsChangeNeedRestartApp = false
            restartApp()
        }

        // Registration comes before the post so this activity receives the title event. Sticky
        // subscribers also get held sticky events during register.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(ChangeToolboxTitleEvent())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Null when onCreate did not get as far as building the drawer.
        val drawer = drawerResult
        if (drawer != null) {
            // Store the drawer's selection state; it is read back in onCreate when the drawer
            // is rebuilt.
            drawer.saveInstanceState(outState)
        }
        outState.putString(searchKey, searchQuery)
        outState.putLong(menuItemKey, selectedMenuItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * Delivered on a background thread, so an override must not touch views directly. The body
     * here is empty.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    open fun onShowAds(showAds: ShowAdsEvent) {}

    /**
     * Reloads with an empty Bundle, which holds no "filter", so the current list comes back
     * unfiltered. Being sticky, it runs again on each register while EventBus still holds the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshWatchLater(event: RefreshWatchLaterEvent) {
        supportLoaderManager.restartLoader(0, Bundle(), this)
    }

    /**
     * The bundle is built on Dispatchers.Default, but the restart switches back to Main because
     * LoaderManager calls must run on the main thread.
     */
    suspend fun filterItems(newFilter: String) {
        withContext(Dispatchers.Default) {
            val bundle = Bundle()
            bundle.putString("filter", newFilter)
            withContext(Dispatchers.Main) {
                supportLoaderManager.restartLoader(0, bundle, this@MainScreenActivity)
            }
        }
    }

    companion object {
        /**
         * The request code that onRequestPermissionsResult matches for the camera permission.
         */
        const val CAMERA_PERMISSION_REQUEST = 0
        const val CIRCLE_RADIUS = 4
    }
}
