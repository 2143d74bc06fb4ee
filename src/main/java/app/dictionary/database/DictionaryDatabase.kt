package app.dictionary.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import io.requery.android.database.sqlite.SQLiteDatabase

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.zip.ZipInputStream

import app.init.AppBootstrap
import app.config.BuildConstants
import app.detail.LinkInfo
import app.misc.AppLog
import app.progress.ProgressListener
import app.query.SearchQueryBuilder
import app.system.AppPackage
import app.util.AppUtil

class DictionaryDatabase(context: Context?) {
  /**
   * Database object.
   */
  @JvmField
  var m_db: SQLiteDatabase? = null

  /**
   * The dictionary database handle; null before it is first opened.
   */
  val database: SQLiteDatabase?
    get() = m_db

  /**
   * Base path for databases.
   */
  lateinit var m_dbDir: File

  /**
   * When false, openFts does nothing and initFts deletes the FTS file.
   */
  @JvmField
  var externalFtsEnabled = false
  @JvmField
  var m_ftsDb: SQLiteDatabase? = null
  val ftsDatabase: SQLiteDatabase?
    get() = m_ftsDb
  fun openFts() {
    synchronized(this) {
      if (!externalFtsEnabled)
        return
      // An open handle already has "dict" attached, so it is reused rather than reopened.
      if (this.m_ftsDb != null && this.m_ftsDb!!.isOpen)
        return
      val ftsPath = File(this.m_dbDir, DictionaryDatabase.ftsDbName).absolutePath
      // 1 = read-only
      this.m_ftsDb = SQLiteDatabase.openDatabase(ftsPath, null, 1)
      // attach
      val attachDbPath = File(this.m_dbDir, DictionaryDatabase.baseDbName)
      // The base database is attached as schema "dict", so one query on m_ftsDb can read both the
      // FTS tables and the dictionary tables.
      this.m_ftsDb!!.execSQL(String.format("ATTACH DATABASE '%s' AS dict", attachDbPath.absolutePath))
    }
  }

  /**
   * Deletes a Watch Later record.
   * @param searchId
   */
  fun deleteWatchLater(searchId: Int) {
    val sql = String.format("delete from  %s where Id=%s", "watchLater", searchId)
    m_db!!.execSQL(sql)
  }

  fun searchByFilter(filter: String?): Cursor? {
    var sql: String? = null
    var cursor: Cursor? = null
    return try {
      sql = SearchQueryBuilder.buildSearchQuery(AppUtil.languageIndex(StaticData.lang), filter!!, externalFtsEnabled)
      // The typed text is bound to the query's placeholders, never spliced into the SQL.
      val args = SearchQueryBuilder.buildSearchArgs(AppUtil.languageIndex(StaticData.lang), filter, externalFtsEnabled)
      // An empty query from the builder means no filter, so all entries are returned unfiltered.
      if (TextUtils.isEmpty(sql))
        getEntries(false)
      else {
        // closeDatabases leaves a closed handle in m_ftsDb, so a non-null handle goes through
        // openFts to be reopened before use.
        if (m_ftsDb != null) {
          openFts()
          cursor = m_ftsDb!!.query(sql, args)
        } else cursor = m_db?.query(sql, args)
        // forces the query to run here
        cursor?.count
        // Because count was read above, SQL errors from the lazily run cursor surface inside this
        // try, where the cursor is closed and the error is logged.
        cursor
      }
    } catch (exc: Exception) {
      cursor?.close()
      FirebaseCrashlytics.getInstance().setCustomKey("searchFilter", filter!!)
      // sql is still null when the builder itself threw.
      if(sql != null)
        FirebaseCrashlytics.getInstance().setCustomKey("sql", sql)
      FirebaseCrashlytics.getInstance().recordException(exc)
      null
    }
  }

  /**
   * Check the database version and upgrade database if needed.
   * @param notify Notifier
   */
  @Throws(IOException::class)
  fun verifyDbVersion(notify: ProgressListener?) {
    openDatabase()
    // Defaults to 1, so a database lacking the parameters table or the dbversion row counts as
    // older than any DATABASE_VERSION above 1.
    var dbVersion = 1 //Not found - it is very old

    try {
      //Check this table on exist
      var c = m_db!!.query("select * from sqlite_master where type='table' and tbl_name='parameters'")

      //If no such table, then our database too old
      if (c.moveToFirst()) {
        //Close
        c.close()

        //Read version from table
        c = m_db!!.query("select ParameterValue from parameters where ParameterName='dbversion'")

        if (c.moveToFirst())
          dbVersion = c.getInt(0)

        c.close()
      } else  //Close
        c.close()
    } finally {
      //make sure the database connection is closed
      closeDatabases()
    }

    //Upgrade database if needed
    if (dbVersion < BuildConstants.DATABASE_VERSION) {
      //Copy database from raw resources
      restoreDatabase(notify)
    }
  }

  @Throws(IOException::class)
  fun upgradeFts(notify: ProgressListener?) {
    openFts()
    var dbVersion = 1
    var c: Cursor?
    try {
      c = m_ftsDb!!.query("select ParameterValue from parameters where ParameterName='dbversion'")
      if (c.moveToFirst())
        dbVersion = c.getInt(0)
      c.close()
    } finally {
      closeDatabases()
    }

    if (dbVersion < BuildConstants.DATABASE_VERSION) {
      //Copy fts database from raw resources
      copyFtsFromZip(notify)
    }
  }

  /**
   * Restore a database to it's initial state.
   * @param notify Notifier
   */
  @Throws(IOException::class)
  fun restoreDatabase(notify: ProgressListener?) {
    openDatabase()

    //Backup user data

    //Watch later
    val watchLater: MutableList<LinkInfo> = ArrayList()
    //Favorites
    val favorites: MutableList<FavoriteItem> = ArrayList()
    //History
    val history: MutableList<String> = ArrayList()
    var cursor: Cursor? = null
    // User data is read into memory before the base file is deleted; if any read throws, the lists
    // keep whatever was gathered up to that point.
    try {
      //Favorites
      cursor = favoritesCursor
      // notify must be non-null here.
      notify!!.sendStatusBroadcast(1, 1, AppBootstrap.getAppContext().resources.getString(R.string.unpack_db), "")
      if (cursor != null && cursor.moveToFirst()) {
        do {
          val favoriteItem = FavoriteItem()
          favoriteItem.lang = cursor.getInt(0)
          favoriteItem.url = cursor.getString(1)
          favorites.add(favoriteItem)
        } while (cursor.moveToNext())
      }

      //Watch later
      cursor?.close()
      cursor = getWatchLaterList()
      if (cursor != null && cursor.moveToFirst()) {
        do {
          watchLater.add(RepoItems.getLinkInfo(cursor))
        } while (cursor.moveToNext())
      }

      //History
      cursor?.close()
      cursor = historyUrls
      if (cursor != null && cursor.moveToFirst()) {
        do {
          val url = cursor.getString(0)
          history.add(url)
        } while (cursor.moveToNext())
      }
    } catch (e: Exception) {
      AppLog.e("UNZIP", "Can't get favorites from prev db", e)
    }
    cursor?.close()

    //Delete old base db
    try {
      val oldBase = File(m_dbDir, baseDbName)
      if (!oldBase.delete()) {
        val appContext = AppBootstrap.getAppContext()
        // Context.deleteFile works in the app's private files directory, which equals m_dbDir only
        // when no external files directory was available at construction.
        appContext.deleteFile(oldBase.name)
      }
    } catch (e: Exception) {
      AppLog.e("UNZIP", "error delete oldDb", e)
    }

    //Copy base from zip
    copyBaseFromZip(notify)

    // The handle opened at the start points at the deleted file, so it is reopened on the freshly
    // unpacked one before user data is written back.
    closeDatabases()
    openDatabase()

    //Restore user data

    //Favorites
    try {
      // Each item is restored in its own try, so one failed row does not stop the rest.
      for (favoriteItem in favorites) {
        try {
          addFavorite(favoriteItem)
        } catch (exc: Exception) {
          AppLog.e(TAG, "addFavorite exception: ", exc)
        }

      }

      //Watch later
      for (item in watchLater) {
        try {
          addWatchLaterByUrl(item.url)
        } catch (exc: Exception) {
          AppLog.e(TAG, "addWatchLaterByUrl exception: ", exc)
        }

      }

      //History: read newest first, so added back oldest first to keep its order
      for (item in history.asReversed()) {
        try {
          addHistoryByUrl(item)
        } catch (exc: Exception) {
          AppLog.e(TAG, "addHistoryByUrl exception: ", exc)
        }

      }
    } finally {
      // The database is left closed; callers reopen it through openDatabase.
      m_db!!.close()
    }
  }

  /**
   * Sets is_favorites to 1 on rows matching both Lang and Url; no matching row means nothing
   * changes and nothing is reported.
   */
  fun addFavorite(item: FavoriteItem) {
    val newValues = ContentValues()
    newValues.put("is_favorites", 1)
    m_db?.let { db ->
      db.beginTransaction()
      try {
        db.update(
            "dictionary", newValues,
            "Lang=? AND Url=?",
            arrayOf(item.lang.toString(), item.url)
        )
        db.setTransactionSuccessful()
      } catch (ex: Exception) {
        ex.printStackTrace()
      } finally {
        db.endTransaction()
      }
    }
  }

  /**
   * Takes the first dictionary row with this Url in any language, and adds a history row only when
   * that item is not already in history.
   */
  fun addHistoryByUrl(linkUrl: String) {
    val params = arrayOf(linkUrl)
    m_db?.let { db ->
      db.beginTransaction()
      try {
        val cursor = db.rawQuery(
            "SELECT _id FROM dictionary WHERE Url = ?",
            params
        )
        if (cursor.moveToFirst()) {
          val id = cursor.getLong(0)
          cursor.close()
          val cursor2 = db.rawQuery(
              "SELECT itemId FROM history WHERE itemId = ?",
              arrayOf(id.toString())
          )
          if (cursor2.moveToFirst()) {
            cursor2.close()
          } else {
            cursor2.close()
            val newValues = ContentValues()
            newValues.put("itemId", id)
            db.insert("history", null, newValues)
            // Marked successful only after an insert; in the other paths the transaction ends
            // without changes.
            db.setTransactionSuccessful()
          }
        } else
          cursor.close()
      } catch (ex: Exception) {
        ex.printStackTrace()
      } finally {
        db.endTransaction()
      }
    }
  }

  /**
   * Inserts nothing when no linksInfo row has this URL, and one row for each match when several
   * do.
   */
  fun addWatchLaterByUrl(linkUrl: String) {
    val sqlRaw = """
                INSERT INTO watchLater (id) 
                SELECT _id FROM linksInfo WHERE LinkUrl=?
              """.trimIndent()
    m_db?.let { db ->
      db.beginTransaction()
      try {
        db.execSQL(sqlRaw, arrayOf(linkUrl))
        db.setTransactionSuccessful()
      } catch (ex: Exception) {
        ex.printStackTrace()
      } finally {
        db.endTransaction()
      }
    }
  }

  /**
   * Closes databases
   */
  fun closeDatabases() {
    // Handles are closed but not set to null; openDatabase and openFts check isOpen to decide
    // whether to reopen.
    synchronized(this) {
      if (m_db != null) {
        try {
          m_db!!.close()
        } catch (ex: Exception) {
          AppLog.e(TAG, "Failed close database!", ex)
        }
      }
      if (m_ftsDb != null) {
        try {
          m_ftsDb!!.close()
        } catch (ex: Exception) {
          AppLog.e(TAG, "Failed close fts database!", ex)
        }
      }
    }
  }

  /**
   * Unzips the fts database from raw zip resource file.
   * @param notify Notifier
   */
  @Throws(IOException::class)
  fun copyFtsFromZip(notify: ProgressListener?) {
    val ctx = AppBootstrap.getAppContext()
    // getIdentifier returns 0 when no raw resource named "fts" exists, and openRawResource then
    // throws.
    val ftsId = ctx.resources.getIdentifier("fts", "raw", AppPackage.getPackageName())
    val inputStream: InputStream = ctx.resources.openRawResource(ftsId)
    val dbPath = File(m_dbDir, ftsDbName).absolutePath
    val myOutput: OutputStream = FileOutputStream(dbPath)
    val bufferedStream = BufferedInputStream(inputStream)
    val zipStream = ZipInputStream(bufferedStream)
    try {
      val unpack = AppBootstrap.getAppContext().resources.getString(R.string.unpack_fts)
      var lastPercent: Long = 0
      val buf = ByteArray(8 * 4096)
      while (true) {
        // An archive without an entry named ftsDbName fails as an IOException.
        val ze = zipStream.nextEntry ?: throw IOException("No $ftsDbName in the archive")
        if (ze.name == ftsDbName) {
          val size = ze.size
          var total: Long = 0
          while (true) {
            // Read a chunk from the input stream
            val len = zipStream.read(buf)
            if (len == -1) break
            // Write it to the output stream
            myOutput.write(buf, 0, len)
            total += len
            // Worked example: size 50,000,000 and total 4,096,000 give 8. A broadcast goes out
            // only when this integer changes, so at most about 101 per file.
            val percent = 100 * total / size
            if (percent != lastPercent) {
              lastPercent = percent
              notify!!.sendStatusBroadcast(percent.toInt(), 1, unpack, "")
            }
          }
          break
        }
      }
    } finally {
      zipStream.close()
      myOutput.flush()
      myOutput.close()
      inputStream.close()
    }
  }

  /**
   * Unzips the base database from raw zip resource file.
   * @param notify Notifier
   */
  @Throws(IOException::class)
  fun copyBaseFromZip(notify: ProgressListener?) {
    val appCtx = AppBootstrap.getAppContext()

    //Remove all files
    val files = m_dbDir.listFiles()
    for (file in files)
      AppUtil.deleteRecursively(file)

    // Open zip file for reading
    val inputStream: InputStream = appCtx.resources.openRawResource(R.raw.base)

    // Open file for writing
    val dbPath = File(m_dbDir, baseDbName).absolutePath
    val myOutput: OutputStream = FileOutputStream(dbPath)
    val bufferedStream = BufferedInputStream(inputStream)
    val zipStream = ZipInputStream(bufferedStream)
    try {
      // Copy all bytes from the input stream to the output stream
      val unpack = AppBootstrap.getAppContext().resources.getString(R.string.unpack_db)
      var lastPercent: Long = 0
      // 4 MB read buffer; the FTS copy uses 32 KB.
      val buf = ByteArray(4 * 1024 * 1024)
      var len: Int
      while (true) {
        // An archive without an entry named baseDbName fails as an IOException.
        val ze = zipStream.nextEntry ?: throw IOException("No $baseDbName in the archive")
        if (ze.name == baseDbName) {
          val size = ze.size
          var total: Long = 0
          while (true) {
            // Read a chunk from the input stream
            len = zipStream.read(buf)
            if (len == -1) break
            // Write it to the output stream
            myOutput.write(buf, 0, len)
            total += len
            val percent = 100 * total / size
            if (percent != lastPercent) {
              lastPercent = percent
              notify!!.sendStatusBroadcast(percent.toInt(), 1, unpack, "")
            }
          }
          break
        }
      }
    } finally {
      zipStream.close()
      myOutput.flush()
      myOutput.close()
      inputStream.close()
    }
  }

  /**
   * Lang is read with Url so addFavorite can match the same row after a restore.
   */
  val favoritesCursor: Cursor?
    get() {
      val sql = String.format("Select %s, %s " + " FROM %s " + " WHERE %s > 0 ",
          "Lang", "Url", "dictionary", "is_favorites"
      )
      return m_db?.query(sql)
    }

  /**
   * Gets all entries.
   * @param showOnlyFavorites Show only favorites
   * @return Cursor
   */
  fun getEntries(showOnlyFavorites: Boolean): Cursor? {
    //id, name, is_favorite, ext, small id
    var sql = String.format("SELECT %s, %s, %s, %s, %s FROM %s",
        "_id", "Name",
        "is_favorites",
        "Ext", "SmallId",
        "dictionary")
    if(showOnlyFavorites)
      sql += String.format(" WHERE %s>0", "is_favorites")
    return m_db?.query(sql)
  }

  fun getBlockContent(id: Int): Cursor {
    val querySQL = "SELECT  " + "Content" + " FROM blocks WHERE _id=" + id
    return m_db!!.query(querySQL)
  }

  /**
   * Gets record by id.
   * @param id Id
   * @return Cursor
   */
  fun getEntryById(id: Int): Cursor {
    val sql = String.format("SELECT  %s, %s, %s, %s, %s, %s, %s, %s FROM %s WHERE %s=%s",
        "_id",
        "Name",
        "Ext",
        "SmallId",
        "Ref",
        "is_favorites",
        "Url",
        "KwRef",
        "dictionary", "_id", id)
    return m_db!!.query(sql)
  }

  /**
   * Gets an entry by URL.
   * @param url Url
   * @return Cursor
   */
  fun getEntryByUrl(url: String?): Cursor {
    // Url is bound as a parameter; Lang comes from the current language.
    val sql = String.format("SELECT  %s, %s, %s, %s, %s, %s, %s, %s FROM %s WHERE Lang = %s AND %s=?",
        "_id",
        "Name",
        "Ext",
        "SmallId",
        "Ref",
        "is_favorites",
        "Url",
        "KwRef",
        "dictionary",
        AppUtil.languageIndex(StaticData.lang), "Url")
    return m_db!!.query(sql, arrayOf<Any?>(url))
  }

  /**
   * Gets the specified fields by entry ID.
   * @param id Id
   * @param fields Fields
   * @return Cursor
   */
  fun getEntryColumnsById(id: Int, fields: Array<String>?): Cursor {
    var fields = fields
    //Return is_favorite field by default
    if (fields == null || fields.isEmpty())
      // With no fields given, only is_favorites is selected.
      fields = listOf("is_favorites").toTypedArray()
    val fieldsStr = SearchQueryBuilder.joinFields(fields)
    val sql = String.format("SELECT %s FROM %s WHERE %s=%s ORDER BY %s", fieldsStr, "dictionary", "_id", id, "Name")
    return m_db!!.query(sql)
  }

  /**
   * Gets all history.
   * @return Cursor
   */
  fun getHistory(): Cursor? {
    val dictId = "dictionary"
    val histId = "history"
    // Locale.US keeps the %d values as ASCII digits in the SQL.
    val query = String.format(Locale.US,
        "SELECT %s.%s,  %s, %s, %s, %s FROM %s INNER JOIN %s ON %s.%s=%s WHERE Lang = %s " +
            "ORDER BY %s.%s DESC  LIMIT %d",
        dictId, "_id",
        "Name",
        "is_favorites", "Ext", "SmallId",
        histId, dictId,
        dictId, "_id", "itemId",
        AppUtil.languageIndex(StaticData.lang),
        histId, "_id", BuildConstants.HistoryRecCount)
    return m_db?.query(query)
  }

  /**
   * Gets LinkInfo record by its URL.
   * @param url URL
   * @return Cursor
   */
  fun getLinksInfoByUrl(url: String): Cursor {
    val sql = "SELECT  _id as id, LinkUrl, Type, Abstract, MainImage, ExternalUrl  FROM linksInfo  WHERE LinkUrl=?"
    return m_db!!.rawQuery(sql, arrayOf(url))
  }

  /**
   * Gets a list of all images by linked entry ID.
   * @param id id
   * @return Cursor
   */
  fun getImagesById(id: Int): Cursor {
    val sql = String.format("SELECT  %s, %s, %s, %s FROM %s WHERE %s=%s",
        "_id", "urlFull",
        "urlSmall",
        "urlDescription",
        "urlimage", "_id", id
    )
    return m_db!!.query(sql)
  }

  /**
   * Gets the file name of the current base database.
   * @return File name
   */
  val currentDbFileName: String
    get() {
      val name = baseDbName
      // Returns "base.db" when that file exists, otherwise the per-language name.
      return if (File(m_dbDir, "base.db").exists()) "base.db" else name
    }

  /**
   * Gets record by entity id.
   * @param entityId Entity Id
   * @return Cursor
   */
  fun getEntryByEntityId(entityId: Int): Cursor {
    val sql = String.format("SELECT  %s, %s, %s, %s, %s FROM %s WHERE %s=%s",
        "_id", "Name",
        "Ext", "SmallId",
        "is_favorites", "dictionary", "EntityId", entityId)
    return m_db!!.query(sql)
  }

  /**
   * Gets all Watch Later records.
   * @return Cursor
   */
  fun getWatchLaterList(): Cursor? {
    val sql = ("select w.Id, LinkUrl, Type, Abstract, MainImage, ExternalUrl, l._id from watchLater w "
        + "inner join linksInfo l on l._id=w.id  order by LinkUrl")
    return m_db?.query(sql)
  }

  /**
   * Only history rows of the current language are returned, so restoreDatabase carries over just
   * that language's history, while favoritesCursor covers every language.
   */
  val historyUrls: Cursor?
    get() {
      val dictId = "dictionary"
      val histId = "history"
      // Locale.US keeps the %d values as ASCII digits; newest history rows come first, capped at
      // HistoryRecCount.
      val sql = String.format(Locale.US,
          "SELECT %s FROM %s INNER JOIN %s ON %s.%s=%s WHERE Lang = %s " +
              "ORDER BY %s.%s DESC  LIMIT %d",
          "Url",
          histId, dictId,
          dictId, "_id", "itemId",
          AppUtil.languageIndex(StaticData.lang),
          histId, "_id", BuildConstants.HistoryRecCount)
      return m_db?.query(sql)
    }

  /**
   * Initializes database.
   * @param processNotify
   */
  @Throws(IOException::class)
  fun initDatabase(processNotify: ProgressListener) {
    synchronized(this) {
      //First, create path if needed
      m_dbDir.mkdirs()
      // The call above already created the directory, so this one returns false; only a path that
      // is not a directory is an error.
      if (!m_dbDir.mkdirs()) {
        if (!m_dbDir.isDirectory)
          throw Error("Error can't create path")
      }
      // database exist?
      if (!File(m_dbDir, "base.db").exists()) {
        // Copy our database from zip to path
        val newBase = File(m_dbDir, DictionaryDatabase.baseDbName)
        // An existing per-language file goes through the version check; otherwise an empty file is
        // created and filled from the archive.
        if (newBase.exists())
          verifyDbVersion(processNotify)
        else {
          newBase.createNewFile()
          try {
            copyBaseFromZip(processNotify)
          } catch (ex: IOException) {
            // Copy failures are rethrown as Error, which callers catching only IOException do not
            // catch.
            throw Error("Error copying database", ex)
          }

        }
      } else {
        // Verify current database version
        verifyDbVersion(processNotify)
      }
    }
  }

  /**
   * Initializes FTS.
   * @param notify Notifier
   */
  @Throws(IOException::class)
  fun initFts(notify: ProgressListener) {
    synchronized(this) {
      // With external FTS off, any leftover FTS file is removed and its handle dropped.
      if (externalFtsEnabled) {
        if (ftsFileExists()) {
          upgradeFts(notify)
        } else {
          val newBase = File(m_dbDir, DictionaryDatabase.ftsDbName)
          try {
            newBase.createNewFile()
            copyFtsFromZip(notify)
          } catch (ex: IOException) {
            throw Error("Error copying database", ex)
          }

        }
      } else {
        // delete external db file
        File(m_dbDir, DictionaryDatabase.ftsDbName).delete()
        m_ftsDb = null
      }
    }
  }

  fun ftsFileExists(): Boolean = File(m_dbDir,ftsDbName).exists()

  /**
   * Gets the alphabet sections.
   * @return Cursor
   */
  val alphabetSections: Cursor
    get() {
      // Opens the database itself, so it works even after closeDatabases.
      openDatabase()
      val sql = String.format("SELECT %s, %s, %s FROM %s ORDER BY %s,  %s ASC",
          "Lang",
          "Letter",
          "Position",
          "alphabet_sections",
          "Lang",
          "OrderNum")
      return m_db!!.query(sql)
    }

  /**
   * Open database
   */
  fun openDatabase() {
    synchronized(this) {
      //If the database is already open, do nothing
      if (m_db != null && m_db!!.isOpen) return
      // A file named "base.db" takes precedence over the per-language file when present.
      val dbFileName = if (File(m_dbDir, "base.db").exists()) currentDbFileName else DictionaryDatabase.baseDbName
      val path = File(m_dbDir, dbFileName).absolutePath
      // 2 = read-write
      this.m_db = SQLiteDatabase.openDatabase(path, null, 2)
    }
  }

  /**
   * With a null context m_dbDir stays uninitialized, and any method that touches it throws
   * UninitializedPropertyAccessException.
   */
  init {
    if (context != null) {
      var externalPath: File? = context.getExternalFilesDir(null)
      // Falls back to internal storage when external storage is unavailable.
      if (externalPath == null) {
        //[NOT MOUNTED CARD HACK]
        externalPath = context.filesDir
      }
      if (externalPath != null) {
        m_dbDir = externalPath
      }
    }
  }

  companion object {
    private val TAG = DictionaryDatabase::class.java.simpleName

    /**
     * Rebuilt on each access from the current language code, e.g. code 3 gives "base_3.db", so a
     * language change moves every later open to a different file.
     */
    @JvmStatic
    val baseDbName: String
      get() = String.format(LocaleHelper.getCurrentLocale(), "base_%d.db", AppUtil.currentLanguageCode())

    @JvmStatic
    val ftsDbName: String
      get() = String.format(LocaleHelper.getCurrentLocale(), "fts_%d.db", AppUtil.currentLanguageCode())

    @JvmField
    var instance: DictionaryDatabase? = null

  }
}
