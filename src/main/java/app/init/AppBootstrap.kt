package app.init

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import androidx.multidex.MultiDex
import androidx.recyclerview.widget.a_2

import app.dictionary.database.DictionaryDatabase
import app.mainscreen.MainScreenActivity
import app.ui.titlelist.ItemType

import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.ui.common.LocaleHelper

import components.Component

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import rpc.RpcComponent

import transport.InputBuffer
import transport.SharedResource
import transport.ThreadFactories

// The kind selects how the instance methods behave.
class AppBootstrap(var kind: Int) : Component, RpcComponent, SharedResource<Executor> {

    /**
     * Kinds outside 2..12 become 0; marker is ignored.
     */
    constructor(kind: Int, marker: Int) : this(if (kind in 2..12) kind else 0)

    constructor(initializer: Initializer) : this(21)

    constructor(helper: a_2) : this(19)

    constructor() : this(16)

    /**
     * source is ignored; this gives kind 16.
     */
    constructor(source: Any?) : this()

    /**
     * Expects the ExecutorService from create(); any other Executor throws ClassCastException.
     */
    override fun close(instance: Executor) {
        (instance as ExecutorService).shutdown()
    }

    override fun create(): ExecutorService {
        return Executors.newCachedThreadPool(ThreadFactories.named("grpc-default-executor-%d"))
    }

    fun readFrom(buffer: InputBuffer, length: Int): Int {
        // Kind 23 reads one unsigned byte and ignores length; every other kind skips length bytes
        // and returns 0.
        return when (kind) {
            23 -> buffer.readUnsignedByte()
            else -> {
                buffer.skipBytes(length)
                0
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            17 -> "service config is unused"
            29 -> "grpc-default-executor"
            else -> super.toString()
        }
    }

    companion object {
        val app: MyApplication get() = MyApplication.instance

        val appContext: Context get() = MyApplication.appContext

        fun itemTypeOf(id: Int): ItemType {
            // Throws NoSuchElementException if no ItemType has this id.
            return ItemType.values().first { it.id == id }
        }

        fun showToast(text: String) {
            val toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, 0)
            toast.show()
        }

        fun getSingleton(context: Context?): DictionaryDatabase? {
            // Locking on the class means concurrent callers create at most one database; context
            // is used only by the first call.
            synchronized(DictionaryDatabase::class.java) {
                if (DictionaryDatabase.instance == null) {
                    DictionaryDatabase.instance = DictionaryDatabase(context)
                }
            }
            return DictionaryDatabase.instance
        }

        fun initialize() {
            // The locale-wrapped context must be stored before appContext is read below.
            val context = LocaleHelper.onAttach(app.getApplicationContext())
            MyApplication.appContext = context
            getSingleton(context)?.closeDatabases()
            SplitCompat.install(appContext)
            MultiDex.install(appContext)
        }

        fun warmUp() {
            // Reading the field forces the class to initialize.
            MainScreenActivity.CIRCLE_RADIUS
        }
    }
}
