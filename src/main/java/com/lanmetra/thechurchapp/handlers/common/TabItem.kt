package com.lanmetra.thechurchapp.handlers.common

import com.lanmetra.thechurchapp.dataObjects.ImageSet

/**
 * One tab: its title, its bundled icon's name (icon_tabbar_<icon>), its remote images and what it
 * does.
 */
class TabItem(
    val name: String,
    val icon: String?,
    val images: ImageSet?,
    var navigationHandler: NavigationHandler?,
)
