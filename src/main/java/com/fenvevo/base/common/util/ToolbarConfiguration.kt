package com.fenvevo.base.common.util

import androidx.appcompat.widget.Toolbar

/**
 * Data object that provides the toolbar configuration for a [Fragment]
 */
data class ToolbarConfiguration(
    val toolbar: Toolbar,
    val managesOwnNavigation: Boolean
)
