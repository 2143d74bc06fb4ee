/*
 * Gives static access to the application, its context and a dictionary database that is created
 * once, plus helpers for toasts and item types. initialize must run after MyApplication.instance
 * is set. It wraps the context with LocaleHelper and stores it, so later appContext reads return
 * that wrapped context.
 */
package app.init

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import androidx.multidex.MultiDex

import app.dictionary.database.DictionaryDatabase
import app.mainscreen.MainScreenActivity
import app.ui.titlelist.ItemType

import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.ui.common.LocaleHelper

// The app's shared services: the Application, its context, the dictionary database singleton.
class AppBootstrap private constructor() {

    companion object {
        @get:JvmName("app")
        @JvmStatic
        val app: MyApplication get() = MyApplication.instance!!

        /**
         * Falls back to app.applicationContext while MyApplication.appContext is still null, for
         * example before initialize runs.
         */
        @get:JvmName("appContext")
        @JvmStatic
        val appContext: Context get() = MyApplication.appContext ?: app.applicationContext

        @JvmStatic
        fun getApp(): MyApplication = app

        @JvmStatic
        fun getAppContext(): Context = appContext

        fun itemTypeOf(id: Int): ItemType {
            // first throws NoSuchElementException when no ItemType has this id.
            return ItemType.values().first { it.id == id }
        }

        fun showToast(text: String) {
            val toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, 0)
            toast.show()
        }

        @JvmStatic
        fun getDatabase(context: Context?): DictionaryDatabase {
            // Locking on the class means only one thread can create the instance; later calls
            // return that first instance whatever context they pass.
            synchronized(DictionaryDatabase::class.java) {
                if (DictionaryDatabase.instance == null) {
                    DictionaryDatabase.instance = DictionaryDatabase(context)
                }
            }
            return DictionaryDatabase.instance!!
        }

        fun initialize() {
            val context = LocaleHelper.onAttach(app.getApplicationContext())
            MyApplication.appContext = context
            // Creates the database if it does not exist yet, then closes its databases.
            getDatabase(context).closeDatabases()
            // appContext now returns the locale-wrapped context stored two lines above.
            SplitCompat.install(appContext)
            MultiDex.install(appContext)
        }

        fun warmUp() {
            // Reading the field forces the class to initialize.
            MainScreenActivity.CIRCLE_RADIUS
        }
    }
}
