/*
 * Writes StaticData fields to the default SharedPreferences on whatever thread runs it. Id 0 saves
 * only the first-start counter, and any other id saves the full settings snapshot in one batched
 * edit.
 */
package com.sylerel.medical.app.data.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public final class PrefsSaveTask implements Runnable {
   public final Context context;
   public final int id;

   public PrefsSaveTask(Context context, int id) {
      this.id = id;
      this.context = context;
   }

   @Override
   public final void run() {
      // Only 0 is special; every other id, negatives included, takes the full-save branch.
      if (this.id == 0) {
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
         editor.putInt("firststartcount", StaticData.firstStartCount);
         editor.apply();
      } else {
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
         editor.putString("lang", StaticData.lang);
         editor.putInt("fontSize", StaticData.fontSize);
         // theme is stored via toString(), so a null theme throws here and nothing is applied.
         editor.putString("theme", StaticData.theme.toString());
         editor.putBoolean("images_offline", StaticData.images_offline);
         editor.putLong("datefirststart", StaticData.dateFirstStart);
         // SharedPreferences has no list type, so LinkIdsClicked is stored as a JSON string.
         // LinksJson is already a string and is stored unchanged.
         editor.putString("key_linkidsclicked", new Gson().toJson(StaticData.LinkIdsClicked));
         editor.putString("key_links", StaticData.LinksJson);
         editor.apply();
      }
   }
}
