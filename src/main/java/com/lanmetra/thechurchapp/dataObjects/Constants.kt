package com.lanmetra.thechurchapp.dataObjects

object Constants {
    /** The action bar's title, as an item that a handler may support. */
    const val ACTIONBAR_TITLE_ID = 1
}
