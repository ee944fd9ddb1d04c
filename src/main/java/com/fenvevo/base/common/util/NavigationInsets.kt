package com.fenvevo.base.common.util

/**
 * Data object that provides the navigation insets for a [Fragment]
 */
data class NavigationInsets(val bottomInPixels: Int = 0)
