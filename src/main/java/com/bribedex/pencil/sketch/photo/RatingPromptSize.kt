/*
 * Enumerates three size options for the rating prompt: Small, Medium and Large.
 */
package com.bribedex.pencil.sketch.photo

enum class RatingPromptSize {
    Small, Medium, Large
}
