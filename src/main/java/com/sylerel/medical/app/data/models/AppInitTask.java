/*
 * Runs one of several jobs chosen by a fixed integer code, so one Runnable class can be handed to
 * an executor or thread for different work. The jobs are loading shared state into StaticData,
 * saving one StaticData field to the default SharedPreferences, or starting SDK setup. Each saving
 * case reads the static field when run() executes, not when the task is built, so the StaticData
 * value must be set before the task runs.
 */
package com.sylerel.medical.app.data.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.my.target.common.MyTargetManager;
import com.my.target.d8;
import com.my.tracker.obfuscated.a0_2;

// Runs one of several background tasks, selected by taskId.
public final class AppInitTask implements Runnable {
   public final Context context;
   public final int taskId;

   public AppInitTask(Context context, int taskId) {
      this.taskId = taskId;
      this.context = context;
   }

   @Override
   public final void run() {
      // There is no range check: any taskId above 7 or below 0 falls through to the default
      // branch.
      switch (this.taskId) {
         case 0:
            StaticData.initialize(context);
            break;
         case 1: {
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            // Cases 1 to 5 each use a distinct key, so they never overwrite one another.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("isConsentPrivacyPolicy", StaticData.isConsentPrivacyPolicy);
            editor.apply();
            break;
         }
         case 2: {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // PrefsSaveTask writes the "lang" and "firststartcount" keys too, so both classes must
            // keep the same key names.
            editor.putString("lang", StaticData.lang);
            editor.apply();
            break;
         }
         case 3: {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt("firststartcount", StaticData.firstStartCount);
            editor.apply();
            break;
         }
         case 4: {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("onrate", StaticData.onRate);
            editor.apply();
            break;
         }
         case 5: {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("isDetailsStartRate", StaticData.isDetailsStartRate);
            editor.apply();
            break;
         }
         case 6:
            MyTargetManager.initSdk(context);
            break;
         case 7:
            d8.a(context);
            break;
         default:
            a0_2.e(context);
      }
   }
}
