/*
 * Sets up process-wide state when the application starts: it gives the JsonStore singleton the
 * default shared preferences and a Gson-backed serializer, then starts Sentry with a preset
 * configuration. createGson builds a lenient parser that other screens also use.
 */
package com.test.exoplayer2

import android.preference.PreferenceManager
import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.core.SentryConfigurator
import io.sentry.android.core.SentryAndroid
import serialization.GsonSerializer
import app.json.JsonStore

class App : Application() {
  companion object {
    const val DEFAULT_VALUE = 0

    @JvmStatic
    fun createGson(): Gson = GsonBuilder().setLenient().create()
  }

  override fun onCreate() {
    super.onCreate()
    JsonStore.prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    JsonStore.converter = GsonSerializer(createGson())
    SentryAndroid.init(this, SentryConfigurator.defaultInstance)
  }
}
