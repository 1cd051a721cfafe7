package com.valretro.app.ui.activity

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Counts the pushed ad's remaining seconds (activity.time) down once a second, then completes;
 * setting time to 0 elsewhere ends it early.
 */
internal class AdShowEmitter(private val runnable: AdShowRunnable) : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        while (runnable.activity.time > 0) {
            runnable.activity.time--
            emitter.onNext(runnable.activity.time)
            Thread.sleep(1000)
        }
        emitter.onComplete()
    }
}
