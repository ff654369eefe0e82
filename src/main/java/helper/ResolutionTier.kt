/*
 * Resolution tiers that the monetization checks switch on exhaustively.
 */
package helper

enum class ResolutionTier { SD, HD, FULL_HD, _2K, _4K }
