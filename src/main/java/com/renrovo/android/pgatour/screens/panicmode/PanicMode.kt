/*
 * Polls a backend for a panic mode flag and notifies a callback whenever that flag changes. check
 * starts a Timer that fires at once and then every 30 seconds, and each tick posts getPanic onto
 * the handler's thread. getPanic fetches a config, follows the panic mode URL it names, stores the
 * flag and subscriptions, and hands off to switchPanicMode, which compares them against the last
 * applied state. A single shared instance keeps that state across callers, and
 * cancelPanicModePeriodicRequest stops the timer created by the most recent check.
 */
package com.renrovo.android.pgatour.screens.panicmode

import android.os.Handler
import com.renrovo.android.pgatour.backendUrl
import com.renrovo.android.pgatour.data.model.panic.PanicModeObject
import com.renrovo.android.pgatour.data.model.panic.PanicModeResponse
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import util.logging.ErrorLogger
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode

class PanicMode {

  internal var subscriptions: String? = null
  /**
   * Latest flag read from the server; it reaches isCurrentInPanicMode only through
   * switchPanicMode.
   */
  internal var isNewPanicModeState = false
  private var isCurrentInPanicMode = false
  /**
   * Bound to the thread that first builds the instance, so getPanic runs there rather than on the
   * Timer thread.
   */
  internal val handler = Handler()
  private var timer = Timer()

  val isInPanicMode: Boolean
    @get:JvmName("getIsInPanicMode")
    get() = isCurrentInPanicMode

  companion object {
    private const val TAG = "PanicMode"
    private const val TIME = 30000L
    private const val DELAY = 0L

    @JvmStatic
    val instance: PanicMode by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PanicMode() }
  }

  // Loads the mobile config, then reads the panic mode state from the URL it points to.
  internal fun getPanic(resetApp: OnCheckPanicMode) {
    try {
      Fuel.get(backendUrl("https://cdn.example/api/en/content/configurations/mobile/v3/config"), null).responseString { _, _, result ->
        when (result) {
          is Result.Failure -> {
            result.error.let {
              ErrorLogger.withTag(TAG).log(it.localizedMessage)
            }
          }
          is Result.Success -> {
            Gson().fromJson(result.value, PanicModeResponse::class.java).
                    enviroment?.first()?.panicModeUrl?.panicModeUrl?.let { url ->
                      try {
                        Fuel.get(url, null).responseString { _, _, second ->
                          when (second) {
                            is Result.Failure -> {
                              second.error.let {
                                ErrorLogger.withTag(TAG).log(it.localizedMessage)
                              }
                            }
                            is Result.Success -> {
                              val panicModeObject = Gson().fromJson(second.value, PanicModeObject::class.java)
                              // A missing modules or panicModeModules block counts as not in panic
                              // mode.
                              isNewPanicModeState = panicModeObject.modules?.panicModeModules?.panicMode ?: false
                              subscriptions = panicModeObject.modules?.panicModeModules?.subscriptions
                              switchPanicMode(resetApp)
                            }
                          }
                        }
                      } catch (e: Throwable) {
                        e.printStackTrace()
                      }
                    }
          }
        }
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  internal fun switchPanicMode(resetApp: OnCheckPanicMode) {
    // The action runs before the state is stored, once per change: a false-to-true change fires
    // it, and a second true does nothing.
    if (isCurrentInPanicMode != isNewPanicModeState) {
      resetApp.action()
      isCurrentInPanicMode = isNewPanicModeState
    }
  }

  fun cancelPanicModePeriodicRequest() {
    timer.cancel()
    timer.purge()
  }

  fun check(resetApp: OnCheckPanicMode) {
    val handlerTask = object : TimerTask() {
      override fun run() {
        handler.post {
          getPanic(resetApp)
        }
      }
    }
    // A cancelled Timer cannot be reused, so each call builds a fresh one.
    timer = Timer()
    timer.schedule(handlerTask, DELAY, TIME)
  }
}
