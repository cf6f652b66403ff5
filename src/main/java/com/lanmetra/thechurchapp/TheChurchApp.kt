/*
 * Stores the running Application in a static field so that code without a Context, such as the
 * config loader, can reach it.
 */
package com.lanmetra.thechurchapp

import android.app.Application

class TheChurchApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: TheChurchApp

        @JvmStatic
        fun getInstance(): TheChurchApp = instance
    }
}
