/*
 * Pairs an image and a title, both stored as integer values, for one menu category.
 */
package com.bribedex.pencil.sketch.photo

data class MenuCategory(
    val img: Int, val title: Int
)
